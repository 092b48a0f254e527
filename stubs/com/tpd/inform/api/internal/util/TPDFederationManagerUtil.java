// Stand-in for the storage system API's federation helpers (outside code, not available): port, zone, space,
// host-path and remote-copy lookups computed from the TPDDataStore and the federation manager.
package com.tpd.inform.api.internal.util;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.internal.TPDFederationManager;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.federation.TPDFedPortInfo;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationStatus;
import com.tpd.inform.data.federation.TPDFederationZoneType;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.federation.TPDPeer;
import com.tpd.inform.data.federation.TPDPeerPath;
import com.tpd.inform.data.host.TPDFCHostPath;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.port.TPDPortZoneMember;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDEstimatedSpace;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.oiu.objects.SrcHostVO;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class TPDFederationManagerUtil {

    /** Error id of a TPDException thrown while the data asked for is not known yet. */
    public static final int ERROR_DATA_NOT_READY = 1001;

    /** Lowest destination version that can import from a source other than a 3PAR system. */
    public static final TPDVersion OIU_NON3PARSOURCE_DESTINATION_MIN_VERSION = TPDVersion.parse("3.2.2");

    /** Lowest system version that can be in a federation. */
    private static final TPDVersion FEDERATED_SYSTEM_MIN_VERSION = TPDVersion.parse("3.2.1");

    /** Most member systems of one federation. */
    private static final int MAX_FEDERATED_SYSTEMS = 4;

    /** How long waitForMigrationsToBeTakenOver waits at most, in milliseconds. */
    private static final long TAKEOVER_WAIT_MS = 10000L;

    private static final TPDFederationManagerUtil INSTANCE = new TPDFederationManagerUtil();

    private static final AtomicLong UNIQUE_COUNTER = new AtomicLong();

    /** Volumes reserved for a migration being created: system UID -> volume names. */
    private final Map<String, Set<String>> reservedVolumes = new HashMap<String, Set<String>>();

    private TPDFederationManagerUtil() {
    }

    public static TPDFederationManagerUtil getInstance() {
        return INSTANCE;
    }

    // ---- static helpers ----

    /**
     * One exception standing for the failures of a multiple exception: the single failure itself, or one
     * exception with all the messages; null when it carries nothing to report.
     */
    public static TPDException consolidateMultiException(TPDMultipleException ex) {
        if (ex == null) {
            return null;
        }
        List<TPDException> exceptions = ex.getExceptions();
        if (exceptions != null && exceptions.size() == 1) {
            return exceptions.get(0);
        }
        if (ex.getMessage() == null || ex.getMessage().isEmpty()) {
            return null;
        }
        return new TPDException(ex.getMessage());
    }

    /** The port (rank 1) and paired port (rank 2) of a pair, with kind "host" or "peer"; empty for null. */
    public static List<TPDFedPortInfo> getPortInfos(TPDFederationPortPair pair, String kind) {
        List<TPDFedPortInfo> infos = new ArrayList<TPDFedPortInfo>();
        if (pair == null) {
            return infos;
        }
        if (pair.isOIUType()) {
            addPortInfo(infos, 1, kind, pair.getOIUPort());
            addPortInfo(infos, 2, kind, pair.getOIUPairedPort());
        } else {
            addPortInfo(infos, 1, kind, pair.getPort());
            addPortInfo(infos, 2, kind, pair.getPairedPort());
        }
        return infos;
    }

    private static void addPortInfo(List<TPDFedPortInfo> infos, int rank, String kind, TPDPort port) {
        if (port == null) {
            return;
        }
        TPDFedPortInfo info = new TPDFedPortInfo();
        info.setRank(rank);
        info.setPortType(kind);
        info.setArrayUID(port.getArrayUID());
        info.setPortUID(port.getUID());
        info.setPortName(port.getName());
        info.setPortLpid(port.getLpid());
        info.setPortWWN(portWWN(port));
        infos.add(info);
    }

    /** The federation port described by the info; null for null. */
    public static TPDFederationPort createFederationPort(TPDFedPortInfo info) {
        if (info == null) {
            return null;
        }
        return federationPort(info.getPortLpid(), info.getPortWWN());
    }

    /** A name no other call of this method returns (e.g. "pm-kz3x1a-7"). */
    public static String generateUniqueName() {
        return "pm-" + Long.toString(System.currentTimeMillis(), 36) + "-" + UNIQUE_COUNTER.incrementAndGet();
    }

    /** The name of the storage system or external source with this UID; the UID when unknown. */
    public static String getSystemName(String arrayUID) {
        return TPDApi.getInstance().getArrayName(arrayUID);
    }

    // ---- stand-in helpers shared with the managers ----

    /**
     * Stand-in helper: the WWN of a port: an FC port's as upper-case hex, an external (OIU) port's text as it is;
     * null when it has none.
     */
    public static String portWWN(TPDPort port) {
        if (port instanceof TPDFCPort && ((TPDFCPort) port).getPortWWN() != null) {
            return ((TPDFCPort) port).getPortWWN().toString(16).toUpperCase();
        }
        if (port instanceof OIUPort) {
            return ((OIUPort) port).getPortWWN();
        }
        return null;
    }

    /** Stand-in helper: a federation port at that location with that WWN, in normal state. */
    public static TPDFederationPort federationPort(TPDLpid lpid, String wwn) {
        TPDFederationPort port = new TPDFederationPort();
        port.setPortLpid(lpid);
        port.setPortWWN(wwn);
        port.setStateDescription(TPDFederationStatus.NORMAL);
        port.setOverallState(TPDOverallState.NORMAL);
        return port;
    }

    /** Stand-in helper: true when the migration has ended (completed or canceled). */
    public static boolean isFinished(TPDMigration migration) {
        switch (migration.getState()) {
        case COMPLETED:
        case COMPLETED_WITH_ERROR:
        case CANCELED:
            return true;
        default:
            return false;
        }
    }

    /** Stand-in helper: the names of the volumes of a migration. */
    public static List<String> volumeNames(TPDMigration migration) {
        List<String> names = new ArrayList<String>();
        if (migration.getMigrationVVSets() != null) {
            for (TPDMigrationVVSet set : migration.getMigrationVVSets()) {
                if (set.getMigrationVolumes() != null) {
                    for (TPDMigrationVolume volume : set.getMigrationVolumes()) {
                        names.add(volume.getName());
                    }
                }
            }
        }
        return names;
    }

    // ---- federation ----

    public int getMaxFederatedSystems() {
        return MAX_FEDERATED_SYSTEMS;
    }

    /** Waits (at most 10 s) until each listed migration is gone or owned by the server. */
    public void waitForMigrationsToBeTakenOver(String serverUID, String serverName, List<String> migrationUIDs) {
        if (migrationUIDs == null || migrationUIDs.isEmpty()) {
            return;
        }
        long timeout = System.currentTimeMillis() + TAKEOVER_WAIT_MS;
        while (System.currentTimeMillis() < timeout) {
            boolean done = true;
            for (String uid : migrationUIDs) {
                TPDMigration migration = manager().getMigration(uid);
                if (migration != null && (migration.getOwnerUID() == null || !migration.getOwnerUID().equals(serverUID))) {
                    done = false;
                }
            }
            if (done) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public TPDFederation getFederation(String arrayUID) {
        return TPDDataStoreHelper.getFederation(arrayUID);
    }

    /** The cluster with this federation UUID while it still needs an upgrade (old format), else null. */
    public TPDFederationCluster getFederationFromPersistStore(String fedUUID) {
        TPDFederationCluster cluster = manager().getFederationClusterByUUID(fedUUID);
        return cluster != null && cluster.needUpgrade() ? cluster : null;
    }

    public TPDFederationCluster findFederationCluster(String arrayUID) {
        return manager().findFederationCluster(arrayUID);
    }

    public List<TPDFederationCluster> findFederationClusters(String arrayUID) {
        return manager().findFederationClusters(arrayUID);
    }

    /** True when the cluster's members use Smart SAN zoning. */
    public boolean isFedSmartSANZoned(TPDFederationCluster cluster) {
        if (cluster == null || cluster.getFederatedSystems().isEmpty()) {
            return false;
        }
        for (TPDFederatedSystem system : cluster.getFederatedSystems()) {
            if (!system.getUseSmartSan()) {
                return false;
            }
        }
        return true;
    }

    /** The pair of the system's ports of that type at the first two locations; null when not found. */
    public TPDFederationPortPair getPorts(TPDStorageArray array, List<TPDLpid> lpids, TPDPortType type) {
        if (array == null || lpids == null || lpids.isEmpty()) {
            return null;
        }
        TPDPort port = findPort(array, lpids.get(0), type);
        TPDPort paired = lpids.size() > 1 ? findPort(array, lpids.get(1), type) : null;
        if (port == null) {
            return null;
        }
        return new TPDFederationPortPair(port, paired);
    }

    private static TPDPort findPort(TPDStorageArray array, TPDLpid lpid, TPDPortType type) {
        TPDPort port = array.findPort(lpid);
        return port != null && (type == null || type.equals(port.getType())) ? port : null;
    }

    /** The zoning type of a port: every port here is zoned by hand. */
    public TPDFederationZoneType getPortZoneType(TPDBaseObject port) {
        return TPDFederationZoneType.MANUAL;
    }

    /**
     * The systems the system's ports see through the fabric: for each of its FC ports, the other systems'
     * FC ports in the port's zone become paths (local port location, remote port WWN) of that system's peer.
     * Null when the system is unknown.
     */
    public IList<TPDPeer> getPeers(String arrayUID) {
        if (TPDDataStore.getInstance().getArray(arrayUID) == null) {
            return null;
        }
        Map<String, BigInteger> wwnOwners = new HashMap<String, BigInteger>();
        Map<String, String> wwnArrays = new HashMap<String, String>();
        Map<String, TPDFCPort> wwnPorts = new HashMap<String, TPDFCPort>();
        for (TPDFCPort port : TPDDataStore.getInstance().getAll(TPDFCPort.class)) {
            if (port.getPortWWN() != null) {
                String key = port.getPortWWN().toString(16).toUpperCase();
                wwnOwners.put(key, port.getPortWWN());
                wwnArrays.put(key, port.getArrayUID());
                wwnPorts.put(key, port);
            }
        }
        Map<String, TPDPeer> peers = new LinkedHashMap<String, TPDPeer>();
        for (TPDFCPort port : TPDDataStore.getInstance().get(TPDFCPort.class, arrayUID)) {
            if (port.getZone() == null || port.getZone().getZoneMembers() == null || port.getLpid() == null) {
                continue;
            }
            for (TPDPortZoneMember member : port.getZone().getZoneMembers()) {
                String key = member.getName() == null ? "" : member.getName().replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
                String remoteArray = wwnArrays.get(key);
                if (remoteArray == null || remoteArray.equals(arrayUID)) {
                    continue;
                }
                TPDPeer peer = peers.get(remoteArray);
                if (peer == null) {
                    peer = new TPDPeer();
                    peer.setNodewwn(remoteArray);
                    peers.put(remoteArray, peer);
                }
                TPDPeerPath path = new TPDPeerPath();
                path.setLpid(port.getLpid().toStringNoColon());
                path.setWwn(wwnOwners.get(key));
                path.setHostPort(port.isConfigModeHost());
                peer.getPaths().add(path);
            }
        }
        return IList.of(peers.values());
    }

    /** The location written as three digits ("021" = 0:2:1); null when not in that form. */
    public TPDLpid getLpidFromString(String lpid3hex) {
        if (lpid3hex == null || lpid3hex.length() != 3) {
            return null;
        }
        try {
            return new TPDLpid(Long.parseLong(lpid3hex.substring(0, 1), 16), Long.parseLong(lpid3hex.substring(1, 2), 16),
                               Long.parseLong(lpid3hex.substring(2, 3), 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- space ----

    /**
     * Bytes the CPG can still take: its free space less what unfinished migrations to its system reserve in
     * it. Throws (error id ERROR_DATA_NOT_READY) while the CPG's free space is not known.
     */
    public Long getEstimatedUsableSpace(TPDStorageArray array, TPDCpg cpg) throws TPDException {
        if (array == null || cpg == null) {
            throw new TPDException("No system or CPG given", ERROR_DATA_NOT_READY);
        }
        if (cpg.getFreeSpace() == null) {
            throw new TPDException("The space of CPG " + cpg.getName() + " is not known yet", ERROR_DATA_NOT_READY);
        }
        long usable = cpg.getFreeSpace();
        for (TPDMigration migration : TPDDataStore.getInstance().getAll(TPDMigration.class)) {
            if (isFinished(migration) || !array.getUID().equals(migration.getDstArrayUID())
                || migration.getMigrationVVSets() == null) {
                continue;
            }
            for (TPDMigrationVVSet set : migration.getMigrationVVSets()) {
                for (TPDMigrationVolume volume : set.getMigrationVolumes()) {
                    if (cpg.getName().equals(volume.getUserCpg()) && volume.getReservedSizeInBytes() != null) {
                        usable -= volume.getReservedSizeInBytes();
                    }
                }
            }
        }
        return Math.max(usable, 0L);
    }

    /** The CPG's free space as an estimate; empty while it is not known. */
    public Optional<TPDEstimatedSpace> getEstimatedFreeSpace(TPDStorageArray array, TPDCpg cpg) throws TPDException {
        if (cpg == null || cpg.getFreeSpace() == null) {
            return Optional.empty();
        }
        return Optional.of(new TPDEstimatedSpace(getEstimatedUsableSpace(array, cpg)));
    }

    public TPDVersion getFederatedSystemMinVersion() {
        return FEDERATED_SYSTEM_MIN_VERSION;
    }

    // ---- volumes being migrated ----

    /** Reserves the volumes of the system for a migration; refused when one is reserved or migrating already. */
    public void checkAndAddMigrateVolumes(List<String> volNames, String arrayUID) throws TPDException {
        if (volNames == null || volNames.isEmpty()) {
            return;
        }
        // Read before taking the reservation lock: the manager releases reservations while holding its own lock.
        List<String> migrating = manager().getCachedMigratedVolumes(arrayUID);
        synchronized (reservedVolumes) {
            Set<String> reserved = reservedVolumes.get(arrayUID);
            List<String> busy = new ArrayList<String>();
            for (String name : volNames) {
                if ((reserved != null && reserved.contains(name)) || migrating.contains(name)) {
                    busy.add(name);
                }
            }
            if (!busy.isEmpty()) {
                throw new TPDException("Volumes " + String.join(", ", busy) + " on system " + getSystemName(arrayUID)
                                       + " are already being migrated");
            }
            if (reserved == null) {
                reserved = new HashSet<String>();
                reservedVolumes.put(arrayUID, reserved);
            }
            reserved.addAll(volNames);
        }
    }

    /** Releases the reservation of the volumes. */
    public void removeMigrateVolumes(List<String> volNames, String arrayUID) {
        synchronized (reservedVolumes) {
            Set<String> reserved = reservedVolumes.get(arrayUID);
            if (reserved != null && volNames != null) {
                reserved.removeAll(volNames);
            }
        }
    }

    /** Stand-in helper: forgets every reservation (the systems are being reloaded). */
    public void clearReservations() {
        synchronized (reservedVolumes) {
            reservedVolumes.clear();
        }
    }

    // ---- hosts ----

    public TPDHost getHostByName(String hostName, String arrayUID) {
        return TPDDataStore.getInstance().getByName(TPDHost.class, arrayUID, hostName);
    }

    /** The FC paths of the system whose host WWN is one of the WWNs. */
    public List<TPDHostPath> getHostPathsByPathWwns(Set<BigInteger> wwns, String arrayUID) {
        List<TPDHostPath> paths = new ArrayList<TPDHostPath>();
        if (wwns == null) {
            return paths;
        }
        for (TPDFCHostPath path : TPDDataStore.getInstance().get(TPDFCHostPath.class, arrayUID)) {
            if (path.getHostWWN() != null && wwns.contains(path.getHostWWN())) {
                paths.add(path);
            }
        }
        return paths;
    }

    public IList<TPDHostPath> getHostPathsByHostName(String hostName, String arrayUID) {
        IList<TPDHostPath> paths = IList.of(null);
        for (TPDHostPath path : TPDDataStore.getInstance().get(TPDHostPath.class, arrayUID)) {
            if (hostName != null && hostName.equals(path.getHostName())) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** The paths of the destination system with the same host WWNs as the source paths. */
    public List<TPDHostPath> getHostPathsByPaths(IList<TPDHostPath> srcPaths, String dstArrayUID) {
        return getHostPathsByPathWwns(hostWWNs(srcPaths), dstArrayUID);
    }

    /** True when both lists hold paths with the same host WWNs. */
    public boolean isHostPathIdentical(IList<TPDHostPath> src, List<TPDHostPath> dst) {
        return hostWWNs(src).equals(hostWWNs(dst));
    }

    private static Set<BigInteger> hostWWNs(List<TPDHostPath> paths) {
        Set<BigInteger> wwns = new HashSet<BigInteger>();
        if (paths != null) {
            for (TPDHostPath path : paths) {
                if (path instanceof TPDFCHostPath && ((TPDFCHostPath) path).getHostWWN() != null) {
                    wwns.add(((TPDFCHostPath) path).getHostWWN());
                }
            }
        }
        return wwns;
    }

    /** The persona ids separated by commas, each followed by " (name)" when the system knows its name. */
    public String getPersonaIdNameCSVString(Set<Long> personaIds, String arrayUID) {
        List<String> parts = new ArrayList<String>();
        if (personaIds == null) {
            return "";
        }
        for (Long id : personaIds) {
            String name = null;
            for (TPDHostPersona persona : TPDDataStore.getInstance().get(TPDHostPersona.class, arrayUID)) {
                if (id != null && persona.getID() == id) {
                    name = persona.getName();
                }
            }
            parts.add(name == null ? String.valueOf(id) : id + " (" + name + ")");
        }
        return String.join(",", parts);
    }

    // ---- remote copy ----

    /** The remote-copy configuration of the system; null when it has none. */
    public TPDRemoteCopy getRemoteCopyForSystem(String arrayUID) {
        IList<TPDRemoteCopy> copies = TPDDataStore.getInstance().get(TPDRemoteCopy.class, arrayUID);
        return copies.isEmpty() ? null : copies.get(0);
    }

    public TPDRemoteCopyGroup getRemoteCopyGroup(TPDRemoteCopy rc, String groupName) {
        if (rc == null || rc.getGroups() == null || groupName == null) {
            return null;
        }
        for (TPDRemoteCopyGroup group : rc.getGroups()) {
            if (groupName.equals(group.getName())) {
                return group;
            }
        }
        return null;
    }

    /** The group pair whose primary or secondary group on the remote copy's system has this name. */
    public TPDRemoteCopyGroupCombo getRemoteCopyGroupCombo(TPDRemoteCopy rc, String groupName) {
        return rc == null ? null : findRemoteCopyGroupCombo(groupName, rc.getArrayUID());
    }

    /** Stand-in helper: the group pair whose primary or secondary group on the system has this name, or null. */
    public static TPDRemoteCopyGroupCombo findRemoteCopyGroupCombo(String groupName, String arrayUID) {
        if (groupName == null || arrayUID == null) {
            return null;
        }
        for (TPDRemoteCopyGroupCombo combo : TPDDataStore.getInstance().getAll(TPDRemoteCopyGroupCombo.class)) {
            for (TPDRemoteCopyGroup group : new TPDRemoteCopyGroup[] {combo.getPrimary(), combo.getSecondary1()}) {
                if (group != null && groupName.equals(group.getName()) && arrayUID.equals(group.getArrayUID())) {
                    return combo;
                }
            }
        }
        return null;
    }

    public TPDBaseObject getRemoteCopyObject(String uid) {
        return TPDDataStore.getInstance().get(uid);
    }

    /** The remote copy's targets named after the other system. */
    public List<TPDRemoteCopyTarget> getRemoteCopyTargetsToSystem(TPDRemoteCopy rc, String otherSystemName) {
        List<TPDRemoteCopyTarget> targets = new ArrayList<TPDRemoteCopyTarget>();
        if (rc == null || rc.getTargets() == null) {
            return targets;
        }
        for (TPDRemoteCopyTarget target : rc.getTargets()) {
            if (otherSystemName != null && otherSystemName.equals(target.getName())) {
                targets.add(target);
            }
        }
        return targets;
    }

    /** Synchronous and periodic modes run on any link; asynchronous streaming needs an FC link. */
    public boolean isRcTargetModeAllowed(TPDRemoteCopy rc, TPDRemoteCopyTarget target, TPDXlatType mode) {
        if (target == null || mode == null || mode.getDescription() == null) {
            return false;
        }
        String m = mode.getDescription();
        if (m.equalsIgnoreCase("sync") || m.equalsIgnoreCase("periodic")) {
            return true;
        }
        return m.equalsIgnoreCase("async") && target.getType() != null && "FC".equalsIgnoreCase(target.getType().getDescription());
    }

    /**
     * False: the stand-in's remote-copy groups carry no automatic-failover policy, which a peer persistent
     * group needs.
     */
    public boolean isPeerPersistent(TPDRemoteCopyGroupCombo combo) {
        return false;
    }

    /**
     * The UID of the system that a remote-copy target (of any system's remote copy) with this system id is named
     * after; null when unknown.
     */
    public String getArrayUidFromID(long systemID) {
        for (TPDRemoteCopy rc : TPDDataStore.getInstance().getAll(TPDRemoteCopy.class)) {
            if (rc.getTargets() == null) {
                continue;
            }
            for (TPDRemoteCopyTarget target : rc.getTargets()) {
                if (target.getSystemID() != systemID) {
                    continue;
                }
                for (TPDStorageArray array : TPDDataStore.getInstance().getAll(TPDStorageArray.class)) {
                    if (array.getName() != null && array.getName().equals(target.getName())) {
                        return array.getUID();
                    }
                }
            }
        }
        return null;
    }

    // ---- external sources ----

    /** The hosts by each of their port WWNs (upper-case hex without separators). */
    public Map<String, SrcHostVO> getOiuHostsPortWWNMap(List<SrcHostVO> hosts) {
        Map<String, SrcHostVO> map = new LinkedHashMap<String, SrcHostVO>();
        if (hosts == null) {
            return map;
        }
        for (SrcHostVO host : hosts) {
            for (String wwn : host.getWwpns()) {
                map.put(wwn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(), host);
            }
        }
        return map;
    }

    /**
     * The hosts of the source that stand for federation systems (their WWN is a peer port or virtual peer
     * port of a destination of that source); never null.
     */
    public List<SrcHostVO> getPeerHosts(String sourceUID, Map<String, SrcHostVO> portWWNMap) {
        List<SrcHostVO> peerHosts = new ArrayList<SrcHostVO>();
        if (portWWNMap == null) {
            return peerHosts;
        }
        Set<String> peerWWNs = new HashSet<String>();
        for (TPDFederationCluster cluster : manager().findFederationClusters(sourceUID)) {
            for (String dst : cluster.getDestinationSystems(sourceUID)) {
                TPDFederatedSystem system = cluster.getFederatedSystem(dst);
                if (system != null) {
                    addWWN(peerWWNs, system.getPeerPort());
                    addWWN(peerWWNs, system.getPeerPairedPort());
                }
            }
            for (TPDFederationPeerLink link : cluster.getPeerLinks()) {
                if (sourceUID != null && sourceUID.equals(link.getSrcArrayUID())) {
                    for (TPDFederationPort vport : link.getVirtualPorts()) {
                        addWWN(peerWWNs, vport);
                    }
                }
            }
        }
        for (Map.Entry<String, SrcHostVO> entry : portWWNMap.entrySet()) {
            if (peerWWNs.contains(entry.getKey()) && !peerHosts.contains(entry.getValue())) {
                peerHosts.add(entry.getValue());
            }
        }
        return peerHosts;
    }

    private static void addWWN(Set<String> wwns, TPDFederationPort port) {
        if (port != null && port.getPortWWN() != null) {
            wwns.add(port.getPortWWN().replaceAll("[^0-9A-Fa-f]", "").toUpperCase());
        }
    }

    private static TPDFederationManager manager() {
        return TPDFederationManager.getInstance();
    }
}
