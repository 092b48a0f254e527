// Stand-in for the storage API's overall state of an object (outside code, not available).
package com.tpd.inform.data.base;

/** Declared from the best to the worst state. */
public enum TPDOverallState {
    NORMAL, UNKNOWN, DEGRADED, FAILED;

    /** True when this state is more severe than the other one (any state is worse than none). */
    public boolean worseThan(TPDOverallState other) {
        return other == null || this.ordinal() > other.ordinal();
    }
}
