// Stand-in for the console's provisioning module wrapper of a system's capabilities (outside code, not
// available): capabilities as the stand-in computes them from the store.
package com.hp.tpd.provisioning.web.v1.wrappers;

import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityItemV1;
import com.hp.tpd.provisioning.web.v1.model.capability.RemoteCopyCapabilityDetailV1;
import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeedV1;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;

/**
 * Hands back the lists it was given and reads node count, name and UID from the stored array; that
 * UID also serves as the system WWN.
 */
public class SystemCapabilityWrapperV1 implements SystemCapabilityV1 {

    private final TPDStorageArray array;
    private final List<CapabilityItemV1> capabilityItems;
    private final List<DeviceTypeAndSpeedV1> deviceTypeAndSpeed;

    public SystemCapabilityWrapperV1(TPDStorageArray array, List<CapabilityItemV1> capabilityItems,
                                     List<DeviceTypeAndSpeedV1> deviceTypeAndSpeed) {
        this.array = array;
        this.capabilityItems = capabilityItems;
        this.deviceTypeAndSpeed = deviceTypeAndSpeed;
    }

    @Override
    public List<CapabilityItemV1> getCapabilityItems() {
        return capabilityItems;
    }

    @Override
    public List<DeviceTypeAndSpeedV1> getDeviceTypeAndSpeed() {
        return deviceTypeAndSpeed;
    }

    @Override
    public int getNodeCount() {
        return array.getNodesCount();
    }

    /** The stand-in store keeps no remote copy capability data. */
    @Override
    public RemoteCopyCapabilityDetailV1 getRemoteCopyDetails() {
        return null;
    }

    @Override
    public String getSystemName() {
        return array.getName();
    }

    @Override
    public String getUID() {
        return array.getUID();
    }

    @Override
    public String getSystemWWN() {
        return array.getUID();
    }
}
