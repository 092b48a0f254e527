// Stand-in for the storage system API's manager of external import sources ("OIU") (outside code, not
// available): the external systems of systems.json ("oiuSystems"), kept in memory with their connection state,
// pending certificates and refresh locks. Lists are computed from each system's hosts, sets and volumes.
package com.tpd.inform.api.internal;

import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.comm.TPDCertificate;
import com.tpd.inform.data.comm.TPDConnectResponse;
import com.tpd.inform.data.comm.TPDConnectionDetailState;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.oiu.OIUFederationPortPair;
import com.tpd.inform.data.oiu.OIUFederationPortsMap;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.oiu.objects.OIUSourceSystem;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.objects.ObjectSet;
import com.tpd.inform.oiu.objects.OiuMigrationHost;
import com.tpd.inform.oiu.objects.OiuMigrationHostSet;
import com.tpd.inform.oiu.objects.OiuMigrationSourceItem;
import com.tpd.inform.oiu.objects.OiuMigrationVolume;
import com.tpd.inform.oiu.objects.OiuMigrationVolumeSet;
import com.tpd.inform.oiu.objects.SrcArrayVO;
import com.tpd.inform.oiu.objects.SrcHostVO;
import com.tpd.inform.oiu.objects.SrcVolumeVO;
import com.tpd.inform.oiu.utils.OIUException;
import com.tpd.inform.oiu.utils.WWN64;
import com.tpd.inform.util.TPDI18N;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps the loaded external systems in memory in load order and answers every query from those
 * objects: nothing is fetched, so the arrayType and forceLive arguments are ignored and clearCache
 * only checks the connection. UIDs are matched case-insensitively, and the listing methods throw
 * OIUException unless the system is connected, rebuilding their results from its hosts, host sets,
 * volumes and volume sets on each call. connectToExternalSource marks a system connected only when
 * the address, the array id if one is given, the user, the password and the certificate all match.
 * It also caches the credentials that getAccessibleOIUSystemCredentials returns, and
 * disconnectExternalSource clears both.
 */
public class TPDOiuManager implements TPDOiuManagerIfc {

    /** Message of the failures for a system the manager does not know or is not connected to. */
    private static final String ARRAY_NOT_FOUND = "Unable to find the array details.Ensure that right array ID is provided.";

    private static final TPDOiuManager INSTANCE = new TPDOiuManager();

    private final Map<String, OIUSourceSystem> systems = new LinkedHashMap<String, OIUSourceSystem>();
    private final Map<String, OIUTrustedCredentials> credentials = new HashMap<String, OIUTrustedCredentials>();
    private final Map<String, Object> refreshLocks = new HashMap<String, Object>();

    private TPDOiuManager() {
    }

    public static TPDOiuManager getInstance() {
        return INSTANCE;
    }

    // ---- stand-in helpers ----

    /** Stand-in helper: replaces the external systems (TPDSystemsLoader). */
    public synchronized void load(List<OIUSourceSystem> loaded) {
        systems.clear();
        credentials.clear();
        if (loaded == null) {
            return;
        }
        for (OIUSourceSystem system : loaded) {
            for (OiuMigrationVolume volume : system.getVolumes()) {
                volume.setOiuSystemUid(system.getArrayUID());
            }
            for (OIUPort port : system.getPorts()) {
                port.setArrayUID(system.getArrayUID());
                port.setArrayName(system.getName());
            }
            systems.put(system.getArrayUID(), system);
        }
    }

    /** Stand-in helper: true when the external system with this UID holds a volume set of that name. */
    synchronized boolean hasVolumeSet(String arrayUID, String name) {
        OIUSourceSystem system = getSourceSystem(arrayUID);
        return system != null && findVolumeSet(system, name) != null;
    }

    /** The external system with this UID (connected or not), or null. */
    private OIUSourceSystem getSourceSystem(String arrayUID) {
        for (OIUSourceSystem system : systems.values()) {
            if (arrayUID != null && arrayUID.equalsIgnoreCase(system.getArrayUID())) {
                return system;
            }
        }
        return null;
    }

    /** Stand-in helper: the storage array view of the external system with this UID (connected or not), or null. */
    public synchronized OIUStorageArray getOIUSystemArray(String arrayUID) {
        OIUSourceSystem system = getSourceSystem(arrayUID);
        return system == null ? null : array(system);
    }

