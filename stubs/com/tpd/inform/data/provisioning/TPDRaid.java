// Stand-in for the storage system API's RAID levels (outside code, not available).
package com.tpd.inform.data.provisioning;

public enum TPDRaid {
    FIVE("RAID 5");

    private final String text;

    TPDRaid(String text) {
        this.text = text;
    }

    /** Display text, e.g. "RAID 5" (JSON uses the constant name). */
    @Override
    public String toString() {
        return text;
    }
}
