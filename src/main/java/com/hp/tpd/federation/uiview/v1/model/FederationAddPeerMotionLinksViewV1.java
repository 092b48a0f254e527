/*
 * Input-side view that declares only a setter, so Jackson fills it from a peerMotionLinks JSON
 * array, one wrapper per element.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.federation.uiview.v1.wrappers.PeerMotionLinkViewWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationAddPeerMotionLinksViewV1{
	
	@JsonProperty("peerMotionLinks")
	void setPeerMotionLinks(List<PeerMotionLinkViewWrapperV1> peerMotionLinks);
}
