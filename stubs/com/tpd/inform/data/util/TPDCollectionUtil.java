// Stand-in for the storage API's collection helpers (outside code, not available).
package com.tpd.inform.data.util;

import java.util.Collection;

public final class TPDCollectionUtil {

    private TPDCollectionUtil() {
    }

    public static boolean nullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** Renders the items as "a, b, c". */
    public static String toString(Collection<?> c) {
        if (c == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : c) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(o);
        }
        return sb.toString();
    }
}
