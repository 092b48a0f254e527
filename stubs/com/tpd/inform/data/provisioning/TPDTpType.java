// Stand-in for the storage system API's volume provisioning types (outside code, not available).
package com.tpd.inform.data.provisioning;

public enum TPDTpType {
    BASE("Base"),
    CPVV("Commonly provisioned"),
    FP("Full"),
    TPVV("Thin"),
    TPVV_SD1("Thin (SD1)"),
    TDVV("Thin deduplicated"),
    DEDUP("Deduplicated"),
    PEER("Peer"),
    SNAP("Snapshot"),
    UNKNOWN("Unknown");

    private final String text;

    TPDTpType(String text) {
        this.text = text;
    }

    /** Display text (no message catalogue exists: the English text). */
    public String toLocalizedString() {
        return text;
    }
}
