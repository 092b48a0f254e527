/*
 * Drives the external-source (OIU) jobs end to end through the host's command strings. It checks
 * both the JSON answers and the stored state, through TPDApi and TPDDataStore. Most tests first
 * call connectSample, which adds the source and accepts its pending certificate. Many then call
 * attachSample to make it a migration source of fed1. That order matters because browsing,
 * attaching and migrating are refused while the certificate still waits. The later tests reuse the
 * same request texts, altering a field by string replacement, and check the key each refusal
 * carries.
 */
package com.hp.tpd.federation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.datastore.TPDDataStore;
import host.HostTestBase;
import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/** The external-source (OIU) jobs on the sample source ext-3par of systems.json, through the host. */
public class OiuJobsTest extends HostTestBase {

    /**
     * WWN the sample source reports once connected. It is the array UID in the attach and
     * migration requests and the source argument of the browse jobs.
     */
    private static final String OIU = "2FF70002AC005555";
    /**
     * The certificate fingerprint the add job reports for the sample source; it is also the key
     * that getCertificateToValidate looks the certificate up by.
     */
    private static final String FINGERPRINT = "5A:1C:7E:22:90:4B:D3:0F:6E:81:AC:37:B9:42:DE:15:60:F8:2A:9C";
    /**
     * Add request for the sample source. The failure tests build bad variants by replacing the
     * address, the password or the user name in this text.
     */
    private static final String ADD = "federationview addExternalSource "
            + "{\"systemAddress\":\"10.10.1.50\",\"userName\":\"3paradm\",\"password\":\"oiu-pw\",\"oiuArrayType\":\"3PAR\"}";
    /**
     * Attaches the source to FED1 with its host port pair as the source side, feeding A through
     * A's peer port pair as the one destination.
     */
    private static final String ATTACH = "federation addMigrationSource " + FED1 + " {\"source\":{\"arrayUID\":\"" + OIU
            + "\",\"arrayName\":\"ext-3par\",\"type\":\"OIU\",\"hostPortUID\":\"20120002AC005555\",\"hostPairedPortUID\":\"21120002AC005555\"},"
            + "\"destinations\":[{\"arrayUID\":\"" + A + "\",\"peerPortUID\":\"20210002AC001111\",\"peerPairedPortUID\":\"21210002AC001111\"}]}";
    /**
     * Format string with two slots. The first takes an optional "migrationName" member including
     * its trailing comma, or "" for none. The second takes the source item name. For example ("",
     * "oiu-vol3") asks for an unnamed OFFLINE import of oiu-vol3 onto A's FC_r5 CPG.
     */
    private static final String MIGRATE = "federation createMigration " + FED1 + " {\"migrationSourceType\":\"OIU\",%s"
            + "\"migrationType\":\"OFFLINE\",\"sourceSystemWWN\":\"" + OIU + "\",\"sourceItemName\":\"%s\","
            + "\"sourceItemType\":\"VIRTUALVOLUMES\",\"destinationSystemWWN\":\"" + A + "\",\"cpgName\":\"FC_r5\"}";

    /** Accepts the certificate of the lock-box entry. */
    private static JsonNode accept(String uid) throws Exception {
        // The accept waits 5 s before it reconnects; the code lets an interrupt cut that wait short.
        Thread.currentThread().interrupt();
        try {
            return json("federationview acceptCertificateExternalSource " + uid);
        } finally {
            // Clears the interrupt flag whether or not the job consumed it, even when the call
            // throws, so a later blocking call in the same test thread is not cut short by a
            // leftover interrupt.
            Thread.interrupted();
        }
    }

    /** Adds the sample source (its certificate waits) and accepts the certificate; gives the lock-box UID. */
    private static String connectSample() throws Exception {
        // The add stops at certificate validation, so its UID is all that is needed to accept.
        String uid = json(ADD).get("uid").getTextValue();
        // The accept's answer is not needed here; connectAcceptListAndDisconnect checks it.
        accept(uid);
        return uid;
    }

