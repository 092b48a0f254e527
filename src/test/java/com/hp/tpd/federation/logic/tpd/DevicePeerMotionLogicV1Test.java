/*
 * Runs peer-motion commands through the host as text command lines and then checks the migrations
 * kept in the data store. The commands cover single actions (resume, takeover, abort, delete,
 * retry), multi-actions over a JSON list of migration UIDs, and per-volume priority changes. Every
 * test grants federation licences first, except the one that checks the refusal without them.
 * Successful tasks go through done, and refusals are checked by status code and message key
 * through refused. State carries over between steps within a test, so call order matters: abort
 * cancels a migration, which a later delete can then remove, and a removed migration reads back as
 * null.
 */
package com.hp.tpd.federation.logic.tpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationPriority;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDApplicationType;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.datastore.TPDDataStore;
import host.HostTestBase;
import java.util.List;
import org.junit.Test;

/** PeerMotionLogic through the host on the sample systems: actions on migrations and their priority. */
public class DevicePeerMotionLogicV1Test extends HostTestBase {

    /**
     * Used as the volumeWWN in priority bodies; the tests expect a change to it to show on the
     * first volume of RUNNING's first VV set.
     */
    private static final String VOL_C3 = "60002AC0000000000000000300003333"; // pm-running's volume

    /**
     * Reads a migration back by UID; the delete checks expect null here once a migration is
     * removed.
     */
    private static TPDMigration migration(String uid) {
        return (TPDMigration) TPDDataStore.getInstance().get(uid);
    }

    /** The task ended done, and is stored as the migration's federation-migration task. */
    private static void done(ApplicationTaskResponse task, String migrationUID) {
        assertDone(task);
        // The response only carries the task's UID; the stored task record is what holds the
        // application type and the referenced migration UID.
        TPDApplicationTask stored = (TPDApplicationTask) TPDDataStore.getInstance().get(task.getUID());
        assertEquals(TPDApplicationType.FEDERATION_MIGRATION, stored.getApplicationType());
        assertEquals(migrationUID, stored.getRefUID());
    }

    @Test
    public void performPeerMotionActionEachAction() throws Exception {
        grantFederationLicences();
        // Resume takes the suspended migration to COMPLETED within this one call, as the next line
        // checks.
        done(call("peermotion performPeerMotionAction " + SUSPENDED + " resume"), SUSPENDED);
        assertEquals(TPDMigrationState.COMPLETED, migration(SUSPENDED).getState());
        // Takeover is checked only by ownership: afterwards the migration's owner is this server's
        // federation manager UID, and its state is not asserted.
        done(call("peermotion performPeerMotionAction " + RUNNING + " takeover"), RUNNING);
        assertEquals(TPDApi.getInstance().getFederationManager().getServerUID(), migration(RUNNING).getOwnerUID());
        // Abort comes after takeover on the same migration, so it acts on a migration this server
        // now owns.
        done(call("peermotion performPeerMotionAction " + RUNNING + " abort"), RUNNING);
        assertEquals(TPDMigrationState.CANCELED, migration(RUNNING).getState());
        // Delete is tried on the finished DONE migration; actionsRefusedInTheWrongState shows that
        // delete on a running one is refused.
        done(call("peermotion performPeerMotionAction " + DONE + " delete"), DONE);
        assertNull(migration(DONE));

        loadSystems(); // the suspended migration again, for retry
        grantFederationLicences();
        done(call("peermotion performPeerMotionAction " + SUSPENDED + " retry"), SUSPENDED);
        assertEquals(TPDMigrationState.COMPLETED, migration(SUSPENDED).getState());
    }

