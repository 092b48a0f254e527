/*
 * Exercises the federation jobs end to end through the host's command strings on the sample
 * systems. It checks typed answers, JSON answers, and the clusters and migrations stored with the
 * federation manager. Request bodies are built as JSON text by small helpers. peers and member
 * derive port UIDs from an array WWN, while migration, vvSet and validate fill in migration and
 * pre-check requests for the source C. Tests that change fed1's membership first abort active
 * migrations, and jobs needing licences are preceded by a grant. loadWithSession reloads the
 * sample with an altered session so that selection and authorization can be tested.
 */
package com.hp.tpd.federation.logic.tpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.federation.web.v1.model.FederationClusterV1;
import com.hp.tpd.federation.web.v1.model.RecommendedZonesV1;
import com.hp.tpd.federation.web.v1.model.SystemInfoV1;
import com.hp.tpd.federation.web.v1.model.ValidateMigrationParamsResultV1;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyResultV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationPriority;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDApplicationType;
import com.tpd.inform.datastore.TPDDataStore;
import host.HostTestBase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;

/** FederationLogic through the host on the sample systems: fed1 = A+B with source C; D is spare. */
public class DeviceFederationLogicV1Test extends HostTestBase {

    /**
     * Creates fed2 from the spare D alone, with D's peer port pair derived by peers.
     */
    private static final String CREATE_D = "federation createFederationCluster {\"federationClusterName\":\"fed2\",\"comments\":\"new\","
            + "\"federationArrays\":[" + peers(D) + "]}";
    /**
     * Adds D to fed1 as an SMS migration source feeding A; its host ports use the 2011 and 2111
     * prefixes with D's suffix. Other tests reuse this text by swapping the job name, the
     * federation or the destinations.
     */
    private static final String ADD_D_SOURCE = "federation addMigrationSource " + FED1 + " {\"source\":{\"arrayUID\":\"" + D
            + "\",\"type\":\"SMS\",\"hostPortUID\":\"20110002AC004444\",\"hostPairedPortUID\":\"21110002AC004444\"},"
            + "\"destinations\":[" + peers(A) + "]}";

    /**
     * Builds a member entry from an array WWN, using the characters from index 10 on as the port
     * suffix. For 2FF70002AC004444 the suffix is 004444, giving peer port 20210002AC004444 and
     * paired port 21210002AC004444. A WWN shorter than 10 characters makes substring throw.
     */
    private static String peers(String wwn) {
        String n = "0002AC" + wwn.substring(10);
        return "{\"arrayUID\":\"" + wwn + "\",\"peerPortUID\":\"2021" + n + "\",\"peerPairedPortUID\":\"2121" + n + "\"}";
    }

    /**
     * Like peers, but adds the host port pair and lets the caller choose the peer prefixes.
     * Passing "2121", "2021" therefore swaps which port is the peer and which is the paired one.
     */
    private static String member(String wwn, String peer, String peerPaired) {
        String n = "0002AC" + wwn.substring(10);
        return "{\"arrayUID\":\"" + wwn + "\",\"hostPortUID\":\"2011" + n + "\",\"hostPairedPortUID\":\"2111" + n
                + "\",\"peerPortUID\":\"" + peer + n + "\",\"peerPairedPortUID\":\"" + peerPaired + n + "\"}";
    }

    /**
     * Online migration of vol-c1 from C within FED1. The given volume-set entries are spliced into
     * the migrationVvSets array, and the caller supplies the commas between them.
     */
    private static String migration(String name, String vvSets) {
        return "federation createMigration " + FED1 + " {\"migrationName\":\"" + name + "\",\"migrationType\":\"ONLINE\","
                + "\"sourceSystemWWN\":\"" + C + "\",\"sourceItemName\":\"vol-c1\",\"sourceItemType\":\"VIRTUALVOLUMES\","
                + "\"migrationVvSets\":[" + vvSets + "]}";
    }

