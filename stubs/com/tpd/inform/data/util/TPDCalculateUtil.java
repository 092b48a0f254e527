// Stand-in for the storage API's calculation helpers (outside code, not available).
package com.tpd.inform.data.util;

import com.tpd.inform.data.base.TPDVersion;

public final class TPDCalculateUtil {

    private TPDCalculateUtil() {
    }

    /** Parses a version such as "3.2.2" or "3.3.1.167"; text after the first blank or "(" is ignored; null when unparseable. */
    public static TPDVersion makeTpdVersion(String version) {
        if (version == null) {
            return null;
        }
        String v = version.trim().split("[\\s\\(]+")[0];
        return TPDVersion.parse(v);
    }
}
