// Stand-in for the console's provisioning module model of an Adaptive Optimization configuration (outside
// code, not available).
package com.hp.tpd.provisioning.web.v1.model.ao;

import org.codehaus.jackson.annotate.JsonProperty;

public interface AOConfigV1 {

    /** The id the configuration's CPGs carry (TPDCpg.getAoConfigurationID()). */
    @JsonProperty("id")
    Long getId();

    @JsonProperty("uid")
    String getUID();

    @JsonProperty("name")
    String getName();

    /** Tier 0 (SSD), or null when the configuration has none. */
    @JsonProperty("tier0")
    AOTierV1 getTier0();

    /** Tier 1 (FC), or null. */
    @JsonProperty("tier1")
    AOTierV1 getTier1();

    /** Tier 2 (NL), or null. */
    @JsonProperty("tier2")
    AOTierV1 getTier2();
}
