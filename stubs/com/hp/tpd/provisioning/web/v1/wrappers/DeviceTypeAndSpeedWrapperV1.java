// Stand-in for the console's provisioning module wrapper of a drive class on a system (outside code, not
// available).
package com.hp.tpd.provisioning.web.v1.wrappers;

import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeedV1;

public class DeviceTypeAndSpeedWrapperV1 implements DeviceTypeAndSpeedV1 {

    private final DeviceTypeAndSpeed deviceTypeAndSpeed;

    public DeviceTypeAndSpeedWrapperV1(DeviceTypeAndSpeed deviceTypeAndSpeed) {
        this.deviceTypeAndSpeed = deviceTypeAndSpeed;
    }

    @Override
    public DeviceTypeAndSpeed getDeviceTypeAndSpeed() {
        return deviceTypeAndSpeed;
    }
}
