// Stand-in for the console's system helpers (outside code, not available): the storage systems of the
// stand-in store, as the session may reach them.
package com.hp.tpd.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;

public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * The system with this WWN when it is among the connected systems the session reaches. Refusals: an
     * invalid session (401), a system not in the store (404), one not connected (503), one the session
     * does not reach (403).
     */
    public static TPDStorageArray getAccessibleSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        boolean reached = SessionCommunicator.getAccessibleSystems(baseUri, sessionToken, false).contains(systemWWN);
        TPDStorageArray array = getStorageArray(systemWWN);
        if (array == null) {
            throw new BaseException("The system " + systemWWN + " does not exist.", 404)
                    .setExtendedErrorMessage("SystemUtil.notFound", systemWWN);
        }
        if (!array.isConnectionAlive()) {
            throw new BaseException("The system " + array.getName() + " is not connected.", 503)
                    .setExtendedErrorMessage("SystemUtil.notConnected", array.getName());
        }
        if (!reached) {
            throw new BaseException("The system " + systemWWN + " is not accessible.", 403)
                    .setExtendedErrorMessage("SystemUtil.notAccessible", systemWWN);
        }
        return array;
    }

    /** The system with this UID (its WWN) in the store, or null. */
    public static TPDStorageArray getStorageArray(String arrayUID) {
        if (arrayUID == null) {
            return null;
        }
        Object object = TPDDataStore.getInstance().get(arrayUID);
        if (object instanceof TPDStorageArray) {
            return (TPDStorageArray) object;
        }
        for (TPDStorageArray array : TPDDataStore.getInstance().getAll(TPDStorageArray.class)) {
            if (arrayUID.equals(array.getArrayUID())) {
                return array;
            }
        }
        return null;
    }
}