    /** Makes the connected sample source a migration source of fed1 feeding fedsys-a. */
    private static void attachSample() throws Exception {
        // Granted before the attach so its licence checks pass. certificateNotYetAccepted grants
        // them too, so its refusals come from the pending certificate instead.
        grantFederationLicences();
        assertDone(call(ATTACH));
    }

    // ---- one test a job ----

    @Test
    public void connectAcceptListAndDisconnect() throws Exception {
        // A fresh add does not connect; it returns at the certificate step with the fingerprint to
        // confirm.
        JsonNode added = json(ADD);
        assertEquals("CERT_VALIDATION_NEEDED", added.get("connectionDetailState").getTextValue());
        assertEquals(FINGERPRINT, added.get("certFingerprint").getTextValue());
        String uid = added.get("uid").getTextValue();
        assertEquals("CN=ext-3par", json("federationview getCertificateToValidate \"" + FINGERPRINT + "\"")
                .path("certificate").path("subject").getTextValue());

        // Accepting connects the source, and the answer now names it by its OIU WWN.
        JsonNode accepted = accept(uid);
        assertEquals("Connected", accepted.get("connectionState").getTextValue());
        assertEquals(OIU, accepted.get("oiuArrayId").getTextValue());
        // Once accepted, the certificate no longer waits, so the lookup by fingerprint yields a
        // JSON null.
        assertTrue(json("federationview getCertificateToValidate \"" + FINGERPRINT + "\"").isNull());
        JsonNode sources = json("federationview getExternalSources");
        assertEquals(1, sources.size());
        // The source is listed as CACHE_REFRESH_COMPLETED, not just connected, as soon as the
        // accept has returned.
        assertEquals("CACHE_REFRESH_COMPLETED", sources.get(0).get("connectionDetailState").getTextValue());
        // The OIU manager now knows the source by its WWN; disconnect must undo this, as checked
        // below.
        assertNotNull(TPDApi.getInstance().getOiuManager().getAccessibleOIUSystem(OIU));

        // Disconnect both drops the source from the list and removes it from the OIU manager.
        JsonNode disconnected = json("federationview disconnectExternalSource " + uid);
        assertEquals("USER_DISCONNECTED", disconnected.get("connectionDetailState").getTextValue());
        assertEquals(0, json("federationview getExternalSources").size());
        assertNull(TPDApi.getInstance().getOiuManager().getAccessibleOIUSystem(OIU));
    }

    @Test
    public void rejectCertificate() throws Exception {
        // Rejected while the certificate is still pending, without any accept before it.
        String uid = json(ADD).get("uid").getTextValue();
        JsonNode rejected = json("federationview rejectCertificateExternalSource " + uid);
        // Rejecting leaves the source unconnected, unlisted and unknown to the OIU manager.
        assertEquals("Not connected", rejected.get("connectionState").getTextValue());
        assertEquals(0, json("federationview getExternalSources").size());
        assertNull(TPDApi.getInstance().getOiuManager().getAccessibleOIUSystem(OIU));
        // the certificate still waits: a new add stops at it again
        assertEquals("CERT_VALIDATION_NEEDED", json(ADD).get("connectionDetailState").getTextValue());
    }

