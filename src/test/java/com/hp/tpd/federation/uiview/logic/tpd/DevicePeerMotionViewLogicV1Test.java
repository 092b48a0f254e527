/*
 * Tests the peer motion view calls by sending text command lines through the host to the sample
 * systems, which the base class reloads before each test. Each call's result is cast to the view
 * type the test expects, and refused() checks both the HTTP code and the message key of a rejected
 * call. Licences stay off until a test calls grantFederationLicences, so where a test grants them
 * decides which refusal a call gets. Tests that change the systems (loading a variant, aborting
 * migrations, deleting the federation) are undone by the next test's reload.
 */
package com.hp.tpd.federation.uiview.logic.tpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionBaseViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionChangePriorityViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionVolumeSetViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionVolumeViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionOverviewViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionPerformActionViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionVolumeViewWrapperV1;
import host.HostTestBase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;

/** PeerMotionViewLogic through the host on the sample systems: migration screens and dialogs. */
public class DevicePeerMotionViewLogicV1Test extends HostTestBase {

    private static final String SET_DONE = "7c3e9a10-4444-4a5b-8c9d-000000000004"; // pm-set-done, a completed vv-set

    @Test
    public void getPeerMotionsAndOne() throws Exception {
        // Joining each name with its state lets one containsAll check both at once, and
        // containsAll still passes when there are extra migrations or they come in another order.
        List<String> names = new ArrayList<String>();
        List<PeerMotionBaseViewV1> all = call("peermotionview getPeerMotions");
        for (PeerMotionBaseViewV1 m : all) {
            names.add(m.getName() + " " + m.getMigrationState());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("pm-running RUNNING", "pm-suspended SUSPENDED",
                "pm-done COMPLETED", "pm-set-done COMPLETED")));

