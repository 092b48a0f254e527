/*
 * Runs a user-operation task that adds a migration source to a federation cluster, or updates it
 * when the cluster already holds a migration system under the source member's array UID. execute()
 * first blocks an update while that source has a migration in progress, then picks a localized add
 * or update task name and hands control to the base executor. executeUpdate() sets the session's
 * credentials on the federation manager, issues the add/edit call, and marks the task as checking.
 * It then polls the manager's copy of the cluster until the migration system matches the request
 * or the deadline passes.
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.v1.model.session.SessionCredentialsV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.federation.op.TPDAddMigrationSource;
import com.tpd.inform.data.federation.op.TPDCreateClusterMember;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.Calendar;

/**
 * Update operation executor for add migration source to a federation cluster.
 */
public class AddMigrationSourceExec extends UpdateOperationExecutor {
	/**
	 * Set once in the constructor; the cluster passed in decides add versus update and supplies
	 * the UID used for polling, and addSource is both the request sent and the expected result
	 * checked against.
	 */
	private TPDFederationCluster fedCluster = null;
	private TPDAddMigrationSource addSource = null;
	private TPDFederationManagerIfc federationManager = null;
	@SuppressWarnings("unused")
	private boolean validateZone = false;

	public AddMigrationSourceExec(final URI reqBaseURI, final String sessionToken, final TPDFederationCluster fedCluster,
			final TPDAddMigrationSource addSource, final String arrayUID) throws BaseException {
		super(reqBaseURI, sessionToken, arrayUID);
		this.fedCluster = fedCluster;
		this.addSource = addSource;
		this.federationManager = TPDApi.getInstance().getFederationManager();
	}

	@Override
	public ApplicationTaskResponse execute() throws BaseException {

		preUpdateCheck();

		String migSrcName = addSource.getSourceMember().getName();
		String fedClusterName = fedCluster.getName();
		String localizedName = null;

		// The same membership test as preUpdateCheck, so the task name and the guard agree on
		// whether this run is an update.
		if (fedCluster.containMigrationSystem(addSource.getSourceMember().getArrayUID())) {
			// add the localized update migration source name
			String defaultName = String.format("Update migration source (%s) in federation (%s)", migSrcName, fedClusterName);
			localizedName = ViewUtils.localizedString("OperationTaskName.UPDATE_MIGRATION_SOURCE",
					defaultName, 
					new String[] { migSrcName, fedClusterName });
		} else {
			// add the localized add/edit migration source name
			String defaultName = String.format("Add migration source (%s) to federation (%s)", migSrcName, fedClusterName);
			localizedName = ViewUtils.localizedString("OperationTaskName.ADD_MIGRATION_SOURCE",
					defaultName, 
					new String[] { migSrcName, fedClusterName });
		}

		return super.execute(localizedName, TPDTaskType.USER_OPERATION,
				4, fedCluster);
	}

	@Override
	public void executeUpdate() throws Exception {
		// Credentials are applied to the shared federation manager before addEditMigrationSystem,
		// so that call runs as this session's user.
		SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(this.reqBaseURI, this.getSessionToken());
		this.federationManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(),
				sessionCredential.getAuthMethod());

		Calendar cal = Calendar.getInstance();
		addEditMigrationSystem();

