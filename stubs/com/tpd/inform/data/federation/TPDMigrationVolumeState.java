// Stand-in for the storage API's states of a migrating volume (outside code, not available).
package com.tpd.inform.data.federation;

/** Declared from the state that matters most to the least: a volume set shows the first (lowest) state of its volumes. */
public enum TPDMigrationVolumeState {
    FAILED, SUSPENDED, CANCELED, RUNNING, SCHEDULED, QUEUED, OK
}
