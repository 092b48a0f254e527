// Stand-in for the storage system API's string helpers (outside code, not available).
package com.tpd.inform.util;

import java.util.Collection;
import java.util.List;

public class TPDStringUtil {

    /** Comma separated values ("a,b,c"); null or empty gives "". */
    public static String getCSVString(Collection<String> values) {
        if (values == null) {
            return "";
        }
        return String.join(",", values);
    }

    /** The values joined by the separator; null gives "". */
    public static String getStringBySeparator(List<String> values, String separator) {
        if (values == null) {
            return "";
        }
        return String.join(separator == null ? "" : separator, values);
    }

    /** True when both are equal, counting null and "" as equal. */
    public static boolean nullOrEmptyEquals(String a, String b) {
        String x = a == null ? "" : a;
        String y = b == null ? "" : b;
        return x.equals(y);
    }

    /** True only when both are non-null and equal. */
    public static boolean nonNullEquals(String a, String b) {
        return a != null && b != null && a.equals(b);
    }

    /**
     * A WWN as 32 upper-case hex digits without separators (left-padded with zeros); null stays null.
     * Example: "60:02:ac:00:..:01" or "6002AC...01" give the same text.
     */
    public static String getFullWWN(String wwn) {
        if (wwn == null) {
            return null;
        }
        String hex = wwn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        if (hex.isEmpty()) {
            return wwn;
        }
        StringBuilder full = new StringBuilder();
        for (int i = hex.length(); i < 32; i++) {
            full.append('0');
        }
        return full.append(hex).toString();
    }
}
