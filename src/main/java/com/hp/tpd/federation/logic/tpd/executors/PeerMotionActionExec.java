/*
 * Submits and runs a user-operation task that applies one of five actions (resume, retry, abort,
 * delete, takeover) to a Peer Motion migration. On the request path, execute() checks the
 * migration name and stores the session's user name, encrypted password and auth method on the
 * migration. It then builds a localized task name for the action, submits the task, and tags the
 * returned task as a federation migration that refers to the migration UID. Later, _run() maps the
 * action to a TPDMigrationAction, sets the session credentials on the federation manager and
 * issues the operation. It then polls the manager until that action's completion state, posting a
 * task message for each newly reached migration activity.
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
import com.tpd.inform.api.internal.util.TPDMigrationUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationAction;
import com.tpd.inform.data.federation.TPDMigrationActivity;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDApplicationType;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents the user operation to trigger the Peer Motion actions
 */

public class PeerMotionActionExec extends UserOperationExecutor {

  private TPDFederationCluster fedCluster = null;
  private TPDMigration migration = null;
  private String action;
  private TPDFederationManagerIfc federationManager;
  /**
   * Highest migration activity ID already reported to the task. It is set from the current
   * activity just before the action is issued, so only activities that start afterwards produce
   * messages.
   */
  private long lastMigrationActivityID = 0;

  /**
   * {@link PeerMotionActionExec} constructor. Applies the user operation on the {@link TPDMigration};
   * the task targets the migration's destination array.
   */
  public PeerMotionActionExec(final URI reqBaseURI, final String sessionToken,
      final TPDFederationCluster fedCluster, final TPDMigration migration, final String action)
      throws BaseException {
    // The task is attached to the migration's destination array UID, not to the federation
    // cluster.
    super(reqBaseURI, sessionToken, migration.getDstArrayUID());
    this.fedCluster = fedCluster;
    this.migration = migration;
    this.action = action;
    // Obtained from the TPDApi singleton; the background run uses it to set credentials, issue the
    // operation and poll the migration by UID.
    this.federationManager = ((TPDApi) TPDApi.getInstance()).getFederationManager();
  }

