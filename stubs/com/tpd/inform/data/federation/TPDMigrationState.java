// Stand-in for the storage API's migration states (outside code, not available).
package com.tpd.inform.data.federation;

/**
 * Declared in the order laterThan() uses. The executors wait for "later than RUNNING" (create, retry) or
 * "later than SHUTDOWN_NEEDED" (resume) with no timeout, after checking SUSPENDED and FAILED, so: NEW and
 * SHUTDOWN_NEEDED come before RUNNING, and every state in which the migration stops or waits for the
 * operator (scheduled, paused, rescan/unzone needed, suspended, failed, canceled, completed) comes after it.
 */
public enum TPDMigrationState {
    NEW,
    SHUTDOWN_NEEDED,
    RUNNING,
    SCHEDULED,
    PAUSED,
    RESCAN_NEEDED,
    UNZONE_NEEDED,
    RESCAN_AND_UNZONE_NEEDED,
    SUSPENDED,
    FAILED,
    CANCELED,
    COMPLETED_WITH_ERROR,
    COMPLETED;

    public boolean laterThan(TPDMigrationState other) {
        return other == null || this.ordinal() > other.ordinal();
    }
}
