package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.share.json.JsonPair;
import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Read-only view of one CPG on a destination array; identity comes from DeviceGet.
 */
public interface CpgPropViewV1 extends DeviceGet {

    /**
     * @return RAID Type
     * 
     */
    @JsonProperty("raidType")
    String getRaidType();

    /**
     * @return Device Type
     * 
     */
    @JsonProperty("deviceType")
    String getDeviceType();

    /**
     * @return Device Speed
     * 
     */
    @JsonProperty("deviceSpeed")
    String getDeviceSpeed();

    /**
     * @return Raid Device Type for display
     * 
     */
    @JsonProperty("raidDeviceType")
    String getRaidDeviceType();

    /**
     * @return Raid Device Type Speed combined for display
     * 
     */
    @JsonProperty("raidDeviceTypeAndSpeed")
    String getRaidDeviceTypeAndSpeed();

    /**
     * @return AO Configuration
     * 
     */
    @JsonProperty("aoConfig")
    JsonPair<String, String> getAoConfig();

    /**
     * @return Tier CPG Name
     * 
     */
    @JsonProperty("aoConfigTiersCpgName")
    Map<String, String> getAoConfigTiersCpgName();

    /**
     * @return Tier Device Type
     * 
     */
    @JsonProperty("aoConfigTiersCpgType")
    Map<String, String> getAoConfigTiersCpgType();

    /**
     * @return Free Space
     * 
     */
    @JsonProperty("freeSpace")
    Double getFreeSpace();

}
