// Stand-in for the storage API's migration ("peer motion") (outside code, not available): a plain bean stored in
// TPDDataStore. What may be done with it is computed from its state; it is owned by this console server when its
// ownerUID equals its serverUID (the UID of this server, as the federation manager's getServerUID() gives).
package com.tpd.inform.data.federation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.api.TPDAuthenticationMethod;
import com.tpd.inform.data.base.TPDBaseObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDMigration extends TPDBaseObject {

    private static final List<TPDMigrationState> RESUMABLE = Arrays.asList(TPDMigrationState.SUSPENDED,
            TPDMigrationState.PAUSED, TPDMigrationState.SHUTDOWN_NEEDED, TPDMigrationState.RESCAN_NEEDED,
            TPDMigrationState.UNZONE_NEEDED, TPDMigrationState.RESCAN_AND_UNZONE_NEEDED);
    private static final List<TPDMigrationState> CANCELABLE = Arrays.asList(TPDMigrationState.NEW,
            TPDMigrationState.SCHEDULED, TPDMigrationState.PAUSED, TPDMigrationState.SHUTDOWN_NEEDED,
            TPDMigrationState.RUNNING, TPDMigrationState.SUSPENDED);
    private static final List<TPDMigrationState> RETRYABLE = Arrays.asList(TPDMigrationState.FAILED,
            TPDMigrationState.SUSPENDED);
    private static final List<TPDMigrationState> DELETABLE = Arrays.asList(TPDMigrationState.NEW,
            TPDMigrationState.COMPLETED, TPDMigrationState.COMPLETED_WITH_ERROR, TPDMigrationState.CANCELED,
            TPDMigrationState.FAILED);

    private TPDMigrationState state = TPDMigrationState.NEW;
    private TPDMigrationType migrationType;
    private String srcArrayUID;
    private String dstArrayUID;
    private String sourceItemName;
    private String sourceItemType;
    private String migrationSourceSystemType;
    private String parentUID;
    private String domain;
    private String lastError;
    private Integer percentCompleted;
    private Calendar atlasCreated;
    private Calendar scheduledDateTime;
    private String ownerUID;
    private String ownerName;
    private String serverUID;
    private String userName;
    private String password;
    private TPDAuthenticationMethod authMethod;
    private boolean volumeImported;
    private boolean pausePeerMotion;
    private List<TPDMigrationActivity> activities = new ArrayList<TPDMigrationActivity>();
    private List<TPDMigrationVVSet> migrationVVSets = new ArrayList<TPDMigrationVVSet>();
    private Map<String, String> srcDstHostsMap;
    private final ReentrantLock priorityLock = new ReentrantLock();

    public TPDMigration() {
    }

    /** Stand-in helper: created to stop PAUSED when started, until it is resumed. */
    @JsonIgnore
    public boolean getPausePeerMotion() {
        return pausePeerMotion;
    }

    public void setPausePeerMotion(boolean pausePeerMotion) {
        this.pausePeerMotion = pausePeerMotion;
    }

    public TPDMigrationState getState() {
        return state;
    }

    public void setState(TPDMigrationState state) {
        this.state = state;
    }

    public TPDMigrationType getMigrationType() {
        return migrationType;
    }

    public void setMigrationType(TPDMigrationType migrationType) {
        this.migrationType = migrationType;
    }

    public String getSrcArrayUID() {
        return srcArrayUID;
    }

    public void setSrcArrayUID(String srcArrayUID) {
        this.srcArrayUID = srcArrayUID;
    }

    public String getDstArrayUID() {
        return dstArrayUID;
    }

    public void setDstArrayUID(String dstArrayUID) {
        this.dstArrayUID = dstArrayUID;
    }

    public String getSourceItemName() {
        return sourceItemName;
    }

    public void setSourceItemName(String sourceItemName) {
        this.sourceItemName = sourceItemName;
    }

    public String getSourceItemType() {
        return sourceItemType;
    }

    public void setSourceItemType(String sourceItemType) {
        this.sourceItemType = sourceItemType;
    }

    public String getMigrationSourceSystemType() {
        return migrationSourceSystemType;
    }

    public void setMigrationSourceSystemType(String migrationSourceSystemType) {
        this.migrationSourceSystemType = migrationSourceSystemType;
    }

    public String getParentUID() {
        return parentUID;
    }

    public void setParentUID(String parentUID) {
        this.parentUID = parentUID;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public Integer getPercentCompleted() {
        return percentCompleted;
    }

    public void setPercentCompleted(Integer percentCompleted) {
        this.percentCompleted = percentCompleted;
    }

    public Calendar getAtlasCreated() {
        return atlasCreated;
    }

    public void setAtlasCreated(Calendar atlasCreated) {
        this.atlasCreated = atlasCreated;
    }

    public Calendar getScheduledDateTime() {
        return scheduledDateTime;
    }

    public void setScheduledDateTime(Calendar scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }

    public String getOwnerUID() {
        return ownerUID;
    }

    public void setOwnerUID(String ownerUID) {
        this.ownerUID = ownerUID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /** The UID of this console server (the federation manager sets it). */
    public void setServerUID(String serverUID) {
        this.serverUID = serverUID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonIgnore
    public void setPassword(String password) {
        this.password = password;
    }

    @JsonIgnore
    public void setAuthMethod(TPDAuthenticationMethod authMethod) {
        this.authMethod = authMethod;
    }

    public boolean isVolumeImported() {
        return volumeImported;
    }

    public void setVolumeImported(boolean volumeImported) {
        this.volumeImported = volumeImported;
    }

    /** A copy of the activity list (callers sort it). */
    public List<TPDMigrationActivity> getActivities() {
        return new ArrayList<TPDMigrationActivity>(activities);
    }

    public void setActivities(List<TPDMigrationActivity> activities) {
        this.activities = activities == null ? new ArrayList<TPDMigrationActivity>() : activities;
    }

    /** The activity of that name, or null. */
    public TPDMigrationActivity getActivity(String activityName) {
        for (TPDMigrationActivity a : activities) {
            if (a.getName() != null && a.getName().equals(activityName)) {
                return a;
            }
        }
        return null;
    }

    /** The started activity with the highest ID, or null when none has started. */
    @JsonIgnore
    public TPDMigrationActivity getCurrentActivity() {
        TPDMigrationActivity current = null;
        for (TPDMigrationActivity a : activities) {
            if (a.getLastStart() != null && a.getID() != null
                    && (current == null || a.getID() > current.getID())) {
                current = a;
            }
        }
        return current;
    }

    public List<TPDMigrationVVSet> getMigrationVVSets() {
        return migrationVVSets;
    }

    public void setMigrationVVSets(List<TPDMigrationVVSet> migrationVVSets) {
        this.migrationVVSets = migrationVVSets == null ? new ArrayList<TPDMigrationVVSet>() : migrationVVSets;
    }

    public Map<String, String> getSrcDstHostsMap() {
        return srcDstHostsMap;
    }

    public void setSrcDstHostsMap(Map<String, String> srcDstHostsMap) {
        this.srcDstHostsMap = srcDstHostsMap;
    }

    @JsonIgnore
    public ReentrantLock getPriorityLock() {
        return priorityLock;
    }

    /** Owned by this server: the owner is this server's UID. */
    @JsonIgnore
    public boolean isOwnedByMe() {
        return ownerUID != null && ownerUID.equals(serverUID);
    }

    /** Another server owns it, so this one can take it over. */
    @JsonIgnore
    public boolean isTakeOwnershipSupported() {
        return !isOwnedByMe();
    }

    /** Stopped, or waiting for the operator's host action: suspended, paused, shutdown/rescan/unzone needed. */
    @JsonIgnore
    public boolean isResumable() {
        return RESUMABLE.contains(state);
    }

    /** Not started or not finished: new, scheduled, paused, shutdown needed, running, suspended. */
    @JsonIgnore
    public boolean isCancelable() {
        return CANCELABLE.contains(state);
    }

    /** Failed or suspended. */
    @JsonIgnore
    public boolean isRetryable() {
        return RETRYABLE.contains(state);
    }

    /** Not started, or ended: new, completed (with or without error), canceled, failed. */
    @JsonIgnore
    public boolean isDeletable() {
        return DELETABLE.contains(state);
    }

    /** The volumes' priorities can change while the migration is not finished (the cancelable states). */
    @JsonIgnore
    public boolean isChangePrioritySupported() {
        return CANCELABLE.contains(state);
    }
}
