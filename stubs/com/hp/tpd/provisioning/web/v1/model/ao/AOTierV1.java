// Stand-in for the console's provisioning module model of one tier of an Adaptive Optimization
// configuration (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.ao;

import org.codehaus.jackson.annotate.JsonProperty;

public interface AOTierV1 {

    @JsonProperty("cpgName")
    String getCpgName();

    @JsonProperty("raidType")
    Object getRaidType();

    @JsonProperty("deviceType")
    Object getDeviceType();

    @JsonProperty("deviceRPM")
    Object getDeviceRPM();
}
