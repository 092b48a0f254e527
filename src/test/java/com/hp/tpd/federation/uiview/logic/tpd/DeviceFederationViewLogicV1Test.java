package com.hp.tpd.federation.uiview.logic.tpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import host.FederationHost;
import host.HostTestBase;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;

/** The jobs of FederationViewLogic ("federationview") on the sample systems, then their rules and error paths. */
public class DeviceFederationViewLogicV1Test extends HostTestBase {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String FED = "6a1f4e52-3c1b-4c2e-9a51-0f3b9d2c7e11";
    private static final String FED_UUID = "1d7e0c44-8b2a-4f6e-a3c9-5e2b8f1a9d30";
    private static final String A = "2FF70002AC001111";
    private static final String B = "2FF70002AC002222";
    private static final String C = "2FF70002AC003333";
    private static final String D = "2FF70002AC004444";
    private static final String VOL_C1 = "7f90a46e-698c-301e-850c-ce11003924dd";
    private static final String VVSET_C = "f3a8c3fa-f807-3bea-b101-788930c96e59";
    private static final String CPG_A_FC = "69992f09-d51e-3312-bd94-c45623f37c1f";

    // ---- A. federation lists and identity ----

    @Test
    public void clusterWrappers() throws Exception {
        JsonNode fed = json("federationview getFederationClusterWrappers").get(0);
        assertEquals("fed1", fed.get("name").getTextValue());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(fed.get("federatedSystems")));
        assertEquals(Arrays.asList("source-c"), names(fed.get("migrationSources")));
    }

    @Test
    public void clusterWrapper() throws Exception {
        JsonNode fed = json("federationview getFederationClusterWrapper " + FED);
        assertEquals("Sample federation", fed.get("comments").getTextValue());
        assertEquals("[\"" + A + "\",\"" + B + "\"]", fed.get("migrationSources").get(0).get("destinations").toString());
    }

    @Test
    public void systemWWNsMap() throws Exception {
        assertEquals("{\"fed1\":[\"" + A + "\",\"" + B + "\",\"" + C + "\"]}",
                json("federationview getFederationSystemWWNsMap").toString());
    }

    @Test
    public void federationsWithUnselectedSystems() throws Exception {
        String map = json("federationview getFederationSystemWWNsMap").toString();
        assertEquals(0, json("federationview getFederationsWithUnselectedSystems " + map).size());
    }

    @Test
    public void federationSystems() throws Exception {
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b", "source-c"),
                names(json("federationview getFederationSystems " + FED)));
    }

    @Test
    public void clusterMapIndex() throws Exception {
        JsonNode entries = json("federationview getFederationClusterMapIndex " + FED + " 100 \"GiB\"").get("entries");
        List<String> systems = new ArrayList<String>();
        List<String> volumes = new ArrayList<String>();
        for (JsonNode entry : entries) {
            if ("hw-systems".equals(entry.get("category").getTextValue())) {
                systems.add(entry.get("name").getTextValue());
            } else if ("virtual-volumes".equals(entry.get("category").getTextValue())) {
                volumes.add(entry.get("name").getTextValue());
            }
        }
        assertEquals("fed1", entries.get(0).get("name").getTextValue());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b", "source-c"), systems);
        // the exported volumes under their hosts (vol-c2 through its host set)
        assertEquals(Arrays.asList("vol-a1", "vol-c1", "vol-c2"), sorted(volumes));
    }

    // ---- B. per-federation views ----

    @Test
    public void overview() throws Exception {
        JsonNode overview = json("federationview getFederationOverviewWrapper " + FED);
        assertEquals(1, overview.get("runningMigrationCount").getIntValue());
        assertEquals(1, overview.get("needAttentionMigrationCount").getIntValue()); // pm-suspended
    }

    @Test
    public void peerLinks() throws Exception {
        JsonNode links = json("federationview getFederationPeerLinkWrapper " + FED).get("peerLinks");
        assertEquals(8, links.size()); // a<->b and c->a, c->b, two links each
        JsonNode first = links.get(0);
        assertEquals("fedsys-a 0:1:1 -> fedsys-b 0:2:1", first.get("sourceArray").get("name").getTextValue() + " "
                + first.get("sourcePort").get("name").getTextValue() + " -> " + first.get("destinationArray").get("name").getTextValue()
                + " " + first.get("destinationPort").get("name").getTextValue());
        assertEquals(8, first.get("virtualPeerLinks").size());
    }

    @Test
    public void zoneView() throws Exception {
        JsonNode zones = json("federationview getFederationZoneViewWrapper " + FED);
        assertEquals(4, zones.get("federatedSystemZones").get("zone1").size());
        JsonNode sourceZone = zones.get("migrationSystemZones").get(0);
        assertEquals("source-c -> fedsys-a", sourceZone.get("sourceArrayName").getTextValue() + " -> "
                + sourceZone.get("destinationArrayName").getTextValue());
    }

    @Test
    public void capabilityView() throws Exception {
        JsonNode view = json("federationview getFederationCapabilityWrapper " + FED);
        assertEquals(0, view.get("capabilities").size());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(view.get("federatedSystems")));
    }

    @Test
    public void policyView() throws Exception {
        JsonNode view = json("federationview getFederationPolicyWrapper " + FED);
        assertEquals(0, view.get("policies").size());
        assertEquals(Arrays.asList("source-c"), names(view.get("migrationSources")));
    }

    // ---- C. create, edit, import, delete, upgrade dialogs ----

    @Test
    public void availFederatedSystems() throws Exception {
        grantFederationLicences();
        JsonNode systems = json("federationview getDialogDataForAvailFederatedSystems false \"\"");
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b", "source-c", "spare-d"), names(systems));
        assertEquals("[Federation.0030]", messages(systems.get(0))); // already in fed1
        JsonNode spare = systems.get(3);
        assertEquals("[]", messages(spare));
        // the free peer port, usable either way (PortViewWrapperV1 no longer labels every port "source")
        assertEquals("20210002AC004444 both", spare.get("recommendedPeerPort").get("uid").getTextValue() + " "
                + spare.get("recommendedPeerPort").get("type").getTextValue());
        assertEquals("destination", systems.get(0).get("recommendedPeerPort").get("type").getTextValue());
    }

    @Test
    public void federationCreate() throws Exception {
        ObjectNode systems = sample();
        add(systems, "federations", "{\"uid\":\"fed9@spare-d\",\"name\":\"fed9\",\"arrayUID\":\"" + D
                + "\",\"fedUUID\":\"9f0e1d2c-3b4a-4596-8877-665544332211\"}");
        load(systems);
        grantFederationLicences();
        // fed9 is on spare-d but no console manages it; fed1 is managed, so it is not offered
        assertEquals("[{\"federationName\":\"fed9\",\"federationUuid\":\"9f0e1d2c-3b4a-4596-8877-665544332211\"}]",
                json("federationview getDialogDataForFederationCreate").toString());
    }

    @Test
    public void federationEdit() throws Exception {
        grantFederationLicences();
        abortActiveMigrations();
        JsonNode edit = json("federationview getDialogDataForFederationEdit " + FED);
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(edit.get("federationArrays")));
        assertEquals("20210002AC002222", edit.get("federationArrays").get(1).get("peerPort").get("uid").getTextValue());
        assertEquals(Arrays.asList("source-c"), names(edit.get("migrationSources")));
    }

    @Test
    public void federationSystemsImport() throws Exception {
        grantFederationLicences();
        JsonNode dialog = json("federationview getDialogDataForFederationSystemsImport " + FED_UUID);
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(dialog.get("federationArrays")));
        assertEquals("20110002AC001111", dialog.get("federationArrays").get(0).get("hostPort").get("uid").getTextValue());
    }

    @Test
    public void federationDelete() throws Exception {
        grantFederationLicences();
        abortActiveMigrations();
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b", "source-c"),
                names(json("federationview getDialogDataForFederationDelete " + FED).get("systems")));
    }

    @Test
    public void federationUpgrade() throws Exception {
        ObjectNode systems = sample();
        ((ObjectNode) systems.get("clusters").get(0)).put("upgradeNeeded", true); // made by an older console
        load(systems);
        grantFederationLicences();
        JsonNode fed = json("federationview getDialogDataForFederationUpgrade " + FED);
        assertEquals("fed1", fed.get("name").getTextValue());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(fed.get("federatedSystems")));
    }

    @Test
    public void portConfigWarning() throws Exception {
        // new federation: source-c takes its free target ports as peer ports, spare-d its free initiators as host ports
        JsonNode create = json("federationview getDialogDataForPortConfigWarning {\"federationArrays\":["
                + array(C, "source-c", "20110002AC003333", "21110002AC003333", "20210002AC003333", "21210002AC003333") + ","
                + array(D, "spare-d", "20210002AC004444", "21210002AC004444", "20110002AC004444", "21110002AC004444") + "]} \"\"");
        assertEquals(Arrays.asList("20210002AC003333", "21210002AC003333"), sorted(uids(create.get("peerPorts"))));
        assertEquals(Arrays.asList("20210002AC004444", "21210002AC004444"), sorted(uids(create.get("hostPorts"))));
        // editing fed1: fedsys-a gives up its peer ports
        JsonNode edit = json("federationview getDialogDataForPortConfigWarning {\"federationArrays\":["
                + array(A, "fedsys-a", "20110002AC001111", "21110002AC001111", "20110002AC001111", "21110002AC001111") + "]} " + FED);
        assertEquals(Arrays.asList("20210002AC001111", "21210002AC001111"), sorted(uids(edit.get("hostPorts"))));
    }

    // ---- D. migration source dialogs ----

    @Test
    public void availMigrationSources() throws Exception {
        grantFederationLicences();
        JsonNode systems = json("federationview getDialogDataForAvailMigrationSources " + FED);
        JsonNode spare = systems.get(3);
        assertEquals("spare-d [] 20110002AC004444", spare.get("name").getTextValue() + " " + messages(spare) + " "
                + spare.get("recommendedHostPort").get("uid").getTextValue());
        assertEquals("[Federation.0030]", messages(systems.get(2))); // source-c is in fed1 already
    }

    @Test
    public void availMigrationDests() throws Exception {
        grantFederationLicences();
        JsonNode dests = json("federationview getDialogDataForAvailMigrationDests " + FED + " " + D + " 3PAR");
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(dests));
        assertEquals("[]", messages(dests.get(1)));
    }

    @Test
    public void removeMigrationSource() throws Exception {
        JsonNode sources = json("federationview getDialogDataForRemoveMigrationSource " + FED);
        assertEquals(Arrays.asList("source-c"), names(sources));
        assertEquals("[]", messages(sources.get(0)));
    }

    @Test
    public void migrationSourceEdit() throws Exception {
        grantFederationLicences();
        JsonNode dialog = json("federationview getDialogDataForMigrationSourceEdit " + FED + " " + C);
        assertEquals("source-c 20110002AC003333", dialog.get("source").get("name").getTextValue() + " "
                + dialog.get("sourceHostPort").get("uid").getTextValue());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(dialog.get("destinations")));
        assertEquals("20210002AC002222", dialog.get("destinations").get(1).get("federationPorts").get(0).get("uid").getTextValue());
    }

    @Test
    public void federationMigrationSystems() throws Exception {
        JsonNode sources = json("federationview getDialogDataForFederationMigrationSystems " + FED);
        assertEquals("source-c SMS", sources.get(0).get("name").getTextValue() + " " + sources.get(0).get("type").getTextValue());
        assertEquals(1, sources.size());
    }

    // ---- E. peer motion pre-check ----

    @Test
    public void sourceItemDialog() throws Exception {
        JsonNode item = json("federationview getSourceItemDialogDataForMigration virtual-volumes [\"" + VOL_C1 + "\"] false");
        assertEquals("fed1 vol-c1 [host-c1]", item.get("fedName").getTextValue() + " " + item.get("itemName").getTextValue()
                + " " + item.get("exportHostsAndHostSets").toString().replace("\"", ""));
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(item.get("destinations")));
    }

    @Test
    public void peerMotionVvSet() throws Exception {
        String dsts = " [\"" + A + "\",\"" + B + "\"]";
        assertEquals("[\"" + A + "\"]", json("federationview getPeerMotionVvSetWrapper vvset-a" + dsts).get("existsInDestination").toString());
        assertEquals(0, json("federationview getPeerMotionVvSetWrapper vvset-c" + dsts).get("existsInDestination").size());
    }

    @Test
    public void destinationDialog() throws Exception {
        JsonNode dst = json("federationview getDestinationDialogDataForMigration " + C + " [\"" + A + "\"] [\"" + VOL_C1
                + "\"] [] null false null null null");
        assertEquals(CPG_A_FC, dst.get("volCpgCombo").get(0).get("userCpgUID").getTextValue()); // FC_r5, as on the source
        // FC_r5's 10 TiB less the 50 GiB that the running pm-running reserves on fedsys-a
        assertEquals("FC_r5 10190.0", dst.get("cpgCapacity").get(0).get("name").getTextValue() + " "
                + dst.get("cpgCapacity").get(0).get("freeSpace").getDoubleValue());
    }

    // ---- G. copy / sync configuration ----

    @Test
    public void sourceSystemsForCopy() throws Exception {
        assertEquals(Arrays.asList("source-c", "spare-d"),
                names(json("federationview getSourceSystemsForCopyToFederation " + FED)));
    }

    @Test
    public void copyToFederation() throws Exception {
        grantFederationLicences();
        JsonNode dialog = json("federationview getDialogDataForCopyToFederation " + FED);
        assertEquals(511, dialog.get("auths").getIntValue()); // every copy operation granted
        assertEquals("fedsys-b", dialog.get("allFederatedSystemNamesMap").get(B).getTextValue());
    }

    @Test
    public void syncFederation() throws Exception {
        grantFederationLicences();
        JsonNode dialog = json("federationview getDialogDataForSyncFederation " + FED);
        assertEquals(511, dialog.get("auths").getIntValue());
        assertEquals(2, dialog.get("allFederatedSystemNamesMap").size());
    }

    @Test
    public void syncFederationAuthorized() throws Exception {
        assertEquals(Boolean.TRUE, call("federationview isSyncFederationAuthorized " + FED));
    }

    // ---- rules and error paths ----

    @Test
    public void unknownFederation() throws Exception {
        grantFederationLicences();
        for (String method : Arrays.asList("getFederationSystems", "getDialogDataForFederationEdit",
                "getDialogDataForFederationDelete", "getDialogDataForFederationUpgrade", "getDialogDataForAvailMigrationSources",
                "getDialogDataForRemoveMigrationSource", "getSourceSystemsForCopyToFederation", "isSyncFederationAuthorized")) {
            assertEquals(method, "Federation.0003", key(refused(404, "federationview " + method + " nope")));
        }
        refused(404, "federationview getFederationClusterWrapper nope");
        refused(404, "federationview getFederationClusterMapIndex nope 100 \"GiB\"");
        refused(403, "federationview getFederationOverviewWrapper nope"); // the per-federation views answer "forbidden"
    }

    @Test
    public void licencesStayInForce() throws Exception {
        assertEquals("Federation.0098", key(refused(403, "federationview getDialogDataForFederationEdit " + FED)));
        JsonNode systems = json("federationview getDialogDataForAvailFederatedSystems false \"\"");
        assertEquals("[Federation.0031]", messages(systems.get(3))); // unlicensed spare-d is shown unavailable
    }

    @Test
    public void activeMigrationsAndUpgradeState() throws Exception {
        grantFederationLicences();
        assertEquals("Federation.0054", key(refused(409, "federationview getDialogDataForFederationEdit " + FED)));
        assertEquals("Federation.0054", key(refused(409, "federationview getDialogDataForFederationDelete " + FED)));
        assertEquals("Federation.0082", key(refused(403, "federationview getDialogDataForFederationUpgrade " + FED)));
        ObjectNode systems = sample();
        ((ObjectNode) systems.get("clusters").get(0)).put("upgradeNeeded", true);
        load(systems);
        grantFederationLicences();
        assertEquals("Federation.0080", key(refused(403, "federationview getDialogDataForFederationEdit " + FED)));
        assertEquals("Federation.0080", key(refused(403, "federationview getDialogDataForMigrationSourceEdit " + FED + " " + C)));
    }

    @Test
    public void unreachableMember() throws Exception {
        ObjectNode systems = sample();
        system(systems, "fedsys-b").put("connectionState", "NOT_CONNECTED");
        load(systems);
        grantFederationLicences();
        assertEquals("{\"fed1\":[\"" + A + "\",\"" + C + "\"]}", json("federationview getFederationSystemWWNsMap").toString());
        assertEquals("Federation.0040", key(refused(403, "federationview getDialogDataForSyncFederation " + FED)));
        assertEquals("[Federation.0040]", messages(json("federationview getDialogDataForAvailMigrationDests " + FED + " " + D + " 3PAR").get(1)));
        assertEquals("Federation.0040", key(refused(409, "federationview getDestinationDialogDataForMigration " + C + " [\"" + B
                + "\"] [\"" + VOL_C1 + "\"] [] null false null null null")));
        JsonNode item = json("federationview getSourceItemDialogDataForMigration virtual-volumes [\"" + VOL_C1 + "\"] false");
        assertEquals("The system is disconnected", item.get("destinations").get(1).get("deniedReason").getTextValue());
        // the source edit dialog still shows the unreachable destination's peer port on its system (P3 mend)
        JsonNode dst = json("federationview getDialogDataForMigrationSourceEdit " + FED + " " + C).get("destinations").get(1);
        assertEquals(B, dst.get("federationPorts").get(0).get("nodeWWN").getTextValue());
    }

    @Test
    public void restrictedSession() throws Exception {
        ObjectNode systems = sample();
        ObjectNode session = (ObjectNode) systems.get("session");
        session.put("selectedSystems", MAPPER.readTree("[\"" + A + "\",\"" + C + "\",\"" + D + "\"]")); // fedsys-b unselected
        ((ArrayNode) session.get("operations").get(D)).removeAll();                                    // nothing allowed on spare-d
        load(systems);
        grantFederationLicences();
        String map = "{\"fed1\":[\"" + A + "\",\"" + B + "\",\"" + C + "\"]}";
        assertEquals("[\"fed1\"]", json("federationview getFederationsWithUnselectedSystems " + map).toString());
        assertEquals("FederationUtil.0004", key(refused(403, "federationview getDialogDataForFederationDelete " + FED)));
        assertEquals("[Federation.0051]", messages(json("federationview getDialogDataForAvailMigrationDests " + FED + " " + D + " 3PAR").get(1)));
        assertEquals("[Federation.0047]", messages(json("federationview getDialogDataForAvailFederatedSystems false \"\"").get(2)));
    }

    @Test
    public void sourceItemPreCheckRefusals() throws Exception {
        String vols = "federationview getSourceItemDialogDataForMigration ";
        assertEquals("Federation.0016", key(refused(400, vols + "virtual-volumes [] false")));
        assertEquals("MigrationPreCheck.unsupportedMigItemType", key(refused(409, vols + "luns [\"" + VOL_C1 + "\"] false")));
        assertEquals("MigrationPreCheck.multiSelectVVonly", key(refused(409, vols + "vv-sets [\"" + VVSET_C + "\",\"" + VVSET_C + "\"] false")));
        assertEquals("MigrationPreCheck.objectNotFound", key(refused(404, vols + "virtual-volumes [\"nope\"] false")));
        assertEquals("MigrationPreCheck.migItemTypeMismatch", key(refused(409, vols + "vv-sets [\"" + VOL_C1 + "\"] false")));
        String volD1 = uid("volumes:" + D + "/vol-d1");
        assertEquals("MigrationPreCheck.systemNotPartOfFederation", key(refused(409, vols + "virtual-volumes [\"" + volD1 + "\"] false")));
        assertEquals("MigrationPreCheck.volumeNotFound", key(refused(404, "federationview getDestinationDialogDataForMigration "
                + C + " [\"" + A + "\"] [\"nope\"] [] null false null null null")));
    }

    @Test
    public void overlappingExportedVolumeSetsAreInconsistent() throws Exception {
        // vol-c8 is in vvset-x and vvset-y, vol-c7 only in vvset-x; both sets are exported to host-c1
        ObjectNode systems = sample();
        add(systems, "volumes", volume("vol-c7", 7, "vvset-x"));
        add(systems, "volumes", volume("vol-c8", 8, "vvset-x\",\"vvset-y"));
        add(systems, "volumeSets", "{\"name\":\"vvset-x\",\"arrayUID\":\"" + C + "\",\"members\":[\"vol-c7\",\"vol-c8\"]}");
        add(systems, "volumeSets", "{\"name\":\"vvset-y\",\"arrayUID\":\"" + C + "\",\"members\":[\"vol-c8\"]}");
        add(systems, "vluns", "{\"name\":\"set:vvset-x:host-c1:7\",\"arrayUID\":\"" + C + "\",\"volumeName\":\"set:vvset-x\",\"hostName\":\"host-c1\"}");
        add(systems, "vluns", "{\"name\":\"set:vvset-y:host-c1:8\",\"arrayUID\":\"" + C + "\",\"volumeName\":\"set:vvset-y\",\"hostName\":\"host-c1\"}");
        load(systems);
        JsonNode item = json("federationview getSourceItemDialogDataForMigration virtual-volumes [\""
                + uid("volumes:" + C + "/vol-c7") + "\",\"" + uid("volumes:" + C + "/vol-c8") + "\"] false");
        for (JsonNode set : item.get("vvSets")) {
            assertEquals(set.get("name").getTextValue(), false, set.get("consistency").getBooleanValue()); // P6 mend
        }
        assertEquals(2, item.get("vvSets").size());
    }

    // ---- helpers ----

    /** The call's result as the host sends it (JSON). */
    private static JsonNode json(String line) throws Exception {
        String text = FederationHost.callToText(line);
        assertFalse(text, text.startsWith("ERROR") || text.startsWith("FAILED"));
        return MAPPER.readTree(text);
    }

    private static String key(com.hp.tpd.share.BaseException e) {
        return e.getExtendedErrorMessage().getMessageKey();
    }

    private static List<String> names(JsonNode items) {
        List<String> names = new ArrayList<String>();
        for (JsonNode item : items) {
            names.add(item.get("name").getTextValue());
        }
        return names;
    }

    private static List<String> uids(JsonNode items) {
        List<String> uids = new ArrayList<String>();
        for (JsonNode item : items) {
            uids.add(item.get("uid").getTextValue());
        }
        return uids;
    }

    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    private static String messages(JsonNode system) {
        List<String> keys = new ArrayList<String>();
        if (system.has("availabilityMessages")) {
            for (JsonNode message : system.get("availabilityMessages")) {
                keys.add(message.get("messageKey").getTextValue());
            }
        }
        return keys.toString();
    }

    private static String uid(String name) {
        return com.tpd.inform.api.internal.TPDFederationManager.uid(name);
    }

    private static String array(String uid, String name, String host, String hostPaired, String peer, String peerPaired) {
        return "{\"arrayUID\":\"" + uid + "\",\"arrayName\":\"" + name + "\",\"hostPortUID\":\"" + host + "\",\"hostPairedPortUID\":\""
                + hostPaired + "\",\"peerPortUID\":\"" + peer + "\",\"peerPairedPortUID\":\"" + peerPaired + "\"}";
    }

    private static String volume(String name, int id, String sets) {
        return "{\"name\":\"" + name + "\",\"arrayUID\":\"" + C + "\",\"id\":" + id + ",\"wwn\":\"60002AC000000000000000000" + id
                + "0003333\",\"userCpgName\":\"FC_r5\",\"copyCpgName\":\"FC_r5\",\"tpType\":\"TPVV\",\"raid\":\"FIVE\",\"deviceType\":\"FC\","
                + "\"virtualSpace\":{\"total\":10737418240},\"userSpace\":{\"total\":2684354560},\"setNames\":[\"" + sets + "\"]}";
    }

    /** Ends the sample's two active migrations through the peer motion module, as a user would. */
    private static void abortActiveMigrations() throws Exception {
        call("peermotion performPeerMotionAction 7c3e9a10-1111-4a5b-8c9d-000000000001 abort");
        call("peermotion performPeerMotionAction 7c3e9a10-2222-4a5b-8c9d-000000000002 abort");
    }

    /** The sample systems as JSON, for a test that starts from a variant of them. */
    private static ObjectNode sample() throws IOException {
        return (ObjectNode) MAPPER.readTree(new File(FederationHost.DEFAULT_SYSTEMS));
    }

    private static ObjectNode system(ObjectNode systems, String name) {
        for (JsonNode system : systems.get("systems")) {
            if (name.equals(system.get("name").getTextValue())) {
                return (ObjectNode) system;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static void add(ObjectNode systems, String list, String json) throws IOException {
        ((ArrayNode) systems.get(list)).add(MAPPER.readTree(json));
    }

    /** Loads the variant through the host's first step (as with --systems FILE). */
    private static void load(ObjectNode systems) throws IOException {
        File file = File.createTempFile("systems-", ".json");
        file.deleteOnExit();
        MAPPER.writeValue(file, systems);
        FederationHost.loadSystems(file);
    }
}
