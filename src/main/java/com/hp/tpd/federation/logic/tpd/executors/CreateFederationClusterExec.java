/*
 * Runs a create-federation-cluster request as a tracked application task. execute checks that the
 * request has a name and at least one member, then hands off to the base executor with four steps.
 * executeCreate puts the session credentials on the federation manager and issues the create call.
 * It then waits for each member system's federation to appear, and polls the data store until
 * every requested member shows both peer ports. A shadow cluster with shadow member systems is
 * built from the request through the base executor's shadow hooks, and the cluster UID found by
 * name is kept in clusterUID for later polls.
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.CreateOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.v1.model.session.SessionCredentialsV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.federation.TPDFedPortInfo;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.op.TPDCreateClusterMember;
import com.tpd.inform.data.federation.op.TPDCreateFederationCluster;
import com.tpd.inform.data.notification.TPDNotificationSubType;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.util.TPDI18N;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class CreateFederationClusterExec extends CreateOperationExecutor {

    private String taskName;
    private TPDCreateFederationCluster fedCreate;
    private TPDFederationManagerIfc federationManager;

    /**
     * Null until checkFederationCreation first finds the cluster by name; after that, lookups go
     * straight to the data store by this UID.
     */
    private String clusterUID = null;

    /**
     * Uses the GLOBAL-ALL scope and the FEDERATION_CLUSTER notification subtype. fedCreate must be
     * non-null here, because it is dereferenced at once.
     */
    public CreateFederationClusterExec(URI reqBaseURI, String sessionToken, TPDCreateFederationCluster fedCreate) throws BaseException {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL", TPDNotificationSubType.FEDERATION_CLUSTER);
        this.fedCreate = fedCreate;
        federationManager = TPDApi.getInstance().getFederationManager();
        // The default timestamp is written into the request object itself, so createShadowObjects
        // later copies this same value onto the shadow cluster.
        if (this.fedCreate.getCreatedDateTime() == null) {
            this.fedCreate.setCreatedDateTime(Calendar.getInstance());
        }

    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // A null request, or a null or empty member list, leaves the count at 0.
        int membersToCreate = 0;
        if (fedCreate!=null && !TPDCollectionUtil.nullOrEmpty(fedCreate.getClusterMembers())) {
            membersToCreate = fedCreate.getClusterMembers().size();
        }
        // A zero count is rejected as HTTP 400 with message key Federation.0069, before any task
        // is started.
        if (membersToCreate<1) {
            throw new BaseException("Federation must have at least 1 federated system.")
                    .setExtendedErrorMessage("Federation.0069", new String[0]).setHttpStatusCode(400);
        }

        String clusterName = fedCreate.getName();
        // Both a null and an empty name fail here with 400, naming the parameter
        // shadowFederationClusterName.
        if (StringUtils.isEmpty(clusterName))
            throw new BaseException("Missing required parameter", 400)
                    .setExtendedErrorMessage("Federation.0016",
                                             new String[] { "shadowFederationClusterName" });

        // Fallback text for the localizer; for the name "fedA" it is "Create federation (fedA)",
        // and the name is also passed as the message argument.
        String defaultName = String.format("Create federation (%s)", clusterName);
        this.taskName = ViewUtils.localizedString("OperationTaskName.CREATE_FEDERATION",
                                                  defaultName,
                                                  new String[] {clusterName});
        // 4 is the step count given to the base executor for this task.
        return super.execute(this.taskName, TPDTaskType.USER_OPERATION, 4);
    }

    @Override
    protected void executeCreate() throws Exception {
        // Array UIDs of the members, used below to wait for each system's federation object to
        // show up.
        List<String> systemWWNs = new ArrayList<>();

        for (TPDCreateClusterMember fed : this.fedCreate.getClusterMembers()) {
            systemWWNs.add(fed.getArrayUID());
        }

        // Credentials must be set before createFederationCluster, since the manager call at the
        // next step runs under them.
        SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(reqBaseURI, this.getSessionToken());
        federationManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(),
                                        sessionCredential.getAuthMethod());

        createFederationCluster();

        // Runs only after the create call returned or had its error tolerated; a rethrown error
        // skips it.
        super.setApplicationTaskCheckIfAdded();

        // Failures while waiting, including the timeout from waitForClusterCreated, are written to
        // the task message instead of being thrown, so executeCreate still returns normally.
        try {
            super.waitForObjectsToAppear(systemWWNs, this.fedCreate.getName(),
                                         TPDFederation.class);
            waitForClusterCreated();

        } catch (Exception e) {
            super.updateApplicationTask(e.getLocalizedMessage());
        }
    }

    private void waitForClusterCreated() throws Exception {
        // The deadline grows with the member count; if the maximum cache wait were 60000 ms, three
        // members would allow 180000 ms.
        Long timeout = System.currentTimeMillis() + getMaxCacheWait() * this.fedCreate.getClusterMembers().size();
        String errorMsg = null;

        // Polls until checkFederationCreation reports no problem; errorMsg keeps the last failure
        // text so it can be logged on timeout.
        while (System.currentTimeMillis() < timeout) {

            try {
                errorMsg = checkFederationCreation();

                if (errorMsg == null || errorMsg.isEmpty()) {
                    return;
                }

                // An interrupted sleep is ignored and polling goes on until the deadline.
                Thread.sleep(CACHE_WAIT_SLEEP);
            } catch (InterruptedException e) {
                continue;
            }
        }
        logger.warn("Failed to wait for creating federation, error: " +
                    errorMsg);
        // The localized timeout message becomes the exception text, which executeCreate then
        // records on the task.
        throw new Exception(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));

    }

    /**
     * Returns null when the cluster exists and every requested member has both a peer port and a
     * peer paired port; otherwise it returns a readable failure message.
     */
    private String checkFederationCreation() {
        String fedName = this.fedCreate.getName();
        TPDFederationCluster fedCluster = null;

        // Until the UID is known, the cluster is searched by name in the GLOBAL-ALL scope.
        if (StringUtils.isEmpty(this.clusterUID)) {
            fedCluster = TPDDataStore.getInstance().getByName(TPDFederationCluster.class,
                                                                                     "GLOBAL-ALL",
                                                                                     fedName);
        } else {
            fedCluster = (TPDFederationCluster) TPDDataStore.getInstance().get(this.clusterUID);
        }

        if (fedCluster == null) {
            return "Failed to create the federation " + fedName;
        }
        // Caches the UID so later polls skip the name search.
        this.clusterUID = fedCluster.getUID();

        StringBuilder noFedSystems = new StringBuilder();
        // Collects the names of incomplete members; if members A, B and C are requested and only B
        // has both peer ports, the message lists "A, C".
        for (TPDCreateClusterMember fedMember : this.fedCreate.getClusterMembers()) {
            TPDFederatedSystem fedSystem = fedCluster.getFederatedSystem(fedMember.getArrayUID());
            if (fedSystem != null && fedSystem.getPeerPort() != null && fedSystem.getPeerPairedPort() != null) {
                continue;
            }
            if (noFedSystems.length() == 0) {
                noFedSystems.append(fedMember.getName());
            } else {
                noFedSystems.append(", " + fedMember.getName());
            }
        }

        if (noFedSystems.length() > 0) {
            return "Failed to add systems " + noFedSystems.toString() + " to the federation " + fedName;
        }

        return null;
    }

    /**
     * Builds an in-memory cluster from the request alone, before the real one exists. The same
     * random UUID goes to init and to setFedUUID.
     */
    @Override
    protected void createShadowObjects() {
        String tmpFedUUID = UUID.randomUUID().toString();

        TPDFederationCluster.Builder shadowFederationCluster = TPDFederationCluster.newBuilder().init(this.fedCreate.getName(),
                                                                                                      tmpFedUUID);
        shadowFederationCluster.setOverallState(TPDOverallState.UNKNOWN);
        shadowFederationCluster.setFedUUID(tmpFedUUID);
        shadowFederationCluster.setComments(this.fedCreate.getComments());
        shadowFederationCluster.setCreatedDateTime(this.fedCreate.getCreatedDateTime());

        for (TPDCreateClusterMember clusterMember : this.fedCreate.getClusterMembers()) {
            // Each port pair string is split into port infos tagged "host" or "peer".
            List<TPDFedPortInfo> hostPortInfos = TPDFederationManagerUtil.getPortInfos(clusterMember.getHostPortPair(),
                                                                                       "host");
            List<TPDFedPortInfo> peerPortInfos = TPDFederationManagerUtil.getPortInfos(clusterMember.getPeerPortPair(),
                                                                                       "peer");

            // Rank 1 gives the port and rank 2 gives its paired port; a missing rank yields a null
            // info for createFederationPort.
            TPDFederationPort hostPort = TPDFederationManagerUtil.createFederationPort(getFedPortInfo(1, hostPortInfos));
            TPDFederationPort hostPairedPort = TPDFederationManagerUtil.createFederationPort(getFedPortInfo(2,
                                                                                                            hostPortInfos));
            TPDFederationPort peerPort = TPDFederationManagerUtil.createFederationPort(getFedPortInfo(1, peerPortInfos));
            TPDFederationPort peerPairedPort = TPDFederationManagerUtil.createFederationPort(getFedPortInfo(2,
                                                                                                            peerPortInfos));

            TPDFederatedSystem.Builder federatedSystem = TPDFederatedSystem.newBuilder().init(clusterMember.getName(),
                                                                                              clusterMember.getArrayUID(),
                                                                                              hostPort,
                                                                                              hostPairedPort,
                                                                                              peerPort,
                                                                                              peerPairedPort, null, null,
                                                                                              this.fedCreate.getUseSmartSan());
            // Ties each shadow system to the shadow cluster and marks it as a shadow object.
            federatedSystem.setFederationUID(shadowFederationCluster.getUID());
            federatedSystem.setShadowObject(true);

            // Each member must carry a storage array with a non-null version, since both are
            // dereferenced here.
            federatedSystem.setVersion(clusterMember.getStorageArray().getVersion().toString());
            federatedSystem.setModel(clusterMember.getStorageArray().getModel());
            federatedSystem.setOverallState(TPDOverallState.UNKNOWN);
            // If one member cannot be added, the failure is logged and the shadow cluster is still
            // built from the others.
            try {
                shadowFederationCluster.addFederatedSystem(federatedSystem);
            } catch (TPDException e) {
                logger.warn("CreateFederationClusterExec: failed to add federated member " +
                            clusterMember.getName() + " to federation " + shadowFederationCluster.getName() +
                            ", error: " + e.getMessage());
            }
        }

        // Registers the built shadow cluster against the request object.
        initShadowObject(this.fedCreate, null, shadowFederationCluster.build());
    }

    @Override
    protected void shadowObjectsExtraAfterCreate() {}

    @Override
    protected void shadowObjectsExtraBeforeRemove() {}

    /**
     * Only cluster shadows get a federation view service URI built from their UID; any other
     * object gets an empty string.
     */
    @Override
    protected String buildShadowObjectURI(TPDBaseObject shadowObject) throws BaseException {
        if (shadowObject instanceof TPDFederationCluster) {
            return super.buildShadowObjectURI("federation", "fmviewservice", "cluster", null, shadowObject.getUID());
        }
        return "";
    }

    @Override
    protected CacheValidationParams getWaitForObjectValidationParams() {
        // Validation matches cached objects by the requested cluster name.
        CacheValidationParams validationParams = new CacheValidationParams(this);
        validationParams.objectNames.add(this.fedCreate.getName());
        return validationParams;
    }

    private void createFederationCluster() throws TPDException {
        // Records the FED_CREATE operation name, resolved for version 3.2.2, as the task's exec
        // command.
        super.setApplicationTaskExecCommand(TPDOperation.FED_CREATE.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));
        try {
            this.federationManager.createFederationCluster(fedCreate);
        } catch (TPDMultipleException ex) {
            // A multi-error is reduced to one exception. If that yields null, nothing is reported
            // or thrown and the flow continues into waiting.
            TPDException e = TPDFederationManagerUtil.consolidateMultiException(ex);
            if (e != null) {
                super.updateApplicationTask(e.getLocalizedMessage());
                // "Host wwn" and "already used by" errors are tolerated
                if (!e.getMessage().contains("Host wwn") &&
                    !e.getMessage().contains("already used by")) {
                    // Any consolidated error without those two phrases ends executeCreate before
                    // the wait begins.
                    throw e;
                }
            }
        } catch (TPDException ex) {
            // A single TPDException is always recorded on the task and then rethrown.
            super.updateApplicationTask(ex.getLocalizedMessage());
            throw ex;
        }
    }

    /**
     * Returns the first port info whose rank equals the argument. A null list, an empty list or no
     * match all give null.
     */
    private TPDFedPortInfo getFedPortInfo(int rank, List<TPDFedPortInfo> portInfos) {
        if (TPDCollectionUtil.nullOrEmpty(portInfos)) {
            return null;
        }

        for (TPDFedPortInfo portInfo : portInfos) {
            if (portInfo.getRank() == rank) {
                return portInfo;
            }
        }
        return null;
    }

}
