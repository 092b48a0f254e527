/*
 * Applies an edit request to an existing federation cluster as a tracked application task. The
 * requested member list is compared with the cluster's current federated systems. Systems missing
 * from the request are removed, systems in both are edited, and new ones are added, in that order.
 * After each step the code polls the data store until the change shows up or a timeout that grows
 * with the group size runs out. The fedCluster field is replaced by each data-store read, looked
 * up by clusterUID, so later steps work on the latest copy. After additions, the new systems take
 * over the federation's migrations, and the code waits for that handover.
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
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.op.TPDCreateClusterMember;
import com.tpd.inform.data.federation.op.TPDCreateFederationCluster;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class EditFederationClusterExec extends UpdateOperationExecutor {
    /**
     * Kept separately from fedCluster because every polling loop overwrites that field; this UID
     * is the key those data-store reads use.
     */
    private String clusterUID = null;
    /**
     * Starts as the caller's cluster and is reassigned by each polling loop, so it can be null
     * after a read that finds nothing.
     */
    private TPDFederationCluster fedCluster = null;
    /**
     * The requested target state: the full desired member list plus the cluster-level settings
     * (name, comments, location, zone and SAN flags) that the edit and add requests reuse.
     */
    private TPDCreateFederationCluster editCluster = null;
    private TPDFederationManagerIfc federationManager = null;
    private TPDFederationManagerUtil federationManagerUtil = null;

    public EditFederationClusterExec(URI reqBaseURI, String sessionToken, TPDFederationCluster fedCluster, TPDCreateFederationCluster editFedCluster)
            throws BaseException {
        // The first requested member's array UID goes to the superclass, or null when the request
        // has no members; preEditCheck later rejects that empty case with status 400.
        super(reqBaseURI, sessionToken, editFedCluster.getClusterMembers().size() > 0 ? editFedCluster.getClusterMembers().get(0).getArrayUID() : null);
        this.federationManager = TPDApi.getInstance().getFederationManager();
        this.clusterUID = fedCluster.getUID();
        this.fedCluster = fedCluster;
        this.editCluster = editFedCluster;
        this.federationManagerUtil = TPDFederationManagerUtil.getInstance();
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // Validation runs before super.execute, so a rejected request throws BaseException without
        // starting a task.
        preEditCheck();

        String defaultName = String.format("Update federation (%s)", editCluster.getName());

        String localizedName = ViewUtils.localizedString("OperationTaskName.EDIT_FEDERATION", defaultName, editCluster.getName());

        int maxSteps = 5;

        // Unlike the import executor, the existing cluster object is also passed to the
        // superclass.
        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps, fedCluster);
    }

    /**
     * Rejects the request before any change: cluster not found (404), migrations in progress
     * (409), or a member count outside 1 to the configured maximum (400). On success it also
     * replaces an empty requested name with the current cluster name, so the later name fallbacks
     * normally see a non-empty name.
     */
    private void preEditCheck() throws BaseException {
        if (fedCluster == null) {
            throw new BaseException("Federation cluster not found")
                        .setExtendedErrorMessage("Federation.0003", clusterUID)
                        .setHttpStatusCode(404);
        }

        if (federationManager.hasMigrationInProgress(fedCluster)) {
            throw new BaseException("The federation currently has active Peer Motions")
                        .setExtendedErrorMessage("Federation.0054")
                        .setHttpStatusCode(409);
        }

        // Zero covers a null request as well as a null or empty member list, so each of these
        // falls into the "at least 1" error below.
        int members = 0;
        if (editCluster != null && !TPDCollectionUtil.nullOrEmpty(editCluster.getClusterMembers())) {
            members = editCluster.getClusterMembers().size();
        }

        if (members < 1) {
            throw new BaseException("Federation must have at least 1 federated system.")
                        .setExtendedErrorMessage("Federation.0069")
                        .setHttpStatusCode(400);
        }

        int maxFederatedSystems = TPDFederationManagerUtil.getInstance().getMaxFederatedSystems();
        // Example: with a limit of 4, a request listing 5 systems fails here with 400 and
        // Federation.0070; exactly 4 passes.
        if (members > maxFederatedSystems) {
            throw new BaseException(String.format("Federation cannot have more than %d federated systems.", maxFederatedSystems))
                        .setExtendedErrorMessage("Federation.0070", String.valueOf(maxFederatedSystems))
                        .setHttpStatusCode(400);
        }

        editCluster.setName(StringUtils.isEmpty(editCluster.getName()) ? fedCluster.getName() : editCluster.getName());
    }

    @Override
    public void executeUpdate() throws Exception {
        boolean ignoreNullPort = true;
        List<String> delMembers = new ArrayList<String>();
        List<TPDCreateClusterMember> addMembers = new ArrayList<TPDCreateClusterMember>();
        List<TPDCreateClusterMember> editMembers = new ArrayList<TPDCreateClusterMember>();
        List<String> addEditUIDs = new ArrayList<String>();
        // A requested system already in the cluster becomes an edit and any other becomes an
        // addition. Example: current {A,B} and requested {B,C} give edit {B} and add {C}, and the
        // loop below gives delete {A}.
        for (TPDCreateClusterMember member : this.editCluster.getClusterMembers()) {
            addEditUIDs.add(member.getArrayUID());
            if (fedCluster.containFedederatedSystem(member.getArrayUID())) {
                editMembers.add(member);
            } else {
                addMembers.add(member);
            }
        }

        // Check for deleted members
        for (String arrayUID : this.fedCluster.getFederatedSystemUIDs()) {
            if (!addEditUIDs.contains(arrayUID)) {
                delMembers.add(arrayUID);
            }
        }

        // Compares the number of deletions with the number of current systems, so a request that
        // drops every current one is refused with 409 even though it names new members; in the
        // example above, 1 deletion out of 2 passes.
        if (fedCluster.getFederatedSystems().size() == delMembers.size()) {
            throw new BaseException("Cannot remove all systems that are currently in the federation.")
                        .setExtendedErrorMessage("Federation.0062")
                        .setHttpStatusCode(409);
        }
        if (this.editCluster.getClusterMembers().size() > 1) {
            ignoreNullPort = false;
        }

        // The credentials come from the session behind this task's token and are set before any of
        // the manager calls below.
        SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(reqBaseURI, getSessionToken());

        this.federationManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(),
                                             sessionCredential.getAuthMethod());

        // The order matters because the three steps share fedCluster: each step re-reads the
        // cluster, so the edit and add steps see the result of the removals.
        this.deleteFederationClusterMembers(delMembers);
        this.editFederationClusterMembers(editMembers);
        this.addFederationClusterMembers(addMembers);

        // Let the newly added federated systems take over the federation's migrations
        if (!TPDCollectionUtil.nullOrEmpty(addMembers)) {
            // Only the added systems' UIDs are handed over. The call returns the UIDs of the
            // migrations involved, which are then passed to waitForMigrationsToBeTakenOver
            // together with the manager's server UID and name.
            List<String> addMemberUIDs = addMembers.stream()
                                                   .map(member -> member.getArrayUID())
                                                   .collect(Collectors.toList());
            List<String> migrationUIDList = this.federationManager.takeOverAllMigrations(this.fedCluster.getFedUUID(), true, addMemberUIDs);
            federationManagerUtil.waitForMigrationsToBeTakenOver(this.federationManager.getServerUID(), this.federationManager.getServerName(), migrationUIDList);
        }
    }

    /**
     * Removes the given systems, then polls until the data store no longer lists them. The list is
     * shrunk in place as systems disappear, so whatever is left after the loop is what timed out.
     */
    private void deleteFederationClusterMembers(List<String> deleteMembers) throws TPDException {
        if (TPDCollectionUtil.nullOrEmpty(deleteMembers)) {
            return;
        }
        super.setApplicationTaskExecCommand(TPDOperation.FED_REMOVE.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));
        try {
            this.federationManager.deleteFederationClusterMembers(fedCluster, deleteMembers);
        } catch (TPDMultipleException ex) {
            // A multi-exception is collapsed into one. When that yields null, nothing is recorded
            // or thrown and the method goes on to wait for the removals.
            TPDException e = TPDFederationManagerUtil.consolidateMultiException(ex);
            if (e != null) {
                super.updateApplicationTask(e.getLocalizedMessage());
                throw e;
            }
        } catch (TPDException ex) {
            super.updateApplicationTask(ex.getLocalizedMessage());
            throw ex;
        }

        // Reached only after the call succeeded or its multi-exception consolidated to null; the
        // flag is true when more than one system is being removed.
        super.setApplicationTaskCheckIfRemoved(deleteMembers.size() > 1);

        // The wait budget is in milliseconds and scales with the group size. Example: with
        // getMaxCacheWait() at 30000 and 3 systems, polling stops 90 seconds after this point.
        Long timeout = System.currentTimeMillis() + (getMaxCacheWait() * deleteMembers.size());
        // An InterruptedException from the sleep is swallowed, and the loop keeps going until the
        // deadline or until it succeeds.
        while (System.currentTimeMillis() < timeout) {
            try {
                // Reassigns the shared field, so the later steps use this copy. A null read leaves
                // the pending list unchanged, and the loop sleeps and tries again.
                fedCluster = (TPDFederationCluster) TPDDataStore.getInstance().get(clusterUID);
                if (fedCluster != null) {
                    List<String> systemUIDs = fedCluster.getFederatedSystemUIDs();

                    // Drops each UID the cluster no longer lists. Example: waiting on {A,C} while
                    // the cluster now holds {B,C} leaves {C}.
                    deleteMembers.removeIf(objectId -> !systemUIDs.contains(objectId));
                }
                if (!deleteMembers.isEmpty()) {
                    // Each unfinished poll sleeps CACHE_WAIT_SLEEP and then calls
                    // keepTaskSessionAlive before the next read.
                    Thread.sleep(CACHE_WAIT_SLEEP);
                    keepTaskSessionAlive();
                } else {
                    // All the members have been removed.
                    break;
                }
            } catch (InterruptedException e) {
                // ignore
            }
        }

        // A timeout is logged and recorded on the task but does not throw, so the edit and add
        // steps still run.
        if (!deleteMembers.isEmpty()) {
            logger.warn("Timeout wait for deleting federation members %s", TPDStringUtil.getCSVString(deleteMembers));
            super.updateApplicationTask(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));
        }
    }

    /**
     * Sends one edit request that holds only the systems already in the cluster. It then polls
     * until the stored cluster shows the requested name and comments and each member's port lpids
     * match the request.
     */
    private void editFederationClusterMembers(List<TPDCreateClusterMember> editMembers) throws TPDException {
        if (TPDCollectionUtil.nullOrEmpty(editMembers)) {
            return;
        }
        // The task command is switched to the edit operation only when the name changes; otherwise
        // it keeps the value it already had, such as the one the removal step set.
        if (!fedCluster.getName().equals(editCluster.getName())) {
            super.setApplicationTaskExecCommand(TPDOperation.FED_EDIT.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));
        }

        String clusterName = StringUtils.isEmpty(editCluster.getName()) ? fedCluster.getName() : editCluster.getName();

        // The cluster-level settings come from the request, but the member list is narrowed to
        // editMembers, so systems being added are not sent here.
        TPDCreateFederationCluster editClusterMembers = new TPDCreateFederationCluster(clusterName, editCluster.getComments(),
                                                                                       editCluster.getLocation(), editCluster.getValidateZone(),
                                                                                       editCluster.getUseSmartSan(), editMembers);
        try {
            this.federationManager.editFederationClusterMembers(fedCluster, editClusterMembers);
        } catch (TPDMultipleException ex) {
            TPDException e = TPDFederationManagerUtil.consolidateMultiException(ex);
            if (e != null) {
                super.updateApplicationTask(e.getLocalizedMessage());
                // Consolidated errors whose message contains "Host wwn" or "already used by" are
                // recorded on the task but not thrown, and the wait below still runs; any other
                // consolidated error is thrown.
                if (!e.getMessage().contains("Host wwn") && !e.getMessage().contains("already used by")) {
                    throw e;
                }
            }
        } catch (TPDException ex) {
            super.updateApplicationTask(ex.getLocalizedMessage());
            throw ex;
        }

        Long timeout = System.currentTimeMillis() + (getMaxCacheWait() * editMembers.size());
        // Captured before polling because editMembers shrinks as members match, and the
        // single-member rule in memberUpdated has to follow the original count.
        int memberCount = editMembers.size();
        while (System.currentTimeMillis() < timeout) {
            try {
                fedCluster = (TPDFederationCluster) TPDDataStore.getInstance().get(clusterUID);
                if (fedCluster != null) {
                    // Members are checked only once the name and comments have both caught up;
                    // until then none leaves the list.
                    if (fedCluster.getName().equals(clusterName) && TPDStringUtil.nullOrEmptyEquals(fedCluster.getComments(), editClusterMembers.getComments())) {
                        Iterator<TPDCreateClusterMember> it = editMembers.iterator();
                        while (it.hasNext()) {
                            TPDCreateClusterMember editMember = it.next();
                            TPDFederatedSystem federatedSystem = fedCluster.getFederatedSystem(editMember.getArrayUID());
                            // Iterator.remove drops a matched member during the iteration, so it
                            // is not checked again on later polls.
                            if (this.memberUpdated(editMember, federatedSystem, memberCount == 1)) {
                                it.remove();
                            }
                        }
                    }
                }
                if (!editMembers.isEmpty()) {
                    Thread.sleep(CACHE_WAIT_SLEEP);
                    keepTaskSessionAlive();
                } else {
                    // All the members have been updated.
                    break;
                }
            } catch (InterruptedException e) {
                // ignore
            }
        }

        // Handled the same way as the removal step: the remaining members are logged by UID and
        // the task gets a timed-out message, with no exception.
        if (!editMembers.isEmpty()) {
            List<String> editMemberUIDs = new ArrayList<String>(editMembers.size());
            for (TPDCreateClusterMember editMember : editMembers) {
                editMemberUIDs.add(editMember.getArrayUID());
            }

            logger.warn("Timeout wait for updating federation members %s", TPDStringUtil.getCSVString(editMemberUIDs));
            super.updateApplicationTask(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));
        }
    }

    /**
     * Sends the new systems in one add request under the cluster's name and settings, then polls
     * until the stored cluster lists all of them.
     */
    private void addFederationClusterMembers(List<TPDCreateClusterMember> addMembers) throws TPDException {
        if (TPDCollectionUtil.nullOrEmpty(addMembers)) {
            return;
        }

        String clusterName = StringUtils.isEmpty(editCluster.getName()) ? fedCluster.getName() : editCluster.getName();

        super.setApplicationTaskExecCommand(TPDOperation.FED_CREATE.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));
        TPDCreateFederationCluster addClusterMembers = new TPDCreateFederationCluster(clusterName, editCluster.getComments(),
                                                                                      editCluster.getLocation(), editCluster.getValidateZone(),
                                                                                      editCluster.getUseSmartSan(), addMembers);
        try {
            this.federationManager.addFederationClusterMembers(fedCluster, addClusterMembers);

        } catch (TPDMultipleException ex) {
            TPDException e = TPDFederationManagerUtil.consolidateMultiException(ex);
            if (e != null) {
                super.updateApplicationTask(e.getLocalizedMessage());
                // The same two messages are tolerated as in the edit step; any other consolidated
                // error is thrown.
                if (!e.getMessage().contains("Host wwn") && !e.getMessage().contains("already used by")) {
                    throw e;
                }
            }
        } catch (TPDException ex) {
            super.updateApplicationTask(ex.getLocalizedMessage());
            throw ex;
        }

        List<String> addMemberUIDs = new ArrayList<String>(addMembers.size());
        for (TPDCreateClusterMember addMember : addMembers) {
            addMemberUIDs.add(addMember.getArrayUID());
        }

        // Example: 2 added systems with getMaxCacheWait() at 30000 give a 60-second polling
        // window.
        Long timeout = System.currentTimeMillis() + (getMaxCacheWait() * addMemberUIDs.size());
        while (System.currentTimeMillis() < timeout) {
            try {
                fedCluster = (TPDFederationCluster) TPDDataStore.getInstance().get(clusterUID);
                if (fedCluster != null) {
                    List<String> systemUIDs = fedCluster.getFederatedSystemUIDs();
                    // Success needs every added UID to be present at once; unlike the removal
                    // loop, this list is not shrunk while polling.
                    if (systemUIDs.containsAll(addMemberUIDs)) {
                        break;
                    }
                }
                Thread.sleep(CACHE_WAIT_SLEEP);
                keepTaskSessionAlive();
            } catch (InterruptedException e) {
                // ignore
            }
        }

        // Whether the loop ended by success or by timeout, the last read of fedCluster decides
        // which additions are still missing.
        Iterator<String> it = addMemberUIDs.iterator();
        while (it.hasNext()) {
            String addMemberUID = it.next();
            if (fedCluster.containFedederatedSystem(addMemberUID)) {
                it.remove();
            }
        }
        if (!addMemberUIDs.isEmpty()) {
            logger.warn("Timeout wait for adding federation members %s", TPDStringUtil.getCSVString(addMemberUIDs));
            super.updateApplicationTask(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));
        }
    }

    /**
     * Decides whether a stored system matches the requested ports by comparing port lpids, where
     * two values match when both are null or when they are equal. A null request counts as done,
     * and a system not yet in the cluster counts as not done, so it stays pending.
     */
    private boolean memberUpdated(TPDCreateClusterMember editMember, TPDFederatedSystem fedSystem, boolean singleMemberCluster) {
        if (editMember == null) {
            return true;
        }
        if (fedSystem == null) {
            return false;
        }
        TPDLpid editHostPort = null;
        TPDLpid editHostPairedPort = null;
        TPDLpid editPeerPort = null;
        TPDLpid editPeerPairedPort = null;

        TPDLpid fedHostPort = null;
        TPDLpid fedHostPairedPort = null;
        TPDLpid fedPeerPort = null;
        TPDLpid fedPeerPairedPort = null;

        // Each lpid stays null when its pair or port is absent, so a port that was not given
        // matches only a port that is not set on the stored side.
        if (editMember.getHostPortPair() != null) {
            if (editMember.getHostPortPair().getPort() != null) {
                editHostPort = editMember.getHostPortPair().getPort().getLpid();
            }
            if (editMember.getHostPortPair().getPairedPort() != null) {
                editHostPairedPort = editMember.getHostPortPair().getPairedPort().getLpid();
            }
        }

        if (editMember.getPeerPortPair() != null) {
            if (editMember.getPeerPortPair().getPort() != null) {
                editPeerPort = editMember.getPeerPortPair().getPort().getLpid();
            }
            if (editMember.getPeerPortPair().getPairedPort() != null) {
                editPeerPairedPort = editMember.getPeerPortPair().getPairedPort().getLpid();
            }
        }

        if (fedSystem.getHostPort() != null) {
            fedHostPort = fedSystem.getHostPort().getPortLpid();
        }
        if (fedSystem.getHostPairedPort() != null) {
            fedHostPairedPort = fedSystem.getHostPairedPort().getPortLpid();
        }

        if (fedSystem.getPeerPort() != null) {
            fedPeerPort = fedSystem.getPeerPort().getPortLpid();
        }
        if (fedSystem.getPeerPairedPort() != null) {
            fedPeerPairedPort = fedSystem.getPeerPairedPort().getPortLpid();
        }

        // When exactly one member was being edited (memberCount in the caller), only the peer pair
        // is compared. Example: a requested peer port P with no paired port matches a stored
        // system with peer P and no paired peer, whatever its host ports are.
        if (singleMemberCluster) {
            return ((editPeerPort != null && editPeerPort.equals(fedPeerPort)) || (editPeerPort == null && fedPeerPort == null)) &&
                   ((editPeerPairedPort != null && editPeerPairedPort.equals(fedPeerPairedPort)) || (editPeerPairedPort == null && fedPeerPairedPort == null));
        } else {
            // Otherwise all four ports, host and peer with their paired ports, must match.
            return ((editHostPort != null && editHostPort.equals(fedHostPort)) || (editHostPort == null && fedHostPort == null)) &&
                   ((editHostPairedPort != null && editHostPairedPort.equals(fedHostPairedPort)) || (editHostPairedPort == null && fedHostPairedPort == null)) &&
                   ((editPeerPort != null && editPeerPort.equals(fedPeerPort)) || (editPeerPort == null && fedPeerPort == null)) &&
                   ((editPeerPairedPort != null && editPeerPairedPort.equals(fedPeerPairedPort)) || (editPeerPairedPort == null && fedPeerPairedPort == null));
        }
    }

}
