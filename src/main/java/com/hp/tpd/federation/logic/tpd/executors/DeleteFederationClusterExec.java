/*
 * Removes a federation cluster and its member federations as a tracked task. execute refuses with
 * HTTP 409 while any migration is in progress, then passes a localized name and step count to the
 * inherited remove flow, which calls executeRemove. executeRemove collects the member federations
 * that carry the cluster's fedUUID, applies the session's credentials to the shared federation
 * manager, issues the delete, then waits first for the members and then for the cluster object to
 * vanish. Delete failures are recorded on the task and rethrown; failures while waiting only make
 * the result false.
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.RemoveOperationExecutor;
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
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.datastore.TPDDataStoreHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeleteFederationClusterExec extends RemoveOperationExecutor {

    /**
     * Shared manager for the pre-check and the delete; executeRemove sets the session credentials
     * on it before any delete call.
     */
    TPDFederationManagerIfc fedManager = TPDApi.getInstance().getFederationManager();
    /**
     * Filled by executeRemove with the member federation UIDs whose disappearance must be awaited.
     */
    List<String> uidsDeleted = new ArrayList<>();
    TPDFederationCluster fedCluster = null;

    /**
     * Constructor
     * @param reqBaseURI
     * @param sessionToken
     * @param fedCluster
     * @throws BaseException
     */
    public DeleteFederationClusterExec(URI reqBaseURI, String sessionToken, TPDFederationCluster fedCluster) throws BaseException {
        // Delete the TPD federation cluster and all of the TPD federations that
        // are part of that cluster.
        super(reqBaseURI, sessionToken, "GLOBAL-ALL", Arrays.asList(fedCluster.getUID()));
        this.fedCluster = fedCluster;
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {

        // Runs before the task is created, so a migration conflict reaches the caller as a
        // BaseException and no task is started.
        preDeleteCheck();

        // Message and task will say delete a federation cluster
        String defaultName = String.format("Delete federation (%s)", fedCluster.getName());
        String localizedName = ViewUtils.localizedString("OperationTaskName.DELETE_FEDERATION", defaultName, new String[] {fedCluster.getName()});

        // Three fixed steps plus one per UID in the inherited deleteUIDs list.
        int maxSteps = 3 + deleteUIDs.size();

        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

    @Override
    public boolean executeRemove() throws Exception {

        boolean fullSuccess = true;

        List<String> arrayUIDs = fedCluster.getFederatedSystemUIDs();
        for (String arrayUID : arrayUIDs) {
            TPDFederation fedObj = TPDDataStoreHelper.getFederation(arrayUID);

            // Skips listed UIDs with no stored federation or with a different fedUUID; e.g. three
            // listed UIDs, one missing and one from another cluster, yield one UID to wait for.
            if (fedObj != null && fedObj.getFedUUID().equals(fedCluster.getFedUUID())) {
                uidsDeleted.add(fedObj.getUID());
            }

        }

        SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(this.reqBaseURI, this.getSessionToken());
        // Must come before deleteFederationCluster, which acts through this manager with these
        // credentials.
        fedManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(), sessionCredential.getAuthMethod());

        deleteFederationCluster();

        // True only when more than one member federation was collected; a cluster with none or one
        // gives false.
        boolean multiple = uidsDeleted.size() > 1;
        super.setApplicationTaskCheckIfRemoved(multiple);

        try {
            super.waitForObjectsToDisappear(uidsDeleted);

            // Then confirm the federation cluster object is deleted
            super.waitForObjectToDisappear(fedCluster.getUID());

        } catch (Exception e) {
            // A wait failure is recorded on the task and not rethrown, so the remove reports false
            // instead of throwing.
            super.updateApplicationTask(e.getLocalizedMessage());
            fullSuccess = false;
        }

        return fullSuccess;

    }

    private void preDeleteCheck() throws BaseException {

        fedCluster.getFederatedSystemUIDs();

        // Check if this federation has any active migrations to any of it's systems
        boolean activeMigration = fedManager.hasMigrationInProgress(fedCluster);
        if (activeMigration) {
            // Status 409 with extended error key Federation.0054 and no arguments.
            throw new BaseException("The federation currently has active Peer Motions").setExtendedErrorMessage("Federation.0054", new String[] {})
                    .setHttpStatusCode(409);
        }

    }

    // Delete the federation cluster object.
    private void deleteFederationCluster() throws TPDException {
        // Records the FED_REMOVE operation name as the task's command before the delete runs.
        super.setApplicationTaskExecCommand(TPDOperation.FED_REMOVE.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));
        try {
            fedManager.deleteFederationCluster(fedCluster);

        } catch (TPDMultipleException ex) {
            // When consolidation returns null nothing is recorded or thrown, and executeRemove
            // goes on to wait for the objects.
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

}