    /** Stand-in helper: the port of the external system with this WWN, or null. */
    public synchronized OIUPort findPortByWWN(String arrayUID, String wwn) {
        OIUSourceSystem system = getSourceSystem(arrayUID);
        if (system == null || wwn == null) {
            return null;
        }
        for (OIUPort port : system.getPorts()) {
            if (hex(wwn).equals(hex(port.getPortWWN()))) {
                return port;
            }
        }
        return null;
    }

    // ---- connected systems ----

    @Override
    public synchronized OIUStorageArray getAccessibleOIUSystem(String arrayUID) {
        OIUSourceSystem system = getSourceSystem(arrayUID);
        return system != null && system.isConnected() ? array(system) : null;
    }

    @Override
    public synchronized Collection<String> getAccessibleOIUSystems() {
        List<String> uids = new ArrayList<String>();
        for (OIUSourceSystem system : systems.values()) {
            if (system.isConnected()) {
                uids.add(system.getArrayUID());
            }
        }
        return uids;
    }

    /** The credentials of the last connect to the system while it is connected, or null. */
    @Override
    public synchronized OIUTrustedCredentials getAccessibleOIUSystemCredentials(String arrayUID) {
        OIUSourceSystem system = getSourceSystem(arrayUID);
        if (system == null || !system.isConnected()) {
            return null;
        }
        OIUTrustedCredentials creds = credentials.get(system.getArrayUID());
        if (creds == null) {
            creds = new OIUTrustedCredentials();
            creds.setSystemAddress(system.getSystemAddress());
            creds.setUserName(system.getUserName());
            creds.setOIU(true);
            creds.setOiuArrayId(system.getArrayUID());
            creds.setArrayUID(system.getArrayUID());
            creds.setConnectionState(TPDConnectionState.CONNECTED);
            creds.setConnectionDetailState(TPDConnectionDetailState.CACHE_REFRESH_COMPLETED);
            credentials.put(system.getArrayUID(), creds);
        }
        return creds;
    }

    /** The system's ports by node, and pairs of ports on partner nodes (n, n+1 for even n) at the same slot and port. */
    @Override
    public synchronized OIUFederationPortsMap getAvailOIUSystemPorts(String arrayUID) {
        OIUFederationPortsMap map = new OIUFederationPortsMap();
        OIUSourceSystem system = getSourceSystem(arrayUID);
        if (system == null || !system.isConnected()) {
            return map;
        }
        Map<Long, List<OIUPort>> byNode = new TreeMap<Long, List<OIUPort>>();
        for (OIUPort port : system.getPorts()) {
            long node = port.getLpid() == null ? 0 : port.getLpid().getNode();
            List<OIUPort> list = byNode.get(node);
            if (list == null) {
                list = new ArrayList<OIUPort>();
                byNode.put(node, list);
            }
            list.add(port);
        }
        List<OIUFederationPortPair> pairs = new ArrayList<OIUFederationPortPair>();
        for (Map.Entry<Long, List<OIUPort>> entry : byNode.entrySet()) {
            List<OIUPort> partners = byNode.get(entry.getKey() + 1);
            if (entry.getKey() % 2 != 0 || partners == null) {
                continue;
            }
            for (OIUPort port : entry.getValue()) {
                for (OIUPort partner : partners) {
                    if (samePosition(port, partner)) {
                        pairs.add(new OIUFederationPortPair(port, partner));
                    }
                }
            }
        }
        map.getAvailHostPorts().put(system.getArrayUID(), byNode);
        map.getAvailHostPortPairs().put(system.getArrayUID(), pairs);
        return map;
    }

    private static boolean samePosition(OIUPort a, OIUPort b) {
        if (a.getLpid() == null || b.getLpid() == null) {
            return false;
        }
        return a.getLpid().getSlot() == b.getLpid().getSlot() && a.getLpid().getPort() == b.getLpid().getPort();
    }

    /** The connected system's ports with those ids (a port's UID or WWN), by id; empty when it is not connected. */
    @Override
    public synchronized Map<String, OIUPort> getOIUSystemPorts(String arrayUID, List<String> portUIDs) {
        Map<String, OIUPort> ports = new LinkedHashMap<String, OIUPort>();
        OIUSourceSystem system = getSourceSystem(arrayUID);
        if (system == null || !system.isConnected() || portUIDs == null) {
            return ports;
        }
        for (String id : portUIDs) {
            for (OIUPort port : system.getPorts()) {
                if (id != null && (id.equals(port.getUID()) || hex(id).equals(hex(port.getPortWWN())))) {
                    ports.put(id, port);
                }
            }
        }
        return ports;
    }

