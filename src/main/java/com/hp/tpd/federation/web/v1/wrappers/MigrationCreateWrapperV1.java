/*
 * Gathers the inputs of a migration create request behind the MigrationCreateV1 getters: the
 * source system and item, the destination system and its CPGs, credentials, provisioning, priority
 * and schedule options, consistency group settings, dstRcGrp names and per-VV-set comments.
 * Setters store values as given; only the VV set list and the comment map get special handling,
 * and several fields carry defaults so a request that omits them still yields values. Setter names
 * do not always match the getters, for example setIsConsistencyGroup pairs with
 * getConsistencyGroup and setSourceSystemWWN stores srcSystemWWN.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.MigrationCreateV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationPriority;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.federation.web.v1.model.PeerMotionScheduleV1;
import com.tpd.inform.data.util.TPDCheapMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MigrationCreateWrapperV1 implements MigrationCreateV1 {
    /**
     * Default value of migrationSourceType, used when setMigrationSourceType is never called.
     */
    public static final String TYPE_SMS               = "SMS";

    private String             migrationName;
    /**
     * Defaults: source type SMS, ONLINE migration and MED priority; the boolean options all start
     * false.
     */
    private String             migrationSourceType    = TYPE_SMS;
    private MigrationType      migrationType          = MigrationType.ONLINE;
    /**
     * Stored as the concrete wrapper type but returned through getPeerMotionSchedule as the
     * PeerMotionScheduleV1 interface.
     */
    private PeerMotionScheduleWrapperV1  peerMotionSchedule;
    private String             userName;
    private String             password;
    private String             srcSystemWWN;
    private String             srcItemName;
    private MigrationItemType  srcItemType;
    /**
     * Created lazily by setVvSetCommentMap and stays null until then.
     */
    private Map<String, String>vvSetCommentMap;
    private String             dstSystemWWN;
    private String             usrCpg;
    private String             copyCpg;
    private String             provisioningType;
    private MigrationPriority  priority               = MigrationPriority.MED;
    private boolean            compression            = false;
    private boolean            consistencyGroup       = false;
    private List<MigrationVvSetWrapperV1> migrationVvSets;
    /**
     * The two dstRcGrp CPG names start null and stay null unless their setters run.
     */
    private String             dstRcGrpUserCpgName    = null;
    private String             dstRcGrpCopyCpgName    = null;
    private String             dstRcTargetName;
    private boolean            srcItemCleanup         = false;
    private boolean            pausePeerMotion        = false;

    public MigrationCreateWrapperV1() {
    }

    public void setMigrationSourceType(String migrationSourceType) {
        this.migrationSourceType = migrationSourceType;
    }

    @Override
    public String getMigrationSourceType() {
        return this.migrationSourceType;
    }

    public void setMigrationName(String migrationName) {
        this.migrationName = migrationName;
    }

    @Override
    public String getMigrationName() {
        return this.migrationName;
    }

    /**
     * Passing null replaces the ONLINE default with null; no setter here restores a default.
     */
    public void setMigrationType(MigrationType migrationType) {
        this.migrationType = migrationType;
    }

    @Override
    public MigrationType getMigrationType() {
        return migrationType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * The password is kept as given and returned unchanged by getPassword.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setSourceSystemWWN(String srcSystemWWN) {
        this.srcSystemWWN = srcSystemWWN;
    }

    @Override
    public String getSourceSystemWWN() {
        return this.srcSystemWWN;
    }

    public void setSourceItemName(String srcItemName) {
        this.srcItemName = srcItemName;
    }

    @Override
    public String getSourceItemName() {
        return this.srcItemName;
    }

    public void setSourceItemType(MigrationItemType srcItemType) {
        this.srcItemType = srcItemType;
    }

    @Override
    public MigrationItemType getSourceItemType() {
        return this.srcItemType;
    }

    public void setPausePeerMotion(boolean pausePeerMotion) {
        this.pausePeerMotion = pausePeerMotion;
    }

    @Override
    public boolean getPausePeerMotion() {
        return pausePeerMotion;
    }

    public void setDestinationSystemWWN(String dstSystemWWN) {
        this.dstSystemWWN = dstSystemWWN;
    }

    @Override
    public String getDestinationSystemWWN() {
        return this.dstSystemWWN;
    }

    public void setCpgName(String usrCpg) {
        this.usrCpg = usrCpg;
    }

    @Override
    public String getCpgName() {
        return this.usrCpg;
    }

    public void setCopyCpgName(String copyCpg) {
        this.copyCpg = copyCpg;
    }

    @Override
    public String getCopyCpgName() {
        return this.copyCpg;
    }

    public void setProvisioningType(String provisioningType) {
        this.provisioningType = provisioningType;
    }

    @Override
    public String getProvisioningType() {
        return this.provisioningType;
    }

    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    @Override
    public boolean getCompression() {
        return this.compression;
    }

    public void setPriority(MigrationPriority priority) {
        this.priority = priority;
    }

    @Override
    public MigrationPriority getPriority() {
        return priority;
    }

    /**
     * Setter for the flag read by getConsistencyGroup; the names differ.
     */
    public void setIsConsistencyGroup(boolean consistencyGroup) {
        this.consistencyGroup = consistencyGroup;
    }

    @Override
    public boolean getConsistencyGroup() {
        return consistencyGroup;
    }

    public void setMigrationVvSets(List<MigrationVvSetWrapperV1> migrationVvSets) {
        // The list is created on the first call and cleared on each call, then filled from the
        // argument, so a call replaces the previous VV sets and null leaves none.
        if (this.migrationVvSets == null) {
            this.migrationVvSets = new ArrayList<MigrationVvSetWrapperV1>();
        }
        this.migrationVvSets.clear();
        if (migrationVvSets != null) {
            this.migrationVvSets.addAll(migrationVvSets);
        }
    }

    @Override
    public List<MigrationVvSetWrapperV1> getMigrationVvSets() {
        // Returns an immutable empty list before the setter runs, otherwise the internal list
        // itself, so changes made to it affect this object.
        if (migrationVvSets == null) {
            return Collections.emptyList();
        }
        return migrationVvSets;
    }

    public void setDstRcGrpUserCpgName(String name) {
        this.dstRcGrpUserCpgName = name;
    }

    @Override
    public String getDstRcGrpUserCpgName() {
        return dstRcGrpUserCpgName;
    }

    public void setDstRcGrpCopyCpgName(String name) {
        this.dstRcGrpCopyCpgName = name;
    }

    @Override
    public String getDstRcGrpCopyCpgName() {
        return dstRcGrpCopyCpgName;
    }

    public void setSourceItemCleanup(boolean srcItemCleanup) {
        this.srcItemCleanup = srcItemCleanup;
    }

    @Override
    public String getDstRcTargetName() {
        return dstRcTargetName;
    }

    public void setDstRcTargetName(String dstRcTargetName) {
        this.dstRcTargetName = dstRcTargetName;
    }

    @Override
    public boolean getSourceItemCleanup() {
        return this.srcItemCleanup;
    }

    /**
     * The reference is kept as given, so later edits to that schedule object show through the
     * getter.
     */
    public void setPeerMotionSchedule(PeerMotionScheduleWrapperV1 peerMotionSchedule) {
        this.peerMotionSchedule = peerMotionSchedule;
    }

    @Override
    public PeerMotionScheduleV1 getPeerMotionSchedule() {
        return peerMotionSchedule;
    }

    @Override
    public Map<String, String> getVvSetCommentMap() {
        // An immutable empty map stands in for null until comments are set.
        if (vvSetCommentMap == null) {
            return Collections.emptyMap();
        }
        return vvSetCommentMap;
    }

    public void setVvSetCommentMap(Map<String, String> vvSetComment) {
        // Unlike the list setter this merges: entries are added to the existing TPDCheapMap, keys
        // present in both keep the newer comment, and earlier keys are not removed. For example
        // setting {a=x} then {a=y, b=z} leaves a=y and b=z.
        if (this.vvSetCommentMap == null) {
            this.vvSetCommentMap = new TPDCheapMap();
        }
        this.vvSetCommentMap.putAll(vvSetComment);
    }
}
