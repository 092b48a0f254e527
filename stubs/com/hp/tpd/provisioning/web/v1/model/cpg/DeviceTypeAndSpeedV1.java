// Stand-in for the console's provisioning module model of a drive class on a system (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.cpg;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DeviceTypeAndSpeedV1 {

    @JsonProperty("typeAndSpeed")
    DeviceTypeAndSpeed getDeviceTypeAndSpeed();
}