    @Test
    public void resumesAMigrationCreatedPaused() throws Exception {
        grantFederationLicences();
        // Creates a migration with pausePeerMotion set; the create response is only checked for
        // completion, so the new migration's UID is found afterwards by name within the
        // federation's UUID.
        List<ApplicationTaskResponse> created = call("federation createMigration " + FED1 + " {\"migrationName\":\"pm-paused\","
                + "\"migrationType\":\"ONLINE\",\"pausePeerMotion\":true,\"sourceSystemWWN\":\"" + C + "\",\"sourceItemName\":\"vol-c1\","
                + "\"sourceItemType\":\"VIRTUALVOLUMES\",\"migrationVvSets\":[{\"name\":\"vol-c1\",\"destinationSystemWWN\":\"" + A + "\","
                + "\"migrationVolumes\":[{\"name\":\"vol-c1\",\"volumeWWN\":\"60002AC0000000000000000100003333\",\"destinationSystemWWN\":\""
                + A + "\",\"cpgName\":\"FC_r5\",\"priority\":\"HIGH\",\"exportHostNames\":[\"host-c1\"]}]}]}");
        assertDone(created.get(0));
        String paused = TPDApi.getInstance().getFederationManager().getMigration("pm-paused", FED1_UUID).getUID();
        assertEquals(TPDMigrationState.PAUSED, migration(paused).getState());
        done(call("peermotion performPeerMotionAction " + paused + " resume"), paused);
        assertEquals(TPDMigrationState.COMPLETED, migration(paused).getState());
    }

    @Test
    public void performPeerMotionMultiActionBothForms() throws Exception {
        grantFederationLicences();
        // The first form sends an object holding the UID list and an action field, plus the
        // trailing action argument; the second form sends a bare JSON array of UIDs with only the
        // trailing action.
        List<ApplicationTaskResponse> aborted = call("peermotion performPeerMotionMultiAction {\"peerMotions\":[\""
                + RUNNING + "\",\"" + SUSPENDED + "\"],\"action\":\"abort\"} abort");
        // One task per listed migration, in list order, so index 0 belongs to RUNNING and index 1
        // to SUSPENDED.
        assertEquals(2, aborted.size());
        done(aborted.get(0), RUNNING);
        done(aborted.get(1), SUSPENDED);
        assertEquals(TPDMigrationState.CANCELED, migration(RUNNING).getState());
        assertEquals(TPDMigrationState.CANCELED, migration(SUSPENDED).getState());

        // Delete is accepted here because the abort above has just canceled both migrations.
        List<ApplicationTaskResponse> deleted = call("peermotion performPeerMotionMultiAction [\""
                + RUNNING + "\",\"" + SUSPENDED + "\"] delete");
        assertEquals(2, deleted.size());
        done(deleted.get(1), SUSPENDED);
        assertNull(migration(RUNNING));
        assertNull(migration(SUSPENDED));
    }

    @Test
    public void changePriorityPeerMotionAction() throws Exception {
        grantFederationLicences();
        // The priority is sent in lower case and is expected back as the HIGH enum value.
        done(call("peermotion changePriorityPeerMotionAction " + RUNNING
                + " {\"peerMotionVolumes\":[{\"volumeWWN\":\"" + VOL_C3 + "\",\"priority\":\"high\"}]}"), RUNNING);
        assertEquals(TPDMigrationPriority.HIGH,
                migration(RUNNING).getMigrationVVSets().get(0).getMigrationVolumes().get(0).getPriority());

        // No volume of the migration has the WWN: the task ends in error, not done.
        ApplicationTaskResponse unknown = call("peermotion changePriorityPeerMotionAction " + RUNNING
                + " {\"peerMotionVolumes\":[{\"volumeWWN\":\"60002AC0000000000000000900009999\",\"priority\":\"low\"}]}");
        assertEquals(TPDTaskState.EXCEPTION, unknown.getState());
        // The priority set above is still HIGH, so the failed change left the migration as it was.
        assertEquals(TPDMigrationPriority.HIGH,
                migration(RUNNING).getMigrationVVSets().get(0).getMigrationVolumes().get(0).getPriority());
    }

