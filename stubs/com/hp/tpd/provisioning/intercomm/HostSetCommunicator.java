// Stand-in for the console's provisioning module host set service (outside code, not available): the host
// sets of a system from the storage stand-in's store.
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.objectset.uiview.v1.wrappers.ObjectSetViewWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class HostSetCommunicator {

    private HostSetCommunicator() {
    }

    public static List<ObjectSetViewV1> getViewHostSets(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
        List<ObjectSetViewV1> hostSets = new ArrayList<ObjectSetViewV1>();
        for (TPDObjectSet set : TPDDataStore.getInstance().get(TPDObjectSet.class, array.getUID())) {
            if (set.getType() == TPDObjectSetType.HOST) {
                hostSets.add(new ObjectSetViewWrapperV1(set));
            }
        }
        return hostSets;
    }
}