    // ---- source objects ----

    /** The hosts, with the host sets they are in and the volumes presented to them (directly or through a set). */
    @Override
    public synchronized List<SrcHostVO> getAllHosts(String arrayType, String arrayUID, boolean forceLive) throws OIUException {
        OIUSourceSystem system = connected(arrayUID);
        List<SrcHostVO> hosts = new ArrayList<SrcHostVO>();
        for (SrcHostVO host : system.getHosts()) {
            SrcHostVO copy = new SrcHostVO();
            copy.setId(host.getId());
            copy.setName(host.getName());
            copy.setDomain(host.getDomain());
            copy.setOperatingSystemStr(host.getOperatingSystemStr());
            copy.setPersona(host.getPersona());
            copy.setWwpns(new ArrayList<String>(host.getWwpns()));
            List<String> setNames = hostSetsOf(system, host.getName());
            copy.setHostSetNames(setNames);
            Set<String> presented = new LinkedHashSet<String>();
            for (OiuMigrationVolume volume : system.getVolumes()) {
                if (volume.getHostExportsLunIdMap().containsKey(host.getName())) {
                    presented.add(volume.getName());
                }
                for (String setName : setNames) {
                    if (volume.getHostSetExportsLunIdMap().containsKey(setName)) {
                        presented.add(volume.getName());
                    }
                }
            }
            copy.setPresentedVolumes(new ArrayList<String>(presented));
            hosts.add(copy);
        }
        return hosts;
    }

    /** The host sets by name, with the volumes presented to them. */
    @Override
    public synchronized Map<String, ObjectSet> getAllHostSets(String arrayType, String arrayUID, boolean forceLive)
            throws OIUException {
        OIUSourceSystem system = connected(arrayUID);
        Map<String, ObjectSet> sets = new LinkedHashMap<String, ObjectSet>();
        for (ObjectSet hostSet : system.getHostSets()) {
            ObjectSet copy = copySet(hostSet);
            List<String> presented = new ArrayList<String>();
            for (OiuMigrationVolume volume : system.getVolumes()) {
                if (volume.getHostSetExportsLunIdMap().containsKey(hostSet.getName())) {
                    presented.add(volume.getName());
                }
            }
            copy.setPresentedVolumes(presented);
            copy.setNoOfPresentations(String.valueOf(presented.size()));
            sets.put(hostSet.getName(), copy);
        }
        return sets;
    }

    /** The volume sets by name, with their member volumes and number of exports. */
    @Override
    public synchronized Map<String, ObjectSet> getAllVVSets(String arrayType, String arrayUID, boolean forceLive)
            throws OIUException {
        OIUSourceSystem system = connected(arrayUID);
        Map<String, ObjectSet> sets = new LinkedHashMap<String, ObjectSet>();
        for (OiuMigrationVolumeSet volumeSet : system.getVolumeSets()) {
            ObjectSet set = new ObjectSet();
            set.setUid(volumeSet.getUid());
            set.setName(volumeSet.getName());
            set.setDomain(volumeSet.getDomain());
            set.setMembers(new ArrayList<String>(volumeSet.getVolumes()));
            int presentations = volumeSet.getHostExportsLunIdMap().size() + volumeSet.getHostSetExportsLunIdMap().size();
            List<String> presented = new ArrayList<String>(volumeSet.getHostExportsLunIdMap().keySet());
            for (String hostSet : volumeSet.getHostSetExportsLunIdMap().keySet()) {
                presented.add("set:" + hostSet);
            }
            set.setPresentedVolumes(presented);
            set.setNoOfPresentations(String.valueOf(presentations));
            sets.put(volumeSet.getName(), set);
        }
        return sets;
    }

    /** The volumes as listed to the user (size in GiB, presentations to hosts and "set:" host sets). */
    @Override
    public synchronized List<SrcVolumeVO> getOIUAllSourceVolumes(String arrayType, String arrayUID, boolean forceLive)
            throws OIUException {
        OIUSourceSystem system = connected(arrayUID);
        List<SrcVolumeVO> volumes = new ArrayList<SrcVolumeVO>();
        for (OiuMigrationVolume volume : system.getVolumes()) {
            SrcVolumeVO vo = new SrcVolumeVO();
            vo.setName(volume.getName());
            vo.setObjectID(new SrcVolumeVO.ObjectID(volume.getUid()));
            vo.setAllocatedSizeInGB(String.format(Locale.ROOT, "%.2f", volume.getSizeInBytes() / (1024.0 * 1024.0 * 1024.0)));
            vo.setDomain(volume.getDomain());
            List<String> presentations = new ArrayList<String>(volume.getHostExportsLunIdMap().keySet());
            for (String hostSet : volume.getHostSetExportsLunIdMap().keySet()) {
                presentations.add("set:" + hostSet);
            }
            vo.setPresentations(presentations);
            volumes.add(vo);
        }
        return volumes;
    }