		// This step is reached only when the add/edit call returned without an exception; a thrown
		// exception skips both this and the wait.
		super.setApplicationTaskCheckIfUpdated();
		// wait until the federation reflects the added or edited migration source
	    waitForAddEditMigrationSource();
	}

	private void preUpdateCheck() throws BaseException {
		// skip the preUpdate check if it is add migration source operation
		String srcArrayUID = addSource.getSourceMember().getArrayUID();
		// The in-progress check applies only to updates; a new source cannot yet have migrations,
		// and a conflict is reported as HTTP 409.
		if (fedCluster.containMigrationSystem(srcArrayUID)) { // do edit migration source
			if (federationManager.hasMigrationInProgress(fedCluster, srcArrayUID)) {
				// An edit migration source operation cannot be run if any peer motion is running
				throw new BaseException("The federation currently has active Peer Motions").setExtendedErrorMessage(
						"Federation.0054", new String[] {}).setHttpStatusCode(409);
			}
		}
	}

	public void addEditMigrationSystem() throws TPDException, TPDMultipleException {
		super.setApplicationTaskExecCommand(TPDOperation.FED_EDIT.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));
		try {
			this.federationManager.addEditMigrationSystem(fedCluster, addSource);
		} catch (TPDMultipleException ex) {
			// Several errors are merged into one; when the merge yields null, nothing is recorded
			// or thrown and the method returns as if the call succeeded.
			TPDException e = TPDFederationManagerUtil.consolidateMultiException(ex);
			if (e != null) {
				super.updateApplicationTask(e.getLocalizedMessage());
				throw e;
			}
		} catch (TPDException ex) {
			// The task message is updated before rethrowing, so the failure text is already on the
			// task when the caller sees the exception.
			super.updateApplicationTask(ex.getLocalizedMessage());
			throw ex;
		}
	}

	private void waitForAddEditMigrationSource() throws Exception {
		String clusterUID = fedCluster.getUID();
		String migrationSystemUID = addSource.getSourceMember().getArrayUID();

		// The wait scales with the destination count, in milliseconds: a max cache wait of 30000
		// and 3 destinations gives a deadline 90000 ms away. With no destinations the deadline
		// equals the start time, so the loop is normally skipped and the timeout is thrown.
		Long timeout = System.currentTimeMillis() + (this.getMaxCacheWait() * addSource.getDestinationMembers().size());
		String errorMsg = null;
		while (System.currentTimeMillis() < timeout) {
			try {
				TPDMigrationSystem migrationSystem = getMigrationSystem(clusterUID, migrationSystemUID);
				errorMsg = checkMigrationSystemUpdate(migrationSystem);
				// A null or empty result from the check means every requested detail is visible,
				// so the wait ends successfully.
				if ((errorMsg == null) || (errorMsg.isEmpty())) {
					return;
				}
				// The sleep comes only after a failed check; errorMsg keeps the latest mismatch
				// for the warning logged on timeout.
				Thread.sleep(CACHE_WAIT_SLEEP.longValue());
			} catch (final InterruptedException e) {
				continue;
			}
		}
		logger.warn("Failed to wait for adding migration source, error: " + errorMsg);
		throw new Exception(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));
	}

	/**
	 * Fetches a fresh cluster from the manager on each poll rather than using the fedCluster
	 * snapshot; null when the manager returns no cluster for the UID.
	 */
	private TPDMigrationSystem getMigrationSystem(String clusterUID, String sourceSystemUID) {
		TPDFederationCluster updatedFed = federationManager.getFederationCluster(clusterUID);
		if (updatedFed == null) {
			return null;
		}
		return updatedFed.getMigrationSystem(sourceSystemUID);
	}

	/**
	 * Returns the first mismatch found, checking in order: the migration system exists, every
	 * destination is linked, then the host port and paired port; null means all match.
	 */
	private String checkMigrationSystemUpdate(TPDMigrationSystem migrationSystem) {
		if (migrationSystem == null) {
			return "Failed to create the migration source " + addSource.getSourceMember().getName();
		}
		//check destination systems
		StringBuilder noDstSystems = new StringBuilder();
		// Each requested destination's array UID must appear among the system's destination
		// systems. If destinations A and C are missing, the names are joined as "A, C" in the
		// message.
		for (TPDCreateClusterMember dstMember : addSource.getDestinationMembers()) {
			if (!migrationSystem.getDestinationSystems().contains(dstMember.getArrayUID())) {
				if (noDstSystems.length() == 0) {
					noDstSystems.append(dstMember.getName());
				} else {
					noDstSystems.append(", " + dstMember.getName());
				}
			}
		}
		if (noDstSystems.length() > 0) {
			return "Failed to add the migration source " + migrationSystem.getName() + " to destinations " + noDstSystems.toString();
		}
		// OIU members are compared by port WWN, read from the OIU port and OIU paired port of the
		// requested host port pair.
		if (addSource.getSourceMember().getMemberType().equals("OIU")) {
			// OIU source: compare the port WWNs
			String newPortName = addSource.getSourceMember().getHostPortPair().getOIUPort().getPortWWN();
			// An absent host port on the migration system is turned into an empty string before
			// comparison.
			String portName = (migrationSystem.getHostPort() == null) ? "" : migrationSystem.getHostPort().getPortWWN();
			if (!TPDStringUtil.nullOrEmptyEquals(portName, newPortName)) {
				return "Failed to update host port " + portName + " to " + newPortName + " for the migration source "
						+ migrationSystem.getName();
			}
			String newPairedPortName = addSource.getSourceMember().getHostPortPair().getOIUPairedPort().getPortWWN();
			String pairedPortName = (migrationSystem.getHostPairedPort() == null) ? "" : migrationSystem.getHostPairedPort().getPortWWN();
			if (!TPDStringUtil.nullOrEmptyEquals(pairedPortName, newPairedPortName)) {
				return "Failed to update host paired port " + pairedPortName + " to " + newPairedPortName
						+ " for the migration source " + migrationSystem.getName();
			}
		} else {
			// other sources: compare the port names
			TPDPort newHostPort = (addSource.getSourceMember().getHostPortPair() == null) ? null
					: addSource.getSourceMember().getHostPortPair().getPort();
			// A missing host port pair makes both requested ports null, which later become empty
			// strings.
			TPDPort newHostPairedPort = (addSource.getSourceMember().getHostPortPair() == null) ? null : addSource.getSourceMember()
					.getHostPortPair().getPairedPort();
			// For non-OIU members, the system's port LPID, as a string, is compared with the
			// requested port's name.
			String portName = (migrationSystem.getHostPort() == null) ? "" : migrationSystem.getHostPort().getPortLpid().toString();
			String newPortName = (newHostPort == null) ? "" : newHostPort.getName();
			if (!TPDStringUtil.nullOrEmptyEquals(portName, newPortName)) {
				return "Failed to update host port " + portName + " to " + newPortName
					+ " for the migration source " + migrationSystem.getName();
			}
			// The same two variables are reused for the paired port comparison.
			portName = (migrationSystem.getHostPairedPort() == null) ? "" : migrationSystem.getHostPairedPort().getPortLpid().toString();
			newPortName = (newHostPairedPort == null) ? "" : newHostPairedPort.getName();
			if (!TPDStringUtil.nullOrEmptyEquals(portName, newPortName)) {
				return "Failed to update host paired port " + portName + " to " + newPortName
					+ " for the migration source " + migrationSystem.getName();
			}
		}
		return null;
	}
}
