/*
 * One peer link between a source system and a destination system, each with its port and zone
 * type, plus an overall state, a details text and the nested virtual links.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.wrappers.base.OverallState;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerLinkViewV1 {

    @JsonProperty("state")
    OverallState getState();

    /**
     * Serialized as details; VirtualPeerLinkV1 uses the same state and details keys, so links and
     * virtual links read alike.
     */
    @JsonProperty("details")
    String getStateDescription();

    @JsonProperty("sourceArray")
    FederationSystemViewV1 getSourceSystem();

    @JsonProperty("sourcePort")
    PortViewV1 getSourcePort();

    /**
     * The method names say host and peer port, but the JSON keys are sourcePortZoneType and
     * destinationPortZoneType.
     */
    @JsonProperty("sourcePortZoneType")
    String getHostPortZoneType();

    @JsonProperty("destinationArray")
    FederationSystemViewV1 getDestinationSystem();

    @JsonProperty("destinationPort")
    PortViewV1 getDestinationPort();

    @JsonProperty("destinationPortZoneType")
    String getPeerPortZoneType();

    @JsonProperty("virtualPeerLinks")
    List<VirtualPeerLinkV1> getVirtualPeerLinks();

}