    @Test
    public void browseSource() throws Exception {
        connectSample();
        // oiu-host1 comes first in the host listing, with its host set named.
        JsonNode hosts = json("federationview getOiuAllHosts TPAR " + OIU);
        assertEquals("oiu-host1", hosts.get(0).get("name").getTextValue());
        assertEquals("2", hosts.get(0).get("noOfPresentedVolumes").getTextValue()); // one direct, one through its host set
        assertEquals("oiu-hs1", hosts.get(0).get("hostSetNames").get(0).getTextValue());
        JsonNode hostSets = json("federationview getOiuAllHostSets TPAR " + OIU);
        assertEquals("oiu-hs1", hostSets.get(0).get("name").getTextValue());
        // memberCount is text, so it compares against "2", not 2.
        assertEquals("2", hostSets.get(0).get("memberCount").getTextValue());
        JsonNode volumes = json("federationview getOIUAllSourceVolumes TPAR " + OIU);
        // Volumes come back in name order. The third, oiu-vol3, has no presentations, and it is
        // the volume the migration tests import.
        assertEquals("[oiu-vol1, oiu-vol2, oiu-vol3]", names(volumes).toString());
        assertEquals("40.0", volumes.get(0).get("size").getTextValue());
        assertFalse(volumes.get(2).get("hasPresentations").getBooleanValue());
        JsonNode volumeSets = json("federationview getOiuAllVolumeSets TPAR " + OIU);
        assertEquals("oiu-vvset1", volumeSets.get(0).get("name").getTextValue());
        assertEquals("2", volumeSets.get(0).get("memberCount").getTextValue());
        assertEquals(4, json("federationview getSupportedPersona TPAR " + OIU).size()); // every persona of every mode
        // Both the XP and the MSA flags are off in the sample, so the OR is false.
        JsonNode xpMsa = json("federationview isOIUXpMsaEnabled");
        assertFalse(xpMsa.get("isXpEnable").getBooleanValue() || xpMsa.get("isMsaEnable").getBooleanValue());
    }

    @Test
    public void refreshCachedData() throws Exception {
        connectSample();
        // Counted before the refresh, so the check below holds whatever refresh tasks connecting
        // left behind.
        int before = refreshTasks().size();
        json("federationview refreshOIUCacheData " + FED1 + " TPAR " + OIU);
        assertEquals("CACHE_REFRESH_COMPLETED",
                json("federationview getExternalSources").get(0).get("connectionDetailState").getTextValue());
        List<TPDApplicationTask> tasks = refreshTasks();
        // The refresh adds exactly one task.
        assertEquals(before + 1, tasks.size());
        // Every refresh task, older ones included, must have completed and must name the source at
        // the end of its name.
        for (TPDApplicationTask task : tasks) {
            assertEquals(TPDTaskState.COMPLETED, task.getState());
            assertTrue(task.getName(), task.getName().endsWith("array name: ext-3par"));
        }
    }