    @Override
    public synchronized List<String> getAllDomainObjects(String arrayId, String arrayType, boolean forceLive)
            throws OIUException {
        return new ArrayList<String>(connected(arrayId).getDomains());
    }

    @Override
    public synchronized List<String> getAllDomainSets(String arrayType, String arrayId, boolean forceLive)
            throws OIUException {
        return new ArrayList<String>(connected(arrayId).getDomainSets());
    }

    @Override
    public synchronized List<String> getAllCpgs(String arrayId, boolean forceLive) throws OIUException {
        return new ArrayList<String>(connected(arrayId).getCpgs());
    }

    /**
     * What migrating the named items ("virtual-volumes", "vv-sets", "hosts", "host-sets") involves: their
     * volumes, the volume sets of those volumes, and the hosts and host sets the volumes are presented to (host
     * port WWNs in ignoreHostPortWWNs left out). Null when an item is not on the system.
     */
    @Override
    public synchronized OiuMigrationSourceItem getOIUMigrationSourceItemDetails(String arrayType, String arrayUID,
                                                                                String itemType, List<String> itemNames,
                                                                                Set<WWN64> ignoreHostPortWWNs,
                                                                                boolean forceLive) throws OIUException {
        OIUSourceSystem system = connected(arrayUID);
        if (itemType == null || itemNames == null || itemNames.isEmpty()) {
            return null;
        }
        Set<String> volumeNames = new LinkedHashSet<String>();
        for (String rawName : itemNames) {
            String name = rawName.trim();
            if (itemType.equalsIgnoreCase("virtual-volumes")) {
                if (findVolume(system, name) == null) {
                    return null;
                }
                volumeNames.add(name);
            } else if (itemType.equalsIgnoreCase("vv-sets")) {
                OiuMigrationVolumeSet set = findVolumeSet(system, name);
                if (set == null) {
                    return null;
                }
                volumeNames.addAll(set.getVolumes());
            } else if (itemType.equalsIgnoreCase("hosts")) {
                if (findHost(system, name) == null) {
                    return null;
                }
                List<String> sets = hostSetsOf(system, name);
                for (OiuMigrationVolume volume : system.getVolumes()) {
                    if (volume.getHostExportsLunIdMap().containsKey(name) || exportedToAny(volume, sets)) {
                        volumeNames.add(volume.getName());
                    }
                }
            } else if (itemType.equalsIgnoreCase("host-sets")) {
                if (findHostSet(system, name) == null) {
                    return null;
                }
                for (OiuMigrationVolume volume : system.getVolumes()) {
                    if (volume.getHostSetExportsLunIdMap().containsKey(name)) {
                        volumeNames.add(volume.getName());
                    }
                }
            } else {
                return null;
            }
        }

        OiuMigrationSourceItem item = new OiuMigrationSourceItem();
        Set<String> hostNames = new LinkedHashSet<String>();
        Set<String> hostSetNames = new LinkedHashSet<String>();
        Set<String> setNames = new LinkedHashSet<String>();
        for (String volumeName : volumeNames) {
            OiuMigrationVolume volume = findVolume(system, volumeName);
            if (volume == null) {
                continue;
            }
            item.getVolumes().add(volume);
            hostNames.addAll(volume.getHostExportsLunIdMap().keySet());
            for (String hostSet : volume.getHostSetExportsLunIdMap().keySet()) {
                hostSetNames.add(hostSet);
                ObjectSet set = findHostSet(system, hostSet);
                if (set != null) {
                    hostNames.addAll(set.getMembers());
                }
            }
            setNames.addAll(volume.getVvSets());
        }
        Set<String> ignored = new LinkedHashSet<String>();
        if (ignoreHostPortWWNs != null) {
            for (WWN64 wwn : ignoreHostPortWWNs) {
                ignored.add(wwn.toString());
            }
        }
        for (String hostName : hostNames) {
            SrcHostVO host = findHost(system, hostName);
            if (host == null) {
                continue;
            }
            OiuMigrationHost migrationHost = new OiuMigrationHost();
            migrationHost.setName(host.getName());
            List<String> wwpns = new ArrayList<String>();
            for (String wwn : host.getWwpns()) {
                if (!ignored.contains(hex(wwn).replaceFirst("^0+", ""))) {
                    wwpns.add(wwn);
                }
            }
            migrationHost.setWwpn(wwpns);
            item.getHosts().add(migrationHost);
        }
        for (String hostSetName : hostSetNames) {
            ObjectSet set = findHostSet(system, hostSetName);
            if (set != null) {
                OiuMigrationHostSet migrationHostSet = new OiuMigrationHostSet();
                migrationHostSet.setName(set.getName());
                migrationHostSet.setHosts(new ArrayList<String>(set.getMembers()));
                item.getHostSets().add(migrationHostSet);
            }
        }
        for (String setName : setNames) {
            OiuMigrationVolumeSet set = findVolumeSet(system, setName);
            if (set != null) {
                item.getVvSets().add(set);
            }
        }
        return item;
    }

