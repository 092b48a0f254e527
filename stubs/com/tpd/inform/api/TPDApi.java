// Stand-in for the storage system API's entry point (outside code, not available): a singleton handing out
// the in-memory managers, all backed by the one TPDDataStore.
package com.tpd.inform.api;

import com.tpd.inform.api.internal.TPDArrayManager;
import com.tpd.inform.api.internal.TPDFederationManager;
import com.tpd.inform.api.internal.TPDFlashCacheManager;
import com.tpd.inform.api.internal.TPDHostManager;
import com.tpd.inform.api.internal.TPDOiuManager;
import com.tpd.inform.api.internal.TPDTaskManager;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

public class TPDApi {

    private static final TPDApi INSTANCE = new TPDApi();

    private final TPDFederationManager federationManager = TPDFederationManager.getInstance();
    private final TPDOiuManager oiuManager = TPDOiuManager.getInstance();
    private final TPDHostManager hostManager = new TPDHostManager();
    private final TPDTaskManager taskManager = new TPDTaskManager();
    private final TPDFlashCacheManager flashCacheManager = TPDFlashCacheManager.getInstance();
    private final TPDArrayManager arrayManager = new TPDArrayManager();

    private TPDApi() {
    }

    public static TPDApi getInstance() {
        return INSTANCE;
    }

    public TPDFederationManagerIfc getFederationManager() {
        return federationManager;
    }

    public TPDOiuManagerIfc getOiuManager() {
        return oiuManager;
    }

    public TPDHostManagerIfc getHostManager() {
        return hostManager;
    }

    public TPDTaskManagerIfc getTaskManager() {
        return taskManager;
    }

    public TPDFlashCacheManagerIfc getFlashCacheManager() {
        return flashCacheManager;
    }

    public TPDArrayManagerIfc getArrayManager() {
        return arrayManager;
    }

    /** The stored object with this UID when it is of the class, otherwise null. */
    public TPDBaseObject getObject(Class<? extends TPDBaseObject> cls, String uid) {
        TPDBaseObject obj = TPDDataStore.getInstance().get(uid);
        return cls.isInstance(obj) ? obj : null;
    }

    /** The name of the storage system (or external source system) with this UID; the UID when unknown. */
    public String getArrayName(String arrayUID) {
        TPDStorageArray array = TPDDataStore.getInstance().getArray(arrayUID);
        if (array != null) {
            return array.getName();
        }
        OIUStorageArray oiuArray = oiuManager.getOIUSystemArray(arrayUID);
        if (oiuArray != null) {
            return oiuArray.getName();
        }
        return arrayUID;
    }

    /** The storage system with this UID (its WWN), or null when there is none. */
    public static TPDStorageArray getStorageArrayByUID(String arrayUID) throws TPDException {
        return TPDDataStore.getInstance().getArray(arrayUID);
    }
}