        // Passing a single id returns one view rather than a list, so the result is assigned
        // straight to the base view type.
        PeerMotionBaseViewV1 one = call("peermotionview getPeerMotion " + SUSPENDED);
        assertEquals("pm-suspended", one.getName());
        assertEquals("fedsys-b", one.getDestinationSystem());
        assertEquals("fed1", one.getFederationName());
        assertTrue(one.isResumable());
    }

    @Test
    public void getPeerMotionOverviewVolumeSetsAndVolumes() throws Exception {
        PeerMotionOverviewViewWrapperV1 overview = call("peermotionview getPeerMotionOverview " + SUSPENDED);
        assertEquals("Copy data", overview.getCurrentActivity());
        assertEquals(Integer.valueOf(1), overview.getMigrationVolumeCount());

        // Of all migrations' sets, only a migrated vv-set is a volume set; single volumes' sets are left out.
        List<String> setNames = new ArrayList<String>();
        // The explicit type witness on call is needed because the generic T cannot be inferred
        // from a for-each expression.
        for (PeerMotionVolumeSetViewV1 set : HostTestBase.<List<PeerMotionVolumeSetViewV1>>call("peermotionview getPeerMotionVolumeSets \"\"")) {
            setNames.add(set.getName() + " " + set.getVolumeCount());
        }
        // Pairing each name with its volume count means a changed count for vvset-b also fails
        // this check.
        assertTrue(setNames.toString(), setNames.contains("vvset-b 1") && !setNames.contains("pm-vol-c4 1"));

        List<PeerMotionVolumeViewV1> volumes = call("peermotionview getPeerMotionVolumes " + SET_DONE);
        assertEquals(1, volumes.size());
        assertEquals("vol-b1", volumes.get(0).getName());
        assertEquals("Low", volumes.get(0).getPriority());
        // getSetNames is only on the wrapper type, so the element is cast; if it is a plain view,
        // the ClassCastException fails the test.
        assertEquals(Collections.singletonList("vvset-b"), ((PeerMotionVolumeViewWrapperV1) volumes.get(0)).getSetNames());
        List<String> volumeNames = new ArrayList<String>();
        for (PeerMotionVolumeViewV1 volume : HostTestBase.<List<PeerMotionVolumeViewV1>>call("peermotionview getPeerMotionVolumes \"\"")) {
            volumeNames.add(volume.getName());
        }
        assertTrue(volumeNames.toString(), volumeNames.containsAll(Arrays.asList("vol-c3", "vol-c4", "vol-c5", "vol-b1")));
    }

    @Test
    public void listsOnlyMigrationsOfTheSelectedSystems() throws Exception {
        // sample() reads a fresh copy of systems.json, so this change to session.selectedSystems
        // reaches the host only through load(), which writes a temp file and reloads it.
        ObjectNode systems = sample();
        ((ObjectNode) systems.get("session")).put("selectedSystems", MAPPER.readTree("[\"" + A + "\",\"" + D + "\"]"));
        load(systems); // fedsys-b and source-c unselected: pm-suspended and pm-set-done go to fedsys-b
        List<String> names = new ArrayList<String>();
        for (PeerMotionBaseViewV1 m : HostTestBase.<List<PeerMotionBaseViewV1>>call("peermotionview getPeerMotions")) {
            names.add(m.getName());
        }
        assertTrue(names.toString(), names.contains("pm-running") && !names.contains("pm-set-done"));
        // With fedsys-b unselected, the vvset-b set that was listed in the overview test must
        // disappear completely.
        assertTrue(HostTestBase.<List<?>>call("peermotionview getPeerMotionVolumeSets \"\"").isEmpty());
        for (PeerMotionVolumeViewV1 volume : HostTestBase.<List<PeerMotionVolumeViewV1>>call("peermotionview getPeerMotionVolumes \"\"")) {
            assertFalse(volume.getName(), volume.getName().equals("vol-b1"));
        }
    }

    @Test
    public void unknownPeerMotionIs404() throws Exception {
        // Licences are granted first so that a licence refusal, such as the 403 in
        // dialogsRefusedByOwnershipStateOrLicence, cannot answer before the unknown-id check.
        grantFederationLicences();
        for (String method : new String[] {"getPeerMotion", "getPeerMotionOverview", "getPeerMotionVolumeSets",
                "getPeerMotionVolumes", "getDialogDataForPeerMotionChangePriority"}) {
            refused(404, "Federation.0005", "peermotionview " + method + " no-such-motion");
        }
        // The multi-select call takes a JSON body with a peerMotions list and an action, so it is
        // checked on its own, with the unknown id inside the list.
        refused(404, "Federation.0005",
                "peermotionview getDialogDataForPeerMotionMultiSelectAction {\"peerMotions\":[\"no-such-motion\"],\"action\":\"abort\"}");
    }

    @Test
    public void getDialogDataForPeerMotionChangePriority() throws Exception {
        grantFederationLicences();
        PeerMotionChangePriorityViewV1 dialog = call("peermotionview getDialogDataForPeerMotionChangePriority " + SUSPENDED);
        assertEquals("pm-suspended", dialog.getMigrationName());
        // The volumes map is looked up by its key string, and the set list holds pm-vol-c4, a
        // single volume's set that getPeerMotionVolumeSets leaves out.
        assertEquals("med", dialog.getPMVolumes().get("60002AC0000000000000000400003333").getPriority());
        assertEquals("pm-vol-c4", dialog.getPMVolumeSets().get(0).getName());
    }

    @Test
    public void getDialogDataForPeerMotionAction() throws Exception {
        grantFederationLicences();
        PeerMotionBaseViewV1 dialog = call("peermotionview getDialogDataForPeerMotionAction " + SUSPENDED + " resume");
        assertEquals(SUSPENDED, dialog.getUID());
        assertEquals("takeover allowed on another server's migration", RUNNING,
                ((PeerMotionBaseViewV1) call("peermotionview getDialogDataForPeerMotionAction " + RUNNING + " takeover")).getUID());
    }

    @Test
    public void getDialogDataForPeerMotionMultiSelectAction() throws Exception {
        grantFederationLicences();
        List<PeerMotionPerformActionViewWrapperV1> rows = call("peermotionview getDialogDataForPeerMotionMultiSelectAction"
                + " {\"peerMotions\":[\"" + RUNNING + "\",\"" + SUSPENDED + "\",\"" + DONE + "\"],\"action\":\"delete\"}");
        // Rows come back in the order of the ids sent: RUNNING, SUSPENDED, DONE map to rows 0, 1
        // and 2.
        assertEquals(3, rows.size());
        assertFalse(rows.get(0).canPerformAction()); // owned by another server
        assertTrue(rows.get(0).getReason().contains("ownership"));
        assertFalse(rows.get(1).canPerformAction()); // suspended: not deletable
        assertTrue(rows.get(1).getReason().contains("state"));
        assertTrue(rows.get(2).canPerformAction());
        // An allowed row carries an empty reason, not null.
        assertEquals("", rows.get(2).getReason());
        // An empty id list gives an empty result instead of a refusal.
        assertTrue(((List<?>) call("peermotionview getDialogDataForPeerMotionMultiSelectAction"
                + " {\"peerMotions\":[],\"action\":\"delete\"}")).isEmpty());
    }

    @Test
    public void dialogsRefusedByOwnershipStateOrLicence() throws Exception {
        // This call runs before any licence is granted, so it is refused with 403; after the
        // grant, the same kind of call is judged by state: RUNNING gives PeerMotions.0001 and DONE
        // gives PeerMotions.0003.
        refused(403, "Federation.0096", "peermotionview getDialogDataForPeerMotionAction " + SUSPENDED + " resume");
        grantFederationLicences();
        refused(409, "PeerMotions.0001", "peermotionview getDialogDataForPeerMotionChangePriority " + RUNNING);
        refused(409, "PeerMotions.0003", "peermotionview getDialogDataForPeerMotionChangePriority " + DONE);
        refused(409, "PeerMotions.0001", "peermotionview getDialogDataForPeerMotionAction " + RUNNING + " abort");
        refused(409, "PeerMotions.0003", "peermotionview getDialogDataForPeerMotionAction " + DONE + " abort");
    }

    @Test
    public void changePriorityDialogOfAMigrationWhoseFederationIsGone() throws Exception {
        grantFederationLicences();
        // Both active migrations are aborted in one multi-action, which leaves only the completed
        // one before fed1 is deleted.
        call("peermotion performPeerMotionMultiAction [\"" + RUNNING + "\",\"" + SUSPENDED + "\"] abort");
        call("federation deleteFederationCluster " + FED1);
        // With fed1 gone, DONE's dialog gives 404 Federation.0102 instead of the 409
        // PeerMotions.0003 it gets while the federation exists.
        refused(404, "Federation.0102", "peermotionview getDialogDataForPeerMotionChangePriority " + DONE);
    }

    @Test
    public void getFederationSystemWWNsMap() throws Exception {
        Map<String, List<String>> map = call("peermotionview getFederationSystemWWNsMap");
        // The list comparison depends on order, so fed1 must give exactly A, B, C in that order,
        // with D absent.
        assertEquals(Arrays.asList(A, B, C), map.get("fed1"));
    }
}