    /**
     * Collects the application tasks whose name starts with the refresh prefix; the list is empty
     * when none match.
     */
    private static List<TPDApplicationTask> refreshTasks() {
        List<TPDApplicationTask> tasks = new ArrayList<TPDApplicationTask>();
        for (TPDApplicationTask task : TPDDataStore.getInstance().getAll(TPDApplicationTask.class)) {
            if (task.getName().startsWith("Refresh external system data")) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    @Test
    public void migrationPreCheck() throws Exception {
        connectSample();
        attachSample();
        // Only the attached OIU source is offered, with A as its one destination.
        JsonNode sources = json("federationview getDialogDataForFederationOIUMigrationSystems " + FED1);
        assertEquals("[ext-3par]", names(sources).toString());
        assertEquals(A, sources.get(0).get("destinations").get(0).getTextValue());

        // The item lookup takes the source, the item category and a JSON array of item names.
        JsonNode item = json("federationview getOiuSourceItemDialogDataForMigration TPAR " + OIU + " virtual-volumes [\"oiu-vol1\"]");
        assertEquals("fed1", item.get("fedName").getTextValue());
        assertTrue(item.get("isOIUitem").getBooleanValue());
        assertEquals("[fedsys-a]", names(item.get("destinations")).toString());
        // The offered migration types are read from each entry's "left" field, in the order given.
        assertEquals("[OFFLINE, ONLINE_UNZONE, MDM]", fields(item.get("migrationTypes"), "left").toString());
        assertEquals("SSD_r5", item.path("proposedDestinationCpg").path("recommendCpg").getTextValue());

        // CPGs on A for RAID 5: both sample CPGs are listed, and SSD_r5 is recommended, as in the
        // item dialog above.
        JsonNode cpgs = json("federationview getOiuDestinationDialogDataForMigration " + OIU + " [\"" + A + "\"] \"RAID 5\"");
        assertEquals("[FC_r5, SSD_r5]", names(cpgs.get("cpgCapacity")).toString());
        assertEquals("SSD_r5", cpgs.get("recommendCpg").getTextValue());
    }

    @Test
    public void importFederation() throws Exception {
        grantFederationLicences();
        // The caller chooses the federation UUID, and the stored cluster is then found by that
        // UUID.
        String fedUUID = "3b9e1f20-5c6d-4e7f-8a9b-0c1d2e3f4a5b";
        ApplicationTaskResponse task = call("federation importFederationCluster " + fedUUID
                + " {\"federationClusterName\":\"fed2\",\"federationArrays\":[{\"arrayUID\":\"2FF70002AC004444\","
                + "\"peerPortUID\":\"20210002AC004444\",\"peerPairedPortUID\":\"21210002AC004444\"}]}");
        assertDone(task);
        TPDFederationCluster imported = TPDApi.getInstance().getFederationManager().getFederationClusterByUUID(fedUUID);
        assertEquals("fed2", imported.getName());
        // The imported federation holds only the one array named in the request.
        assertEquals("[2FF70002AC004444]", imported.getFederatedSystemUIDs().toString());
        // fed2 is listed after the sample's fed1.
        assertEquals("[fed1, fed2]", names(json("federation getFederationClusterWrappers")).toString());
    }

    @Test
    public void checkOiuFederationConsistency() throws Exception {
        connectSample();
        // The JSON body lists the source hosts and host sets to check, by ID and name.
        JsonNode result = json("federation checkOIUFederationConsistency " + FED1 + " 12 TPAR " + OIU
                + " {\"oiuSrcHostInfoList\":[{\"id\":\"1\",\"hostName\":\"oiu-host1\"}],\"oiuHostSetInfoList\":[{\"id\":\"11\",\"name\":\"oiu-hs1\"}]}")
                .get("result");
        assertEquals(OIU, result.get("sourceArrayUID").getTextValue());
        List<String> found = new ArrayList<String>();
        for (JsonNode item : result.get("items")) {
            // Each item is flattened to name@system=state so the whole outcome compares as one
            // string, in the order the job gives.
            found.add(item.get("name").getTextValue() + "@" + item.get("systemWWN").getTextValue() + "=" + item.get("state").getTextValue());
        }
        // Each named object is reported once per federation member: consistent on one member and
        // missing on the other.
        assertEquals("[oiu-host1@2FF70002AC001111=CONSISTENT, oiu-host1@2FF70002AC002222=MISSING, "
                + "oiu-hs1@2FF70002AC001111=CONSISTENT, oiu-hs1@2FF70002AC002222=MISSING]", found.toString());
    }

    @Test
    public void createOiuMigration() throws Exception {
        connectSample();
        attachSample();
        // A named import of a single volume yields exactly one task.
        List<ApplicationTaskResponse> tasks = call(String.format(MIGRATE, "\"migrationName\":\"import-vol3\",", "oiu-vol3"));
        assertEquals(1, tasks.size());
        assertDone(tasks.get(0));
        TPDMigration migration = TPDApi.getInstance().getFederationManager().getMigration("import-vol3", FED1_UUID);
        assertEquals(TPDMigrationState.COMPLETED, migration.getState());
        assertEquals(OIU, migration.getSrcArrayUID());
        assertEquals(A, migration.getDstArrayUID());
        assertEquals("oiu-vol3", migration.getSourceItemName());
        // the default priority reads back; the imported volume now stands on A, so importing it again fails
        assertEquals("Medium", json("peermotionview getPeerMotionVolumes " + migration.getUID()).get(0).get("priority").getTextValue());
        // A second import of the same volume is still accepted as a job, but its task ends in
        // EXCEPTION instead of being refused up front.
        tasks = call(String.format(MIGRATE, "\"migrationName\":\"import-again\",", "oiu-vol3"));
        assertEquals(TPDTaskState.EXCEPTION, tasks.get(0).getState());
    }

    // ---- rules and error paths ----

    /** The source's host standing for a federation system (its WWNs are fedsys-a's peer ports) is hidden once the source feeds it. */
    @Test
    public void peerHostHiddenOnceSourceFeedsFederation() throws Exception {
        connectSample();
        // Before the attach, a host named by A's WWN is still listed among the source's hosts.
        assertTrue(names(json("federationview getOiuAllHosts TPAR " + OIU)).contains(A));
        attachSample();
        // After the attach, only the two real hosts remain.
        assertEquals("[oiu-host1, oiu-host2]", names(json("federationview getOiuAllHosts TPAR " + OIU)).toString());
    }

    /** A migration without a name gets one, an unknown item fails its task, no licence is refused. */
    @Test
    public void oiuMigrationNameItemAndLicence() throws Exception {
        // Refused for the licence even though the source is not yet connected, so the licence
        // check comes before any source lookup.
        refused(400, "FederationState.NO_PM_LICENSE", String.format(MIGRATE, "", "oiu-vol3"));
        connectSample();
        attachSample();
        List<ApplicationTaskResponse> tasks = call(String.format(MIGRATE, "", "oiu-vol3"));
        assertDone(tasks.get(0));
        // With no name given, the migration is stored as "Migrate <item>
        // (<source>-<destination>)", filled in with the sample names.
        assertNotNull(TPDApi.getInstance().getFederationManager().getMigration("Migrate oiu-vol3 (ext-3par-fedsys-a)", FED1_UUID));
        // An unknown item is accepted as a job, but its task fails and no migration is stored.
        tasks = call(String.format(MIGRATE, "\"migrationName\":\"import-nothing\",", "no-such-volume"));
        assertEquals(TPDTaskState.EXCEPTION, tasks.get(0).getState());
        assertNull(TPDApi.getInstance().getFederationManager().getMigration("import-nothing", FED1_UUID));
    }

    @Test
    public void unknownSourceAndBadCredentials() throws Exception {
        // An unknown WWN draws a different key from each job: browse, refresh and the migration
        // dialog.
        refused(409, "Federation.OIU.0000", "federationview getOiuAllHosts TPAR 2FF70002AC009999");
        refused(409, "Federation.OIU.0011", "federationview refreshOIUCacheData " + FED1 + " TPAR 2FF70002AC009999");
        refused(409, "Federation.0087",
                "federationview getOiuSourceItemDialogDataForMigration TPAR 2FF70002AC009999 virtual-volumes [\"v\"]");
        refused(400, "federationview disconnectExternalSource no-such-uid");
        // Unreachable address, wrong password and empty user name each fail the add with their own
        // key.
        refused(400, "Foundation.0016", ADD.replace("10.10.1.50", "10.10.1.99"));
        refused(400, "Foundation.0001", ADD.replace("oiu-pw", "wrong"));
        refused(400, "Foundation.0033", ADD.replace("3paradm", ""));
        // None of the failed adds left a source behind.
        assertEquals(0, json("federationview getExternalSources").size());
    }

    @Test
    public void certificateNotYetAccepted() throws Exception {
        // The source is added, but its certificate is left pending.
        json(ADD);
        grantFederationLicences();
        refused(409, "Federation.OIU.0002", "federationview getOIUAllSourceVolumes TPAR " + OIU);
        refused(409, "Federation.0087", ATTACH);
        refused(409, "Federation.0087", String.format(MIGRATE, "", "oiu-vol3"));
        // The consistency check answers 404 here, while the other jobs answer 409.
        refused(404, "Federation.OIU.0006", "federation checkOIUFederationConsistency " + FED1 + " 12 TPAR " + OIU + " {}");
    }

    @Test
    public void sourceAlreadyConnected() throws Exception {
        String uid = connectSample();
        // A second add of an already connected source is refused as a conflict.
        refused(409, "Foundation.0005", ADD);
        attachSample();
        // Once the source feeds fed1 it cannot be disconnected, and it stays Connected.
        refused(400, "OperationTaskName.REMOVE_EXTERNAL_MIGRATION_SOURCE", "federationview disconnectExternalSource " + uid);
        assertEquals("Connected", json("federationview getExternalSources").get(0).get("connectionState").getTextValue());
    }
}
