/*
 * DeviceGet view that carries only the peerLinks array, the same list type the overview also
 * exposes.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationPeerLinkViewV1 extends DeviceGet {
	@JsonProperty("peerLinks")
	public List<PeerLinkViewV1> getPeerLinks();

}
