// Stand-in for the storage system API's validation helpers (outside code, not available).
package com.tpd.inform.api.internal.util;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

public class TPDValidationUtil {

    /** True when the system is unknown or the console has no connection to it. */
    public static boolean isArrayConnectionFailed(String arrayUID) {
        TPDStorageArray array = TPDDataStore.getInstance().getArray(arrayUID);
        return array == null || !array.isConnectionAlive();
    }
}
