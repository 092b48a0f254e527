// Stand-in for the storage system API's connection helpers (outside code, not available).
package com.tpd.inform.api.internal.util;

import com.tpd.inform.comm.TPDConnector;

public class TPDConnectUtil {

    /** A connector to the system, or null when the system is unknown or not connected. */
    public static TPDConnector getConnector(String arrayUID) {
        return TPDValidationUtil.isArrayConnectionFailed(arrayUID) ? null : new TPDConnector(arrayUID);
    }
}
