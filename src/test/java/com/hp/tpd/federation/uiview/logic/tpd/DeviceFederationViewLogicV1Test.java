/*
 * Runs the federationview commands through the host on the sample systems and checks names,
 * states, counts and message keys in the JSON replies. Tests that need a variant of the sample
 * take a tree from sample(), edit it (remove a field, add volumes, sets and vluns, change session
 * selections), and load it before calling; the helpers at the end build those JSON fragments as
 * strings. Licences are granted in each test whose command needs them. abortActiveMigrations runs
 * before the edit and delete dialogs, which otherwise refuse with Federation.0054. The last group
 * checks refusals by status code and key, as well as the availability messages that mark a system
 * as unusable.
 */
package com.hp.tpd.federation.uiview.logic.tpd;

import static org.junit.Assert.assertEquals;

import host.HostTestBase;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;

/** The jobs of FederationViewLogic ("federationview") on the sample systems, then their rules and error paths. */
public class DeviceFederationViewLogicV1Test extends HostTestBase {

    /**
     * Fixed UIDs of sample objects: VOL_C1 is the volume the replies name vol-c1, VVSET_C a volume
     * set used where the vv-sets item type is given, and CPG_A_FC the CPG expected as userCpgUID
     * for FC_r5 on destination A.
     */
    private static final String VOL_C1 = "7f90a46e-698c-301e-850c-ce11003924dd";
    private static final String VVSET_C = "f3a8c3fa-f807-3bea-b101-788930c96e59";
    private static final String CPG_A_FC = "69992f09-d51e-3312-bd94-c45623f37c1f";

    // ---- A. federation lists and identity ----

    @Test
    public void clusterWrappers() throws Exception {
        // The first wrapper is fed1; members and migration sources are listed separately, with
        // source-c only among the sources.
        JsonNode fed = json("federationview getFederationClusterWrappers").get(0);
        assertEquals("fed1", fed.get("name").getTextValue());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(fed.get("federatedSystems")));
        assertEquals(Arrays.asList("source-c"), names(fed.get("migrationSources")));
        // what the wrapper computes, printed by its runtime type as the REST layer does
        assertEquals("NORMAL federations", fed.get("state").getTextValue() + " " + fed.get("category").getTextValue());

