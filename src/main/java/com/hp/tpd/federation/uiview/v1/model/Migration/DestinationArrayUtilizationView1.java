/*
 * JSON view of how a destination array is used: name and uid from the device base, load, capacity
 * and missing-capability text, and lists of capacity and load analysis rows.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DestinationArrayUtilizationView1 extends DeviceGet {
    /**
     * The inherited getters are redeclared here only to pin them to the "name" and "uid" keys.
     */
    @Override
    @JsonProperty("name")
    public String getName();

    @Override
    @JsonProperty("uid")
    public String getUID();

    @JsonProperty("load")
    public String getLoad();

    @JsonProperty("capacity")
    public String getCapacity();

    @JsonProperty("missingCapabilities")
    public String getMissingCapabilities();

    @JsonProperty("capacityAnalysis")
    List<CapacityAnalysisSummaryView1> getCapacityAnalysisSummary();

    @JsonProperty("loadAnalysis")
    List<LoadAnalysisSummaryView1> getLoadAnalysisSummary();

    @JsonProperty("flag")
    public boolean getComparisnFlag();
}
