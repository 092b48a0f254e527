// Stand-in for the storage system API's flash cache manager (outside code, not available): the flash cache
// state of each system, from the "flashCache" list of systems.json, kept in memory.
package com.tpd.inform.api.internal;

import com.tpd.inform.api.TPDFlashCacheManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDFlashCacheState;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.HashMap;
import java.util.Map;

public class TPDFlashCacheManager implements TPDFlashCacheManagerIfc {

    private static final TPDFlashCacheManager INSTANCE = new TPDFlashCacheManager();

    private final Map<String, TPDFlashCacheState> states = new HashMap<String, TPDFlashCacheState>();

    private TPDFlashCacheManager() {
    }

    public static TPDFlashCacheManager getInstance() {
        return INSTANCE;
    }

    /** Stand-in helper: sets (null: removes) the flash cache state of a system. */
    public synchronized void setFlashCacheState(String arrayUID, TPDFlashCacheState state) {
        if (state == null) {
            states.remove(arrayUID);
        } else {
            states.put(arrayUID, state);
        }
    }

    /** Stand-in helper: forgets every state (the systems are being reloaded). */
    public synchronized void clear() {
        states.clear();
    }

    /** The state of the system with this UID, or of the system holding the object with this UID; null when none. */
    @Override
    public synchronized TPDFlashCacheState getFlashCacheState(String uid) throws TPDException {
        if (uid == null) {
            throw new TPDException("No UID given");
        }
        if (states.containsKey(uid)) {
            return states.get(uid);
        }
        TPDBaseObject obj = TPDDataStore.getInstance().get(uid);
        return obj == null ? null : states.get(obj.getArrayUID());
    }
}