        // fedsys-a without its paired host port reaches fedsys-b by one link only
        ObjectNode systems = sample();
        ((ObjectNode) systems.get("clusters").get(0).get("federatedSystems").get(0)).remove("hostPairedPort");
        // Edits to the tree take effect only once loaded, and every later call in this test sees
        // the edited sample.
        load(systems);
        fed = json("federationview getFederationClusterWrappers").get(0);
        // A single link is still enough for both members to report NORMAL.
        assertEquals(Arrays.asList("NORMAL", "NORMAL"), fields(fed.get("federatedSystems"), "state"));
    }

    @Test
    public void clusterWrapper() throws Exception {
        // comments comes from the sample; the migration source's destinations list both members by
        // WWN, A before B.
        JsonNode fed = json("federationview getFederationClusterWrapper " + FED1);
        assertEquals("Sample federation", fed.get("comments").getTextValue());
        assertEquals("[\"" + A + "\",\"" + B + "\"]", fed.get("migrationSources").get(0).get("destinations").toString());
    }

    @Test
    public void systemWWNsMap() throws Exception {
        // The map lists every system of fed1, the migration source included, so C appears after A
        // and B.
        assertEquals("{\"fed1\":[\"" + A + "\",\"" + B + "\",\"" + C + "\"]}",
                json("federationview getFederationSystemWWNsMap").toString());
    }

    @Test
    public void federationsWithUnselectedSystems() throws Exception {
        // Sending back the map just produced means every listed system counts as selected, so no
        // federation is reported.
        String map = json("federationview getFederationSystemWWNsMap").toString();
        assertEquals(0, json("federationview getFederationsWithUnselectedSystems " + map).size());
    }

    @Test
    public void federationSystems() throws Exception {
        // The federation's systems include source-c after the two members; only source-c is
        // DEGRADED, and it carries the federation-systems category.
        JsonNode nodes = json("federationview getFederationSystems " + FED1);
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b", "source-c"), names(nodes));
        assertEquals(Arrays.asList("NORMAL", "NORMAL", "DEGRADED"), fields(nodes, "state"));
        assertEquals("7400 federation-systems", nodes.get(2).get("mapNodeDescription").getTextValue() + " "
                + nodes.get(2).get("category").getTextValue());
    }

    @Test
    public void clusterMapIndex() throws Exception {
        // The two trailing arguments, 100 and the quoted unit, are passed as written; the entries
        // come back as a flat list whose first entry is the federation itself.
        JsonNode entries = json("federationview getFederationClusterMapIndex " + FED1 + " 100 \"GiB\"").get("entries");
        List<String> systems = new ArrayList<String>();
        List<String> volumes = new ArrayList<String>();
        // Only hw-systems and virtual-volumes entries are collected, and entries of any other
        // category are skipped.
        for (JsonNode entry : entries) {
            if ("hw-systems".equals(entry.get("category").getTextValue())) {
                systems.add(entry.get("name").getTextValue());
            } else if ("virtual-volumes".equals(entry.get("category").getTextValue())) {
                volumes.add(entry.get("name").getTextValue());
            }
        }
        // Volume names are sorted before the check below, so only which volumes appear is
        // compared, not their order.
        assertEquals("fed1", entries.get(0).get("name").getTextValue());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b", "source-c"), systems);
        // the exported volumes under their hosts (vol-c2 through its host set)
        assertEquals(Arrays.asList("vol-a1", "vol-c1", "vol-c2"), sorted(volumes));
    }

    // ---- B. per-federation views ----

    @Test
    public void overview() throws Exception {
        JsonNode overview = json("federationview getFederationOverviewWrapper " + FED1);
        // Only pm-running counts as running; the suspended migration is counted as needing
        // attention instead.
        assertEquals(1, overview.get("runningMigrationCount").getIntValue());
        assertEquals(1, overview.get("needAttentionMigrationCount").getIntValue()); // pm-suspended
    }

    @Test
    public void peerLinks() throws Exception {
        JsonNode links = json("federationview getFederationPeerLinkWrapper " + FED1).get("peerLinks");
        assertEquals(8, links.size()); // a<->b and c->a, c->b, two links each
        JsonNode first = links.get(0);
        // The first link runs from port 0:1:1 on fedsys-a to port 0:2:1 on fedsys-b.
        assertEquals("fedsys-a 0:1:1 -> fedsys-b 0:2:1", first.get("sourceArray").get("name").getTextValue() + " "
                + first.get("sourcePort").get("name").getTextValue() + " -> " + first.get("destinationArray").get("name").getTextValue()
                + " " + first.get("destinationPort").get("name").getTextValue());
        // The first peer link alone carries 8 virtual peer links.
        assertEquals(8, first.get("virtualPeerLinks").size());
    }

    @Test
    public void zoneView() throws Exception {
        JsonNode zones = json("federationview getFederationZoneViewWrapper " + FED1);
        // Federated-system zones are keyed by zone name, while migration-system zones form a list,
        // the first of which runs from source-c to fedsys-a.
        assertEquals(4, zones.get("federatedSystemZones").get("zone1").size());
        JsonNode sourceZone = zones.get("migrationSystemZones").get(0);
        assertEquals("source-c -> fedsys-a", sourceZone.get("sourceArrayName").getTextValue() + " -> "
                + sourceZone.get("destinationArrayName").getTextValue());
    }

    @Test
    public void capabilityView() throws Exception {
        JsonNode view = json("federationview getFederationCapabilityWrapper " + FED1);
        // The sample sets no capabilities, yet the view still lists both members and leaves out
        // the source.
        assertEquals(0, view.get("capabilities").size());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(view.get("federatedSystems")));
    }

    @Test
    public void policyView() throws Exception {
        JsonNode view = json("federationview getFederationPolicyWrapper " + FED1);
        // The sample sets no policies; this view lists the migration source rather than the
        // members.
        assertEquals(0, view.get("policies").size());
        assertEquals(Arrays.asList("source-c"), names(view.get("migrationSources")));
    }

    // ---- C. create, edit, import, delete, upgrade dialogs ----

    @Test
    public void availFederatedSystems() throws Exception {
        grantFederationLicences();
        // All four sample systems come back in a fixed order, each with its availability messages,
        // so the checks below index them by position.
        JsonNode systems = json("federationview getDialogDataForAvailFederatedSystems false \"\"");
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b", "source-c", "spare-d"), names(systems));
        assertEquals("[Federation.0030]", messages(systems.get(0))); // already in fed1
        JsonNode spare = systems.get(3);
        // spare-d has no availability messages, so it is the one system offered as available.
        assertEquals("[]", messages(spare));
        // the free peer port, usable either way
        assertEquals("20210002AC004444 both", spare.get("recommendedPeerPort").get("uid").getTextValue() + " "
                + spare.get("recommendedPeerPort").get("type").getTextValue());
        // A system already in the federation gets a destination-type recommended port, while
        // spare-d's free port is of type both.
        assertEquals("destination", systems.get(0).get("recommendedPeerPort").get("type").getTextValue());
    }

    @Test
    public void federationCreate() throws Exception {
        ObjectNode systems = sample();
        add(systems, "federations", "{\"uid\":\"fed9@spare-d\",\"name\":\"fed9\",\"arrayUID\":\"" + D
                + "\",\"fedUUID\":\"9f0e1d2c-3b4a-4596-8877-665544332211\"}");
        load(systems);
        // After the grant, the whole reply is compared as a JSON tree, so field order in the
        // expected text does not matter but any extra or missing field fails.
        grantFederationLicences();
        // fed9 is on spare-d but no console manages it; fed1 is managed, so it is not offered
        assertEquals(MAPPER.readTree("[{\"availableArrays\":[],\"federationName\":\"fed9\",\"federationUuid\":\"9f0e1d2c-3b4a-4596-8877-665544332211\"}]"),
                json("federationview getDialogDataForFederationCreate"));
    }

    @Test
    public void federationEdit() throws Exception {
        grantFederationLicences();
        // The running migration is aborted first, because the edit dialog is refused with
        // Federation.0054 while it is active (see activeMigrationsAndUpgradeState).
        abortActiveMigrations();
        JsonNode edit = json("federationview getDialogDataForFederationEdit " + FED1);
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(edit.get("federationArrays")));
        assertEquals("20210002AC002222", edit.get("federationArrays").get(1).get("peerPort").get("uid").getTextValue());
        assertEquals(Arrays.asList("source-c"), names(edit.get("migrationSources")));
    }

    @Test
    public void federationSystemsImport() throws Exception {
        grantFederationLicences();
        // The import dialog is keyed by the federation's UUID rather than its UID, and it reports
        // each member's host port.
        JsonNode dialog = json("federationview getDialogDataForFederationSystemsImport " + FED1_UUID);
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(dialog.get("federationArrays")));
        assertEquals("20110002AC001111", dialog.get("federationArrays").get(0).get("hostPort").get("uid").getTextValue());
    }

    @Test
    public void federationDelete() throws Exception {
        grantFederationLicences();
        // The same abort as in federationEdit, which the delete dialog also needs.
        abortActiveMigrations();
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b", "source-c"),
                names(json("federationview getDialogDataForFederationDelete " + FED1).get("systems")));
    }

    @Test
    public void federationUpgrade() throws Exception {
        ObjectNode systems = sample();
        ((ObjectNode) systems.get("clusters").get(0)).put("upgradeNeeded", true); // made by an older console
        load(systems);
        grantFederationLicences();
        // With upgradeNeeded set, the upgrade dialog answers with the federation and its members;
        // on the unmodified sample it is refused with Federation.0082.
        JsonNode fed = json("federationview getDialogDataForFederationUpgrade " + FED1);
        assertEquals("fed1", fed.get("name").getTextValue());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(fed.get("federatedSystems")));
    }

    @Test
    public void portConfigWarning() throws Exception {
        // new federation: source-c takes its free target ports as peer ports, spare-d its free initiators as host ports
        JsonNode create = json("federationview getDialogDataForPortConfigWarning {\"federationArrays\":["
                + array(C, "source-c", "20110002AC003333", "21110002AC003333", "20210002AC003333", "21210002AC003333") + ","
                + array(D, "spare-d", "20210002AC004444", "21210002AC004444", "20110002AC004444", "21110002AC004444") + "]} \"\"");
        // peerPorts holds the ports that source-c names as peer ports, and hostPorts the ones
        // spare-d names as host ports; both are sorted first, so only membership is checked.
        assertEquals(Arrays.asList("20210002AC003333", "21210002AC003333"), sorted(fields(create.get("peerPorts"), "uid")));
        assertEquals(Arrays.asList("20210002AC004444", "21210002AC004444"), sorted(fields(create.get("hostPorts"), "uid")));
        // editing fed1: fedsys-a gives up its peer ports
        JsonNode edit = json("federationview getDialogDataForPortConfigWarning {\"federationArrays\":["
                + array(A, "fedsys-a", "20110002AC001111", "21110002AC001111", "20110002AC001111", "21110002AC001111") + "]} " + FED1);
        // fedsys-a names its host ports again as peer ports, so the ports it held as peer ports
        // are no longer named, and they come back under hostPorts.
        assertEquals(Arrays.asList("20210002AC001111", "21210002AC001111"), sorted(fields(edit.get("hostPorts"), "uid")));
    }

    // ---- D. migration source dialogs ----

    @Test
    public void availMigrationSources() throws Exception {
        grantFederationLicences();
        JsonNode systems = json("federationview getDialogDataForAvailMigrationSources " + FED1);
        // The reply is read by position: entry 3 is spare-d and entry 2 is source-c.
        JsonNode spare = systems.get(3);
        assertEquals("spare-d [] 20110002AC004444", spare.get("name").getTextValue() + " " + messages(spare) + " "
                + spare.get("recommendedHostPort").get("uid").getTextValue());
        assertEquals("[Federation.0030]", messages(systems.get(2))); // source-c is in fed1 already
    }

    @Test
    public void availMigrationDests() throws Exception {
        grantFederationLicences();
        // The arguments are the federation, source system D and a trailing system-type token; both
        // members are offered as destinations.
        JsonNode dests = json("federationview getDialogDataForAvailMigrationDests " + FED1 + " " + D + " 3PAR");
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(dests));
        // fedsys-b has no availability messages as a destination for D here; unreachableMember and
        // restrictedSession mark the same entry.
        assertEquals("[]", messages(dests.get(1)));
    }

    @Test
    public void removeMigrationSource() throws Exception {
        JsonNode sources = json("federationview getDialogDataForRemoveMigrationSource " + FED1);
        assertEquals(Arrays.asList("source-c"), names(sources));
        // source-c carries no messages, so it can be removed as a source.
        assertEquals("[]", messages(sources.get(0)));
    }

    @Test
    public void migrationSourceEdit() throws Exception {
        grantFederationLicences();
        // The edit dialog is keyed by federation and source WWN, and it returns the source with
        // its host port and each destination with its federation ports.
        JsonNode dialog = json("federationview getDialogDataForMigrationSourceEdit " + FED1 + " " + C);
        assertEquals("source-c 20110002AC003333", dialog.get("source").get("name").getTextValue() + " "
                + dialog.get("sourceHostPort").get("uid").getTextValue());
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(dialog.get("destinations")));
        assertEquals("20210002AC002222", dialog.get("destinations").get(1).get("federationPorts").get(0).get("uid").getTextValue());
    }

    @Test
    public void federationMigrationSystems() throws Exception {
        JsonNode sources = json("federationview getDialogDataForFederationMigrationSystems " + FED1);
        assertEquals("source-c SMS", sources.get(0).get("name").getTextValue() + " " + sources.get(0).get("type").getTextValue());
        // fed1 has exactly one migration system.
        assertEquals(1, sources.size());
    }

    // ---- E. peer motion pre-check ----

    @Test
    public void sourceItemDialog() throws Exception {
        // Takes the item type, a JSON list of selected UIDs and a flag; the reply names the
        // federation, the item, the hosts it is exported to and the candidate destinations.
        JsonNode item = json("federationview getSourceItemDialogDataForMigration virtual-volumes [\"" + VOL_C1 + "\"] false");
        assertEquals("fed1 vol-c1 [host-c1]", item.get("fedName").getTextValue() + " " + item.get("itemName").getTextValue()
                + " " + item.get("exportHostsAndHostSets").toString().replace("\"", ""));
        assertEquals(Arrays.asList("fedsys-a", "fedsys-b"), names(item.get("destinations")));
    }

    @Test
    public void peerMotionVvSet() throws Exception {
        // dsts carries its leading space so that it can be appended directly after the set name as
        // a JSON list of both destination WWNs.
        String dsts = " [\"" + A + "\",\"" + B + "\"]";
        // vvset-a is on fedsys-a only
        assertEquals("[\"" + A + "\"]", json("federationview getPeerMotionVvSetWrapper vvset-a" + dsts).get("existsInDestination")
                .toString());
    }

    @Test
    public void destinationDialog() throws Exception {
        JsonNode dst = json("federationview getDestinationDialogDataForMigration " + C + " [\"" + A + "\"] [\"" + VOL_C1
                + "\"] [] null false null null null");
        // The trailing literals are passed as written; 10 TiB is 10240 GiB, and 10240 - 50 gives
        // the 10190.0 checked on the next assertion.
        assertEquals(CPG_A_FC, dst.get("volCpgCombo").get(0).get("userCpgUID").getTextValue()); // FC_r5, as on the source
        // FC_r5's 10 TiB less the 50 GiB that the running pm-running reserves on fedsys-a
        assertEquals("FC_r5 10190.0", dst.get("cpgCapacity").get(0).get("name").getTextValue() + " "
                + dst.get("cpgCapacity").get(0).get("freeSpace").getDoubleValue());
    }

    // ---- G. copy / sync configuration ----

    @Test
    public void sourceSystemsForCopy() throws Exception {
        // Both source-c, although it is fed1's migration source, and spare-d are offered as
        // systems to copy from.
        assertEquals(Arrays.asList("source-c", "spare-d"),
                names(json("federationview getSourceSystemsForCopyToFederation " + FED1)));
    }

    @Test
    public void copyToFederation() throws Exception {
        grantFederationLicences();
        JsonNode dialog = json("federationview getDialogDataForCopyToFederation " + FED1);
        assertEquals(511, dialog.get("auths").getIntValue()); // every copy operation granted
        // The names map is keyed by system WWN.
        assertEquals("fedsys-b", dialog.get("allFederatedSystemNamesMap").get(B).getTextValue());
    }

    @Test
    public void syncFederation() throws Exception {
        grantFederationLicences();
        JsonNode dialog = json("federationview getDialogDataForSyncFederation " + FED1);
        assertEquals(511, dialog.get("auths").getIntValue());
        // The names map holds two entries here.
        assertEquals(2, dialog.get("allFederatedSystemNamesMap").size());
    }

    @Test
    public void syncFederationAuthorized() throws Exception {
        // Answers a plain Boolean rather than JSON, and this test needs no licence grant to get
        // it.
        assertEquals(Boolean.TRUE, call("federationview isSyncFederationAuthorized " + FED1));
    }

    // ---- rules and error paths ----

    @Test
    public void unknownFederation() throws Exception {
        grantFederationLicences();
        // the dialogs share one lookup (getDialogDataForFederationEdit stands for them); these three have their own
        for (String method : Arrays.asList("getDialogDataForFederationEdit", "getFederationSystems",
                "getSourceSystemsForCopyToFederation", "isSyncFederationAuthorized")) {
            refused(404, "Federation.0003", "federationview " + method + " nope");
        }
        // These two also answer 404 on an unknown federation, with no key checked.
        refused(404, "federationview getFederationClusterWrapper nope");
        refused(404, "federationview getFederationClusterMapIndex nope 100 \"GiB\"");
        refused(403, "federationview getFederationOverviewWrapper nope"); // the per-federation views answer "forbidden"
    }

    @Test
    public void licencesStayInForce() throws Exception {
        // Without a grant the edit dialog is refused outright, while the available-systems list
        // still answers.
        refused(403, "Federation.0098", "federationview getDialogDataForFederationEdit " + FED1);
        JsonNode systems = json("federationview getDialogDataForAvailFederatedSystems false \"\"");
        assertEquals("[Federation.0031]", messages(systems.get(3))); // unlicensed spare-d is shown unavailable
    }

    @Test
    public void activeMigrationsAndUpgradeState() throws Exception {
        grantFederationLicences();
        // Without an abort the sample's running migration blocks the edit and delete dialogs, and
        // the unmodified sample is refused the upgrade dialog.
        refused(409, "Federation.0054", "federationview getDialogDataForFederationEdit " + FED1);
        refused(409, "Federation.0054", "federationview getDialogDataForFederationDelete " + FED1);
        refused(403, "Federation.0082", "federationview getDialogDataForFederationUpgrade " + FED1);
        ObjectNode systems = sample();
        ((ObjectNode) systems.get("clusters").get(0)).put("upgradeNeeded", true);
        load(systems);
        // Licences are granted again after the load; the running migration is still present, yet
        // the edit dialogs now get Federation.0080, so the upgrade state is checked before active
        // migrations.
        grantFederationLicences();
        refused(403, "Federation.0080", "federationview getDialogDataForFederationEdit " + FED1);
        refused(403, "Federation.0080", "federationview getDialogDataForMigrationSourceEdit " + FED1 + " " + C);
    }

    @Test
    public void unreachableMember() throws Exception {
        ObjectNode systems = sample();
        // A single NOT_CONNECTED member drops B from the WWN map and changes every reply checked
        // below.
        system(systems, "fedsys-b").put("connectionState", "NOT_CONNECTED");
        load(systems);
        grantFederationLicences();
        assertEquals("{\"fed1\":[\"" + A + "\",\"" + C + "\"]}", json("federationview getFederationSystemWWNsMap").toString());
        refused(403, "Federation.0040", "federationview getDialogDataForSyncFederation " + FED1);
        // fedsys-b stays in the destination list at index 1 but carries Federation.0040.
        assertEquals("[Federation.0040]", messages(json("federationview getDialogDataForAvailMigrationDests " + FED1 + " " + D + " 3PAR").get(1)));
        refused(409, "Federation.0040", "federationview getDestinationDialogDataForMigration " + C + " [\"" + B + "\"] [\"" + VOL_C1
                + "\"] [] null false null null null");
        JsonNode item = json("federationview getSourceItemDialogDataForMigration virtual-volumes [\"" + VOL_C1 + "\"] false");
        // The source-item dialog also keeps fedsys-b, but gives a text denial reason instead of a
        // message key.
        assertEquals("The system is disconnected", item.get("destinations").get(1).get("deniedReason").getTextValue());
        // the source edit dialog still shows the unreachable destination's peer port on its system
        JsonNode dst = json("federationview getDialogDataForMigrationSourceEdit " + FED1 + " " + C).get("destinations").get(1);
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
        // This map still names B, which the session no longer selects, so fed1 is reported as
        // having unselected systems.
        String map = "{\"fed1\":[\"" + A + "\",\"" + B + "\",\"" + C + "\"]}";
        assertEquals("[\"fed1\"]", json("federationview getFederationsWithUnselectedSystems " + map).toString());
        refused(403, "FederationUtil.0004", "federationview getDialogDataForFederationDelete " + FED1);
        // The unselected fedsys-b is marked Federation.0051 as a destination, and source-c gets
        // Federation.0047 in the federated-systems list.
        assertEquals("[Federation.0051]", messages(json("federationview getDialogDataForAvailMigrationDests " + FED1 + " " + D + " 3PAR").get(1)));
        assertEquals("[Federation.0047]", messages(json("federationview getDialogDataForAvailFederatedSystems false \"\"").get(2)));
    }

    @Test
    public void sourceItemPreCheckRefusals() throws Exception {
        // Each case hits a different pre-check: an empty selection, an unsupported item type, two
        // sets where multi-select is for volumes only, an unknown UID, a volume UID given as a
        // vv-set, and a volume on a system outside fed1.
        String vols = "federationview getSourceItemDialogDataForMigration ";
        refused(400, "Federation.0016", vols + "virtual-volumes [] false");
        refused(409, "MigrationPreCheck.unsupportedMigItemType", vols + "luns [\"" + VOL_C1 + "\"] false");
        refused(409, "MigrationPreCheck.multiSelectVVonly", vols + "vv-sets [\"" + VVSET_C + "\",\"" + VVSET_C + "\"] false");
        refused(404, "MigrationPreCheck.objectNotFound", vols + "virtual-volumes [\"nope\"] false");
        refused(409, "MigrationPreCheck.migItemTypeMismatch", vols + "vv-sets [\"" + VOL_C1 + "\"] false");
        // vol-d1 resolves to a real volume, so its refusal comes from spare-d not being part of
        // fed1 rather than from a missing object.
        String volD1 = uid("volumes:" + D + "/vol-d1");
        refused(409, "MigrationPreCheck.systemNotPartOfFederation", vols + "virtual-volumes [\"" + volD1 + "\"] false");
        // The destination dialog has its own not-found key for an unknown selected volume.
        refused(404, "MigrationPreCheck.volumeNotFound", "federationview getDestinationDialogDataForMigration "
                + C + " [\"" + A + "\"] [\"nope\"] [] null false null null null");
    }

    @Test
    public void overlappingExportedVolumeSetsAreInconsistent() throws Exception {
        // vol-c8 is in vvset-x and vvset-y, vol-c7 only in vvset-x; both sets are exported to host-c1
        ObjectNode systems = sample();
        // The third argument is placed inside a JSON string, so passing vvset-x\",\"vvset-y yields
        // the two set names vvset-x and vvset-y.
        add(systems, "volumes", volume("vol-c7", 7, "vvset-x"));
        add(systems, "volumes", volume("vol-c8", 8, "vvset-x\",\"vvset-y"));
        add(systems, "volumeSets", "{\"name\":\"vvset-x\",\"arrayUID\":\"" + C + "\",\"members\":[\"vol-c7\",\"vol-c8\"]}");
        add(systems, "volumeSets", "{\"name\":\"vvset-y\",\"arrayUID\":\"" + C + "\",\"members\":[\"vol-c8\"]}");
        // Each vlun exports a whole set, using the set: prefix in volumeName.
        add(systems, "vluns", "{\"name\":\"set:vvset-x:host-c1:7\",\"arrayUID\":\"" + C + "\",\"volumeName\":\"set:vvset-x\",\"hostName\":\"host-c1\"}");
        add(systems, "vluns", "{\"name\":\"set:vvset-y:host-c1:8\",\"arrayUID\":\"" + C + "\",\"volumeName\":\"set:vvset-y\",\"hostName\":\"host-c1\"}");
        load(systems);
        JsonNode item = json("federationview getSourceItemDialogDataForMigration virtual-volumes [\""
                + uid("volumes:" + C + "/vol-c7") + "\",\"" + uid("volumes:" + C + "/vol-c8") + "\"] false");
        for (JsonNode set : item.get("vvSets")) {
            // The set name is the assertion message, so a failure names the set.
            assertEquals(set.get("name").getTextValue(), false, set.get("consistency").getBooleanValue()); // neither set is consistent
        }
        // vvset-y is returned too, even though only vol-c8 of the selection is in it.
        assertEquals(2, item.get("vvSets").size());
    }

    // ---- helpers ----

    private static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list, so the caller's list is reordered as well.
        Collections.sort(list);
        return list;
    }

    private static String messages(JsonNode system) {
        // Collects the message keys in order; a system without availabilityMessages gives "[]",
        // the same as an empty array, and List.toString gives the bracketed text the tests
        // compare.
        List<String> keys = new ArrayList<String>();
        if (system.has("availabilityMessages")) {
            for (JsonNode message : system.get("availabilityMessages")) {
                keys.add(message.get("messageKey").getTextValue());
            }
        }
        return keys.toString();
    }

    private static String uid(String name) {
        // Uses the federation manager's own static uid, so the result matches the UIDs the loaded
        // sample objects get.
        return com.tpd.inform.api.internal.TPDFederationManager.uid(name);
    }

    private static String array(String uid, String name, String host, String hostPaired, String peer, String peerPaired) {
        // Builds one federationArrays entry with the ports in host, host-paired, peer, peer-paired
        // order; values are inserted without escaping, so they must contain no quotes.
        return "{\"arrayUID\":\"" + uid + "\",\"arrayName\":\"" + name + "\",\"hostPortUID\":\"" + host + "\",\"hostPairedPortUID\":\""
                + hostPaired + "\",\"peerPortUID\":\"" + peer + "\",\"peerPairedPortUID\":\"" + peerPaired + "\"}";
    }

    private static String volume(String name, int id, String sets) {
        // Builds a volume on C whose WWN embeds the id, so an id above 9 changes the WWN's length;
        // sizes are fixed at 10737418240 bytes (10 GiB) virtual and 2684354560 bytes (2.5 GiB)
        // user.
        return "{\"name\":\"" + name + "\",\"arrayUID\":\"" + C + "\",\"id\":" + id + ",\"wwn\":\"60002AC000000000000000000" + id
                + "0003333\",\"userCpgName\":\"FC_r5\",\"copyCpgName\":\"FC_r5\",\"tpType\":\"TPVV\",\"raid\":\"FIVE\",\"deviceType\":\"FC\","
                + "\"virtualSpace\":{\"total\":10737418240},\"userSpace\":{\"total\":2684354560},\"setNames\":[\"" + sets + "\"]}";
    }

    private static ObjectNode system(ObjectNode systems, String name) {
        // Returns the named system as an ObjectNode so callers can edit the tree in place; an
        // unknown name throws IllegalArgumentException carrying that name.
        for (JsonNode system : systems.get("systems")) {
            if (name.equals(system.get("name").getTextValue())) {
                return (ObjectNode) system;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Parses json and appends it to the named top-level array of the sample tree, which must
     * already exist there as an array.
     */
    private static void add(ObjectNode systems, String list, String json) throws IOException {
        ((ArrayNode) systems.get(list)).add(MAPPER.readTree(json));
    }
}
