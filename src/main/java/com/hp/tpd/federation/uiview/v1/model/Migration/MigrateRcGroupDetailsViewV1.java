/*
 * JSON view of a remote-copy group in a migration: its name and uid, source and backup systems
 * with their WWNs, user and copy CPG UIDs, current role and a translatable mode.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.share.web.model.base.XlatGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrateRcGroupDetailsViewV1 {

    @JsonProperty("name")
    String getName();

    @JsonProperty("uid")
    String getUid();

    @JsonProperty("sourceSystem")
    String getSourceSystem();

    @JsonProperty("sourceSystemWWN")
    String getSourceSystemWWN();

    /**
     * The getters end in UID, but the keys are "userCpgUid" and "copyCpgUid".
     */
    @JsonProperty("userCpgUid")
    String getUserCpgUID();

    @JsonProperty("copyCpgUid")
    String getCopyCpgUID();

    @JsonProperty("backupSystem")
    String getBackupSystem();

    @JsonProperty("backupSystemWWN")
    String getBackupSystemWWN();

    @JsonProperty("currentRole")
    String getCurrentRole();

    @JsonProperty("mode")
    XlatGet getMode();
}