  /**
   * {@inheritDoc} Stores the session credentials on the migration and submits the task.
   */
  @Override
  public ApplicationTaskResponse execute() throws BaseException {
    String clusterName = fedCluster.getName();
    String migrationName = migration.getName();
    // A null or empty migration name is rejected with a 400 before any session credentials are
    // fetched or written onto the migration.
    if ((migrationName == null) || migrationName.isEmpty()) {
      throw new BaseException("Missing required parameter", 400)
          .setExtendedErrorMessage("Federation.0016", new String[] {"migrationName"});
    }
    /**
     * Get the credentials of the current session
     */
    SessionCredentialsV1 creds =
        SessionCommunicator.getSessionCredentials(reqBaseURI, super.getSessionToken());
    String userName = creds.getUserName();
    String password = creds.getPassword();

    /**
     * Store the user credentials on the migration, with the password encrypted.
     */
    try {
      // The password is encrypted through TPDMigrationUtil before it is stored. A TPDException
      // from any of these setters is wrapped in a BaseException, so no task is submitted.
      migration.setPassword(TPDMigrationUtil.getInstance().encrypt(password));
      migration.setUserName(userName);
      migration.setAuthMethod(creds.getAuthMethod());
    } catch (TPDException ex) {
      throw new BaseException(ex);
    }
    String defaultName = null;
    String taskName = null;
    // Only these five lowercase strings are accepted, and matching is case-sensitive, so "Resume"
    // falls through to the Federation.0017 error. Each branch passes the English name as the
    // fallback for its localized key, with the migration and cluster names as arguments.
    if (action.equals("resume")) {
      defaultName = String.format("Resume Peer Motion (%s) in federation (%s)", migrationName, clusterName);
      taskName = ViewUtils.localizedString("OperationTaskName.RESUME_MIGRATION",
          defaultName, new String[] {migrationName, clusterName});
    } else if (action.equals("retry")) {
      defaultName = String.format("Retry Peer Motion (%s) in federation (%s)", migrationName, clusterName);
      taskName = ViewUtils.localizedString("OperationTaskName.RETRY_MIGRATION",
          defaultName, new String[] {migrationName, clusterName});
    } else if (action.equals("abort")) {
      defaultName = String.format("Abort Peer Motion (%s) in federation (%s)", migrationName, clusterName);
      taskName = ViewUtils.localizedString("OperationTaskName.ABORT_MIGRATION",
          defaultName, new String[] {migrationName, clusterName});
    } else if (action.equals("delete")) {
      defaultName = String.format("Delete Peer Motion (%s) in federation (%s)", migrationName, clusterName);
      taskName = ViewUtils.localizedString("OperationTaskName.DELETE_MIGRATION",
          defaultName, new String[] {migrationName, clusterName});
    } else if (action.equals("takeover")) {
      defaultName = String.format("Take ownership of Peer Motion (%s) in federation (%s)", migrationName, clusterName);
      taskName = ViewUtils.localizedString("OperationTaskName.TAKE_OWNERSHIP",
          defaultName, new String[] {migrationName, clusterName});
    } else {
      throw new BaseException("Missing required parameter", 400)
          .setExtendedErrorMessage("Federation.0017", new String[] {action, "action"});
    }

    /**
     * Submit the task and return.
     */
    ApplicationTaskResponse response =
        super.execute(taskName, TPDTaskType.USER_OPERATION, 7, this.migration);
    // The task's API object is rebuilt through a builder with application type
    // FEDERATION_MIGRATION and the migration UID as its reference, and the copy replaces it in the
    // response. If the object is not a TPDApplicationTask, the response is returned unchanged.
    TPDApplicationTask.Builder builder;
    TPDBaseObject taskObject = response.getApplicationTask().getApiObject();
    if (taskObject instanceof TPDApplicationTask) {
      TPDApplicationTask applicationTask = (TPDApplicationTask) taskObject;
      builder = TPDApplicationTask.newBuilder(applicationTask);
      builder.setApplicationType(TPDApplicationType.FEDERATION_MIGRATION);
      builder.setRefUID(this.migration.getUID());
      response.getApplicationTask().setApiObject(builder.build());
    }
    return response;
  }

  /**
   * Execute the Peer Motion action and wait for it to complete
   */
  @Override
  protected void _run() {
    try {
      // Any exception from the action or the wait, including an unknown action or a suspended or
      // failed migration, is logged and recorded on the task, and setApplicationTaskDone is
      // skipped.
      setApplicationTaskRunning();
      executePeerMotionAction();
      setApplicationTaskDone(true);
    } catch (Exception ex) {
      logger.error("Exception occurred performing action, " + action + ", on the Peer Motion", ex);
      updateApplicationTask(ex);
    }
  }

  /**
   * Returns the migration as last replaced by polling in waitForActionComplete. If no poll ever
   * found it, this is the object given to the constructor, which now carries the stored
   * credentials.
   */
  public TPDMigration getUpdatedMigration() {
    return this.migration;
  }

  private void executePeerMotionAction() throws Exception {
    // With no current activity, the baseline is 0, so every activity that later appears is
    // reported.
    lastMigrationActivityID =
        migration.getCurrentActivity() == null ? 0 : migration.getCurrentActivity().getID();

    /**
     * Notify the user which Peer Motion is involved in this operation.
     */
    String msgKey = null;
    String defTmpl = null;
    TPDMigrationAction migAction = null;

    // resume and retry both send RESUME to the manager; they differ only in their messages and in
    // the state the wait treats as complete. abort sends CANCEL.
    if (action.equals("resume")) {
      msgKey = "MigrationTaskMessage.RESUMING_MIGRATION";
      defTmpl = "Resuming Peer Motion '%s'";
      migAction = TPDMigrationAction.RESUME;
    } else if (action.equals("retry")) {
      msgKey = "MigrationTaskMessage.RETRYING_MIGRATION";
      defTmpl = "Retrying Peer Motion '%s'";
      migAction = TPDMigrationAction.RESUME;
    } else if (action.equals("abort")) {
      msgKey = "MigrationTaskMessage.ABORTING_MIGRATION";
      defTmpl = "Aborting Peer Motion '%s'";
      migAction = TPDMigrationAction.CANCEL;
    } else if (action.equals("delete")) {
      msgKey = "MigrationTaskMessage.DELETING_MIGRATION";
      defTmpl = "Deleting Peer Motion '%s'";
      migAction = TPDMigrationAction.DELETE;
    } else if (action.equals("takeover")) {
      msgKey = "MigrationTaskMessage.TAKING_OWNERSHIP";
      defTmpl = "Taking ownership of Peer Motion '%s'";
      migAction = TPDMigrationAction.TAKEOVER;
    } else {
      // An unknown action throws here, before credentials are set on the manager or any operation
      // is issued.
      throw new BaseException("Missing required parameter", 400)
          .setExtendedErrorMessage("Federation.0017", new String[] {action, "action"});
    }

    // The localized message receives the migration name as its argument; the English template
    // filled by String.format is the fallback.
    super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString(msgKey,
        String.format(defTmpl, this.migration.getName()), new String[] {this.migration.getName()}));