    /** The name of the system with this id, whether connected or not; null when unknown. */
    @Override
    public synchronized SrcArrayVO getOIUStorageArray(String arrayId) {
        OIUSourceSystem system = getSourceSystem(arrayId);
        return system == null ? null : new SrcArrayVO(system.getArrayUID(), system.getName());
    }

    // ---- cache ----

    /** The data is held in memory, so there is nothing to drop; refused for a system not connected. */
    @Override
    public synchronized void clearCache(String arrayType, String arrayId) throws OIUException {
        connected(arrayId);
    }

    @Override
    public synchronized Object getRefreshCacheLock(String arrayId) {
        Object lock = refreshLocks.get(arrayId);
        if (lock == null) {
            lock = new Object();
            refreshLocks.put(arrayId, lock);
        }
        return lock;
    }

    // ---- connection and certificates ----

    /**
     * Connects to the system at the credentials' address: the user and password must be the system's, the array
     * id (when given) its UID, and its certificate accepted (otherwise the failure names it: "CERT=<fingerprint>").
     */
    @Override
    public synchronized TPDConnectResponse connectToExternalSource(OIUTrustedCredentials creds) throws OIUException {
        if (creds == null) {
            throw new OIUException("Failed to create secure connection: no credentials given");
        }
        OIUSourceSystem system = null;
        for (OIUSourceSystem s : systems.values()) {
            if (s.getSystemAddress() != null && (s.getSystemAddress().equalsIgnoreCase(creds.getIpAddress())
                                                 || s.getSystemAddress().equalsIgnoreCase(creds.getSystemAddress()))) {
                system = s;
            }
        }
        if (system == null) {
            throw new OIUException("Failed to create secure connection to " + creds.getSystemAddress());
        }
        if (creds.getOiuArrayId() != null && !creds.getOiuArrayId().isEmpty()
            && !creds.getOiuArrayId().equalsIgnoreCase(system.getArrayUID())) {
            throw new OIUException("Array ID not found: " + creds.getOiuArrayId());
        }
        if (creds.getUserName() == null || !creds.getUserName().equals(system.getUserName())
            || creds.getPassword() == null || !creds.getPassword().equals(system.getPassword())) {
            throw new OIUException("Invalid user name or password for " + creds.getSystemAddress());
        }
        if (system.getCertificate() != null && !system.isCertificateTrusted()) {
            throw new OIUException(TPDI18N.getLocalizedString("Error.CERT_AUTH_FAILED") + " CERT="
                                   + system.getCertificate().getFingerprint());
        }
        system.setConnected(true);
        creds.setOIU(true);
        creds.setOiuArrayId(system.getArrayUID());
        credentials.put(system.getArrayUID(), creds);
        return new TPDConnectResponse(system.getArrayUID(), TPDConnectionState.CONNECTED,
                                      TPDConnectionDetailState.CACHE_REFRESH_IN_PROGRESS);
    }

    /** Accepts the certificate named by the credentials' fingerprint, then connects. */
    @Override
    public synchronized void storeValidatedCertificateAndConnect(OIUTrustedCredentials creds) throws OIUException {
        OIUSourceSystem system = creds == null ? null : systemWithCertificate(creds.getCertFingerprint());
        if (system == null) {
            throw new OIUException("No certificate " + (creds == null ? null : creds.getCertFingerprint())
                                   + " waits for validation");
        }
        system.setCertificateTrusted(true);
        connectToExternalSource(creds);
    }