    /**
     * One volume set holding a single thin volume on FC_r5 of the given destination. wwnId is
     * spliced into a fixed WWN pattern, so "01" and "02" give distinct volume WWNs. The host name
     * is inserted as written, so "set:hostset-c" keeps that form.
     */
    private static String vvSet(String vol, String wwnId, String dst, String host, String priority) {
        return "{\"name\":\"" + vol + "\",\"destinationSystemWWN\":\"" + dst + "\",\"exportHostNames\":[\"" + host + "\"],"
                + "\"migrationVolumes\":[{\"name\":\"" + vol + "\",\"volumeWWN\":\"60002AC000000000000000" + wwnId + "00003333\","
                + "\"destinationSystemWWN\":\"" + dst + "\",\"cpgName\":\"FC_r5\",\"provisioningType\":\"PROVTYPE_THIN\","
                + "\"priority\":\"" + priority + "\",\"exportHostNames\":[\"" + host + "\"]}]}";
    }

    /**
     * Pre-check request for an item of C in FED1, with vol-c1 exported to host-c1 in every call;
     * only the destination, the item name and the category vary.
     */
    private static String validate(String dst, String item, String type) {
        return "federation validateMigrationParams {\"destinationSystemWWN\":\"" + dst + "\",\"migrateSourceItemDetails\":{"
                + "\"systemWWN\":\"" + C + "\",\"itemName\":\"" + item + "\",\"itemCategory\":\"" + type + "\",\"fedUid\":\"" + FED1 + "\","
                + "\"volumes\":[{\"name\":\"vol-c1\",\"exportHostNames\":[\"host-c1\"]}]}}";
    }

    private static TPDFederationManagerIfc fm() {
        return TPDApi.getInstance().getFederationManager();
    }

    private static TPDFederationCluster cluster(String uid) {
        return fm().getFederationCluster(uid);
    }

    /**
     * Lpid of the member's peer port as text, such as 0:2:1.
     */
    private static String lpid(TPDFederationCluster cluster, String wwn) {
        return cluster.getFederatedSystem(wwn).getPeerPort().getPortLpid().toString();
    }

    /** Reloads the sample with one array of its session replaced ("selectedSystems", or "operations/WWN"). */
    private static void loadWithSession(String key, String... values) throws Exception {
        ObjectNode systems = sample();
        ObjectNode session = (ObjectNode) systems.get("session");
        // A key with the operations/ prefix writes into the operations object under the WWN that
        // follows it, since substring(11) skips the eleven characters of "operations/". Any other
        // key becomes a top-level session array. putArray replaces an existing array of that name
        // rather than appending to it.
        ArrayNode array = key.startsWith("operations/") ? ((ObjectNode) session.get("operations")).putArray(key.substring(11))
                : session.putArray(key);
        for (String value : values) {
            array.add(value);
        }
        load(systems);
    }

    // ---- one test a job ----

    @Test
    public void listsTheSampleFederation() throws Exception {
        // The sample holds only fed1, with two members and C as its first migration source.
        List<FederationClusterV1> clusters = call("federation getFederationClusterWrappers");
        assertEquals(1, clusters.size());
        assertEquals("fed1", clusters.get(0).getName());
        assertEquals(2, clusters.get(0).getFederatedSystems().size());
        assertEquals(C, clusters.get(0).getMigrationSystems().get(0).getUID());
        FederationClusterV1 one = call("federation getFederationClusterWrapper " + FED1);
        // Members come back in stored order, with B second.
        assertEquals(B, one.getFederatedSystems().get(1).getUID());
        // An unknown UID is answered with 404.
        refused(404, "federation getFederationClusterWrapper no-such-uid");
    }

