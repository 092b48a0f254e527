/*
 * One virtual port of a peer link, with its own state and details text, nested in the
 * virtualPeerLinks array of PeerLinkViewV1.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.wrappers.base.OverallState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface VirtualPeerLinkV1 {
    @JsonProperty("state")
    OverallState getState();

    @JsonProperty("virtualPort")
    String getVirtualPort();

    @JsonProperty("details")
    String getStateDescription();
}
