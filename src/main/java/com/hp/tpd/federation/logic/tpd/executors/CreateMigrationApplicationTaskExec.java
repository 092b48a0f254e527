/*
 * Tracks an existing migration as an application task on its destination array. execute picks the
 * task's resource object (the migration's source item, or else its federation cluster) and starts
 * the task with one step per activity. _run calls executeCreate, which rebuilds the stored task
 * from the migration's activity history and saves it. If an activity is still running or none has
 * started, waitForMigrationComplete then polls the federation manager until the migration passes
 * RUNNING or fails. lastMigrationActivityID is the cursor shared by executeCreate and
 * updateMigrationActivity for which activities have already been announced.
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UserOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.v1.model.session.SessionCredentialsV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationActivity;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDApplicationType;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public class CreateMigrationApplicationTaskExec extends UserOperationExecutor {

    private TPDFederationManagerIfc federationManager;

    /**
     * Fixed UID used for every poll, while migration is replaced by the latest fetched copy.
     */
    private String migrationUID;
    /**
     * ID of the last activity already reported on the task; 0 means none has been.
     */
    private long lastMigrationActivityID;
    private TPDMigration migration;

    public CreateMigrationApplicationTaskExec(TPDMigration migration, URI reqBaseURI, String sessionToken) throws BaseException {
        // The task is scoped to the migration's destination array.
        super(reqBaseURI, sessionToken,
              migration.getDstArrayUID());

        this.federationManager = TPDApi.getInstance().getFederationManager();
        migrationUID = migration.getUID();
        this.migration = migration;
    }

    @Override
    protected void _run() {
        // Any exception from executeCreate, including suspension, failure or a vanished migration
        // thrown while waiting, is logged and recorded on the task instead of being propagated.
        try {
            setApplicationTaskRunning();

            executeCreate();

        } catch (Exception ex) {
            logger.error("Exception occurred creating object", ex);
            updateApplicationTask(ex);
        }
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // Fallback task name; for a migration named "m1" it is "Create Peer Motion (m1)".
        String defaultName = String.format("Create Peer Motion (%s)", this.migration.getName());
        String taskName = ViewUtils.localizedString("OperationTaskName.CREATE_MIGRATION",
                                                    defaultName,
                                                    new String[] {this.migration.getName()});

        TPDBaseObject resourceObject = federationManager.getMigrationObject(this.migration.getSourceItemName(),
                                                                            this.migration.getSourceItemType(),
                                                                            this.migration.getSrcArrayUID());
        // If the source item cannot be resolved, the task is attached to the migration's
        // federation cluster.
        if (resourceObject == null) {
            resourceObject = federationManager.getFederationCluster(this.migration.getFederationUID());
        }

        // The step count is the number of migration activities.
        ApplicationTaskResponse response = execute(taskName,
                                                   TPDTaskType.USER_OPERATION,
                                                   this.migration.getActivities().size(), resourceObject);

        return response;
    }

    protected void executeCreate() throws Exception {

        // Needs the task already stored under getTaskUID, because the stored task is the base that
        // is rebuilt and put back at the end.
        TPDApplicationTask.Builder applicationTask = TPDApplicationTask.newBuilder((TPDApplicationTask) TPDDataStore.getInstance()
                                                                                               .get(getTaskUID()));
        applicationTask.setApplicationType(TPDApplicationType.FEDERATION_MIGRATION);
        applicationTask.setRefUID(this.migrationUID);
        applicationTask.setUser(this.migration.getUserName());

        SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(reqBaseURI, this.getSessionToken());
        federationManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(),
                                        sessionCredential.getAuthMethod());

        List<TPDMigrationActivity> activityList = this.migration.getActivities();
        // Sorts the activity list ascending by ID, so the walk below follows activity order.
        Collections.sort(activityList, new Comparator<TPDMigrationActivity>() {

            @Override
            public int compare(TPDMigrationActivity o1, TPDMigrationActivity o2) {
                return (int) (o1.getID() - o2.getID());
            }

        });
        // The first activity's last start becomes the task start time, so the list must be
        // non-empty.
        Calendar activityStartTime = activityList.get(0).getLastStart();
        applicationTask.setStartTime(activityStartTime);

        // Existing detail messages keep their text but are re-stamped with the activity start
        // time.
        List<Pair<Calendar, String>> newDetailMessages = new ArrayList<>();
        List<Pair<Calendar, String>> detailMessages = applicationTask.getDetailMessages();
        for (Pair<Calendar, String> pair : detailMessages) {
            newDetailMessages.add(new ImmutablePair<Calendar, String>(activityStartTime, pair.getRight()));
        }

        TPDMigrationActivity lastActivity = null;
        boolean stillRunning = false;
        int steps = 0;
        // Stops at the first activity never started. A started but unfinished activity adds its
        // description and marks the migration running; finished ones add a result message and
        // count a step. For example, with 1 and 2 finished and 3 started, steps is 2, lastActivity
        // is 3 and the task stays running.
        for (TPDMigrationActivity activityToRun : activityList) {
            TPDMigrationActivity activity = migration.getActivity(activityToRun.getName());
            if (activity.getLastStart() == null) {
                break;
            }

            lastActivity = activity;
            if (activity.getLastComplete() == null) {
                stillRunning = true;
                newDetailMessages.add(new ImmutablePair<>(activity.getLastStart(),
                                                          ViewUtils.localizedString("MigrationStepDesc." + activity.getName(),
                                                                                    activity.getDescritption(),
                                                                                    new String[] {})));
                break;
            } else {
                steps++;
                String msgKey;
                // Completed and completed-with-error share one message key; failed and suspended
                // have their own; other states use the step description key with the activity
                // result as fallback text.
                if (activity.getState()
                            .equals(TPDMigrationState.COMPLETED) ||
                    activity.getState()
                            .equals(TPDMigrationState.COMPLETED_WITH_ERROR)) {
                    msgKey = "MigrationStepCompleted";
                } else if (activity.getState()
                                   .equals(TPDMigrationState.FAILED)) {
                    msgKey = "MigrationStepFailed";
                } else if (activity.getState()
                                   .equals(TPDMigrationState.SUSPENDED)) {
                    msgKey = "MigrationStepSuspended";
                } else {
                    msgKey = "MigrationStepDesc";
                }
                newDetailMessages.add(new ImmutablePair<>(activity.getLastComplete(),
                                                          ViewUtils.localizedString(msgKey + "." + activity.getName(),
                                                                                    activity.getResult(),
                                                                                    new String[] {})));
            }
        }

        // If no activity was started at all, lastActivity stays null and the migration is tracked
        // as running from its first activity.
        if (lastActivity == null) {
            stillRunning = true;
        }
        if (stillRunning) {
            // The cursor starts at the last started activity, so waiting only announces activities
            // reached after this rebuild.
            this.lastMigrationActivityID = lastActivity == null ? 0 : lastActivity.getID();
            applicationTask.setStep(steps);
            applicationTask.setState(TPDTaskState.RUNNING);
        } else {
            // All started activities finished, so the migration's last error is appended at the
            // last completion time.
            newDetailMessages.add(new ImmutablePair<Calendar, String>(lastActivity.getLastComplete(),
                                                                      this.migration.getLastError()));

            // Failed or suspended maps to EXCEPTION, canceled to KILLED, and every other state to
            // COMPLETED. The step is pushed to the maximum and the end time is taken from the
            // current activity.
            if (this.migration.getState().equals(TPDMigrationState.FAILED) ||
                this.migration.getState().equals(TPDMigrationState.SUSPENDED)) {
                applicationTask.setState(TPDTaskState.EXCEPTION);
            } else if (this.migration.getState().equals(TPDMigrationState.CANCELED)) {
                applicationTask.setState(TPDTaskState.KILLED);
            } else {
                applicationTask.setState(TPDTaskState.COMPLETED);
            }
            applicationTask.setStep(applicationTask.getMaxStep());
            applicationTask.setEndTime(this.migration.getCurrentActivity()
                                                     .getLastComplete());
        }

        // The rebuilt message list replaces the old one before the task is saved to the data
        // store.
        applicationTask.setDetailMessages(new ArrayList<Pair<Calendar, String>>(newDetailMessages));

        TPDDataStore.getInstance()
                    .put(applicationTask.build());

        if (stillRunning) {
            // Waiting happens only after the rebuilt task is saved, so the stored state is current
            // while polling.
            waitForMigrationComplete();
        }
    }

    /**
     * Loops without its own deadline. It ends only when the migration passes RUNNING or on a
     * thrown error.
     */
    private void waitForMigrationComplete() throws Exception {
        int count = 0;
        TPDMigration runningMigration;
        TPDMigrationState currentState;

        while (true) {

            // Refreshed every iteration so the task's session does not lapse during a long
            // migration.
            this.keepTaskSessionAlive();

            runningMigration = federationManager.getMigration(migrationUID);
            // Up to three lookups in a row may miss, and the last known migration is reused for
            // them; a fourth consecutive miss throws. A successful lookup resets the count, so
            // null, null, found, null counts only 1.
            if (runningMigration == null) {
                count++;
                if (count > 3) {
                    throw new Exception(ViewUtils.localizedString("Federation.0005",
                                                                  "The Peer Motion '" + this.migration.getName() +
                                                                                     "' does not exist or was removed",
                                                                  new String[] {this.migration.getName()}));
                }
                runningMigration = this.migration;
            } else {
                count = 0;
            }

            this.migration = runningMigration;
            currentState = runningMigration.getState();

            // update detail messages of application task
            updateMigrationActivity();

            // Suspended and failed states end the wait with the migration's last error in the
            // message. Any state later than RUNNING ends it normally.
            if (currentState == TPDMigrationState.SUSPENDED) {
                throw new Exception(ViewUtils.localizedString("Federation.0009",
                                                              "The Peer Motion '" + runningMigration.getName() +
                                                                                  "' is suspended, error: " +
                                                                                  runningMigration.getLastError(),
                                                              new String[] {runningMigration.getName(),
                                                                            runningMigration.getLastError()}));
            } else if (currentState == TPDMigrationState.FAILED) {
                throw new Exception(ViewUtils.localizedString("Federation.0010",
                                                              "The Peer Motion '" + runningMigration.getName() +
                                                                                  "' failed, error: " +
                                                                                  runningMigration.getLastError(),
                                                              new String[] {runningMigration.getName(),
                                                                            runningMigration.getLastError()}));
            } else if (currentState.laterThan(TPDMigrationState.RUNNING)) {
                break;
            }

            // An interrupted sleep just starts the next poll.
            try {
                Thread.sleep(CACHE_WAIT_SLEEP);
            } catch (InterruptedException e) {
                continue;
            }
        }
    }

    /**
     * Adds one RUNNING message for each activity after the cursor up to the current one. With the
     * cursor at 1 and the current activity at 3, it reports activities 2 and 3, then moves the
     * cursor to 3.
     */
    private void updateMigrationActivity() {
        if (migration.getCurrentActivity() == null) {
            return;
        }

        long currentActivityID = migration.getCurrentActivity()
                                          .getID(); // activity id is 1,2,3,...
        // Nothing is reported while the current activity has not moved past the cursor.
        if (currentActivityID <= lastMigrationActivityID) {
            return;
        }

        // Every ID in the reported range must exist in the activity list, since the name is read
        // from this map without a null check.
        Map<Long, TPDMigrationActivity> mapActivities = new HashMap<Long, TPDMigrationActivity>(migration.getActivities()
                                                                                                         .size());
        for (TPDMigrationActivity act : migration.getActivities()) {
            mapActivities.put(act.getID(), act);
        }

        for (long actID = lastMigrationActivityID; actID < currentActivityID; actID++) {
            String message = ViewUtils.localizedString("MigrationTaskMessage.RUNNING_ACTIVITY",
                                                       String.format("Running Peer Motion activity '%s'",
                                                                     mapActivities.get(actID + 1)
                                                                                  .getName()),
                                                       new String[] {mapActivities.get(actID + 1)
                                                                                  .getName()});
            updateApplicationTask(TPDTaskState.RUNNING, message);
        }

        lastMigrationActivityID = currentActivityID;
    }
}
