/*
 * One load-analysis row: an average range plus CPU, IOPS and bandwidth load values at 10 and at
 * 20, all as preformatted strings.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import org.codehaus.jackson.annotate.JsonProperty;

public interface LoadAnalysisSummaryView1 {
    @JsonProperty("averageRange")
    public String getAverageRange();

    @JsonProperty("cpuLoad10")
    public String getCpuLoad10();

    @JsonProperty("cpuLoad20")
    public String getCpuLoad20();

    @JsonProperty("iopsLoad10")
    public String getIopsLoad10();

    @JsonProperty("iopsLoad20")
    public String getIopsLoad20();

    @JsonProperty("bandwidthLoad10")
    public String getBandwidthLoad10();

    /**
     * The bandwidth value at 20 is written under the key "Load20", not "bandwidthLoad20".
     */
    @JsonProperty("Load20")
    public String getBandwidthLoad20();

}
