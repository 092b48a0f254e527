// Stand-in for the console's provisioning module model of a system's capabilities (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.capability;

import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeedV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface SystemCapabilityV1 {

    @JsonProperty("capabilityItems")
    List<CapabilityItemV1> getCapabilityItems();

    @JsonProperty("typeAndSpeed")
    List<DeviceTypeAndSpeedV1> getDeviceTypeAndSpeed();

    @JsonProperty("nodecount")
    int getNodeCount();

    @JsonProperty("remotecopyDetails")
    RemoteCopyCapabilityDetailV1 getRemoteCopyDetails();

    @JsonProperty("systemName")
    String getSystemName();

    @JsonProperty("uid")
    String getUID();

    @JsonProperty("systemWWN")
    String getSystemWWN();
}
