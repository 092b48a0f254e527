// Stand-in for the storage API's request to create a migration (outside code, not available). The source system type
// is "OIU" for an external source and "SMS" for a storage system.
package com.tpd.inform.data.federation.op;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.tpd.inform.api.TPDAuthenticationMethod;
import com.tpd.inform.data.federation.TPDMigrationPriority;
import com.tpd.inform.data.federation.TPDMigrationType;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.provisioning.TPDTpType;

public class TPDCreateMigration {

    private String name;
    private TPDMigrationType migrationType;
    private String userName;
    private String password;
    private TPDAuthenticationMethod authMethod;
    private String fedUUID;
    private String sourceSystemUID;
    private String destinationSystemUID;
    private String sourceItemName;
    private String sourceItemType;
    private Map<String, String> srcDstHostsMap;
    private ZonedDateTime scheduledDateTime;
    private String migrationSourceSystemType;
    private String usrCpg;
    private String copyCpg;
    private TPDTpType provisionType;
    private TPDMigrationPriority priority = TPDMigrationPriority.MEDIUM;
    private boolean consistencyGroup;
    private boolean compression;
    private boolean pausePeerMotion;
    private List<TPDMigrationVVSet> migrationVVSets = new ArrayList<TPDMigrationVVSet>();
    private Map<String, Map<String, Long>> volumeSetHostExportsMap;
    private Map<String, Map<String, Long>> volumeSetHostSetExportsMap;

    /**
     * A migration from an external source, or any source of the given type. srcItemCleanup and vvsetCommentMap are
     * not kept: the stand-in federation manager does not use them.
     */
    public TPDCreateMigration(String name, TPDMigrationType migrationType, String userName, String password,
            TPDAuthenticationMethod authMethod, String fedUUID, String srcSystemWWN, String dstSystemWWN,
            String srcItemName, String srcItemType, boolean srcItemCleanup, boolean pausePeerMotion,
            Map<String, String> srcDstHostsMap, Map<String, String> vvsetCommentMap, String migrationSourceSystemType) {
        this.name = name;
        this.migrationType = migrationType;
        this.userName = userName;
        this.password = password;
        this.authMethod = authMethod;
        this.fedUUID = fedUUID;
        this.sourceSystemUID = srcSystemWWN;
        this.destinationSystemUID = dstSystemWWN;
        this.sourceItemName = srcItemName;
        this.sourceItemType = srcItemType;
        this.pausePeerMotion = pausePeerMotion;
        this.srcDstHostsMap = srcDstHostsMap;
        this.migrationSourceSystemType = migrationSourceSystemType;
    }

    /** A migration from a storage system of the federation (type "SMS"); its remote-copy arguments are not kept. */
    public TPDCreateMigration(String name, TPDMigrationType migrationType, String userName, String password,
            TPDAuthenticationMethod authMethod, String fedUUID, String srcSystemWWN, String dstSystemWWN,
            String srcItemName, String srcItemType, boolean srcItemCleanup, boolean pausePeerMotion,
            Map<String, String> srcDstHostsMap, Map<String, String> dstRcGrpUserCpgNameMap,
            Map<String, String> dstRcGrpCopyCpgNameMap, String dstRcTargetName, Map<String, String> vvsetCommentMap,
            ZonedDateTime scheduledDateTime) {
        this(name, migrationType, userName, password, authMethod, fedUUID, srcSystemWWN, dstSystemWWN, srcItemName,
                srcItemType, srcItemCleanup, pausePeerMotion, srcDstHostsMap, vvsetCommentMap, "SMS");
        this.scheduledDateTime = scheduledDateTime;
    }

    public String getName() {
        return name;
    }

    public TPDMigrationType getMigrationType() {
        return migrationType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public TPDAuthenticationMethod getAuthMethod() {
        return authMethod;
    }

    public String getFedUUID() {
        return fedUUID;
    }

    public String getSourceSystemUID() {
        return sourceSystemUID;
    }

    public String getDestinationSystemUID() {
        return destinationSystemUID;
    }

    public String getSourceItemName() {
        return sourceItemName;
    }

    public String getSourceItemType() {
        return sourceItemType;
    }

    public Map<String, String> getSrcDstHostsMap() {
        return srcDstHostsMap;
    }

    public void setSrcDstHostsMap(Map<String, String> srcDstHostsMap) {
        this.srcDstHostsMap = srcDstHostsMap;
    }

    public ZonedDateTime getScheduledDateTime() {
        return scheduledDateTime;
    }

    public String getMigrationSourceSystemType() {
        return migrationSourceSystemType;
    }

    public String getUsrCpg() {
        return usrCpg;
    }

    public void setUsrCpg(String usrCpg) {
        this.usrCpg = usrCpg;
    }

    public String getCopyCpg() {
        return copyCpg;
    }

    public void setCopyCpg(String copyCpg) {
        this.copyCpg = copyCpg;
    }

    public TPDTpType getProvisionType() {
        return provisionType;
    }

    public void setProvisionType(TPDTpType provisionType) {
        this.provisionType = provisionType;
    }

    public TPDMigrationPriority getPriority() {
        return priority;
    }

    public void setPriority(TPDMigrationPriority priority) {
        this.priority = priority;
    }

    public boolean getConsistencyGroup() {
        return consistencyGroup;
    }

    public void setConsistencyGroup(boolean consistencyGroup) {
        this.consistencyGroup = consistencyGroup;
    }

    public boolean getCompression() {
        return compression;
    }

    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    /** Started migrations stop PAUSED, before copying data, until they are resumed. */
    public boolean getPausePeerMotion() {
        return pausePeerMotion;
    }

    public List<TPDMigrationVVSet> getMigrationVVSets() {
        return migrationVVSets;
    }

    public void setMigrationVVSets(List<TPDMigrationVVSet> migrationVVSets) {
        this.migrationVVSets = migrationVVSets == null ? new ArrayList<TPDMigrationVVSet>() : migrationVVSets;
    }

    public void addMigrationVVSet(TPDMigrationVVSet vvSet) {
        migrationVVSets.add(vvSet);
    }

    public void setVolumeSetHostExportsMap(Map<String, Map<String, Long>> volumeSetHostExportsMap) {
        this.volumeSetHostExportsMap = volumeSetHostExportsMap;
    }

    public void setVolumeSetHostSetExportsMap(Map<String, Map<String, Long>> volumeSetHostSetExportsMap) {
        this.volumeSetHostSetExportsMap = volumeSetHostSetExportsMap;
    }
}
