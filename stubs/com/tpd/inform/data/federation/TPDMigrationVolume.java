// Stand-in for the storage API's volume of a migration (outside code, not available). Its arrayUID is the
// destination system given at creation; its results are keyed by TPDMigrationPhase.getPhaseValue().
package com.tpd.inform.data.federation;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.provisioning.TPDTpType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDMigrationVolume {

    private String name;
    private String volumeWWN;
    private String arrayUID;
    private String userCpg;
    private String snapCpg;
    private TPDMigrationPriority priority;
    private TPDTpType provisionType;
    private boolean needCompression;
    private String destinationName;
    private String domain;
    private String remoteCopyGroup;
    private boolean confirmRescan;
    private long sizeInBytes;
    private long usedSizeInBytes;
    private Long reservedSizeInBytes;
    private Integer percentCompleted;
    private GregorianCalendar scheduledDateTime;
    private List<String> exportHosts = new ArrayList<String>();
    private List<String> vvSets = new ArrayList<String>();
    private Map<String, Long> hostExportsLunIdMap = new HashMap<String, Long>();
    private Map<String, Long> hostSetExportsLunIdMap = new HashMap<String, Long>();
    private final Map<String, String> capabilities = new HashMap<String, String>();
    private Map<Integer, TPDMigrationResult> migrationResults = new HashMap<Integer, TPDMigrationResult>();

    public TPDMigrationVolume() {
    }

    public TPDMigrationVolume(String name, String volumeWWN, String dstSystemWWN, String userCpg,
            TPDMigrationPriority priority, TPDTpType provisionType) {
        this(name, volumeWWN, dstSystemWWN, userCpg, priority, provisionType, false);
    }

    public TPDMigrationVolume(String name, String volumeWWN, String dstSystemWWN, String userCpg,
            TPDMigrationPriority priority, TPDTpType provisionType, boolean needCompression) {
        this.name = name;
        this.volumeWWN = volumeWWN;
        this.arrayUID = dstSystemWWN;
        this.userCpg = userCpg;
        this.priority = priority;
        this.provisionType = provisionType;
        this.needCompression = needCompression;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVolumeWWN() {
        return volumeWWN;
    }

    public void setVolumeWWN(String volumeWWN) {
        this.volumeWWN = volumeWWN;
    }

    public String getArrayUID() {
        return arrayUID;
    }

    public void setArrayUID(String arrayUID) {
        this.arrayUID = arrayUID;
    }

    public String getUserCpg() {
        return userCpg;
    }

    public void setUserCpg(String userCpg) {
        this.userCpg = userCpg;
    }

    public String getSnapCpg() {
        return snapCpg;
    }

    public void setSnapCpg(String snapCpg) {
        this.snapCpg = snapCpg;
    }

    public TPDMigrationPriority getPriority() {
        return priority;
    }

    public void setPriority(TPDMigrationPriority priority) {
        this.priority = priority;
    }

    public TPDTpType getProvisionType() {
        return provisionType;
    }

    public void setProvisionType(TPDTpType provisionType) {
        this.provisionType = provisionType;
    }

    public boolean getNeedCompression() {
        return needCompression;
    }

    public void setNeedCompression(boolean needCompression) {
        this.needCompression = needCompression;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getRemoteCopyGroup() {
        return remoteCopyGroup;
    }

    public void setRemoteCopyGroup(String remoteCopyGroup) {
        this.remoteCopyGroup = remoteCopyGroup;
    }

    public void setConfirmRescan(boolean confirmRescan) {
        this.confirmRescan = confirmRescan;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public long getUsedSizeInBytes() {
        return usedSizeInBytes;
    }

    public void setUsedSizeInBytes(long usedSizeInBytes) {
        this.usedSizeInBytes = usedSizeInBytes;
    }

    public Long getReservedSizeInBytes() {
        return reservedSizeInBytes;
    }

    public void setReservedSizeInBytes(long reservedSizeInBytes) {
        this.reservedSizeInBytes = reservedSizeInBytes;
    }

    public Integer getPercentCompleted() {
        return percentCompleted;
    }

    public void setPercentCompleted(Integer percentCompleted) {
        this.percentCompleted = percentCompleted;
    }

    public void setScheduledDateTime(GregorianCalendar scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }

    public List<String> getExportHosts() {
        return exportHosts;
    }

    public void setExportHosts(List<String> exportHosts) {
        this.exportHosts = exportHosts;
    }

    public List<String> getVVSets() {
        return vvSets;
    }

    public void setVVSets(List<String> vvSets) {
        this.vvSets = vvSets;
    }

    public void setHostExportsLunIdMap(Map<String, Long> hostExportsLunIdMap) {
        this.hostExportsLunIdMap = hostExportsLunIdMap;
    }

    public void setHostSetExportsLunIdMap(Map<String, Long> hostSetExportsLunIdMap) {
        this.hostSetExportsLunIdMap = hostSetExportsLunIdMap;
    }

    public void addCapability(String capName, String value) {
        capabilities.put(capName, value);
    }

    public Map<Integer, TPDMigrationResult> getMigrationResults() {
        return migrationResults;
    }

    public void setMigrationResults(Map<Integer, TPDMigrationResult> migrationResults) {
        this.migrationResults = migrationResults;
    }

    /** The result of that phase, or null. */
    public TPDMigrationResult getMigrationResult(TPDMigrationPhase phase) {
        if (migrationResults == null || phase == null) {
            return null;
        }
        return migrationResults.get(phase.getPhaseValue());
    }
}
