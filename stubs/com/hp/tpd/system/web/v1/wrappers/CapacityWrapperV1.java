// Stand-in for the console's system module wrapper of a capacity entry (outside code, not available).
package com.hp.tpd.system.web.v1.wrappers;

import com.hp.tpd.system.web.v1.model.capacity.CapacityV1;

public class CapacityWrapperV1 implements CapacityV1 {

    private final String deviceType;
    private final Double allocationPercent;

    /** Allocated and free bytes; no percent when both are 0. */
    public CapacityWrapperV1(String deviceType, long allocated, long free) {
        this.deviceType = deviceType;
        long total = allocated + free;
        this.allocationPercent = total > 0 ? Double.valueOf(100.0 * allocated / total) : null;
    }

    @Override
    public Double getAllocationPercent() {
        return allocationPercent;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }
}
