// Stand-in for the console's provisioning module host service (outside code, not available): the hosts of a
// system from the storage stand-in's store.
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostPathViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.HostPathViewWrapperV1;
import com.hp.tpd.provisioning.uiview.v1.wrappers.HostViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.provisioning.web.v1.wrappers.HostWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HostCommunicator {

    private HostCommunicator() {
    }

    /**
     * Every host of the system with its name, UID, persona and paths. The stand-in always fills in every
     * field, whatever fields are asked for.
     */
    public static List<HostV1> getSystemAll(URI reqBaseURI, String sessionToken, String systemWWN, String[] fields)
            throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, systemWWN);
        TPDDataStore store = TPDDataStore.getInstance();
        List<TPDHostPath> paths = store.get(TPDHostPath.class, array.getUID());

        List<HostV1> hosts = new ArrayList<HostV1>();
        for (TPDHost host : store.get(TPDHost.class, array.getUID())) {
            List<HostPathViewV1> hostPaths = new ArrayList<HostPathViewV1>();
            for (TPDHostPath path : paths) {
                if (host.getName() != null && host.getName().equals(path.getHostName())) {
                    hostPaths.add(new HostPathViewWrapperV1(path));
                }
            }
            hosts.add(new HostWrapperV1(host, hostPaths));
        }
        return hosts;
    }

    /** Every host of the system, with the UIDs of the host sets it belongs to. */
    public static List<HostViewV1> getViewHosts(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
        TPDDataStore store = TPDDataStore.getInstance();
        List<TPDObjectSet> hostSets = new ArrayList<TPDObjectSet>();
        for (TPDObjectSet set : store.get(TPDObjectSet.class, array.getUID())) {
            if (set.getType() == TPDObjectSetType.HOST) {
                hostSets.add(set);
            }
        }

        List<HostViewV1> hosts = new ArrayList<HostViewV1>();
        for (TPDHost host : store.get(TPDHost.class, array.getUID())) {
            // A host belongs to the sets that list it as a member and to the sets it names itself.
            Set<String> setUIDs = new LinkedHashSet<String>();
            for (TPDObjectSet set : hostSets) {
                if ((set.getMembers() != null && set.getMembers().contains(host.getName()))
                    || (host.getSetNames() != null && host.getSetNames().contains(set.getName()))) {
                    setUIDs.add(set.getUID());
                }
            }
            hosts.add(new HostViewWrapperV1(host, new ArrayList<String>(setUIDs)));
        }
        return hosts;
    }
}
