// Stand-in for the console's object set module service (outside code, not available): host sets and volume
// sets from the storage stand-in's store.
package com.hp.tpd.objectset.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.objectset.web.v1.model.ObjectSetType;
import com.hp.tpd.objectset.web.v1.model.ObjectSetV1;
import com.hp.tpd.objectset.web.v1.wrappers.ObjectSetWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;

public class ObjectSetCommunicator {

    private ObjectSetCommunicator() {
    }

    /**
     * The set of the given ObjectSetType name on the system, or null when the system has no such set.
     * The result is also a TPDObjectSet (a copy of the stored one).
     */
    public static ObjectSetV1 getObjectSetByName(URI reqBaseURI, String sessionToken, String systemWWN,
                                                 String setName, String setType) throws BaseException {
        TPDObjectSetType type = null;
        for (ObjectSetType value : ObjectSetType.values()) {
            if (value.toString().equalsIgnoreCase(setType)) {
                type = TPDObjectSetType.valueOf(value.name());
            }
        }
        if (type == null) {
            throw new BaseException("Unknown object set type " + setType, 400);
        }
        TPDStorageArray array = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, systemWWN);
        TPDObjectSet set = TPDDataStore.getInstance().getObjectSetByName(type, array.getUID(), setName);
        return set == null ? null : new ObjectSetWrapperV1(set);
    }
}