    @Test
    public void licenceRefusedWithoutGrant() throws Exception {
        // Without the licence grant the action is refused with 403, and the migration is not
        // touched.
        refused(403, "Federation.0096", "peermotion performPeerMotionAction " + SUSPENDED + " resume");
        assertEquals(TPDMigrationState.SUSPENDED, migration(SUSPENDED).getState());
    }

    @Test
    public void actionsRefusedInTheWrongState() throws Exception {
        grantFederationLicences();
        // Resume, retry and delete on a running migration, abort on a completed one and a priority
        // change on a completed one all share Federation.0048; takeover of a completed migration
        // has its own key.
        refused(409, "Federation.0048", "peermotion performPeerMotionAction " + RUNNING + " resume");
        refused(409, "Federation.0048", "peermotion performPeerMotionAction " + RUNNING + " retry");
        refused(409, "Federation.0048", "peermotion performPeerMotionAction " + RUNNING + " delete");
        refused(409, "Federation.0048", "peermotion performPeerMotionAction " + DONE + " abort");
        refused(409, "Federation.0083", "peermotion performPeerMotionAction " + DONE + " takeover");
        refused(409, "Federation.0048", "peermotion changePriorityPeerMotionAction " + DONE
                + " {\"peerMotionVolumes\":[{\"volumeWWN\":\"60002AC0000000000000000200001111\",\"priority\":\"high\"}]}");
        // None of the refusals changed the migration states.
        assertEquals(TPDMigrationState.RUNNING, migration(RUNNING).getState());
        assertEquals(TPDMigrationState.COMPLETED, migration(DONE).getState());
    }

    @Test
    public void unknownOrMissingMigrationAndBadAction() throws Exception {
        grantFederationLicences();
        String body = " {\"peerMotionVolumes\":[{\"volumeWWN\":\"" + VOL_C3 + "\",\"priority\":\"high\"}]}";
        // A blank UID is a bad request (400), while a UID that matches no migration is a conflict
        // (409).
        refused(400, "Federation.0016", "peermotion performPeerMotionAction \"\" resume");
        refused(400, "Federation.0016", "peermotion changePriorityPeerMotionAction \"\"" + body);
        refused(409, "Federation.0005", "peermotion performPeerMotionAction no-such-motion resume");
        refused(409, "Federation.0005", "peermotion changePriorityPeerMotionAction no-such-motion" + body);
        // pause is not among the accepted actions and gets its own 400 key.
        refused(400, "Federation.017", "peermotion performPeerMotionAction " + SUSPENDED + " pause");

        // Once its federation is deleted, a finished migration stays but can no longer be acted on.
        call("peermotion performPeerMotionMultiAction [\"" + RUNNING + "\",\"" + SUSPENDED + "\"] abort");
        // The abort result above is not checked; it only cancels the active migrations before the
        // federation is deleted.
        call("federation deleteFederationCluster " + FED1);
        // After the federation is gone, a delete on the completed migration and a priority change
        // on the canceled one both get Federation.0102.
        refused(409, "Federation.0102", "peermotion performPeerMotionAction " + DONE + " delete");
        refused(409, "Federation.0102", "peermotion changePriorityPeerMotionAction " + RUNNING + body);
    }

    @Test
    public void multiActionEmptySelectionAndFirstRefusal() throws Exception {
        grantFederationLicences();
        // An empty selection gives an empty result rather than a refusal.
        assertTrue(((List<?>) call("peermotion performPeerMotionMultiAction [] abort")).isEmpty());
        // The first refusal ends the call; the action already done on the earlier migration stays.
        refused(409, "Federation.0048", "peermotion performPeerMotionMultiAction [\""
                + SUSPENDED + "\",\"" + RUNNING + "\"] resume");
        assertEquals(TPDMigrationState.COMPLETED, migration(SUSPENDED).getState());
        assertEquals(TPDMigrationState.RUNNING, migration(RUNNING).getState());
    }
}
