// Stand-in for the console framework's preference formatting helpers (outside code, not available).
package com.hp.tpd.share.web.wrappers.util;

public final class PreferencesUtil {

    private PreferencesUtil() {
    }

    /**
     * The WWN in upper case, its hex digits in pairs joined by the separator the format names: "colon"
     * (or ":") and "dash"/"hyphen" (or "-"); with no such format, the digits unseparated.
     */
    public static String formatWWN(String format, String wwn) {
        if (wwn == null) {
            return null;
        }
        String digits = wwn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        String separator = "";
        if (format != null) {
            String f = format.trim().toLowerCase();
            if (f.contains("colon") || f.contains(":")) {
                separator = ":";
            } else if (f.contains("dash") || f.contains("hyphen") || f.contains("-")) {
                separator = "-";
            }
        }
        if (separator.isEmpty()) {
            return digits;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i += 2) {
            if (i > 0) {
                text.append(separator);
            }
            text.append(digits, i, Math.min(i + 2, digits.length()));
        }
        return text.toString();
    }
}
