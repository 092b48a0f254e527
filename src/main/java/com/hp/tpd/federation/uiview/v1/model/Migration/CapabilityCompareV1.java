/*
 * Write-only JSON contract for a capability comparison: Jackson maps the "useAllSystems" and
 * "sourceItem" keys onto these two setters when it reads a request.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;

import org.codehaus.jackson.annotate.JsonProperty;

public interface CapabilityCompareV1 {
    @JsonProperty("useAllSystems")
    void setFlagUseAllSystems(boolean flag);

    @JsonProperty("sourceItem")
    void setSourceItem(MigrateSourceItemDetailsViewWrapperV1 source);

}
