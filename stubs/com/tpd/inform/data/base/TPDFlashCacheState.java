// Stand-in for the storage API's flash cache state of a system (outside code, not available).
package com.tpd.inform.data.base;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.array.TPDFlashCacheVvSetConfig;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFlashCacheState {

    private TPDFlashCacheMode configuredMode = TPDFlashCacheMode.NOT_CONFIGURED;
    private TPDFlashCachePolicy sysPolicy = TPDFlashCachePolicy.NONE;
    private List<TPDFlashCacheVvSetConfig> vvSetConfigs = new ArrayList<TPDFlashCacheVvSetConfig>();

    public TPDFlashCacheMode getConfiguredMode() {
        return configuredMode;
    }

    public void setConfiguredMode(TPDFlashCacheMode configuredMode) {
        this.configuredMode = configuredMode;
    }

    public TPDFlashCachePolicy getSysPolicy() {
        return sysPolicy;
    }

    public void setSysPolicy(TPDFlashCachePolicy sysPolicy) {
        this.sysPolicy = sysPolicy;
    }

    public List<TPDFlashCacheVvSetConfig> getVvSetConfigs() {
        return vvSetConfigs;
    }

    public void setVvSetConfigs(List<TPDFlashCacheVvSetConfig> vvSetConfigs) {
        this.vvSetConfigs = vvSetConfigs;
    }
}