    /** Drops the acceptance of the certificate: it is pending again. */
    @Override
    public synchronized void removeCertificate(String certFingerprint) {
        OIUSourceSystem system = systemWithCertificate(certFingerprint);
        if (system != null) {
            system.setCertificateTrusted(false);
        }
    }

    /** The certificate with this fingerprint while it waits for acceptance, or null. */
    @Override
    public synchronized TPDCertificate getCertificateToValidate(String certFingerprint) {
        OIUSourceSystem system = systemWithCertificate(certFingerprint);
        return system != null && !system.isCertificateTrusted() ? system.getCertificate() : null;
    }

    @Override
    public synchronized void disconnectExternalSource(OIUTrustedCredentials creds) throws OIUException {
        OIUSourceSystem system = creds == null ? null : getSourceSystem(creds.getOiuArrayId());
        if (system == null) {
            throw new OIUException(ARRAY_NOT_FOUND);
        }
        system.setConnected(false);
        credentials.remove(system.getArrayUID());
    }

    // ---- internals ----

    private OIUSourceSystem connected(String arrayUID) throws OIUException {
        OIUSourceSystem system = getSourceSystem(arrayUID);
        if (system == null || !system.isConnected()) {
            throw new OIUException(ARRAY_NOT_FOUND);
        }
        return system;
    }

    private OIUSourceSystem systemWithCertificate(String fingerprint) {
        if (fingerprint == null) {
            return null;
        }
        for (OIUSourceSystem system : systems.values()) {
            if (system.getCertificate() != null && fingerprint.trim().equals(system.getCertificate().getFingerprint())) {
                return system;
            }
        }
        return null;
    }

    private static OIUStorageArray array(OIUSourceSystem system) {
        OIUStorageArray array = new OIUStorageArray();
        array.setUID(system.getArrayUID());
        array.setArrayUID(system.getArrayUID());
        array.setName(system.getName());
        array.setArrayType(system.getArrayType());
        array.setVendor(system.getVendor());
        array.setModel(system.getModel());
        array.setFirmwareVersion(system.getFirmwareVersion());
        array.setVersion(system.getFirmwareVersion() == null ? null : TPDVersion.parse(system.getFirmwareVersion()));
        array.setConnectionState(system.isConnected() ? TPDConnectionState.CONNECTED : TPDConnectionState.NOT_CONNECTED);
        return array;
    }

    private static List<String> hostSetsOf(OIUSourceSystem system, String hostName) {
        List<String> names = new ArrayList<String>();
        for (ObjectSet set : system.getHostSets()) {
            if (set.getMembers().contains(hostName)) {
                names.add(set.getName());
            }
        }
        return names;
    }

    private static boolean exportedToAny(OiuMigrationVolume volume, List<String> hostSets) {
        for (String set : hostSets) {
            if (volume.getHostSetExportsLunIdMap().containsKey(set)) {
                return true;
            }
        }
        return false;
    }

    private static ObjectSet copySet(ObjectSet set) {
        ObjectSet copy = new ObjectSet();
        copy.setUid(set.getUid());
        copy.setName(set.getName());
        copy.setDomain(set.getDomain());
        copy.setMembers(new ArrayList<String>(set.getMembers()));
        return copy;
    }

    private static OiuMigrationVolume findVolume(OIUSourceSystem system, String name) {
        for (OiuMigrationVolume volume : system.getVolumes()) {
            if (volume.getName().equals(name)) {
                return volume;
            }
        }
        return null;
    }

    private static OiuMigrationVolumeSet findVolumeSet(OIUSourceSystem system, String name) {
        for (OiuMigrationVolumeSet set : system.getVolumeSets()) {
            if (set.getName().equals(name)) {
                return set;
            }
        }
        return null;
    }

    private static SrcHostVO findHost(OIUSourceSystem system, String name) {
        for (SrcHostVO host : system.getHosts()) {
            if (host.getName().equals(name)) {
                return host;
            }
        }
        return null;
    }

    private static ObjectSet findHostSet(OIUSourceSystem system, String name) {
        for (ObjectSet set : system.getHostSets()) {
            if (set.getName().equals(name)) {
                return set;
            }
        }
        return null;
    }

    private static String hex(String wwn) {
        return wwn == null ? "" : wwn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
    }
}
