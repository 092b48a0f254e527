// Stand-in for the storage API's actions on a migration (outside code, not available).
package com.tpd.inform.data.federation;

public enum TPDMigrationAction {
    START, RESUME, CANCEL, DELETE, TAKEOVER
}
