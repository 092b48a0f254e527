/*
 * Read view of one peer link between a source and a destination system, each given by name and
 * WWN, with the host and peer ports it uses and its state.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerLinkV1 extends DeviceGet {

    @JsonProperty("sourceSystemName")
    public String getSourceSystemName();

    @JsonProperty("sourceSystemWWN")
    public String getSourceSystemWWN();

    @JsonProperty("destinationSystemName")
    public String getDestinationSystemName();

    @JsonProperty("destinationSystemWWN")
    public String getDestinationSystemWWN();

    @JsonProperty("hostPort")
    public String getHostPort();

    @JsonProperty("peerPort")
    public String getPeerPort();

    /**
     * The state comes back as the shared OverallState type, with stateDescription as its free
     * text.
     */
    @JsonProperty("state")
    public OverallState getState();

    @JsonProperty("stateDescription")
    public String getStateDescription();
}
