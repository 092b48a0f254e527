/*
 * Dialog data for reconfiguring ports, holding the peer ports and the host ports as two
 * collections, each written as a JSON array.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.Collection;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationPortReconfigureDlgDataViewV1 extends BaseGet {

	@JsonProperty("peerPorts")
	Collection<PortViewV1> getPeerPorts();

	@JsonProperty("hostPorts")
	Collection<PortViewV1> getHostPorts();
}
