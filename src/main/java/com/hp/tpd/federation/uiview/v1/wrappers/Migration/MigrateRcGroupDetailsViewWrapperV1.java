/*
 * Presents a remote copy group chosen for migration: the source array, the backup system of its
 * first target, the mode and role, and the user and copy CPG UIDs picked for it. The constructor
 * reads these once from a TPDRemoteCopyGroup, and setters can then override any of them. Role and
 * mode are kept as raw types and converted through WrapperUtil each time their getter is called.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateRcGroupDetailsViewV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.rc.TPDRCopyGroupRole;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;

import java.util.List;

public class MigrateRcGroupDetailsViewWrapperV1 implements MigrateRcGroupDetailsViewV1 {

    /**
     * rcgroup must be non-null and must have at least one target, because targets.get(0) throws
     * IndexOutOfBoundsException on an empty list. Any further targets are ignored.
     */
    public MigrateRcGroupDetailsViewWrapperV1(TPDRemoteCopyGroup rcgroup, String userCpgUID, String copyCpgUID) {

        this.rcgroup = rcgroup;
        this.uid = rcgroup.getUID();
        this.name = rcgroup.getDisplayName();
        this.sourceSystem = rcgroup.getArrayName();
        this.sourceSystemWWN = rcgroup.getArrayUID();
        List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
        TPDRemoteCopyGroupTarget target = targets.get(0);
        this.backupSystem = target.getTargetSystemName();
        // The mode comes from the target, while the role on the next line comes from the group
        // itself.
        mode = target.getMode();
        currentRole = rcgroup.getRole();
        this.userCpgUID = userCpgUID;
        this.copyCpgUID = copyCpgUID;

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getSourceSystem() {
        return sourceSystem;
    }

    @Override
    public String getSourceSystemWWN() {
        return sourceSystemWWN;
    }

    @Override
    public String getUserCpgUID() {
        return userCpgUID;
    }

    @Override
    public String getCopyCpgUID() {
        return copyCpgUID;
    }

    @Override
    public String getBackupSystem() {
        return backupSystem;
    }

    /**
     * Stays null unless setBackupSystemWWN is called, because the constructor fills in only the
     * backup system name.
     */
    @Override
    public String getBackupSystemWWN() {
        return backupSystemWWN;
    }

    /**
     * Converts the stored role to a string through WrapperUtil on each call.
     */
    @Override
    public String getCurrentRole() {
        return WrapperUtil.getRCGroupRole(currentRole);
    }

    @Override
    public XlatGet getMode() {
        return WrapperUtil.makeXlat(mode);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSourceSystem(String sys) {
        sourceSystem = sys;
    }

    public void setSourceSystemWWN(String sourceSystemWWN) {
        this.sourceSystemWWN = sourceSystemWWN;
    }

    /**
     * Pairs with getUserCpgUID despite the different casing; setCopyCpgUid pairs with
     * getCopyCpgUID in the same way.
     */
    public void setUserCpgUid(String userCpgUID) {
        this.userCpgUID = userCpgUID;
    }

    public void setCopyCpgUid(String copyCpgUID) {
        this.copyCpgUID = copyCpgUID;
    }

    public void setBackupSystem(String backupSystem) {
        this.backupSystem = backupSystem;
    }

    public void setBackupSystemWWN(String backupSystemWWN) {
        this.backupSystemWWN = backupSystemWWN;
    }

    public void setCurrentRole(TPDRCopyGroupRole role) {
        currentRole = role;
    }

    public void setMode(TPDXlatType mode) {
        this.mode = mode;
    }


    private TPDRemoteCopyGroup rcgroup;
    private String name;
    private String uid;
    private String sourceSystem;
    private String sourceSystemWWN;
    private String backupSystem;
    private String backupSystemWWN;
    private TPDXlatType mode = null;
    private TPDRCopyGroupRole currentRole;
    private String userCpgUID;
    private String copyCpgUID;
}
