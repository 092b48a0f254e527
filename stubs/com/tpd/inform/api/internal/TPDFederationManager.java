// Stand-in for the storage system API's federation manager (outside code, not available): in-memory, backed by
// TPDDataStore. Queries compute from the store; changes apply to the stored objects at once.
package com.tpd.inform.api.internal;

import com.tpd.inform.api.TPDAuthenticationMethod;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationPortsMap;
import com.tpd.inform.data.federation.TPDFederationStatus;
import com.tpd.inform.data.federation.TPDFederationZoneElement;
import com.tpd.inform.data.federation.TPDFederationZones;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationAction;
import com.tpd.inform.data.federation.TPDMigrationActivity;
import com.tpd.inform.data.federation.TPDMigrationPhase;
import com.tpd.inform.data.federation.TPDMigrationResult;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.federation.TPDMigrationVolumeState;
import com.tpd.inform.data.federation.op.TPDAddMigrationSource;
import com.tpd.inform.data.federation.op.TPDCreateClusterMember;
import com.tpd.inform.data.federation.op.TPDCreateFederationCluster;
import com.tpd.inform.data.federation.op.TPDCreateMigration;
import com.tpd.inform.data.federation.op.TPDCreatePMSched;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.provisioning.TPDSpace;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.immutable.IList;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class TPDFederationManager implements TPDFederationManagerIfc {

    /** Array UID of the federation clusters. */
    public static final String GLOBAL_ARRAY_UID = "GLOBAL-ALL";

    private static final int MAX_CLUSTER_SYSTEMS = 8;
    private static final int MAX_MIGRATION_SYSTEMS = 4;
    private static final int MAX_PEER_PORT_FAN_INS = 4;
    private static final int VIRTUAL_PORTS_PER_LINK = 8;
    private static final TPDVersion IMPORT_SCHEDULE_MIN_VERSION = TPDVersion.parse("3.3.1");
    private static final long MIN_SCHEDULE_GAP_MINUTES = 5;

    private static final TPDFederationManager INSTANCE = new TPDFederationManager();

    private String serverName = "console";
    private String serverUID = uid("server:" + serverName);

    private String userName;
    private TPDAuthenticationMethod authMethod;

    private TPDFederationManager() {
    }

    public static TPDFederationManager getInstance() {
        return INSTANCE;
    }

    // ---- stand-in helpers ----

    /** Stand-in helper: the UID the stand-in gives an object it creates (derived from the name). */
    public static String uid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Stand-in helper: the UID derived from the name, or from the name and a number when an object or a
     * federation (by its UUID) already has that one.
     */
    static String unusedUID(String name) {
        String candidate = uid(name);
        for (int n = 2; store().get(candidate) != null || INSTANCE.getFederationClusterByUUID(candidate) != null; n++) {
            candidate = uid(name + "#" + n);
        }
        return candidate;
    }

    /** Stand-in helper: names this console server; its UID is derived from the name unless given. */
    public synchronized void setServer(String name, String uid) {
        this.serverName = name == null ? "console" : name;
        this.serverUID = uid == null ? uid("server:" + this.serverName) : uid;
        for (TPDMigration migration : store().getAll(TPDMigration.class)) {
            migration.setServerUID(serverUID);
        }
    }

    /**
     * Stand-in helper: fills what a loaded cluster leaves out: the federation UID of its systems, and its peer
     * links when it has none.
     */
    public synchronized void completeLoadedCluster(TPDFederationCluster cluster) {
        for (TPDFederatedSystem system : cluster.getFederatedSystems()) {
            system.setFederationUID(cluster.getUID());
        }
        for (TPDMigrationSystem system : cluster.getMigrationSystems()) {
            system.setFederationUID(cluster.getUID());
        }
        if (cluster.getPeerLinks().isEmpty()) {
            rebuildPeerLinks(cluster);
        }
    }

    // ---- session / server ----

    @Override
    public synchronized void setCredential(String userName, String password, TPDAuthenticationMethod authMethod) {
        // The password is not kept: nothing here checks it.
        this.userName = userName;
        this.authMethod = authMethod;
    }

    @Override
    public synchronized String getServerUID() {
        return serverUID;
    }

    @Override
    public synchronized String getServerName() {
        return serverName;
    }

    // ---- federation clusters: changes ----

    @Override
    public synchronized void createFederationCluster(TPDCreateFederationCluster create)
            throws TPDException, TPDMultipleException {
        if (create == null || create.getName() == null || create.getName().isEmpty()) {
            throw new TPDException("A federation needs a name");
        }
        if (findClusterByName(create.getName()) != null) {
            throw new TPDException("A federation named " + create.getName() + " already exists");
        }
        List<TPDCreateClusterMember> members = create.getClusterMembers();
        if (members == null || members.isEmpty()) {
            throw new TPDException("A federation needs at least one system");
        }
        if (members.size() > TPDFederationManagerUtil.getInstance().getMaxFederatedSystems()) {
            throw new TPDException("A federation can have at most "
                                   + TPDFederationManagerUtil.getInstance().getMaxFederatedSystems() + " systems");
        }
        for (TPDCreateClusterMember member : members) {
            checkNewMember(member, null);
        }

        TPDFederationCluster cluster = newCluster(create.getName(), unusedUID("fedUUID:" + create.getName()), create);
        for (TPDCreateClusterMember member : members) {
            cluster.getFederatedSystems().add(memberSystem(cluster, member, create.getUseSmartSan()));
        }
        rebuildPeerLinks(cluster);
        store().put(cluster);
        for (TPDCreateClusterMember member : members) {
            putFederation(cluster, member.getArrayUID());
        }
    }

    @Override
    public synchronized void addFederationClusterMembers(TPDFederationCluster cluster, TPDCreateFederationCluster add)
            throws TPDException, TPDMultipleException {
        TPDFederationCluster stored = storedCluster(cluster);
        if (add == null || add.getClusterMembers() == null) {
            return;
        }
        int total = stored.getFederatedSystems().size() + add.getClusterMembers().size();
        if (total > TPDFederationManagerUtil.getInstance().getMaxFederatedSystems()) {
            throw new TPDException("A federation can have at most "
                                   + TPDFederationManagerUtil.getInstance().getMaxFederatedSystems() + " systems");
        }
        for (TPDCreateClusterMember member : add.getClusterMembers()) {
            checkNewMember(member, stored);
        }
        for (TPDCreateClusterMember member : add.getClusterMembers()) {
            stored.getFederatedSystems().add(memberSystem(stored, member, add.getUseSmartSan()));
            putFederation(stored, member.getArrayUID());
        }
        rebuildPeerLinks(stored);
    }

    @Override
    public synchronized void editFederationClusterMembers(TPDFederationCluster cluster, TPDCreateFederationCluster edit)
            throws TPDException, TPDMultipleException {
        TPDFederationCluster stored = storedCluster(cluster);
        if (edit == null) {
            return;
        }
        if (edit.getName() != null && !edit.getName().isEmpty() && !edit.getName().equals(stored.getName())) {
            if (findClusterByName(edit.getName()) != null) {
                throw new TPDException("A federation named " + edit.getName() + " already exists");
            }
            stored.setName(edit.getName());
        }
        stored.setComments(edit.getComments());
        if (edit.getLocation() != null) {
            stored.setLocation(edit.getLocation());
        }
        List<TPDCreateClusterMember> members = edit.getClusterMembers() == null
            ? new ArrayList<TPDCreateClusterMember>() : edit.getClusterMembers();
        for (TPDCreateClusterMember member : members) {
            if (!stored.containFedederatedSystem(member.getArrayUID())) {
                throw new TPDException("System " + member.getName() + " is not in the federation " + stored.getName());
            }
        }
        boolean peerOnly = members.size() == 1;
        for (TPDCreateClusterMember member : members) {
            TPDFederatedSystem system = stored.getFederatedSystem(member.getArrayUID());
            system.setPeerPort(port(member.getPeerPortPair(), 1));
            system.setPeerPairedPort(port(member.getPeerPortPair(), 2));
            if (!peerOnly || member.getHostPortPair() != null) {
                system.setHostPort(port(member.getHostPortPair(), 1));
                system.setHostPairedPort(port(member.getHostPortPair(), 2));
            }
            system.setUseSmartSan(edit.getUseSmartSan());
        }
        for (TPDFederation federation : federationsOf(stored)) {
            federation.setName(stored.getName());
            federation.setComments(stored.getComments());
        }
        rebuildPeerLinks(stored);
    }

    @Override
    public synchronized void deleteFederationClusterMembers(TPDFederationCluster cluster, List<String> arrayUIDs)
            throws TPDException, TPDMultipleException {
        TPDFederationCluster stored = storedCluster(cluster);
        if (arrayUIDs == null || arrayUIDs.isEmpty()) {
            return;
        }
        for (String arrayUID : arrayUIDs) {
            if (!stored.containFedederatedSystem(arrayUID)) {
                throw new TPDException("System " + TPDFederationManagerUtil.getSystemName(arrayUID)
                                       + " is not in the federation " + stored.getName());
            }
        }
        if (arrayUIDs.size() >= stored.getFederatedSystems().size()) {
            throw new TPDException("Cannot remove every system of the federation " + stored.getName());
        }
        for (String arrayUID : arrayUIDs) {
            stored.getFederatedSystems().remove(stored.getFederatedSystem(arrayUID));
            TPDFederation federation = TPDDataStoreHelper.getFederation(arrayUID);
            if (federation != null && stored.getFedUUID().equals(federation.getFedUUID())) {
                store().remove(federation.getUID());
            }
            for (TPDMigrationSystem source : stored.getMigrationSystems()) {
                source.getDestinationSystems().remove(arrayUID);
            }
        }
        rebuildPeerLinks(stored);
    }

    @Override
    public synchronized void deleteFederationCluster(TPDFederationCluster cluster) throws TPDException, TPDMultipleException {
        TPDFederationCluster stored = storedCluster(cluster);
        for (TPDFederation federation : federationsOf(stored)) {
            store().remove(federation.getUID());
        }
        store().remove(stored.getUID());
    }

    @Override
    public synchronized void upgradeFederationCluster(TPDFederationCluster cluster, List<String> upgradeMemberUIDs)
            throws TPDException, TPDMultipleException {
        TPDFederationCluster stored = storedCluster(cluster);
        if (upgradeMemberUIDs != null) {
            for (String arrayUID : upgradeMemberUIDs) {
                if (!stored.containFedederatedSystem(arrayUID)) {
                    throw new TPDException("System " + TPDFederationManagerUtil.getSystemName(arrayUID)
                                           + " is not in the federation " + stored.getName());
                }
                if (TPDDataStoreHelper.getFederation(arrayUID) == null) {
                    putFederation(stored, arrayUID);
                }
            }
        }
        stored.setUpgradeNeeded(false);
        // The caller polls needUpgrade() on the object it passed in.
        cluster.setUpgradeNeeded(false);
    }

    @Override
    public synchronized void importFederationCluster(TPDCreateFederationCluster create, String fedUUID)
            throws TPDException, TPDMultipleException {
        if (create == null || create.getClusterMembers() == null || create.getClusterMembers().isEmpty()) {
            throw new TPDException("A federation needs at least one system");
        }
        if (fedUUID == null || fedUUID.isEmpty()) {
            throw new TPDException("The federation to import needs its UUID");
        }
        TPDFederationCluster cluster = getFederationClusterByUUID(fedUUID);
        if (cluster == null) {
            String name = create.getName() != null && !create.getName().isEmpty() ? create.getName() : fedUUID;
            if (findClusterByName(name) != null) {
                throw new TPDException("A federation named " + name + " already exists");
            }
            cluster = newCluster(name, fedUUID, create);
        }
        for (TPDCreateClusterMember member : create.getClusterMembers()) {
            if (cluster.containFedederatedSystem(member.getArrayUID())) {
                continue;
            }
            TPDFederation federation = TPDDataStoreHelper.getFederation(member.getArrayUID());
            if (federation != null && !fedUUID.equals(federation.getFedUUID())) {
                throw new TPDException("System " + member.getName() + " is already used by the federation "
                                       + federation.getName());
            }
            checkArray(member);
            cluster.getFederatedSystems().add(memberSystem(cluster, member, create.getUseSmartSan()));
        }
        rebuildPeerLinks(cluster);
        store().put(cluster);
        for (TPDCreateClusterMember member : create.getClusterMembers()) {
            if (TPDDataStoreHelper.getFederation(member.getArrayUID()) == null) {
                putFederation(cluster, member.getArrayUID());
            }
        }
    }

    @Override
    public synchronized void addEditMigrationSystem(TPDFederationCluster cluster, TPDAddMigrationSource source)
            throws TPDException, TPDMultipleException {
        TPDFederationCluster stored = storedCluster(cluster);
        if (source == null || source.getSourceMember() == null) {
            throw new TPDException("No migration source given");
        }
        TPDCreateClusterMember member = source.getSourceMember();
        String srcUID = member.getArrayUID();
        boolean oiu = "OIU".equals(member.getMemberType());
        if (stored.containFedederatedSystem(srcUID)) {
            throw new TPDException("System " + member.getName() + " is a member of the federation " + stored.getName());
        }
        if (!oiu) {
            checkArray(member);
        } else if (TPDOiuManager.getInstance().getOIUSystemArray(srcUID) == null) {
            throw new TPDException("External system " + srcUID + " not found");
        }
        List<String> destinations = new ArrayList<String>();
        if (source.getDestinationMembers() != null) {
            for (TPDCreateClusterMember dst : source.getDestinationMembers()) {
                if (!stored.containFedederatedSystem(dst.getArrayUID())) {
                    throw new TPDException("System " + dst.getName() + " is not in the federation " + stored.getName());
                }
                destinations.add(dst.getArrayUID());
            }
        }
        TPDMigrationSystem system = stored.getMigrationSystem(srcUID);
        if (system == null) {
            if (stored.getMigrationSystems().size() >= MAX_MIGRATION_SYSTEMS) {
                throw new TPDException("A federation can have at most " + MAX_MIGRATION_SYSTEMS + " migration sources");
            }
            system = new TPDMigrationSystem();
            stored.getMigrationSystems().add(system);
        }
        system.setName(member.getName());
        system.setArrayName(member.getName());
        system.setArrayUID(srcUID);
        system.setUID(srcUID);
        system.setType(oiu ? "OIU" : "SMS");
        system.setFederationUID(stored.getUID());
        system.setDestinationSystems(destinations);
        system.setStateDescription(TPDFederationStatus.NORMAL);
        system.setOverallState(TPDOverallState.NORMAL);
        if (oiu) {
            OIUStorageArray oiuArray = TPDOiuManager.getInstance().getOIUSystemArray(srcUID);
            system.setModel(oiuArray.getModel());
            system.setVersion(oiuArray.getFirmwareVersion());
        } else {
            TPDStorageArray array = store().getArray(srcUID);
            system.setModel(array.getModel());
            system.setVersion(array.getVersion() == null ? null : array.getVersion().toString());
        }
        system.setHostPort(port(member.getHostPortPair(), 1));
        system.setHostPairedPort(port(member.getHostPortPair(), 2));
        rebuildPeerLinks(stored);
    }

    @Override
    public synchronized void deleteMigrationSystem(TPDFederationCluster cluster, String srcArrayUID, boolean oiuAuth)
            throws TPDException, TPDMultipleException {
        TPDFederationCluster stored = storedCluster(cluster);
        TPDMigrationSystem system = stored.getMigrationSystem(srcArrayUID);
        if (system == null) {
            throw new TPDException("System " + TPDFederationManagerUtil.getSystemName(srcArrayUID)
                                   + " is not a migration source of the federation " + stored.getName());
        }
        stored.getMigrationSystems().remove(system);
        rebuildPeerLinks(stored);
    }

    @Override
    public synchronized List<String> takeOverAllMigrations(String fedUUID, boolean takeOver, List<String> memberArrayUIDs)
            throws TPDException {
        TPDFederationCluster cluster = getFederationClusterByUUID(fedUUID);
        List<String> uids = new ArrayList<String>();
        if (cluster == null) {
            return uids;
        }
        for (TPDMigration migration : migrationsOf(cluster)) {
            if (TPDFederationManagerUtil.isFinished(migration) || serverUID.equals(migration.getOwnerUID())) {
                continue;
            }
            if (memberArrayUIDs != null && !memberArrayUIDs.contains(migration.getDstArrayUID())) {
                continue;
            }
            if (takeOver) {
                takeOver(migration);
            }
            uids.add(migration.getUID());
        }
        return uids;
    }

    // ---- federation clusters: queries ----

    @Override
    public synchronized IList<TPDFederationCluster> getFederationClusters() {
        IList<TPDFederationCluster> clusters = IList.of(null);
        for (TPDFederationCluster cluster : store().get(TPDFederationCluster.class, GLOBAL_ARRAY_UID)) {
            if (!cluster.isShadowObject()) {
                clusters.add(cluster);
            }
        }
        return clusters;
    }

    /** The cluster with this UID, else the cluster with this federation UUID; null when none. */
    @Override
    public synchronized TPDFederationCluster getFederationCluster(String uid) {
        if (uid == null) {
            return null;
        }
        for (TPDFederationCluster cluster : getFederationClusters()) {
            if (uid.equals(cluster.getUID())) {
                return cluster;
            }
        }
        return getFederationClusterByUUID(uid);
    }

    @Override
    public synchronized TPDFederationCluster getFederationClusterByUUID(String fedUUID) {
        for (TPDFederationCluster cluster : getFederationClusters()) {
            if (fedUUID != null && fedUUID.equals(cluster.getFedUUID())) {
                return cluster;
            }
        }
        return null;
    }

    /** The cluster that has the system as a member or as a migration source; null when none. */
    @Override
    public synchronized TPDFederationCluster findFederationCluster(String arrayUID) {
        for (TPDFederationCluster cluster : getFederationClusters()) {
            if (cluster.containFedederatedSystem(arrayUID)) {
                return cluster;
            }
        }
        List<TPDFederationCluster> clusters = findFederationClusters(arrayUID);
        return clusters.isEmpty() ? null : clusters.get(0);
    }

    /** The clusters that have the system as a member or as a migration source. */
    @Override
    public synchronized List<TPDFederationCluster> findFederationClusters(String arrayUID) {
        List<TPDFederationCluster> clusters = new ArrayList<TPDFederationCluster>();
        for (TPDFederationCluster cluster : getFederationClusters()) {
            if (cluster.containFedederatedSystem(arrayUID) || cluster.containMigrationSystem(arrayUID)) {
                clusters.add(cluster);
            }
        }
        return clusters;
    }

    @Override
    public synchronized TPDFederation getFederation(String arrayUID) {
        return TPDDataStoreHelper.getFederation(arrayUID);
    }

    @Override
    public synchronized boolean hasMigrationInProgress(TPDFederationCluster cluster) {
        return hasMigrationInProgress(cluster, null);
    }

    /** True while a migration of the cluster (from that source, when one is given) has not ended or failed. */
    @Override
    public synchronized boolean hasMigrationInProgress(TPDFederationCluster cluster, String srcArrayUID) {
        if (cluster == null) {
            return false;
        }
        for (TPDMigration migration : migrationsOf(cluster)) {
            if (TPDFederationManagerUtil.isFinished(migration) || migration.getState() == TPDMigrationState.FAILED) {
                continue;
            }
            if (srcArrayUID == null || srcArrayUID.equals(migration.getSrcArrayUID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMaxMigrationSystems() {
        return MAX_MIGRATION_SYSTEMS;
    }

    @Override
    public int getMaxClusterSystems() {
        return MAX_CLUSTER_SYSTEMS;
    }

    @Override
    public int getMaxPeerPortFanIns() {
        return MAX_PEER_PORT_FAN_INS;
    }

    @Override
    public boolean hasFederationLicense(TPDStorageArray array) {
        return licensed(array, TPDLicense.FEDERATION);
    }

    @Override
    public boolean hasOnlineImportLicense(TPDStorageArray array) {
        return licensed(array, TPDLicense.ONLINE_IMPORT);
    }

    @Override
    public boolean hasPMStorageFedLicense(TPDStorageArray array) {
        return licensed(array, TPDLicense.PEER_MOTION);
    }

    private static boolean licensed(TPDStorageArray array, String feature) {
        return array != null && array.getLicense() != null && array.getLicense().isLicensed(feature);
    }

    /** True when the system can be in a federation: its version is at least the federation minimum. */
    @Override
    public synchronized boolean isFederatedSystem(TPDStorageArray array) throws TPDException {
        if (array == null) {
            throw new TPDException("No system given");
        }
        return array.getVersion() != null
               && array.getVersion().greaterThanEquals(TPDFederationManagerUtil.getInstance().getFederatedSystemMinVersion());
    }

    /** Destinations from the minimum version on can import from sources other than 3PAR systems. */
    @Override
    public boolean isOIUNon3PARMigrationSupported(TPDStorageArray dstArray) {
        return dstArray != null && dstArray.getVersion() != null
               && dstArray.getVersion().greaterThanEquals(TPDFederationManagerUtil.OIU_NON3PARSOURCE_DESTINATION_MIN_VERSION);
    }

    /** Destinations from version 3.3.1 on can schedule imports. */
    @Override
    public boolean isImportScheduleSupported(TPDStorageArray dstArray) throws TPDException {
        if (dstArray == null) {
            throw new TPDException("No system given");
        }
        return dstArray.getVersion() != null && dstArray.getVersion().greaterThanEquals(IMPORT_SCHEDULE_MIN_VERSION);
    }

    /**
     * Refuses a scheduled start in the past, or closer than 5 minutes to the scheduled start of another
     * unfinished migration to the same destination.
     */
    @Override
    public synchronized void checkScheduleBurstiness(String dstArrayUID, TPDCreatePMSched schedule) throws TPDException {
        if (schedule == null || schedule.getScheduledDateTime() == null) {
            return;
        }
        Calendar start = GregorianCalendar.from(schedule.getScheduledDateTime());
        if (start.before(Calendar.getInstance())) {
            throw new TPDException("The scheduled time of " + schedule.getMigrationName() + " is in the past");
        }
        for (TPDMigration migration : store().getAll(TPDMigration.class)) {
            if (TPDFederationManagerUtil.isFinished(migration) || migration.getScheduledDateTime() == null
                || !dstArrayUID.equals(migration.getDstArrayUID())) {
                continue;
            }
            long gap = Math.abs(migration.getScheduledDateTime().getTimeInMillis() - start.getTimeInMillis());
            if (gap < MIN_SCHEDULE_GAP_MINUTES * 60000L) {
                throw new TPDException("The Peer Motion " + migration.getName() + " to system "
                                       + TPDFederationManagerUtil.getSystemName(dstArrayUID) + " starts within "
                                       + MIN_SCHEDULE_GAP_MINUTES + " minutes of " + schedule.getMigrationName());
            }
        }
    }

    // ---- ports and zones ----

    /**
     * Per system: host-mode and peer-mode FC ports by node, and pairs of them on partner nodes (n, n+1 for even
     * n) at the same slot and port.
     */
    @Override
    public synchronized TPDFederationPortsMap getAvailSystemPorts(List<String> arrayUIDs) {
        TPDFederationPortsMap map = new TPDFederationPortsMap();
        if (arrayUIDs == null) {
            return map;
        }
        for (String arrayUID : arrayUIDs) {
            Map<Long, List<TPDPort>> hostPorts = new TreeMap<Long, List<TPDPort>>();
            Map<Long, List<TPDPort>> peerPorts = new TreeMap<Long, List<TPDPort>>();
            for (TPDFCPort port : store().get(TPDFCPort.class, arrayUID)) {
                if (port.getLpid() == null || port.isDiskConnected()) {
                    continue;
                }
                if (port.isConfigModeHost()) {
                    byNode(hostPorts, port);
                } else if (port.isConfigModePeer()) {
                    byNode(peerPorts, port);
                }
            }
            map.getAvailHostPorts().put(arrayUID, hostPorts);
            map.getAvailPeerPorts().put(arrayUID, peerPorts);
            map.getAvailHostPortPairs().put(arrayUID, pairs(hostPorts));
            map.getAvailPeerPortPairs().put(arrayUID, pairs(peerPorts));
        }
        return map;
    }

    private static void byNode(Map<Long, List<TPDPort>> ports, TPDPort port) {
        List<TPDPort> list = ports.get(port.getLpid().getNode());
        if (list == null) {
            list = new ArrayList<TPDPort>();
            ports.put(port.getLpid().getNode(), list);
        }
        list.add(port);
    }

    private static List<TPDFederationPortPair> pairs(Map<Long, List<TPDPort>> portsByNode) {
        List<TPDFederationPortPair> pairs = new ArrayList<TPDFederationPortPair>();
        for (Map.Entry<Long, List<TPDPort>> entry : portsByNode.entrySet()) {
            if (entry.getKey() % 2 != 0 || !portsByNode.containsKey(entry.getKey() + 1)) {
                continue;
            }
            for (TPDPort port : entry.getValue()) {
                for (TPDPort partner : portsByNode.get(entry.getKey() + 1)) {
                    if (partner.getLpid().getSlot() == port.getLpid().getSlot()
                        && partner.getLpid().getPort() == port.getLpid().getPort()) {
                        pairs.add(new TPDFederationPortPair(port, partner));
                    }
                }
            }
        }
        return pairs;
    }

    @Override
    public synchronized TPDFederationPortsMap getAvailFederationSystemPorts(TPDFederationCluster cluster) {
        return getAvailSystemPorts(cluster == null ? null : cluster.getFederatedSystemUIDs());
    }

    /** Per member: its host port pair (index 0) and peer port pair (index 1); an entry is null when unset. */
    @Override
    public synchronized Map<String, List<TPDFederationPortPair>> getFederationSystemPorts(TPDFederationCluster cluster)
            throws TPDException {
        if (cluster == null) {
            throw new TPDException("No federation given");
        }
        Map<String, List<TPDFederationPortPair>> map = new LinkedHashMap<String, List<TPDFederationPortPair>>();
        for (TPDFederatedSystem system : cluster.getFederatedSystems()) {
            TPDStorageArray array = store().getArray(system.getArrayUID());
            List<TPDFederationPortPair> pairs = new ArrayList<TPDFederationPortPair>();
            pairs.add(TPDFederationManagerUtil.getInstance().getPorts(array, cluster.getHostPorts(system.getArrayUID()), null));
            pairs.add(TPDFederationManagerUtil.getInstance().getPorts(array, cluster.getPeerPorts(system.getArrayUID()), null));
            map.put(system.getArrayUID(), pairs);
        }
        return map;
    }

    /** Per member: its Smart SAN enabled FC ports by name, with the number of members of their zone. */
    @Override
    public synchronized Map<String, Map<String, Integer>> getFederationSystemSmartSanPorts(TPDFederationCluster cluster)
            throws TPDException {
        if (cluster == null) {
            throw new TPDException("No federation given");
        }
        Map<String, Map<String, Integer>> map = new LinkedHashMap<String, Map<String, Integer>>();
        for (String arrayUID : cluster.getFederatedSystemUIDs()) {
            Map<String, Integer> ports = new TreeMap<String, Integer>();
            for (TPDFCPort port : store().get(TPDFCPort.class, arrayUID)) {
                if (port.getSmartSANType() != null && "enabled".equals(port.getSmartSANType().getShortDescription())) {
                    int members = port.getZone() == null || port.getZone().getZoneMembers() == null
                        ? 0 : port.getZone().getZoneMembers().size();
                    ports.put(port.getName(), members);
                }
            }
            if (!ports.isEmpty()) {
                map.put(arrayUID, ports);
            }
        }
        return map;
    }

    /** The zones the members need: zone 1 holds every member's port, zone 2 every paired port. */
    @Override
    public synchronized TPDFederationZones getZoneRecommendation(List<TPDCreateClusterMember> members) throws TPDException {
        if (members == null || members.isEmpty()) {
            throw new TPDException("No systems given");
        }
        TPDFederationZones zones = new TPDFederationZones();
        zones.setSrcArrayUID(members.get(0).getArrayUID());
        zones.setDstArrayUID(members.size() > 1 ? members.get(1).getArrayUID() : members.get(0).getArrayUID());
        for (TPDCreateClusterMember member : members) {
            String name = memberName(member);
            addZoneElement(zones.getZone1(), name, port(member.getHostPortPair(), 1));
            addZoneElement(zones.getZone1(), name, port(member.getPeerPortPair(), 1));
            addZoneElement(zones.getZone2(), name, port(member.getHostPortPair(), 2));
            addZoneElement(zones.getZone2(), name, port(member.getPeerPortPair(), 2));
        }
        return zones;
    }

    /** Per destination: the source's host port with the destination's peer port (zone 1), and the paired ports. */
    @Override
    public synchronized List<TPDFederationZones> getZoneRecommendation(TPDAddMigrationSource source) throws TPDException {
        if (source == null || source.getSourceMember() == null) {
            throw new TPDException("No migration source given");
        }
        List<TPDFederationZones> list = new ArrayList<TPDFederationZones>();
        TPDCreateClusterMember src = source.getSourceMember();
        TPDFederationCluster cluster = getFederationCluster(source.getClusterUID());
        if (source.getDestinationMembers() == null) {
            return list;
        }
        for (TPDCreateClusterMember dst : source.getDestinationMembers()) {
            TPDFederationZones zones = new TPDFederationZones();
            zones.setSrcArrayUID(src.getArrayUID());
            zones.setDstArrayUID(dst.getArrayUID());
            TPDFederationPort peer = port(dst.getPeerPortPair(), 1);
            TPDFederationPort peerPaired = port(dst.getPeerPortPair(), 2);
            TPDFederatedSystem member = cluster == null ? null : cluster.getFederatedSystem(dst.getArrayUID());
            if (peer == null && member != null) {
                peer = member.getPeerPort();
                peerPaired = member.getPeerPairedPort();
            }
            addZoneElement(zones.getZone1(), memberName(src), port(src.getHostPortPair(), 1));
            addZoneElement(zones.getZone1(), memberName(dst), peer);
            addZoneElement(zones.getZone2(), memberName(src), port(src.getHostPortPair(), 2));
            addZoneElement(zones.getZone2(), memberName(dst), peerPaired);
            list.add(zones);
        }
        return list;
    }

    @Override
    public synchronized TPDFederationZones getFederatedSystemZones(List<TPDFederatedSystem> systems) {
        TPDFederationZones zones = new TPDFederationZones();
        if (systems == null || systems.isEmpty()) {
            return zones;
        }
        zones.setSrcArrayUID(systems.get(0).getArrayUID());
        zones.setDstArrayUID(systems.size() > 1 ? systems.get(1).getArrayUID() : systems.get(0).getArrayUID());
        for (TPDFederatedSystem system : systems) {
            addZoneElement(zones.getZone1(), system.getDisplayName(), system.getHostPort());
            addZoneElement(zones.getZone1(), system.getDisplayName(), system.getPeerPort());
            addZoneElement(zones.getZone2(), system.getDisplayName(), system.getHostPairedPort());
            addZoneElement(zones.getZone2(), system.getDisplayName(), system.getPeerPairedPort());
        }
        return zones;
    }

    @Override
    public synchronized List<TPDFederationZones> getMigrationSourceZones(TPDMigrationSystem source,
                                                                         List<TPDFederatedSystem> destinations) {
        List<TPDFederationZones> list = new ArrayList<TPDFederationZones>();
        if (source == null || destinations == null) {
            return list;
        }
        for (TPDFederatedSystem dst : destinations) {
            TPDFederationZones zones = new TPDFederationZones();
            zones.setSrcArrayUID(source.getArrayUID());
            zones.setDstArrayUID(dst.getArrayUID());
            addZoneElement(zones.getZone1(), source.getDisplayName(), source.getHostPort());
            addZoneElement(zones.getZone1(), dst.getDisplayName(), dst.getPeerPort());
            addZoneElement(zones.getZone2(), source.getDisplayName(), source.getHostPairedPort());
            addZoneElement(zones.getZone2(), dst.getDisplayName(), dst.getPeerPairedPort());
            list.add(zones);
        }
        return list;
    }

    private static void addZoneElement(List<TPDFederationZoneElement> zone, String arrayName, TPDFederationPort port) {
        if (port == null) {
            return;
        }
        TPDFederationZoneElement element = new TPDFederationZoneElement();
        element.setArrayName(arrayName);
        element.setPortStr(port.getPortLpid() == null ? null : port.getPortLpid().toString());
        element.setPortWWN(port.getPortWWN());
        zone.add(element);
    }

    private static String memberName(TPDCreateClusterMember member) {
        return member.getName() != null ? member.getName() : TPDFederationManagerUtil.getSystemName(member.getArrayUID());
    }

    // ---- migrations (peer motions) ----

    @Override
    public synchronized void createMigration(TPDCreateMigration create) throws TPDException {
        if (create == null || create.getName() == null || create.getName().isEmpty()) {
            throw new TPDException("A Peer Motion needs a name");
        }
        TPDFederationCluster cluster = getFederationClusterByUUID(create.getFedUUID());
        if (cluster == null) {
            throw new TPDException("Federation " + create.getFedUUID() + " not found");
        }
        if (getMigration(create.getName(), create.getFedUUID()) != null) {
            throw new TPDException("A Peer Motion named " + create.getName() + " already exists in the federation "
                                   + cluster.getName());
        }
        String src = create.getSourceSystemUID();
        String dst = create.getDestinationSystemUID();
        if (!cluster.containFedederatedSystem(dst)) {
            throw new TPDException("System " + TPDFederationManagerUtil.getSystemName(dst) + " is not in the federation "
                                   + cluster.getName());
        }
        boolean fromSource = cluster.getDestinationSystems(src).contains(dst);
        if (!fromSource && !(cluster.containFedederatedSystem(src) && !src.equals(dst))) {
            throw new TPDException("System " + TPDFederationManagerUtil.getSystemName(src)
                                   + " cannot migrate to system " + TPDFederationManagerUtil.getSystemName(dst));
        }
        Calendar now = Calendar.getInstance();
        TPDMigration migration = new TPDMigration();
        migration.setName(create.getName());
        migration.setUID(unusedUID("migration:" + create.getFedUUID() + "/" + create.getName()));
        migration.setArrayUID(dst);
        migration.setFederationUID(cluster.getUID());
        migration.setParentUID(cluster.getFedUUID());
        migration.setMigrationType(create.getMigrationType());
        migration.setSrcArrayUID(src);
        migration.setDstArrayUID(dst);
        migration.setSourceItemName(create.getSourceItemName());
        migration.setSourceItemType(create.getSourceItemType());
        migration.setMigrationSourceSystemType(create.getMigrationSourceSystemType());
        migration.setUserName(create.getUserName() != null ? create.getUserName() : userName);
        migration.setPassword(create.getPassword());
        migration.setAuthMethod(create.getAuthMethod() != null ? create.getAuthMethod() : authMethod);
        migration.setOwnerUID(serverUID);
        migration.setOwnerName(serverName);
        migration.setServerUID(serverUID);
        migration.setAtlasCreated(now);
        migration.setPercentCompleted(0);
        migration.setState(TPDMigrationState.NEW);
        migration.setOverallState(TPDOverallState.NORMAL);
        if (create.getScheduledDateTime() != null) {
            migration.setScheduledDateTime(GregorianCalendar.from(create.getScheduledDateTime()));
        }
        migration.setMigrationVVSets(new ArrayList<TPDMigrationVVSet>(create.getMigrationVVSets()));
        migration.setSrcDstHostsMap(create.getSrcDstHostsMap());
        migration.setPausePeerMotion(create.getPausePeerMotion());
        for (TPDMigrationVVSet set : migration.getMigrationVVSets()) {
            // a set named like a volume set of the source system (or external source) is that volume set
            if (store().getObjectSetByName(TPDObjectSetType.VOLUME, src, set.getName()) != null
                || TPDOiuManager.getInstance().hasVolumeSet(src, set.getName())) {
                set.setObjectSetFlag(true);
            }
            for (TPDMigrationVolume volume : set.getMigrationVolumes()) {
                if (migration.getDomain() == null) {
                    migration.setDomain(volume.getDomain());
                }
                volume.setPercentCompleted(0);
            }
        }
        List<TPDMigrationActivity> activities = new ArrayList<TPDMigrationActivity>();
        activities.add(activity(1, "Create", "Peer Motion " + create.getName() + " created", now, now));
        migration.setActivities(activities);
        store().put(migration);
        // The volumes are now held by the migration itself.
        TPDFederationManagerUtil.getInstance().removeMigrateVolumes(TPDFederationManagerUtil.volumeNames(migration), src);
    }

    /**
     * START runs a new migration to the end (COMPLETED), or, when it was created paused, up to PAUSED. RESUME lets
     * a migration that waits for the operator go on (RUNNING), and runs a paused or stopped one (suspended or
     * failed, a retry) to the end (COMPLETED). CANCEL ends it
     * (CANCELED), DELETE removes it, TAKEOVER makes this server its owner.
     */
    @Override
    public synchronized void operateMigration(String migrationUID, TPDMigrationAction action) throws TPDException {
        TPDMigration migration = getMigration(migrationUID);
        if (migration == null) {
            throw new TPDException("Peer Motion " + migrationUID + " not found");
        }
        if (action == null) {
            throw new TPDException("No action given");
        }
        Calendar now = Calendar.getInstance();
        switch (action) {
        case START:
            if (migration.getState() != TPDMigrationState.NEW && migration.getState() != TPDMigrationState.SCHEDULED) {
                throw refused(migration, action);
            }
            addActivity(migration, "Prepare", "Destination volumes created and exported", now, now);
            if (migration.getPausePeerMotion()) {
                migration.setState(TPDMigrationState.PAUSED);
                addActivity(migration, "Pause", "Peer Motion paused before copying data", now, now);
                break;
            }
            addActivity(migration, "Copy data", "Data copied to the destination system", now, now);
            complete(migration, now);
            break;
        case RESUME:
            if (!migration.isResumable() && !migration.isRetryable()) {
                throw refused(migration, action);
            }
            if (migration.getState() == TPDMigrationState.SUSPENDED || migration.getState() == TPDMigrationState.FAILED
                || migration.getState() == TPDMigrationState.PAUSED) {
                addActivity(migration, "Copy data", "Data copied to the destination system", now, now);
                complete(migration, now);
            } else {
                addActivity(migration, "Resume", "Peer Motion resumed", now, null);
                migration.setState(TPDMigrationState.RUNNING);
                migration.setLastError(null);
            }
            break;
        case CANCEL:
            if (!migration.isCancelable()) {
                throw refused(migration, action);
            }
            addActivity(migration, "Cancel", "Peer Motion canceled", now, now);
            migration.setState(TPDMigrationState.CANCELED);
            break;
        case DELETE:
            if (!migration.isDeletable()) {
                throw refused(migration, action);
            }
            store().remove(migration.getUID());
            break;
        case TAKEOVER:
            takeOver(migration);
            break;
        default:
            throw refused(migration, action);
        }
    }

    private static TPDException refused(TPDMigration migration, TPDMigrationAction action) {
        return new TPDException("Cannot " + action.name().toLowerCase() + " Peer Motion " + migration.getName()
                                + " in state " + migration.getState().name());
    }

    private void takeOver(TPDMigration migration) {
        migration.setOwnerUID(serverUID);
        migration.setOwnerName(serverName);
        migration.setServerUID(serverUID);
    }

    private static void complete(TPDMigration migration, Calendar now) {
        addActivity(migration, "Finish", "Peer Motion completed", now, now);
        migration.setState(TPDMigrationState.COMPLETED);
        migration.setLastError(null);
        migration.setPercentCompleted(100);
        for (TPDMigrationVVSet set : migration.getMigrationVVSets()) {
            set.setPercentCompleted(100);
            for (TPDMigrationVolume volume : set.getMigrationVolumes()) {
                volume.setPercentCompleted(100);
                TPDMigrationResult result = new TPDMigrationResult();
                result.setState(TPDMigrationVolumeState.OK);
                result.setLastUpdated(now);
                volume.getMigrationResults().put(TPDMigrationPhase.EXPORTING_TO_HOST.getPhaseValue(), result);
                putMigratedVolume(migration.getDstArrayUID(), volume);
            }
        }
    }

    /** The volume that a completed migration leaves on the destination system. */
    private static void putMigratedVolume(String dstArrayUID, TPDMigrationVolume migrated) {
        String name = migrated.getDestinationName() == null || migrated.getDestinationName().isEmpty()
            ? migrated.getName() : migrated.getDestinationName();
        if (store().getByName(TPDVolume.class, dstArrayUID, name) != null) {
            return;
        }
        TPDVolume volume = new TPDVolume();
        volume.setName(name);
        volume.setArrayUID(dstArrayUID);
        volume.setUID(unusedUID("volumes:" + dstArrayUID + "/" + name));
        volume.setWWN(migrated.getVolumeWWN());
        volume.setUserCpgName(migrated.getUserCpg());
        volume.setCopyCpgName(migrated.getSnapCpg());
        volume.setTpType(migrated.getProvisionType());
        volume.setDomain(migrated.getDomain());
        TPDSpace size = new TPDSpace();
        size.setTotal(migrated.getSizeInBytes());
        volume.setVirtualSpace(size);
        volume.setUsedSize(migrated.getUsedSizeInBytes());
        store().put(volume);
    }

    private static TPDMigrationActivity activity(long id, String name, String description, Calendar start, Calendar end) {
        TPDMigrationActivity activity = new TPDMigrationActivity();
        activity.setID(id);
        activity.setName(name);
        activity.setDescritption(description);
        activity.setLastStart(start);
        activity.setLastComplete(end);
        activity.setResult(end == null ? null : "OK");
        return activity;
    }

    private static void addActivity(TPDMigration migration, String name, String description, Calendar start, Calendar end) {
        List<TPDMigrationActivity> activities = migration.getActivities();
        long next = 1;
        for (TPDMigrationActivity a : activities) {
            if (a.getID() != null && a.getID() >= next) {
                next = a.getID() + 1;
            }
        }
        TPDMigrationActivity activity = activity(next, name, description, start, end);
        activity.setState(migration.getState());
        activities.add(activity);
        migration.setActivities(activities);
    }

    @Override
    public synchronized TPDMigration getMigration(String migrationUID) {
        TPDBaseObject obj = store().get(migrationUID);
        return obj instanceof TPDMigration ? (TPDMigration) obj : null;
    }

    @Override
    public synchronized TPDMigration getMigration(String name, String fedUUID) {
        if (name == null) {
            return null;
        }
        for (TPDMigration migration : store().getAll(TPDMigration.class)) {
            if (name.equals(migration.getName()) && belongsTo(migration, fedUUID)) {
                return migration;
            }
        }
        return null;
    }

    @Override
    public synchronized IList<TPDMigration> getMigrations() {
        return IList.of(store().getAll(TPDMigration.class));
    }

    @Override
    public synchronized List<TPDMigration> getMigrations(String fedUUID) {
        List<TPDMigration> list = new ArrayList<TPDMigration>();
        for (TPDMigration migration : store().getAll(TPDMigration.class)) {
            if (belongsTo(migration, fedUUID)) {
                list.add(migration);
            }
        }
        return list;
    }

    /** True when the migration belongs to the federation with that UUID (or cluster UID). */
    private boolean belongsTo(TPDMigration migration, String fedUUID) {
        if (fedUUID == null) {
            return false;
        }
        if (fedUUID.equals(migration.getParentUID()) || fedUUID.equals(migration.getFederationUID())) {
            return true;
        }
        TPDFederationCluster cluster = getFederationCluster(fedUUID);
        return cluster != null && (cluster.getFedUUID().equals(migration.getParentUID())
                                   || cluster.getUID().equals(migration.getFederationUID()));
    }

    private List<TPDMigration> migrationsOf(TPDFederationCluster cluster) {
        return getMigrations(cluster.getFedUUID());
    }

    /** The volume ("virtual-volumes"), volume set ("vv-sets"), host set ("host-sets"), host or remote-copy group. */
    @Override
    public synchronized TPDBaseObject getMigrationObject(String name, String itemType, String arrayUID) {
        if (name == null || itemType == null) {
            return null;
        }
        if (itemType.equalsIgnoreCase("virtual-volumes")) {
            return store().getByName(TPDVolume.class, arrayUID, name);
        } else if (itemType.equalsIgnoreCase("vv-sets")) {
            return store().getObjectSetByName(TPDObjectSetType.VOLUME, arrayUID, name);
        } else if (itemType.equalsIgnoreCase("host-sets")) {
            return store().getObjectSetByName(TPDObjectSetType.HOST, arrayUID, name);
        } else if (itemType.equalsIgnoreCase("hosts")) {
            return store().getByName(TPDHost.class, arrayUID, name);
        } else if (itemType.equalsIgnoreCase("rc-groups")) {
            return TPDFederationManagerUtil.findRemoteCopyGroupCombo(name, arrayUID);
        }
        return null;
    }

    @Override
    public synchronized TPDBaseObject getObject(String uid) {
        return store().get(uid);
    }

    /** Names of the system's volumes held by an unfinished migration from it (never null: the data is kept). */
    @Override
    public synchronized List<String> getCachedMigratedVolumes(String arrayUID) {
        List<String> names = new ArrayList<String>();
        for (TPDMigration migration : store().getAll(TPDMigration.class)) {
            if (!TPDFederationManagerUtil.isFinished(migration) && arrayUID != null
                && arrayUID.equals(migration.getSrcArrayUID())) {
                for (String name : TPDFederationManagerUtil.volumeNames(migration)) {
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    /**
     * The "Migration" key/values of the system's volume (by name or UID): "workflow" (the migration's name),
     * "destination" and "state" while an unfinished migration holds it; empty when it is free.
     */
    @Override
    public synchronized Map<String, String> getCachedVolumeKeyValuePairs(String arrayUID, String category, String volume)
            throws TPDException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (!"Migration".equalsIgnoreCase(category) || volume == null) {
            return values;
        }
        String name = volume;
        TPDBaseObject byUID = store().get(volume);
        if (byUID instanceof TPDVolume) {
            name = byUID.getName();
        }
        for (TPDMigration migration : store().getAll(TPDMigration.class)) {
            if (!TPDFederationManagerUtil.isFinished(migration) && arrayUID != null
                && arrayUID.equals(migration.getSrcArrayUID()) && TPDFederationManagerUtil.volumeNames(migration).contains(name)) {
                values.put("workflow", migration.getName());
                values.put("destination", migration.getDstArrayUID());
                values.put("state", migration.getState().name());
                break;
            }
        }
        return values;
    }

    /** Names of the system's VVols: the members of its VVol storage containers. */
    @Override
    public synchronized List<String> getVVolNames(String arrayUID) throws TPDException {
        List<String> names = new ArrayList<String>();
        for (TPDObjectSet set : store().get(TPDObjectSet.class, arrayUID)) {
            if (set.isVVolSC() && set.getMembers() != null) {
                names.addAll(set.getMembers());
            }
        }
        return names;
    }

    // ---- internals ----

    private static TPDDataStore store() {
        return TPDDataStore.getInstance();
    }

    private TPDFederationCluster findClusterByName(String name) {
        for (TPDFederationCluster cluster : getFederationClusters()) {
            if (name.equals(cluster.getName())) {
                return cluster;
            }
        }
        return null;
    }

    /** The stored cluster for the one passed in (by UID, else federation UUID). */
    private TPDFederationCluster storedCluster(TPDFederationCluster cluster) throws TPDException {
        TPDFederationCluster stored = cluster == null ? null : getFederationCluster(cluster.getUID());
        if (stored == null && cluster != null) {
            stored = getFederationClusterByUUID(cluster.getFedUUID());
        }
        if (stored == null) {
            throw new TPDException("Federation " + (cluster == null ? null : cluster.getName()) + " not found");
        }
        return stored;
    }

    /** A new cluster with that name and federation UUID, the comments, location and creation time of the request. */
    private static TPDFederationCluster newCluster(String name, String fedUUID, TPDCreateFederationCluster create) {
        TPDFederationCluster cluster = new TPDFederationCluster();
        cluster.setName(name);
        cluster.setUID(unusedUID("cluster:" + name));
        cluster.setFedUUID(fedUUID);
        cluster.setComments(create.getComments());
        cluster.setLocation(create.getLocation());
        cluster.setCreatedDateTime(create.getCreatedDateTime() == null ? Calendar.getInstance() : create.getCreatedDateTime());
        cluster.setOverallState(TPDOverallState.NORMAL);
        return cluster;
    }

    private static void checkArray(TPDCreateClusterMember member) throws TPDException {
        TPDStorageArray array = store().getArray(member.getArrayUID());
        if (array == null) {
            throw new TPDException("System " + memberName(member) + " not found");
        }
        if (!array.isConnectionAlive()) {
            throw new TPDException("System " + array.getName() + " is not connected");
        }
    }

    /** A new member must be a known, connected system with peer ports, in no other federation. */
    private void checkNewMember(TPDCreateClusterMember member, TPDFederationCluster cluster) throws TPDException {
        checkArray(member);
        if (member.getPeerPortPair() == null || member.getPeerPortPair().getPort() == null
            || member.getPeerPortPair().getPairedPort() == null) {
            throw new TPDException("System " + memberName(member) + " needs a peer port pair");
        }
        for (TPDFederationCluster other : getFederationClusters()) {
            if (other != cluster && other.containFedederatedSystem(member.getArrayUID())) {
                throw new TPDException("System " + memberName(member) + " is already used by the federation "
                                       + other.getName());
            }
        }
        if (cluster != null && cluster.containFedederatedSystem(member.getArrayUID())) {
            throw new TPDException("System " + memberName(member) + " is already in the federation " + cluster.getName());
        }
    }

    private static TPDFederatedSystem memberSystem(TPDFederationCluster cluster, TPDCreateClusterMember member,
                                                   boolean useSmartSan) {
        TPDStorageArray array = store().getArray(member.getArrayUID());
        TPDFederatedSystem.Builder builder = TPDFederatedSystem.newBuilder()
            .init(array.getName(), array.getUID(), port(member.getHostPortPair(), 1), port(member.getHostPortPair(), 2),
                  port(member.getPeerPortPair(), 1), port(member.getPeerPortPair(), 2), "SMS", TPDFederationStatus.NORMAL,
                  useSmartSan);
        builder.setModel(array.getModel());
        builder.setVersion(array.getVersion() == null ? null : array.getVersion().toString());
        builder.setFederationUID(cluster.getUID());
        builder.setOverallState(TPDOverallState.NORMAL);
        return builder.build();
    }

    /** The federation port of a pair's port (rank 1) or paired port (rank 2); null when there is none. */
    private static TPDFederationPort port(TPDFederationPortPair pair, int rank) {
        if (pair == null) {
            return null;
        }
        TPDPort port;
        if (pair.isOIUType()) {
            port = rank == 1 ? pair.getOIUPort() : pair.getOIUPairedPort();
        } else {
            port = rank == 1 ? pair.getPort() : pair.getPairedPort();
        }
        if (port == null) {
            return null;
        }
        TPDLpid lpid = port.getLpid();
        if (lpid == null && !(port instanceof OIUPort)) {
            lpid = TPDLpid.fromString(port.getName());
        }
        return TPDFederationManagerUtil.federationPort(lpid, TPDFederationManagerUtil.portWWN(port));
    }

    private void putFederation(TPDFederationCluster cluster, String arrayUID) {
        TPDFederation federation = new TPDFederation();
        federation.setUID(unusedUID("federation:" + arrayUID + "/" + cluster.getName()));
        federation.setName(cluster.getName());
        federation.setArrayUID(arrayUID);
        federation.setFedUUID(cluster.getFedUUID());
        federation.setComments(cluster.getComments());
        federation.setFederationUID(cluster.getUID());
        federation.setOverallState(TPDOverallState.NORMAL);
        store().put(federation);
    }

    private List<TPDFederation> federationsOf(TPDFederationCluster cluster) {
        List<TPDFederation> list = new ArrayList<TPDFederation>();
        for (TPDFederation federation : store().getAll(TPDFederation.class)) {
            if (cluster.getFedUUID() != null && cluster.getFedUUID().equals(federation.getFedUUID())) {
                list.add(federation);
            }
        }
        return list;
    }

    /**
     * The cluster's peer links: from every member's (and migration source's) host port to the peer port of each
     * member it can migrate to, and between the paired ports; 8 virtual ports on each.
     */
    private static void rebuildPeerLinks(TPDFederationCluster cluster) {
        List<TPDFederationPeerLink> links = new ArrayList<TPDFederationPeerLink>();
        for (TPDFederatedSystem src : cluster.getFederatedSystems()) {
            for (TPDFederatedSystem dst : cluster.getFederatedSystems()) {
                if (src != dst) {
                    addLinks(links, src, dst, false);
                }
            }
        }
        for (TPDMigrationSystem src : cluster.getMigrationSystems()) {
            for (String dstUID : src.getDestinationSystems()) {
                TPDFederatedSystem dst = cluster.getFederatedSystem(dstUID);
                if (dst != null) {
                    addLinks(links, src, dst, "OIU".equals(src.getType()));
                }
            }
        }
        cluster.setPeerLinks(links);
    }

    private static void addLinks(List<TPDFederationPeerLink> links, TPDFederatedSystem src, TPDFederatedSystem dst, boolean oiu) {
        addLink(links, src, dst, src.getHostPort(), dst.getPeerPort(), oiu);
        addLink(links, src, dst, src.getHostPairedPort(), dst.getPeerPairedPort(), oiu);
    }

    private static void addLink(List<TPDFederationPeerLink> links, TPDFederatedSystem src, TPDFederatedSystem dst,
                                TPDFederationPort hostPort, TPDFederationPort peerPort, boolean oiu) {
        if (hostPort == null || peerPort == null) {
            return;
        }
        TPDFederationPeerLink link = new TPDFederationPeerLink();
        String name = src.getArrayUID() + ":" + hostPort.getPortWWN() + "->" + dst.getArrayUID() + ":" + peerPort.getPortLpid();
        link.setUID(uid("peerlink:" + name));
        link.setName(name);
        link.setArrayUID(dst.getArrayUID());
        link.setFederationUID(dst.getFederationUID());
        link.setSrcArrayUID(src.getArrayUID());
        link.setDstArrayUID(dst.getArrayUID());
        link.setHostPort(hostPort.getPortLpid());
        link.setPeerPort(peerPort.getPortLpid());
        if (oiu) {
            OIUPort oiuPort = TPDOiuManager.getInstance().findPortByWWN(src.getArrayUID(), hostPort.getPortWWN());
            link.setOiuHostPortName(oiuPort == null ? hostPort.getPortWWN() : oiuPort.getName());
        }
        link.setStateDescription(TPDFederationStatus.NORMAL);
        link.setOverallState(TPDOverallState.NORMAL);
        List<TPDFederationPort> virtualPorts = new ArrayList<TPDFederationPort>();
        String hex = hostPort.getPortWWN() == null ? "" : hostPort.getPortWWN().replaceAll("[^0-9A-Fa-f]", "");
        BigInteger base = hex.isEmpty() ? BigInteger.ZERO : new BigInteger(hex, 16);
        for (int i = 1; i <= VIRTUAL_PORTS_PER_LINK; i++) {
            // Virtual port WWNs: the host port's WWN with its top byte replaced by 0xC0 + i.
            BigInteger wwn = base.and(BigInteger.ONE.shiftLeft(56).subtract(BigInteger.ONE))
                                 .or(BigInteger.valueOf(0xC0 + i).shiftLeft(56));
            virtualPorts.add(TPDFederationManagerUtil.federationPort(peerPort.getPortLpid(), wwn.toString(16).toUpperCase()));
        }
        link.setVirtualPorts(virtualPorts);
        links.add(link);
    }
}
