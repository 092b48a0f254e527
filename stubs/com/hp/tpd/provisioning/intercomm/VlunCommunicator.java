// Stand-in for the console's provisioning module VLUN service (outside code, not available): a system's
// exports from the storage stand-in's store, i.e. its VLUNs plus the export hosts and host sets recorded on
// its volumes, with host sets and volume sets expanded to their members.
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

public class VlunCommunicator {

    private static final String SET_PREFIX = "set:";

    private VlunCommunicator() {
    }

    /** Host name to the names of the volumes exported to it. */
    public static Multimap<String, String> getExportedHost2Volumes(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
        return exports(array.getUID());
    }

    /** The exports of a system (host name to volume names); the system's access is checked by the caller. */
    static Multimap<String, String> exports(String arrayUID) {
        TPDDataStore store = TPDDataStore.getInstance();
        Multimap<String, String> host2volumes = LinkedHashMultimap.create();
        for (TPDVlun vlun : store.get(TPDVlun.class, arrayUID)) {
            for (String host : expand(TPDObjectSetType.HOST, arrayUID, vlun.getHostName())) {
                host2volumes.putAll(host, expand(TPDObjectSetType.VOLUME, arrayUID, vlun.getVolumeName()));
            }
        }
        for (TPDVolume volume : store.get(TPDVolume.class, arrayUID)) {
            if (volume.getExportHostNames() != null) {
                for (String host : volume.getExportHostNames()) {
                    host2volumes.put(host, volume.getName());
                }
            }
            if (volume.getExportHostSetNames() != null) {
                for (String hostSet : volume.getExportHostSetNames()) {
                    for (String host : expand(TPDObjectSetType.HOST, arrayUID, SET_PREFIX + hostSet)) {
                        host2volumes.put(host, volume.getName());
                    }
                }
            }
        }
        return host2volumes;
    }

    /** A name, or for "set:NAME" the members of that set (none when the set is unknown). */
    private static List<String> expand(TPDObjectSetType type, String arrayUID, String name) {
        if (name == null) {
            return Collections.emptyList();
        }
        if (!name.startsWith(SET_PREFIX)) {
            return Collections.singletonList(name);
        }
        TPDObjectSet set = TPDDataStore.getInstance().getObjectSetByName(type, arrayUID,
                                                                         name.substring(SET_PREFIX.length()));
        return set == null || set.getMembers() == null ? Collections.<String>emptyList() : set.getMembers();
    }
}
