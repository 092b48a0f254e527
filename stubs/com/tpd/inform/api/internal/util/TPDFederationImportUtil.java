// Stand-in for the storage system API's federation import helpers (outside code, not available): finds the
// ports of a federation that exists on the systems but not in the console, from the TPDDataStore.
package com.tpd.inform.api.internal.util;

import com.tpd.inform.api.internal.TPDFederationManager;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationPortsMap;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortZoneMember;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TPDFederationImportUtil {

    /**
     * The host and peer port pairs the systems' federation uses: pairs of host-mode (peer-mode) FC ports on
     * partner nodes whose zone holds a port of another of the systems (with a single system: pairs in use). Null
     * when a system has no such host or peer pair.
     */
    public static TPDFederationPortsMap getPortsForImportSystems(List<TPDStorageArray> arrays) throws TPDException {
        if (arrays == null || arrays.isEmpty()) {
            throw new TPDException("No systems given");
        }
        TPDFederationPortsMap all = TPDFederationManager.getInstance()
            .getAvailSystemPorts(uids(arrays));
        TPDFederationPortsMap map = new TPDFederationPortsMap();
        for (TPDStorageArray array : arrays) {
            Set<String> otherWWNs = new HashSet<String>();
            for (TPDStorageArray other : arrays) {
                if (other != array) {
                    for (TPDFCPort port : TPDDataStore.getInstance().get(TPDFCPort.class, other.getUID())) {
                        if (port.getPortWWN() != null) {
                            otherWWNs.add(port.getPortWWN().toString(16).toUpperCase());
                        }
                    }
                }
            }
            List<TPDFederationPortPair> host = used(all.getAvailHostPortPairs().get(array.getUID()), otherWWNs, arrays.size());
            List<TPDFederationPortPair> peer = used(all.getAvailPeerPortPairs().get(array.getUID()), otherWWNs, arrays.size());
            if (host.isEmpty() || peer.isEmpty()) {
                return null;
            }
            map.getAvailHostPortPairs().put(array.getUID(), host);
            map.getAvailPeerPortPairs().put(array.getUID(), peer);
            map.getAvailHostPorts().put(array.getUID(), all.getAvailHostPorts().get(array.getUID()));
            map.getAvailPeerPorts().put(array.getUID(), all.getAvailPeerPorts().get(array.getUID()));
        }
        return map;
    }

    private static List<String> uids(List<TPDStorageArray> arrays) {
        List<String> uids = new ArrayList<String>();
        for (TPDStorageArray array : arrays) {
            uids.add(array.getUID());
        }
        return uids;
    }

    private static List<TPDFederationPortPair> used(List<TPDFederationPortPair> pairs, Set<String> otherWWNs, int systems) {
        List<TPDFederationPortPair> used = new ArrayList<TPDFederationPortPair>();
        if (pairs == null) {
            return used;
        }
        for (TPDFederationPortPair pair : pairs) {
            boolean inUse = systems == 1 ? !pair.getPort().isFree() || !pair.getPairedPort().isFree()
                : seesOther(pair.getPort(), otherWWNs) || seesOther(pair.getPairedPort(), otherWWNs);
            if (inUse) {
                used.add(pair);
            }
        }
        return used;
    }

    private static boolean seesOther(TPDPort port, Set<String> otherWWNs) {
        if (!(port instanceof TPDFCPort) || ((TPDFCPort) port).getZone() == null
            || ((TPDFCPort) port).getZone().getZoneMembers() == null) {
            return false;
        }
        for (TPDPortZoneMember member : ((TPDFCPort) port).getZone().getZoneMembers()) {
            if (member.getName() != null && otherWWNs.contains(member.getName().replaceAll("[^0-9A-Fa-f]", "").toUpperCase())) {
                return true;
            }
        }
        return false;
    }
}
