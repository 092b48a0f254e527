// Stand-in for the storage API's migration types (outside code, not available).
package com.tpd.inform.data.federation;

public enum TPDMigrationType {
    UNKNOWN, OFFLINE, ONLINE, ONLINE_UNZONE, ONLINE_VPORT, MDM;

    /** The type of that name (case ignored); UNKNOWN for any other text. */
    public static TPDMigrationType getType(String name) {
        if (name != null) {
            for (TPDMigrationType t : values()) {
                if (t.name().equalsIgnoreCase(name.trim())) {
                    return t;
                }
            }
        }
        return UNKNOWN;
    }
}
