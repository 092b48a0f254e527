// Stand-in for the console's system module model of a system's capacity for one device type (outside code,
// not available).
package com.hp.tpd.system.web.v1.model.capacity;

import org.codehaus.jackson.annotate.JsonProperty;

public interface CapacityV1 {

    /** Allocated share of the usable capacity in percent; null when the system reports no capacity. */
    @JsonProperty("allocationPercent")
    Double getAllocationPercent();

    /** A device type name (FC, NL, SSD), or "DEVICE_TYPE_ALL" for the whole system. */
    @JsonProperty("deviceType")
    String getDeviceType();
}