    @Test
    public void createsAFederation() throws Exception {
        grantFederationLicences();
        assertDone(call(CREATE_D));
        List<FederationClusterV1> clusters = call("federation getFederationClusterWrappers");
        FederationClusterV1 fed2 = clusters.get(1);
        assertEquals("fed2", fed2.getName());
        assertEquals(D, fed2.getFederatedSystems().get(0).getUID());
        // The wrapper's UID finds the stored cluster.
        TPDFederationCluster stored = cluster(fed2.getUID());
        // D's 2021 peer port reads back as 0:2:1, and its 2121 pair as 1:2:1.
        assertEquals("0:2:1", lpid(stored, D));
        assertEquals("1:2:1", stored.getFederatedSystem(D).getPeerPairedPort().getPortLpid().toString());
        // D's own federation record carries the new cluster's UUID.
        assertEquals(stored.getFedUUID(), TPDFederationManagerUtil.getInstance().getFederation(D).getFedUUID());
    }

    @Test
    public void aNewFederationMayTakeTheNameARenamedOneHad() throws Exception {
        grantFederationLicences();
        // Aborted first so fed1, which holds running migrations in the sample, can lose B below.
        abortActiveMigrations();
        assertDone(call(CREATE_D));
        // fed2 is second in the cluster list, after fed1.
        String fed2 = fm().getFederationClusters().get(1).getUID();
        assertDone(call("federation editFederationCluster " + fed2 + " {\"federationClusterName\":\"fed2b\",\"federationArrays\":["
                + peers(D) + "]}"));
        // B leaves fed1, then takes the name fed2
        assertDone(call("federation editFederationCluster " + FED1 + " {\"federationClusterName\":\"fed1\",\"federationArrays\":["
                + member(A, "2021", "2121") + "]}"));
        // Reuses CREATE_D with B in place of D and B's port suffix in place of D's, so the new
        // federation is again named fed2.
        assertDone(call(CREATE_D.replace(D, B).replace("4444", "2222")));
        assertEquals("fed2b", cluster(fed2).getName());
        // The new fed2 is third, after fed1 and the renamed fed2b.
        TPDFederationCluster newFed2 = fm().getFederationClusters().get(2);
        assertEquals("fed2", newFed2.getName());
        // The new cluster reuses neither the renamed one's UID nor its federation UUID.
        assertFalse(fed2.equals(newFed2.getUID()) || cluster(fed2).getFedUUID().equals(newFed2.getFedUUID()));
    }

    @Test
    public void editsMembersPortsAndComments() throws Exception {
        grantFederationLicences();
        abortActiveMigrations();
        // B leaves, D joins, A's peer ports swap
        assertDone(call("federation editFederationCluster " + FED1 + " {\"federationClusterName\":\"fed1x\",\"comments\":\"a and d\","
                + "\"federationArrays\":[" + member(A, "2121", "2021") + "," + member(D, "2021", "2121") + "]}"));
        TPDFederationCluster fed1 = cluster(FED1);
        assertEquals("fed1x", fed1.getName());
        assertEquals("a and d", fed1.getComments());
        // Member order follows the request: A, then D.
        assertEquals(Arrays.asList(A, D), fed1.getFederatedSystemUIDs());
        // A's swapped prefixes make its peer port the former paired one, so it now reads 1:2:1.
        assertEquals("1:2:1", lpid(fed1, A));
        assertEquals("0:2:1", lpid(fed1, D));
        // B was left out of the request and now belongs to no federation.
        assertNull(TPDFederationManagerUtil.getInstance().getFederation(B));
    }

    @Test
    public void deletesAFederationButNotWhileAMigrationRuns() throws Exception {
        grantFederationLicences();
        // fed1 holds a running migration in the sample, so its delete is refused and it remains.
        refused(409, "federation deleteFederationCluster " + FED1);
        assertNotNull(cluster(FED1));
        assertDone(call(CREATE_D));
        String fed2 = fm().getFederationClusters().get(1).getUID();
        // fed2 has no migrations, so it can be deleted, and D is freed from it.
        assertDone(call("federation deleteFederationCluster " + fed2));
        assertNull(cluster(fed2));
        assertNull(TPDFederationManagerUtil.getInstance().getFederation(D));
        refused(404, "federation getFederationClusterWrapper " + fed2);
    }

