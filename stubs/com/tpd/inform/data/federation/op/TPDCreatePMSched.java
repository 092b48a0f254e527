// Stand-in for the storage API's schedule of a migration, checked for bursts (outside code, not available).
package com.tpd.inform.data.federation.op;

import java.time.ZonedDateTime;

public class TPDCreatePMSched {

    private final String migrationName;
    private final ZonedDateTime scheduledDateTime;

    public TPDCreatePMSched(String migrationName, ZonedDateTime scheduledDateTime) {
        this.migrationName = migrationName;
        this.scheduledDateTime = scheduledDateTime;
    }

    public String getMigrationName() {
        return migrationName;
    }

    public ZonedDateTime getScheduledDateTime() {
        return scheduledDateTime;
    }
}
