/*
 * Changes the priority of selected volumes in a peer motion. execute() rejects a missing migration
 * name, stores the session's user, encrypted password and auth method on the migration, then
 * creates the task and retags it as a federation migration task referencing the migration's UID.
 * _run() marks the task running and updates matching volume priorities under the migration's
 * priority lock. It then marks the task done or records any exception on it. The changed migration
 * object is returned by getUpdatedMigration().
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UserOperationExecutor;
import com.hp.tpd.federation.web.v1.wrappers.ChangePriorityVolumeWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.PeerMotionChangePriorityVolumeWrapperV1;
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
import com.tpd.inform.data.federation.TPDMigrationPriority;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDApplicationType;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Executor to change peer motion volume priority.
 */
public class ChangePriorityPeerMotionActionExec extends UserOperationExecutor {
	private TPDFederationCluster fedCluster;
	private TPDMigration migration;
	private PeerMotionChangePriorityVolumeWrapperV1 peerMotionVolumes;
	private TPDFederationManagerIfc federationManager;
	@SuppressWarnings("unused")
	private long lastMigrationActivityID = 0;

	public ChangePriorityPeerMotionActionExec(final URI reqBaseURI, final String sessionToken, final TPDFederationCluster fedCluster,
			final TPDMigration migration, final PeerMotionChangePriorityVolumeWrapperV1 pmVolumes) throws BaseException {
		// The task is attributed to the migration's destination array.
		super(reqBaseURI, sessionToken, migration.getDstArrayUID());
		this.fedCluster = fedCluster;
		this.migration = migration;
		this.peerMotionVolumes = pmVolumes;
		this.federationManager = TPDApi.getInstance().getFederationManager();
	}

	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		String clusterName = this.fedCluster.getName();
		String migrationName = this.migration.getName();
		// Validation happens before credentials are read or a task is created, so a bad request
		// leaves no task behind.
		if ((migrationName == null) || migrationName.isEmpty()) {
			throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage(
					"Federation.0016", new String[] { "migrationName" });
		}
		SessionCredentialsV1 creds = SessionCommunicator.getSessionCredentials(this.reqBaseURI, getSessionToken());
		String userName = creds.getUserName();
		String password = creds.getPassword();
		try {
			// The password is encrypted before it is stored on the migration; an encryption
			// failure is rethrown wrapped in a BaseException.
			this.migration.setPassword(TPDMigrationUtil.getInstance().encrypt(password));
			this.migration.setUserName(userName);
			this.migration.setAuthMethod(creds.getAuthMethod());
		} catch (TPDException ex) {
			throw new BaseException(ex);
		}

		// Add the localized change priority Peer Motion name
		String defaultName = null;
		String taskName = null;
		defaultName = String.format("Change priority for Peer Motion (%s) in federation cluster (%s)", migrationName, clusterName);
		taskName = ViewUtils.localizedString("OperationTaskName.CHANGE_PRIORITY", defaultName, 
				new String[] { migrationName, clusterName });
		// The migration is passed as the task's object, and the returned response is adjusted
		// below before it reaches the caller.
		ApplicationTaskResponse response = super.execute(taskName, TPDTaskType.USER_OPERATION,
				7, this.migration);

		// mark the task as a federation migration task for this operation
		TPDBaseObject taskObject = response.getApplicationTask().getApiObject();
		// A builder copy is made with the federation migration type and the migration UID, then
		// stored back into the response. If the API object is of another type, the response is
		// returned unchanged.
		if (taskObject instanceof TPDApplicationTask) {
			TPDApplicationTask applicationTask = (TPDApplicationTask) taskObject;
			TPDApplicationTask.Builder builder = TPDApplicationTask.newBuilder(applicationTask);
			builder.setApplicationType(TPDApplicationType.FEDERATION_MIGRATION);
			builder.setRefUID(this.migration.getUID());
			response.getApplicationTask().setApiObject(builder.build());
		}

		return response;
	}

	@Override
	protected void _run() {
		// Exceptions are caught here, logged and stored on the task rather than propagated;
		// setApplicationTaskDone is reached only if the priority change did not throw.
		try {
			// set Application task running
			setApplicationTaskRunning();

			executePeerMotionAction();

			// set the application task to be done
			setApplicationTaskDone(true);
		} catch (Exception ex) {
			logger.error("Exception occurred performing change priority for the Peer Motion.", ex);
			updateApplicationTask(ex);
		}
	}

	/**
	 * Get updated migration.
	 *
	 * @return the migration
	 */
	public TPDMigration getUpdatedMigration() {
		// Returns the same instance passed to the constructor, whose volumes now carry the new
		// priorities.
		return this.migration;
	}

	private void executePeerMotionAction() throws Exception {
		// Store the last migration activity before performing the change priority
		this.lastMigrationActivityID = (this.migration.getCurrentActivity() == null) ? 0 : this.migration.getCurrentActivity().getID();
		super.updateApplicationTask(
				TPDTaskState.RUNNING,
				ViewUtils.localizedString("MigrationTaskMessage.CHANGING_PRIORITY", 
						String.format("Changing priority for Peer Motion '%s'.", this.migration.getName()),
						new String[] { this.migration.getName() }));

		// update volume priority
		List<ChangePriorityVolumeWrapperV1> pmVolumes = this.peerMotionVolumes.getPeerMotionVolumes();
		// Update volume priority for each volume
		boolean changed = false;
		List<String> volumeWWNs = new ArrayList<String>();

		// The migration's own lock is held while volumes are walked and priorities set. The unlock
		// in finally releases it even if an exception is raised inside the loop.
		ReentrantLock priorityLock = this.migration.getPriorityLock();
		priorityLock.lock();
		try {
			// Every requested volume is searched in every VV set. A WWN found in several sets is
			// updated and listed once per match. For a request of w1 and w9 where only w1 exists,
			// w1 is updated, changed becomes true, and w9 is ignored without error.
			for (ChangePriorityVolumeWrapperV1 cpVol : pmVolumes) {
				for (TPDMigrationVVSet vvset : migration.getMigrationVVSets()) {
					// VV sets with no volumes are skipped.
					if (!TPDCollectionUtil.nullOrEmpty(vvset.getMigrationVolumes())) {
						for (TPDMigrationVolume vol : vvset.getMigrationVolumes()) {
							if (vol.getVolumeWWN().equals(cpVol.getVolumeWWN())) {
								volumeWWNs.add(cpVol.getVolumeWWN());
								vol.setPriority(TPDMigrationPriority.getPriority(cpVol.getPriority()));
								changed = true;
							}
						}
					}
				}
			}
		} finally {
			// When no requested volume matched, the BaseException thrown after this point is
			// caught by _run and recorded on the task.
			priorityLock.unlock();
		}

		// report an error if none of the given volumes matched
		if (!changed) {
			// fail the application task
			throw new BaseException("Invalid volume UID", 400).setExtendedErrorMessage(
					"Federation.0059", new String[] { volumeWWNs.toString(), this.migration.getName() });
		}

		// The task is set back to running after the priority update, and _run then marks it done.
		super.updateApplicationTask(
				TPDTaskState.RUNNING,
				ViewUtils.localizedString("MigrationTaskMessage.CHANGING_PRIORITY", 
						String.format("Changing priority for Peer Motion '%s'.", this.migration.getName()),
						new String[] { this.migration.getName() }));
	}

}
