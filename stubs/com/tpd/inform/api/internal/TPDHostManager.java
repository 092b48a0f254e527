// Stand-in for the storage system API's host manager (outside code, not available): host personas are
// TPDHostPersona objects of the TPDDataStore.
package com.tpd.inform.api.internal;

import com.tpd.inform.api.TPDHostManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.datastore.TPDDataStore;

public class TPDHostManager implements TPDHostManagerIfc {

    @Override
    public TPDHostPersona getPersona(TPDStorageArray array, long persona) {
        if (array == null) {
            return null;
        }
        for (TPDHostPersona p : TPDDataStore.getInstance().get(TPDHostPersona.class, array.getUID())) {
            if (p.getID() == persona) {
                return p;
            }
        }
        return null;
    }
}
