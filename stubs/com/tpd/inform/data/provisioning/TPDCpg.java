// Stand-in for the storage system API's CPG (common provisioning group) (outside code, not
// available): uid, name, arrayUID, overallState come from TPDBaseObject.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDDevType;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDCpg extends TPDBaseObject {

    private long id;
    private String domain;
    private Long aoConfigurationID;
    private TPDRaid raid;
    private TPDDevType deviceType;
    private TPDDeviceSpeed deviceSpeed;
    private TPDCpgSnapGrow snapGrowData;
    private Long freeSpace;

    public TPDCpg() {
    }

    /** The CPG's id on its system (the store's getById key). */
    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** Id of the AO configuration the CPG belongs to; null = none. */
    @JsonProperty("aoConfigurationID")
    public Long getAoConfigurationID() {
        return aoConfigurationID;
    }

    @JsonProperty("aoConfigurationID")
    public void setAoConfigurationID(Long aoConfigurationID) {
        this.aoConfigurationID = aoConfigurationID;
    }

    public TPDRaid getRaid() {
        return raid;
    }

    public void setRaid(TPDRaid raid) {
        this.raid = raid;
    }

    public TPDDevType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(TPDDevType deviceType) {
        this.deviceType = deviceType;
    }

    /** May be null (unknown). */
    public TPDDeviceSpeed getDeviceSpeed() {
        return deviceSpeed;
    }

    public void setDeviceSpeed(TPDDeviceSpeed deviceSpeed) {
        this.deviceSpeed = deviceSpeed;
    }

    /** May be null. */
    public TPDCpgSnapGrow getSnapGrowData() {
        return snapGrowData;
    }

    public void setSnapGrowData(TPDCpgSnapGrow snapGrowData) {
        this.snapGrowData = snapGrowData;
    }

    /**
     * Space still usable by the CPG, in bytes (the figure the storage API's space estimates start
     * from); null = not known yet.
     */
    public Long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(Long freeSpace) {
        this.freeSpace = freeSpace;
    }
}
