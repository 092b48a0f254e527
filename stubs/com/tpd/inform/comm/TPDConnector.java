// Stand-in for the storage system API's connection to one storage system (outside code, not available): answers
// from the TPDDataStore (ports, and what the ports see through their fabric zones).
package com.tpd.inform.comm;

import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.port.TPDPortZoneMember;
import com.tpd.inform.datastore.TPDDataStore;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TPDConnector {
    private final String arrayUID;

    public TPDConnector(String arrayUID) {
        this.arrayUID = arrayUID;
    }

    /** The system's ports of that type, under that type. */
    public Map<TPDPortType, List<TPDPort>> getPorts(TPDPortType type) {
        Map<TPDPortType, List<TPDPort>> map = new HashMap<TPDPortType, List<TPDPort>>();
        List<TPDPort> ports = new ArrayList<TPDPort>();
        for (TPDPort port : TPDDataStore.getInstance().get(TPDPort.class, arrayUID)) {
            if (type == null || type.equals(port.getType())) {
                ports.add(port);
            }
        }
        map.put(type, ports);
        return map;
    }

    /** The WWNs the system's FC port at that location sees: the other members of its zone. */
    public List<BigInteger> getRemotePortWWNs(TPDLpid lpid) {
        List<BigInteger> wwns = new ArrayList<BigInteger>();
        for (TPDFCPort port : TPDDataStore.getInstance().get(TPDFCPort.class, arrayUID)) {
            if (lpid == null || !lpid.equals(port.getLpid()) || port.getZone() == null
                || port.getZone().getZoneMembers() == null) {
                continue;
            }
            for (TPDPortZoneMember member : port.getZone().getZoneMembers()) {
                String hex = member.getName() == null ? "" : member.getName().replaceAll("[^0-9A-Fa-f]", "");
                if (hex.isEmpty()) {
                    continue;
                }
                BigInteger wwn = new BigInteger(hex, 16);
                if (!wwn.equals(port.getPortWWN())) {
                    wwns.add(wwn);
                }
            }
        }
        return wwns;
    }
}