    @Test
    public void upgradesAFederationAndTakesOverItsMigrations() throws Exception {
        grantFederationLicences();
        // Marked first so the upgrade has a flag to clear.
        cluster(FED1).setUpgradeNeeded(true);
        assertDone(call("federation upgradeFederationCluster {\"federationClusterUID\":\"" + FED1 + "\",\"upgradeMembers\":[\"" + A + "\",\""
                + B + "\"]}"));
        assertFalse(cluster(FED1).needUpgrade());
        // The running migration's owner becomes this server.
        assertEquals(fm().getServerUID(), fm().getMigration(RUNNING).getOwnerUID());
    }

    @Test
    public void givesTheSystemInfosOfMembersAndSources() throws Exception {
        List<SystemInfoV1> members = call("federation getFederationSystemInfos " + FED1);
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), Arrays.asList(members.get(0).getName(), members.get(1).getName()));
        assertEquals("8440", members.get(0).getModel());
        List<SystemInfoV1> sources = call("federation getMigrationSourceSystemInfos " + FED1);
        // C is the only migration source.
        assertEquals(1, sources.size());
        assertEquals("source-c", sources.get(0).getName());
    }

    @Test
    public void addsAndDeletesAMigrationSource() throws Exception {
        grantFederationLicences();
        assertDone(call(ADD_D_SOURCE));
        // D feeds A only, as requested, and its host port reads 0:1:1.
        assertEquals(Arrays.asList(A), cluster(FED1).getMigrationSystem(D).getDestinationSystems());
        assertEquals("0:1:1", cluster(FED1).getMigrationSystem(D).getHostPort().getPortLpid().toString());
        // Removing D leaves C in place as a source.
        assertDone(call("federation deleteMigrationSource " + FED1 + " " + D + " false"));
        assertNull(cluster(FED1).getMigrationSystem(D));
        assertNotNull(cluster(FED1).getMigrationSystem(C));
    }

    @Test
    public void validatesMigrationParams() throws Exception {
        grantFederationLicences();
        // A already has host-c1, so the pre-check passes and maps the host to a destination host
        // UID.
        ValidateMigrationParamsResultV1<?> ok = call(validate(A, "vol-c1", "VIRTUALVOLUMES"));
        assertTrue(ok.isConnected());
        assertTrue(ok.areAllHostsInDestination());
        assertNotNull(ok.getDestinationHostUidMap().get("host-c1"));
        // D lacks the host set hostset-c
        ValidateMigrationParamsResultV1<?> hostSet = call(validate(D, "hostset-c", "HOSTSETS"));
        // The missing host set is reported with its host list, keyed by set name.
        assertFalse(hostSet.areAllHostSetsInDestination());
        assertTrue(hostSet.getHostSetHostListNotInDestination().containsKey("hostset-c"));
        // The same host set passes against B.
        ValidateMigrationParamsResultV1<?> hostSetOnB = call(validate(B, "hostset-c", "HOSTSETS"));
        assertTrue(hostSetOnB.areAllHostSetsInDestination());
    }

    @Test
    public void createsOneMigrationPerDestination() throws Exception {
        grantFederationLicences();
        // Two volume sets bound for different destinations, each with its own priority and export
        // host.
        List<ApplicationTaskResponse> tasks = call(migration("pm-two",
                vvSet("vol-c1", "01", A, "host-c1", "HIGH") + "," + vvSet("vol-c2", "02", B, "set:hostset-c", "LOW")));
        // One task is created per destination.
        assertEquals(2, tasks.size());
        assertDone(tasks.get(0));
        assertDone(tasks.get(1));
        TPDMigration toA = fm().getMigration("pm-two", FED1_UUID);
        // The migration to the second destination gets the requested name with a .1 suffix.
        TPDMigration toB = fm().getMigration("pm-two.1", FED1_UUID);
        assertEquals(A, toA.getDstArrayUID());
        assertEquals(B, toB.getDstArrayUID());
        assertEquals(C, toB.getSrcArrayUID());
        // The LOW priority of the set bound for B reached the stored volume.
        assertEquals(TPDMigrationPriority.LOW, toB.getMigrationVVSets().get(0).getMigrationVolumes().get(0).getPriority());
        assertTrue(TPDDataStore.getInstance().getAll(TPDMigration.class).contains(toA));
    }

    @Test
    public void aCompletedMigrationReadsBackAndHoldsItsVolumes() throws Exception {
        grantFederationLicences();
        // The chained get(0) gives call no target type to infer from, so the type argument is
        // spelled out.
        assertDone(HostTestBase.<List<ApplicationTaskResponse>>call(migration("pm-med", vvSet("vol-c1", "01", A, "host-c1", "MED"))).get(0));
        JsonNode volume = json("peermotionview getPeerMotionVolumes " + fm().getMigration("pm-med", FED1_UUID).getUID()).get(0);
        // Priority and state are joined into one string; MED reads back as its display text.
        assertEquals("Medium OK", volume.get("priority").getTextValue() + " " + volume.get("stateEnum").getTextValue());
        // vol-c1 now stands on A
        refused(400, "Federation.0028", migration("pm-again", vvSet("vol-c1", "01", A, "host-c1", "MED")));

        // a volume set of the source migrates as a volume set
        String set = "{\"name\":\"vvset-c\",\"destinationSystemWWN\":\"" + B + "\",\"migrationVolumes\":[";
        // Builds two volume entries for vvset-c, both bound for B; the comma goes only before the
        // second.
        for (String vol : new String[] {"1", "2"}) {
            set += (vol.equals("1") ? "" : ",") + "{\"name\":\"vol-c" + vol + "\",\"volumeWWN\":\"60002AC000000000000000" + "0" + vol
                    + "00003333\",\"destinationSystemWWN\":\"" + B + "\",\"cpgName\":\"FC_r5\",\"priority\":\"LOW\",\"vvSets\":[\"vvset-c\"],"
                    + "\"exportHostNames\":[\"host-c1\"]}";
        }
        // The request's item is switched from vol-c1 as virtual volumes to vvset-c as a volume
        // set.
        assertDone(HostTestBase.<List<ApplicationTaskResponse>>call(migration("pm-set", set + "]}")
                .replace("\"vol-c1\",\"sourceItemType\":\"VIRTUALVOLUMES\"", "\"vvset-c\",\"sourceItemType\":\"VVSETS\"")).get(0));
        String pmSet = fm().getMigration("pm-set", FED1_UUID).getUID();
        // The two volumes count as one volume set.
        assertEquals(1, json("peermotionview getPeerMotionOverview " + pmSet).get("migrationVVSetCount").getIntValue());
        assertEquals(Arrays.asList("vvset-c"), names(json("peermotionview getPeerMotionVolumeSets " + pmSet)));
    }

    @Test
    public void recommendsZones() throws Exception {
        // Zones for D: zone 1 holds the 0:2:1 port and zone 2 the 1:2:1 port.
        RecommendedZonesV1 zones = call("federation getRecommendedZones {\"federationArrays\":[" + peers(D) + "]}");
        assertEquals("0:2:1", zones.getZone1().get(0).getPortName());
        assertEquals("1:2:1", zones.getZone2().get(0).getPortName());
        // The same body as ADD_D_SOURCE yields one zone proposal per destination. Its zone 1 pairs
        // D's host port with A's peer port.
        List<RecommendedZonesV1> forSource = call(ADD_D_SOURCE.replace("addMigrationSource", "getRecZonesForMigrationSource"));
        assertEquals(1, forSource.size());
        assertEquals(Arrays.asList("20110002AC004444", "20210002AC001111"),
                Arrays.asList(forSource.get(0).getZone1().get(0).getPortWWN(), forSource.get(0).getZone1().get(1).getPortWWN()));
        assertEquals("fedsys-a", forSource.get(0).getDestinationArrayName());
    }

    @Test
    public void checksFederationConsistency() throws Exception {
        CheckFederationConsistencyResultV1 result = call("federation checkFederationConsistency " + FED1 + " {}");
        // Both members map to fed1's UUID, yet the federation is reported as inconsistent.
        assertEquals(FED1_UUID, result.getSystemFederations().get(A));
        assertEquals(FED1_UUID, result.getSystemFederations().get(B));
        assertFalse(result.isConsistent());
        List<String> missing = new ArrayList<String>();
        // Each inconsistency is flattened to name@systems so the whole list can be shown if the
        // check fails.
        for (CheckFederationConsistencyResultV1.Inconsistency each : result.getInconsistencies()) {
            missing.add(each.getObjectName() + "@" + each.getMissingOnSystems());
        }
        assertTrue(missing.toString(), missing.contains("host-a1@[" + B + "]"));
    }

    @Test
    public void scansMigrationsOnce() throws Exception {
        ApplicationTaskResponse scan = call("federation scanFederationMigrations");
        assertDone(scan);
        List<String> tracked = new ArrayList<String>();
        // Collects the reference UIDs of the migration-tracking tasks.
        for (TPDApplicationTask task : TPDDataStore.getInstance().getAll(TPDApplicationTask.class)) {
            if (task.getApplicationType() == TPDApplicationType.FEDERATION_MIGRATION) {
                tracked.add(task.getRefUID());
            }
        }
        // the unfinished ones: running and suspended, not the completed one
        assertTrue(tracked.toString(), tracked.containsAll(Arrays.asList(RUNNING, SUSPENDED)));
        assertFalse(tracked.contains(DONE));
        // A second scan has nothing new to track and returns null.
        assertNull(call("federation scanFederationMigrations"));
    }

    // ---- rules and error paths ----

    @Test
    public void createChecksItsInput() throws Exception {
        grantFederationLicences();
        // Template with three slots: the name, the comments and the array entries.
        String create = "federation createFederationCluster {\"federationClusterName\":\"%s\",\"comments\":\"%s\",\"federationArrays\":[%s]}";
        String d = peers(D);
        // An empty name is refused.
        refused(400, "Federation.0016", String.format(create, "", "", d));
        // A 32-character name is refused.
        refused(400, "Federation.0092", String.format(create, "n2345678901234567890123456789012", "", d));
        // A name with a leading hyphen is refused.
        refused(400, "Federation.0093", String.format(create, "-fed", "", d));
        // A name with a space is refused.
        refused(400, "Federation.0094", String.format(create, "fed 2", "", d));
        // 236 characters of comments are refused.
        refused(400, "Federation.0037", String.format(create, "fed2", new String(new char[236]).replace('\0', 'c'), d));
        // Five copies of the same entry are refused with their own key.
        refused(400, "Federation.0070", String.format(create, "fed2", "", d + "," + d + "," + d + "," + d + "," + d));
        // The name fed1 is already taken.
        refused(409, "Federation.0004", String.format(create, "fed1", "", d));
        // A already belongs to fed1.
        refused(409, "Federation.0030", String.format(create, "fed2", "", peers(A)));
        // A bad paired port UID is refused.
        refused(400, "Federation.0033", String.format(create, "fed2", "", d.replace("21210002AC004444", "nope")));
        // None of the refused creates put D into a federation.
        assertNull(TPDFederationManagerUtil.getInstance().getFederation(D));
    }

    @Test
    public void unknownFederationIsRefused() throws Exception {
        grantFederationLicences();
        // the jobs that take a federation UID share one lookup (checkFederationConsistency through getFederationSystemInfos)
        refused(404, "Federation.0003", "federation deleteFederationCluster nope");
        // getRecZonesForMigrationSource has its own, and answers 409
        refused(409, "Federation.0003", ADD_D_SOURCE.replace(FED1, "nope").replace("addMigrationSource", "getRecZonesForMigrationSource"));
    }

    @Test
    public void licensedJobsAreRefusedWithoutALicence() throws Exception {
        // Without any licence, create and delete are both refused, each with its own key.
        refused(403, "Federation.0031", CREATE_D);
        refused(403, "Federation.0098", "federation deleteFederationCluster " + FED1);
        grantLicences(TPDLicense.FEDERATION);
        // a multi-system federation needs peer motion too
        refused(403, "Federation.0096", ADD_D_SOURCE);
        // The federation licence alone suffices to create the single-system fed2.
        assertDone(call(CREATE_D));
    }

    @Test
    public void sessionMustSelectAndBeAuthorized() throws Exception {
        // The selection leaves out B, a member of fed1, and deleting fed1 is refused.
        loadWithSession("selectedSystems", A, C, D);
        // Licences are granted after each reload, on the reloaded sample.
        grantFederationLicences();
        refused(403, "FederationUtil.0004", "federation deleteFederationCluster " + FED1);
        // Only FED_CREATE is allowed on C, the migration source.
        loadWithSession("operations/" + C, "FED_CREATE");
        grantFederationLicences();
        // no USER_CREATE on the source
        refused(403, "Federation.0047", migration("pm-x", vvSet("vol-c1", "01", A, "host-c1", "MED")));
        // A is now limited to FED_CREATE; the delete is refused and fed1 remains.
        loadWithSession("operations/" + A, "FED_CREATE");
        grantFederationLicences();
        refused(403, "FederationUtil.0002", "federation deleteFederationCluster " + FED1);
        assertNotNull(cluster(FED1));
    }

    @Test
    public void editKeepsADisconnectedMember() throws Exception {
        grantFederationLicences();
        // B is marked disconnected in the data store before the edit.
        TPDDataStore.getInstance().getArray(B).setConnectionState(TPDConnectionState.NOT_CONNECTED);
        // the edit is refused rather than dropping B from the federation
        refused(409, "Federation.0040", "federation editFederationCluster " + FED1
                + " {\"federationClusterName\":\"fed1\",\"comments\":\"x\",\"federationArrays\":[" + member(A, "2021", "2121") + "," + member(B, "2021", "2121") + "]}");
        assertTrue(cluster(FED1).containFedederatedSystem(B));
    }

    @Test
    public void migrationSourceRules() throws Exception {
        grantFederationLicences();
        // A body without a source member is refused.
        refused(400, ADD_D_SOURCE.replace("\"source\"", "\"nosource\""));
        // D as both source and destination is refused.
        refused(409, "Federation.0046", ADD_D_SOURCE.replace("\"destinations\":[" + peers(A), "\"destinations\":[" + peers(D)));
        // D is not a source of fed1 yet.
        refused(409, "Federation.0052", "federation deleteMigrationSource " + FED1 + " " + D + " false");
        // C feeds the running migration pm-running
        refused(409, "Federation.0054", "federation deleteMigrationSource " + FED1 + " " + C + " false");
        // C remains a source after the refusal.
        assertNotNull(cluster(FED1).getMigrationSystem(C));
    }

    @Test
    public void createMigrationRules() throws Exception {
        grantFederationLicences();
        String one = vvSet("vol-c1", "01", A, "host-c1", "MED");
        // The name is already used by a migration of fed1.
        refused(409, "Federation.0006", migration("pm-running", one));
        // Renaming the key drops the source WWN, which is refused as missing input.
        refused(400, "Federation.0016", migration("pm-x", one).replace("\"sourceSystemWWN\"", "\"x\""));
        // A 129-character name is refused.
        refused(400, "Federation.0099", migration(new String(new char[129]).replace('\0', 'p'), one));
        // The pre-check refuses D as a source for fed1.
        refused(409, "MigrationPreCheck.systemNotPartOfFederation", migration("pm-x", one).replace("\"" + C + "\"", "\"" + D + "\""));
        // vol-c5 already exists on A
        refused(400, "Federation.0028", migration("pm-x", one.replace("\"name\":\"vol-c1\",\"volumeWWN\"",
                "\"name\":\"vol-c1\",\"destinationName\":\"vol-c5\",\"volumeWWN\"")));
        // None of the refused requests stored pm-x.
        assertNull(fm().getMigration("pm-x", FED1_UUID));
        // An upgrade with an empty member list is refused.
        refused(400, "Federation.0016", "federation upgradeFederationCluster {\"federationClusterUID\":\"" + FED1
                + "\",\"upgradeMembers\":[]}");
    }
}
