/*
 * Capabilities of a system on top of its device identity: capability items, the device type and
 * speed combinations it offers, its node count and remote-copy details.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityItemV1;
import com.hp.tpd.provisioning.web.v1.model.capability.RemoteCopyCapabilityDetailV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeedV1;
import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface SysCapabilityV1 extends DeviceGet {

    @JsonProperty("capabilityItems")
    List<CapabilityItemV1> getCapabilityItems();

    @JsonProperty("typeAndSpeed")
    List<DeviceTypeAndSpeedV1> getDeviceTypeAndSpeed();

    /**
     * The key is all lowercase, "nodecount".
     */
    @JsonProperty("nodecount")
    int getNodeCount();
    
    @JsonProperty("remotecopyDetails")
    RemoteCopyCapabilityDetailV1 getRemoteCopyDetails();

}
