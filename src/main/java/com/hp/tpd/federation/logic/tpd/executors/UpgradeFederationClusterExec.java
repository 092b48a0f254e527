/*
 * Upgrades a federation cluster as a five-step user-operation task targeted at that cluster.
 * executeUpdate() rejects an empty member list, loads the session's credentials into the shared
 * federation manager, and asks the manager to upgrade the cluster. It then polls until the cluster
 * no longer reports needing an upgrade. Finally it takes over all migrations of the federation
 * and, when there are any, waits for those takeovers to finish. An error from the upgrade call is
 * written to the application task before it is rethrown, and a timeout in the polling step ends
 * the operation with an exception.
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
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.util.TPDI18N;

import java.net.URI;
import java.util.List;

public class UpgradeFederationClusterExec extends UpdateOperationExecutor {
	/**
	 * Obtained from the TPDApi singleton at construction; every manager call in this class goes
	 * through it after executeUpdate() sets credentials.
	 */
	private TPDFederationManagerIfc federationManager                    = null;
	private TPDFederationCluster fedCluster						         = null;
	private List<String> upgradeMembers	 						 		 = null;
	
	public UpgradeFederationClusterExec(URI reqBaseURI, String sessionToken, TPDFederationCluster fedCluster, List<String> upgradeMembers) throws BaseException {
	    // The first upgrade member is handed to the superclass, so get(0) makes a null or empty
	    // list throw during construction.
	    super(reqBaseURI, sessionToken, upgradeMembers.get(0));
	    this.federationManager = TPDApi.getInstance().getFederationManager();
	    this.fedCluster = fedCluster;
	    this.upgradeMembers = upgradeMembers;
	}
	
	@Override
    public ApplicationTaskResponse execute() throws BaseException {
        String defaultName = String.format("Upgrade federation (%s)", this.fedCluster.getName());
        String localizedName =
            ViewUtils.localizedString("OperationTaskName.UPGRADE_FEDERATION",
                defaultName, new String[] {this.fedCluster.getName()});
        int maxSteps = 5;
        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps, this.fedCluster);
    }
	
    @Override
    public void executeUpdate() throws Exception {
		if (TPDCollectionUtil.nullOrEmpty(upgradeMembers)) {
	   		throw new BaseException("Missing required parameter", 400).
	                setExtendedErrorMessage("Federation.0016", new String[]{"upgradeMembers"});
		}

		// Credentials must be on the manager before the upgrade and takeover calls below, which
		// both use it.
		SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(reqBaseURI, getSessionToken());
        federationManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(), sessionCredential.getAuthMethod());

        upgradeFederationCluster();

        waitForFederationClusterUpgrade();	
		    	
    	// take over all the migrations of the federation
    	List<String> migrationUIDList = federationManager.takeOverAllMigrations(fedCluster.getFedUUID(), true, null);
    	// The takeover call may return null or an empty list; waiting happens only when migration
    	// UIDs came back.
    	if (!TPDCollectionUtil.nullOrEmpty(migrationUIDList)) {
    		TPDFederationManagerUtil.getInstance().waitForMigrationsToBeTakenOver(federationManager.getServerUID(), federationManager.getServerName(), migrationUIDList);
    	}	    
    }

	private void upgradeFederationCluster() throws Exception {
	    // The task's exec command is set to the FED_EDIT operation name for version 3.2.2 before
	    // the upgrade is attempted.
	    super.setApplicationTaskExecCommand(TPDOperation.FED_EDIT.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));
        try {
		    federationManager.upgradeFederationCluster(fedCluster, upgradeMembers);
        } catch (TPDMultipleException ex) {
            // Several errors are reduced to one. If consolidation yields null, nothing is thrown
            // and executeUpdate() goes on to the wait loop.
            TPDException e = TPDFederationManagerUtil.consolidateMultiException(ex);
            if (e != null) {
                super.updateApplicationTask(e.getLocalizedMessage());
                throw e;
            }
        } catch (TPDException ex) {
            super.updateApplicationTask(ex.getLocalizedMessage());
            throw ex;
        }
	}

	private void waitForFederationClusterUpgrade() throws Exception {
		// The deadline is now plus getMaxCacheWait(), and the cluster is rechecked every
		// CACHE_WAIT_SLEEP ms. An interrupted sleep is ignored, so polling continues until the
		// deadline passes.
		Long timeout = System.currentTimeMillis() + getMaxCacheWait();
	    while (System.currentTimeMillis() < timeout) {
	        try {
	        	if (!fedCluster.needUpgrade()) {
	        		return;
	        	} else {
	        		Thread.sleep(CACHE_WAIT_SLEEP);
	        	}
	        } catch (InterruptedException ignore) {
	        }
	    }
	    
		// Reached only when the deadline passes while needUpgrade() is still true; the localized
		// timeout message becomes the exception text.
		logger.warn("Failed to wait for upgrading federation, time out");
		throw new Exception(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));
	}
}
