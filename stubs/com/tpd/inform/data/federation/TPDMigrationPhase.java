// Stand-in for the storage API's phases of a volume migration (outside code, not available).
// A volume's results are keyed by the phase value.
package com.tpd.inform.data.federation;

public enum TPDMigrationPhase {
    UNKNOWN(0), EXPORTING_TO_HOST(1);

    private final int phaseValue;

    TPDMigrationPhase(int phaseValue) {
        this.phaseValue = phaseValue;
    }

    public Integer getPhaseValue() {
        return phaseValue;
    }

    /** The phase of that value; UNKNOWN for any other value. */
    public static TPDMigrationPhase getPhase(Integer value) {
        if (value != null) {
            for (TPDMigrationPhase p : values()) {
                if (p.phaseValue == value) {
                    return p;
                }
            }
        }
        return UNKNOWN;
    }
}
