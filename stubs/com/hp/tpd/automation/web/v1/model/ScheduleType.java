// Stand-in for the console's automation module schedule types (outside code, not available): the kinds
// of scheduled task a storage system runs, named as WrapperUtil.getScheduleType names them.
package com.hp.tpd.automation.web.v1.model;

public enum ScheduleType {
    SCHED_CREATE_SNAPSHOT("Create snapshot"),
    SCHED_CREATE_CONSGRP_SNAPSHOT("Create consistency group snapshot"),
    SCHED_REMOVE_SNAPSHOT("Remove snapshot"),
    SCHED_UPDATE_SNAPSHOT("Update snapshot"),
    SCHED_CREATE_VOLUME_COPY("Create volume copy"),
    SCHED_UPDATE_VOLUME_COPY("Update volume copy"),
    SCHED_SYNC_REMOTE_COPY("Synchronize remote copy"),
    SCHED_TUNE_SYSTEM("Tune system"),
    SCHED_OTHER("Other");

    private final String unlocalizedString;

    ScheduleType(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }

    public String getUnlocalizedString() {
        return unlocalizedString;
    }
}
