/*
 * Imports a federation cluster under a given UUID as a tracked application task. execute names the
 * task and starts it through the superclass. executeUpdate checks the member count, sets the
 * session's credentials on the federation manager, runs the import, and then confirms that a
 * cluster can be found by that UUID.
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
import com.tpd.inform.data.federation.op.TPDCreateClusterMember;
import com.tpd.inform.data.federation.op.TPDCreateFederationCluster;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCalculateUtil;

import java.net.URI;
import java.util.List;

public class ImportFederationClusterExec extends UpdateOperationExecutor {
    private String fedUUID = null;
    private TPDCreateFederationCluster fedImport = null;
    private TPDFederationManagerIfc federationManager = null;
    private boolean validateZone = true;

    public ImportFederationClusterExec(URI reqBaseURI, String sessionToken, String fedUUID, TPDCreateFederationCluster fedImport)
            throws BaseException {
        // The first member's array UID goes to the superclass, so the member list has to be
        // non-empty at this point; get(0) on an empty list throws IndexOutOfBoundsException.
        super(reqBaseURI, sessionToken, fedImport.getClusterMembers().get(0).getArrayUID());
        this.federationManager = TPDApi.getInstance().getFederationManager();
        this.fedUUID = fedUUID;
        this.fedImport = fedImport;
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        String defaultName = String.format("Import federation (%s)", fedImport.getName());
        String localizedName = ViewUtils.localizedString("OperationTaskName.IMPORT_FEDERATION", defaultName, fedImport.getName());
        int maxSteps = 4;
        // Four steps, and unlike the edit executor no cluster object is passed to the superclass.
        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

    @Override
    public void executeUpdate() throws Exception {
        List<TPDCreateClusterMember> members = fedImport.getClusterMembers();
        // A null or empty member list ends the update quietly, with no import and no error.
        if (members == null || members.isEmpty()) {
            return;
        }

        int maxFederatedSystems = TPDFederationManagerUtil.getInstance().getMaxFederatedSystems();
        // Example: with a limit of 4, a request with 5 members fails with 409 and Federation.0063.
        if (members.size() < 1 || members.size() > maxFederatedSystems) {
            throw new BaseException(String.format("Federation can have 1 to %d systems.", maxFederatedSystems))
                        .setExtendedErrorMessage("Federation.0063", String.valueOf(maxFederatedSystems))
                        .setHttpStatusCode(409);
        }

        SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(reqBaseURI, getSessionToken());

        this.federationManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(),
                                             sessionCredential.getAuthMethod());

        this.importFederationCluster();

        // Confirms the result by looking up the UUID, not the name. A miss raises 409 even when
        // the import call itself reported no error.
        if (this.federationManager.getFederationClusterByUUID(fedUUID) == null) {
            throw new BaseException("Cannot find imported federation cluster:" + fedImport.getName())
                        .setExtendedErrorMessage("Federation.0062")
                        .setHttpStatusCode(409);
        }
    }

    private void importFederationCluster() throws Exception {

        // The task command is set to the edit operation name before the import call.
        super.setApplicationTaskExecCommand(TPDOperation.FED_EDIT.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));

        try {
            this.federationManager.importFederationCluster(fedImport, this.fedUUID);

        } catch (TPDMultipleException ex) {
            // As in the edit executor, a multi-exception that consolidates to null is dropped and
            // the method returns normally; any other failure is recorded on the task and rethrown.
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
