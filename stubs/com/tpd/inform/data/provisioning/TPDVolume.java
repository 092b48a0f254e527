// Stand-in for the storage system API's virtual volume (outside code, not available): uid, name,
// arrayUID, overallState come from TPDBaseObject.
package com.tpd.inform.data.provisioning;

import java.util.Calendar;
import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDDevType;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDVolume extends TPDBaseObject {

    private long id;
    private long parentID = -1;
    private String domain;
    private String wwn;
    private String comments;
    private String userCpgName;
    private String copyCpgName;
    private List<String> setNames;
    private List<String> exportHostNames;
    private List<String> exportHostSetNames;
    private String remoteCopyGroup;
    private TPDTpType tpType = TPDTpType.UNKNOWN;
    private TPDRaid raid;
    private TPDDevType deviceType;
    private TPDDeviceSpeed deviceSpeed;
    private TPDSpace virtualSpace = new TPDSpace();
    private TPDSpace userSpace = new TPDSpace();
    private long usedSize;
    private Calendar expirationTime;
    private Calendar retentionTime;
    private long userAllocLimit;
    private long userAllocWarning;
    private long copyAllocLimit;
    private long copyAllocWarning;
    private boolean isPolCompress;
    private boolean physicalCopy;
    private boolean physCopyInProgress;
    private boolean virtualCopy;
    private boolean policySystem;
    private boolean policyFileservice;
    private boolean policyOneHost;
    private boolean policyStaleSnapshot;
    private boolean policyZeroDetect;
    private boolean policyZeroFill;

    public TPDVolume() {
    }

    /** The volume's id on its system. */
    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    /** Id of the volume this one is a copy (snapshot or clone) of; -1 = none. */
    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    /** Null or empty: no domain. */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** Volume WWN, hex text. */
    public String getWWN() {
        return wwn;
    }

    public void setWWN(String wwn) {
        this.wwn = wwn;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getUserCpgName() {
        return userCpgName;
    }

    public void setUserCpgName(String userCpgName) {
        this.userCpgName = userCpgName;
    }

    public String getCopyCpgName() {
        return copyCpgName;
    }

    public void setCopyCpgName(String copyCpgName) {
        this.copyCpgName = copyCpgName;
    }

    /** Names of the volume sets the volume belongs to; may be null. */
    public List<String> getSetNames() {
        return setNames;
    }

    public void setSetNames(List<String> setNames) {
        this.setNames = setNames;
    }

    /** Hosts the volume is exported to; may be null. */
    public List<String> getExportHostNames() {
        return exportHostNames;
    }

    public void setExportHostNames(List<String> exportHostNames) {
        this.exportHostNames = exportHostNames;
    }

    /** Host sets the volume is exported to; may be null. */
    public List<String> getExportHostSetNames() {
        return exportHostSetNames;
    }

    public void setExportHostSetNames(List<String> exportHostSetNames) {
        this.exportHostSetNames = exportHostSetNames;
    }

    /** Name of the remote-copy group the volume is in; null = none. */
    public String getRemoteCopyGroup() {
        return remoteCopyGroup;
    }

    public void setRemoteCopyGroup(String remoteCopyGroup) {
        this.remoteCopyGroup = remoteCopyGroup;
    }

    /** Never null (UNKNOWN when not given). */
    public TPDTpType getTpType() {
        return tpType;
    }

    public void setTpType(TPDTpType tpType) {
        this.tpType = tpType == null ? TPDTpType.UNKNOWN : tpType;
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

    /** Virtual (exported) size; total in bytes. */
    public TPDSpace getVirtualSpace() {
        return virtualSpace;
    }

    public void setVirtualSpace(TPDSpace virtualSpace) {
        this.virtualSpace = virtualSpace;
    }

    /** User space reserved on the system; total in bytes. */
    public TPDSpace getUserSpace() {
        return userSpace;
    }

    public void setUserSpace(TPDSpace userSpace) {
        this.userSpace = userSpace;
    }

    /** Bytes in use. */
    public long getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    /** Null = no expiration time. */
    public Calendar getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Calendar expirationTime) {
        this.expirationTime = expirationTime;
    }

    /** Null = no retention time. */
    public Calendar getRetentionTime() {
        return retentionTime;
    }

    public void setRetentionTime(Calendar retentionTime) {
        this.retentionTime = retentionTime;
    }

    @JsonIgnore
    public boolean isExpirationTimeSet() {
        return expirationTime != null;
    }

    @JsonIgnore
    public boolean isRetentionTimeSet() {
        return retentionTime != null;
    }

    /** Hours until the expiration time (0 when passed or not set). */
    @JsonIgnore
    public long getExpirationTimeRemainder() {
        return hoursUntil(expirationTime);
    }

    /** Hours until the retention time (0 when passed or not set). */
    @JsonIgnore
    public long getRetentionTimeRemainder() {
        return hoursUntil(retentionTime);
    }

    public long getUserAllocLimit() {
        return userAllocLimit;
    }

    public void setUserAllocLimit(long userAllocLimit) {
        this.userAllocLimit = userAllocLimit;
    }

    public long getUserAllocWarning() {
        return userAllocWarning;
    }

    public void setUserAllocWarning(long userAllocWarning) {
        this.userAllocWarning = userAllocWarning;
    }

    public long getCopyAllocLimit() {
        return copyAllocLimit;
    }

    public void setCopyAllocLimit(long copyAllocLimit) {
        this.copyAllocLimit = copyAllocLimit;
    }

    public long getCopyAllocWarning() {
        return copyAllocWarning;
    }

    public void setCopyAllocWarning(long copyAllocWarning) {
        this.copyAllocWarning = copyAllocWarning;
    }

    /** True when the volume's compression policy is on. */
    public boolean getIsPolCompress() {
        return isPolCompress;
    }

    public void setIsPolCompress(boolean isPolCompress) {
        this.isPolCompress = isPolCompress;
    }

    /** FP, CPVV and BASE volumes are fully provisioned. */
    @JsonIgnore
    public boolean isFullyProvisioned() {
        return tpType == TPDTpType.FP || tpType == TPDTpType.CPVV || tpType == TPDTpType.BASE;
    }

    /** TPVV, TPVV_SD1, TDVV and DEDUP volumes are thinly provisioned. */
    @JsonIgnore
    public boolean isThinProvisioned() {
        return tpType == TPDTpType.TPVV || tpType == TPDTpType.TPVV_SD1 || isTdvvProvisioned();
    }

    /** TDVV and DEDUP volumes are deduplicated. */
    @JsonIgnore
    public boolean isTdvvProvisioned() {
        return tpType == TPDTpType.TDVV || tpType == TPDTpType.DEDUP;
    }

    /** True when the volume is in a remote-copy group. */
    @JsonIgnore
    public boolean isRemoteCopy() {
        return remoteCopyGroup != null && !remoteCopyGroup.isEmpty();
    }

    /** A clone (physical copy). */
    public boolean isPhysicalCopy() {
        return physicalCopy;
    }

    public void setPhysicalCopy(boolean physicalCopy) {
        this.physicalCopy = physicalCopy;
    }

    public boolean isPhysCopyInProgress() {
        return physCopyInProgress;
    }

    public void setPhysCopyInProgress(boolean physCopyInProgress) {
        this.physCopyInProgress = physCopyInProgress;
    }

    /** A snapshot (virtual copy). */
    public boolean isVirtualCopy() {
        return virtualCopy;
    }

    public void setVirtualCopy(boolean virtualCopy) {
        this.virtualCopy = virtualCopy;
    }

    /** Used by the storage system itself. */
    public boolean isPolicySystem() {
        return policySystem;
    }

    public void setPolicySystem(boolean policySystem) {
        this.policySystem = policySystem;
    }

    /** Used by the file service. */
    public boolean isPolicyFileservice() {
        return policyFileservice;
    }

    public void setPolicyFileservice(boolean policyFileservice) {
        this.policyFileservice = policyFileservice;
    }

    public boolean isPolicyOneHost() {
        return policyOneHost;
    }

    public void setPolicyOneHost(boolean policyOneHost) {
        this.policyOneHost = policyOneHost;
    }

    public boolean isPolicyStaleSnapshot() {
        return policyStaleSnapshot;
    }

    public void setPolicyStaleSnapshot(boolean policyStaleSnapshot) {
        this.policyStaleSnapshot = policyStaleSnapshot;
    }

    public boolean isPolicyZeroDetect() {
        return policyZeroDetect;
    }

    public void setPolicyZeroDetect(boolean policyZeroDetect) {
        this.policyZeroDetect = policyZeroDetect;
    }

    public boolean isPolicyZeroFill() {
        return policyZeroFill;
    }

    public void setPolicyZeroFill(boolean policyZeroFill) {
        this.policyZeroFill = policyZeroFill;
    }

    private static long hoursUntil(Calendar time) {
        if (time == null) {
            return 0;
        }
        long ms = time.getTimeInMillis() - System.currentTimeMillis();
        return ms <= 0 ? 0 : (ms + 3599999L) / 3600000L;
    }
}
