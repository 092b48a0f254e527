// Stand-in for the storage system API's federation manager interface (outside code, not available).
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationPortsMap;
import com.tpd.inform.data.federation.TPDFederationZones;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationAction;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.federation.op.TPDAddMigrationSource;
import com.tpd.inform.data.federation.op.TPDCreateClusterMember;
import com.tpd.inform.data.federation.op.TPDCreateFederationCluster;
import com.tpd.inform.data.federation.op.TPDCreateMigration;
import com.tpd.inform.data.federation.op.TPDCreatePMSched;
import com.tpd.inform.datastore.immutable.IList;

import java.util.List;
import java.util.Map;

public interface TPDFederationManagerIfc {

    // ---- session / server ----

    void setCredential(String userName, String password, TPDAuthenticationMethod authMethod);

    String getServerUID();

    String getServerName();

    // ---- federation clusters: changes ----

    void createFederationCluster(TPDCreateFederationCluster create) throws TPDException, TPDMultipleException;

    void addFederationClusterMembers(TPDFederationCluster cluster, TPDCreateFederationCluster add)
            throws TPDException, TPDMultipleException;

    void editFederationClusterMembers(TPDFederationCluster cluster, TPDCreateFederationCluster edit)
            throws TPDException, TPDMultipleException;

    void deleteFederationClusterMembers(TPDFederationCluster cluster, List<String> arrayUIDs)
            throws TPDException, TPDMultipleException;

    void deleteFederationCluster(TPDFederationCluster cluster) throws TPDException, TPDMultipleException;

    void upgradeFederationCluster(TPDFederationCluster cluster, List<String> upgradeMemberUIDs)
            throws TPDException, TPDMultipleException;

    void importFederationCluster(TPDCreateFederationCluster create, String fedUUID)
            throws TPDException, TPDMultipleException;

    void addEditMigrationSystem(TPDFederationCluster cluster, TPDAddMigrationSource source)
            throws TPDException, TPDMultipleException;

    void deleteMigrationSystem(TPDFederationCluster cluster, String srcArrayUID, boolean oiuAuth)
            throws TPDException, TPDMultipleException;

    List<String> takeOverAllMigrations(String fedUUID, boolean takeOver, List<String> memberArrayUIDs)
            throws TPDException;

    // ---- federation clusters: queries ----

    IList<TPDFederationCluster> getFederationClusters();

    TPDFederationCluster getFederationCluster(String uid);

    TPDFederationCluster getFederationClusterByUUID(String fedUUID);

    TPDFederationCluster findFederationCluster(String arrayUID);

    List<TPDFederationCluster> findFederationClusters(String arrayUID);

    TPDFederation getFederation(String arrayUID);

    boolean hasMigrationInProgress(TPDFederationCluster cluster);

    boolean hasMigrationInProgress(TPDFederationCluster cluster, String srcArrayUID);

    int getMaxMigrationSystems();

    int getMaxClusterSystems();

    int getMaxPeerPortFanIns();

    boolean hasFederationLicense(TPDStorageArray array);

    boolean hasOnlineImportLicense(TPDStorageArray array);

    boolean hasPMStorageFedLicense(TPDStorageArray array);

    boolean isFederatedSystem(TPDStorageArray array) throws TPDException;

    boolean isOIUNon3PARMigrationSupported(TPDStorageArray dstArray);

    boolean isImportScheduleSupported(TPDStorageArray dstArray) throws TPDException;

    void checkScheduleBurstiness(String dstArrayUID, TPDCreatePMSched schedule) throws TPDException;

    // ---- ports and zones ----

    TPDFederationPortsMap getAvailSystemPorts(List<String> arrayUIDs);

    TPDFederationPortsMap getAvailFederationSystemPorts(TPDFederationCluster cluster);

    Map<String, List<TPDFederationPortPair>> getFederationSystemPorts(TPDFederationCluster cluster) throws TPDException;

    Map<String, Map<String, Integer>> getFederationSystemSmartSanPorts(TPDFederationCluster cluster) throws TPDException;

    TPDFederationZones getZoneRecommendation(List<TPDCreateClusterMember> members) throws TPDException;

    List<TPDFederationZones> getZoneRecommendation(TPDAddMigrationSource source) throws TPDException;

    TPDFederationZones getFederatedSystemZones(List<TPDFederatedSystem> systems);

    List<TPDFederationZones> getMigrationSourceZones(TPDMigrationSystem source, List<TPDFederatedSystem> destinations);

    // ---- migrations (peer motions) ----

    void createMigration(TPDCreateMigration create) throws TPDException;

    void operateMigration(String migrationUID, TPDMigrationAction action) throws TPDException;

    TPDMigration getMigration(String migrationUID);

    TPDMigration getMigration(String name, String fedUUID);

    IList<TPDMigration> getMigrations();

    List<TPDMigration> getMigrations(String fedUUID);

    TPDBaseObject getMigrationObject(String name, String itemType, String arrayUID);

    TPDBaseObject getObject(String uid);

    List<String> getCachedMigratedVolumes(String arrayUID) throws TPDException;

    Map<String, String> getCachedVolumeKeyValuePairs(String arrayUID, String category, String volume) throws TPDException;

    List<String> getVVolNames(String arrayUID) throws TPDException;
}
