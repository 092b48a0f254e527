/*
 * Read-only JSON row of a capacity analysis, pairing one device type and speed with the needed and
 * the available capacity, both given as strings.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;

import org.codehaus.jackson.annotate.JsonProperty;

public interface CapacityAnalysisSummaryView1 {
    @JsonProperty("typeAndSpeed")
    public DeviceTypeAndSpeed getTypeAndSpeed();

    @JsonProperty("capacityNeeded")
    public String getCapacityNeeded();

    @JsonProperty("capacityAvailable")
    public String getAvailableCapacity();
}
