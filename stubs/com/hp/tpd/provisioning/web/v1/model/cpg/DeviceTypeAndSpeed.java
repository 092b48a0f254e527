// Stand-in for the console's provisioning module drive type-and-speed classes (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.cpg;

import com.tpd.inform.data.base.TPDDevType;

public enum DeviceTypeAndSpeed {
    SSD, FC, FC_10K, FC_15K, NL, NL_7K;

    /**
     * The class of a drive type and speed text (e.g. "10K", "15000", "7.2K"; null or unparsable = no
     * speed): TYPE_nK when that class exists, else the type alone; null for a null type.
     */
    public static DeviceTypeAndSpeed of(TPDDevType type, String speed) {
        if (type == null) {
            return null;
        }
        Integer thousands = speedInThousands(speed);
        if (thousands != null) {
            for (DeviceTypeAndSpeed value : values()) {
                if (value.name().equals(type.name() + "_" + thousands + "K")) {
                    return value;
                }
            }
        }
        for (DeviceTypeAndSpeed value : values()) {
            if (value.name().equals(type.name())) {
                return value;
            }
        }
        return null;
    }

    private static Integer speedInThousands(String speed) {
        if (speed == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : speed.trim().toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        if (digits.length() == 0) {
            return null;
        }
        long value = Long.parseLong(digits.toString());
        return (int) (value >= 1000 ? value / 1000 : value);
    }
}
