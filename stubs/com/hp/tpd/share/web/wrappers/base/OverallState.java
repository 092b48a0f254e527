// Stand-in for the console framework's overall state (outside code, not available): a resource's health as
// the REST layer sends it, ordered from best to worst.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.data.base.TPDOverallState;

public enum OverallState {
    NORMAL("Normal", 0),
    DEGRADED("Degraded", 2),
    FAILED("Failed", 5),
    UNKNOWN("Unknown", 1),
    MAJOR("Major", 3),
    CRITIAL("Critical", 4);

    private final String text;

    /** Higher is worse. */
    private final int severity;

    OverallState(String text, int severity) {
        this.text = text;
        this.severity = severity;
    }

    /** The state of the same name as the storage system's state (CRITICAL is CRITIAL); null or others: UNKNOWN. */
    public static OverallState getState(TPDOverallState state) {
        if (state == null) {
            return UNKNOWN;
        }
        String name = state.name();
        if ("CRITICAL".equals(name)) {
            return CRITIAL;
        }
        for (OverallState value : values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /** The more severe of the two (this one when the other is null). */
    public OverallState worst(OverallState other) {
        if (other == null || other.severity <= severity) {
            return this;
        }
        return other;
    }

    public String getLocalizedString() {
        return ViewUtils.localizedString("OverallState." + name(), text);
    }
}
