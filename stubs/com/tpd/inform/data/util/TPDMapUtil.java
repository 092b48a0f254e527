// Stand-in for the storage API's map helpers (outside code, not available).
package com.tpd.inform.data.util;

import java.util.Map;

public final class TPDMapUtil {

    private TPDMapUtil() {
    }

    public static boolean nullOrEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }
}