    /**
     * Set the session credentials on the federation manager.
     */
    SessionCredentialsV1 sessionCredential =
        SessionCommunicator.getSessionCredentials(reqBaseURI, super.getSessionToken());
    // Credentials are read from the session again at run time and set on the shared federation
    // manager before operateMigration is called.
    federationManager.setCredential(sessionCredential.getUserName(),
        sessionCredential.getPassword(), sessionCredential.getAuthMethod());

    federationManager.operateMigration(this.migration.getUID(), migAction);

    /**
     * Wait until the action is complete
     */
    waitForActionComplete();
  }

  private void waitForActionComplete() throws Exception {
    // The UID, name and starting state are captured once. The name stays stable for error messages
    // even after this.migration is replaced, and startState lets takeover ignore a SUSPENDED or
    // FAILED state that already existed before the action.
    final String migrationUID = migration.getUID();
    final String migrationName = migration.getName();
    final TPDMigrationState startState = migration.getState();
    int count = 0;
    while (true) {
      // Each pass keeps the task session alive, sleeps CACHE_WAIT_SLEEP and then looks the
      // migration up by UID. There is no limit on the number of passes; only a completion state or
      // an exception ends the loop.
      keepTaskSessionAlive();
      Thread.sleep(CACHE_WAIT_SLEEP);
      TPDMigration runningMigration = federationManager.getMigration(migrationUID);
      if (runningMigration == null) {
        // Up to three polls in a row may miss the migration before it counts as gone; any
        // successful lookup resets the count below.
        if (++count > 3) {
          // Example: four null lookups in a row bring count to 4, which is greater than 3. Delete
          // then returns normally, and every other action fails with Federation.0005.
          if (action.equals("delete")) {
            return;
          } else {
            throw new Exception(ViewUtils.localizedString("Federation.0005",
                "The Peer Motion '" + migrationName + "' does not exist or was removed", new String[]{migrationName}));
          }
        } else {
          // Before that limit, delete just polls again. Other actions keep checking the last known
          // migration, so their state checks still run on a missed lookup.
          if (action.equals("delete")) {
            continue;
          }
          runningMigration = this.migration;
        }
      } else {
        count = 0;
      }

      // The polled copy replaces the field, so updateMigrationActivity and getUpdatedMigration see
      // the latest data.
      this.migration = runningMigration;

      // Takeover completes only once this server's UID is the owner; a move into SUSPENDED or
      // FAILED while waiting ends the wait with an error.
      if (action.equals("takeover")) {
        // Takeover skips the state checks and activity messages below. It finishes once the owner
        // UID is non-empty and equals the manager's server UID.
        if (!StringUtils.isNotEmpty(this.migration.getOwnerUID())
            || !this.migration.getOwnerUID().equals(this.federationManager.getServerUID())) {
          TPDMigrationState takeoverState = this.migration.getState();
          if (takeoverState != null && !takeoverState.equals(startState)
              && (takeoverState.equals(TPDMigrationState.SUSPENDED)
                  || takeoverState.equals(TPDMigrationState.FAILED))) {
            boolean failed = takeoverState.equals(TPDMigrationState.FAILED);
            throw new Exception(ViewUtils.localizedString(failed ? "Federation.0010" : "Federation.0009",
                "The Peer Motion '" + migrationName + (failed ? "' failed, error: " : "' is suspended, error: ")
                    + this.migration.getLastError(),
                new String[] {migrationName, this.migration.getLastError()}));
          }
          continue;
        } else {
          break;
        }
      }

      // For a non-delete action with a missed lookup, this is the state of the previous copy.
      TPDMigrationState currentState = runningMigration.getState();
      updateMigrationActivity();

      // The InterruptedException catch covers only this block. An interruption during the sleep
      // above propagates out of the method and fails the task through _run.
      try {
        // For abort, SUSPENDED counts as an end state below, but this check throws first, so an
        // abort that ends suspended is reported as an error.
        if (currentState.equals(TPDMigrationState.SUSPENDED)) {
          throw new Exception(ViewUtils.localizedString("Federation.0009",
              "The Peer Motion '" + runningMigration.getName() + "' is suspended, error: "
                  + runningMigration.getLastError(),
              new String[] {runningMigration.getName(), runningMigration.getLastError()}));
        }

        if (currentState.equals(TPDMigrationState.FAILED)) {
          throw new Exception(ViewUtils.localizedString("Federation.0010",
              "The Peer Motion '" + runningMigration.getName() + "' failed, error: "
                  + runningMigration.getLastError(),
              new String[] {runningMigration.getName(), runningMigration.getLastError()}));
        }

        if (action.equals("resume")) {
          // Resume finishes once the state is past SHUTDOWN_NEEDED, while retry below needs a
          // state past RUNNING; ordering comes from laterThan.
          if (currentState.laterThan(TPDMigrationState.SHUTDOWN_NEEDED)) {
            break;
          } else {
            continue;
          }
        } else if (action.equals("retry")) {
          if (currentState.laterThan(TPDMigrationState.RUNNING)) {
            break;
          } else {
            continue;
          }
        } else if (action.equals("abort")) {
          // Abort finishes at CANCELED; any other non-suspended state keeps it polling.
          if (!currentState.equals(TPDMigrationState.CANCELED)
              && !currentState.equals(TPDMigrationState.SUSPENDED)) {
            continue;
          }
          break;
        } else if (action.equals("delete")) {
          // Delete waits for SUSPENDED while the migration still exists, but that state throws
          // above first; normal completion comes from the disappearance path.
          if (!currentState.equals(TPDMigrationState.SUSPENDED)) {
            continue;
          }
          break;
        }
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * Reads this.migration, which the caller has just replaced with the polled copy. With no current
   * activity, nothing is reported and the baseline is left unchanged.
   */
  private void updateMigrationActivity() {
    if (migration.getCurrentActivity() == null) {
      return;
    }
    long currentActivityID = migration.getCurrentActivity().getID();
    if (currentActivityID > lastMigrationActivityID) {
      // Activities are indexed by ID so the loop below can find each one. The code relies on every
      // ID in the reported range being in the activity list.
      Map<Long, TPDMigrationActivity> mapActivities =
          new HashMap<Long, TPDMigrationActivity>(migration.getActivities().size());
      for (TPDMigrationActivity act : migration.getActivities()) {
        mapActivities.put(act.getID(), act);
      }
      // Reports IDs lastMigrationActivityID+1 through currentActivityID. Example: last 2 and
      // current 5 give messages for activities 3, 4 and 5.
      for (long actID = lastMigrationActivityID; actID < currentActivityID; ++actID) {
        super.updateApplicationTask(TPDTaskState.RUNNING,
            ViewUtils.localizedString("MigrationTaskMessage.RUNNING_ACTIVITY",
                String.format("Running Peer Motion activity '%s'",
                    mapActivities.get(actID + 1).getName()),
                new String[] {mapActivities.get(actID + 1).getName()}));
      }
      // Advancing the baseline stops the same activities from being reported again on the next
      // poll.
      lastMigrationActivityID = currentActivityID;
    }
  }
}
