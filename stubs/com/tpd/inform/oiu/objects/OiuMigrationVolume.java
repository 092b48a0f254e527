// Stand-in for the external-source import library's migration volume (outside code, not available): a volume
// of an external source system with what its migration needs. systems.json ("oiuSystems"[].volumes) holds
// these; oiuSystemUid is filled in by the OIU manager.
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OiuMigrationVolume extends OiuMigrationSourceObject {
    private String uid;
    private String oiuSystemUid;
    private String domain;
    private String wwn;
    private long sizeInBytes;
    private String usrCpgName;
    private String copyCpgName;
    private boolean isAo;
    private boolean isQos;
    private List<String> vvSets = new ArrayList<String>();
    private String provisioningType;
    private String raidType;
    private String driveType;
    private String driveSpeed;
    private Map<String, Long> hostExportsLunIdMap = new HashMap<String, Long>();
    private Map<String, Long> hostSetExportsLunIdMap = new HashMap<String, Long>();
    private Long userAllocLimit;
    private Long userAllocWarning;
    private Long snapAllocLimit;
    private Long snapAllocWarning;
    private boolean isZeroDetect;
    private String comment;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOiuSystemUid() {
        return oiuSystemUid;
    }

    public void setOiuSystemUid(String oiuSystemUid) {
        this.oiuSystemUid = oiuSystemUid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getWwn() {
        return wwn;
    }

    public void setWwn(String wwn) {
        this.wwn = wwn;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public String getUsrCpgName() {
        return usrCpgName;
    }

    public void setUsrCpgName(String usrCpgName) {
        this.usrCpgName = usrCpgName;
    }

    public String getCopyCpgName() {
        return copyCpgName;
    }

    public void setCopyCpgName(String copyCpgName) {
        this.copyCpgName = copyCpgName;
    }

    public boolean getIsAo() {
        return isAo;
    }

    public void setIsAo(boolean isAo) {
        this.isAo = isAo;
    }

    public boolean getIsQos() {
        return isQos;
    }

    public void setIsQos(boolean isQos) {
        this.isQos = isQos;
    }

    /** The volume sets the volume belongs to. */
    public List<String> getVvSets() {
        return vvSets;
    }

    public void setVvSets(List<String> vvSets) {
        this.vvSets = vvSets == null ? new ArrayList<String>() : vvSets;
    }

    public String getProvisioningType() {
        return provisioningType;
    }

    public void setProvisioningType(String provisioningType) {
        this.provisioningType = provisioningType;
    }

    public String getRaidType() {
        return raidType;
    }

    public void setRaidType(String raidType) {
        this.raidType = raidType;
    }

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public String getDriveSpeed() {
        return driveSpeed;
    }

    public void setDriveSpeed(String driveSpeed) {
        this.driveSpeed = driveSpeed;
    }

    /** Host name to LUN id of the volume's exports to hosts. */
    public Map<String, Long> getHostExportsLunIdMap() {
        return hostExportsLunIdMap;
    }

    public void setHostExportsLunIdMap(Map<String, Long> hostExportsLunIdMap) {
        this.hostExportsLunIdMap = hostExportsLunIdMap == null ? new HashMap<String, Long>() : hostExportsLunIdMap;
    }

    /** Host set name to LUN id of the volume's exports to host sets. */
    public Map<String, Long> getHostSetExportsLunIdMap() {
        return hostSetExportsLunIdMap;
    }

    public void setHostSetExportsLunIdMap(Map<String, Long> hostSetExportsLunIdMap) {
        this.hostSetExportsLunIdMap = hostSetExportsLunIdMap == null ? new HashMap<String, Long>() : hostSetExportsLunIdMap;
    }

    public Long getUserAllocLimit() {
        return userAllocLimit;
    }

    public void setUserAllocLimit(Long userAllocLimit) {
        this.userAllocLimit = userAllocLimit;
    }

    public Long getUserAllocWarning() {
        return userAllocWarning;
    }

    public void setUserAllocWarning(Long userAllocWarning) {
        this.userAllocWarning = userAllocWarning;
    }

    public Long getSnapAllocLimit() {
        return snapAllocLimit;
    }

    public void setSnapAllocLimit(Long snapAllocLimit) {
        this.snapAllocLimit = snapAllocLimit;
    }

    public Long getSnapAllocWarning() {
        return snapAllocWarning;
    }

    public void setSnapAllocWarning(Long snapAllocWarning) {
        this.snapAllocWarning = snapAllocWarning;
    }

    public boolean getIsZeroDetect() {
        return isZeroDetect;
    }

    public void setIsZeroDetect(boolean isZeroDetect) {
        this.isZeroDetect = isZeroDetect;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
