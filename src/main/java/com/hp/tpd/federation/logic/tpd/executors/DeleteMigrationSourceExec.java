/*
 * Removes one migration source system from a federation cluster as a tracked update task. execute
 * refuses with HTTP 409 when a migration involving that source is in progress, then starts the
 * inherited update flow with four steps, which calls executeUpdate. executeUpdate applies the
 * session's credentials to the federation manager, deletes the migration system (and, for an OIU
 * source under oiuAuth, its lockbox credential entry), then polls a freshly fetched cluster until
 * the source is absent or the cache wait runs out. Delete failures are recorded on the task and
 * rethrown; a timeout is only recorded.
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.v1.model.session.SessionCredentialsV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.OIUCredentialUtils;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.util.TPDI18N;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DeleteMigrationSourceExec extends UpdateOperationExecutor {
    private String taskName = null;
    /**
     * Kept so polling can fetch the current cluster from the manager instead of reading the
     * fedCluster held from construction.
     */
    private String clusterUID = null;
    private String arrayUID = null;

    /**
     * Passed to deleteMigrationSystem and also required for the lockbox cleanup of OIU sources.
     */
    private boolean oiuAuth = false;

    private TPDFederationCluster fedCluster = null;

    private TPDFederationManagerIfc federationManager = null;

    List<String> uidsDeleted = new ArrayList<>();

    /**
     * Constructor
     *
     */
    public DeleteMigrationSourceExec(URI reqBaseURI, String sessionToken, TPDFederationCluster fedCluster, String arrayUID, String dstUID, boolean oiuAuth) throws BaseException {
        super(reqBaseURI, sessionToken, dstUID);

        this.clusterUID = fedCluster.getUID();
        this.arrayUID = arrayUID;
        federationManager = TPDApi.getInstance().getFederationManager();
        this.fedCluster = fedCluster;
        this.oiuAuth = oiuAuth;

    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // Runs before the task exists, so a conflict is thrown to the caller without starting a
        // task.
        preDeleteCheck();

        String defaultName = String.format("Remove migration source (%s) from federation (%s)", fedCluster.getSystemName(arrayUID), fedCluster.getName());
        String localizedName = ViewUtils.localizedString("OperationTaskName.REMOVE_MIGRATION_SOURCE", defaultName, new String[] {fedCluster.getSystemName(arrayUID), fedCluster.getName()});

        int maxSteps = 4;
        // Four fixed steps; the cluster is handed to the update flow along with the name.
        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps, fedCluster);
    }

    @Override
    public void executeUpdate() throws Exception {

        SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(this.reqBaseURI, this.getSessionToken());
        federationManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(), sessionCredential.getAuthMethod());

        Calendar.getInstance();

        deleteMigrationSource();

        // Set after the delete call, so the check applies to the state that follows the removal.
        super.setApplicationTaskCheckIfUpdated();

        try {
            waitForDeleteMigrationSource();

        } catch (Exception e) {
            // A timeout or other wait failure is recorded on the task but not rethrown, so
            // executeUpdate still ends normally.
            super.updateApplicationTask(e.getLocalizedMessage());
        }

    }

    private void preDeleteCheck() throws BaseException {

        // Check if this federation has any active migrations to any of it's systems
        boolean hasMigrations = federationManager.hasMigrationInProgress(fedCluster, arrayUID);
        if (hasMigrations) {
            throw new BaseException("The federation currently has active Peer Motions").setExtendedErrorMessage("Federation.0054", new String[] {}).setHttpStatusCode(409);
        }

    }

    // Remove the migration source from the federation cluster.
    private void deleteMigrationSource() throws TPDException {
        super.setApplicationTaskExecCommand(TPDOperation.FED_EDIT.getOperationName(TPDCalculateUtil.makeTpdVersion("3.2.2")));
        try {
            // The source type is read from the held cluster before the delete call, and decides
            // the lockbox cleanup below.
            String arrayType = fedCluster.getMigrationSystem(arrayUID).getType();
            federationManager.deleteMigrationSystem(fedCluster, arrayUID, oiuAuth);

            // Both conditions must hold; the type compares case-insensitively, so "oiu" also
            // matches.
            if (oiuAuth && arrayType.equalsIgnoreCase("OIU")) {
                deleteOIUCredentialsFromLockBox();
            }

        } catch (TPDMultipleException ex) {
            // A null consolidation result is neither recorded nor thrown, and executeUpdate
            // continues to the wait.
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

    private void deleteOIUCredentialsFromLockBox() throws TPDException {
        try {
            // Removes only the first lockbox entry flagged OIU whose array id matches arrayUID,
            // ignoring case; later matches are left alone.
            Iterator iterator = OIUCredentialUtils.getFromLockBox().iterator();
            while (iterator.hasNext()) {
                OIUTrustedCredentials lBoxItem = (OIUTrustedCredentials) iterator.next();
                if (lBoxItem.isOIU() && arrayUID.equalsIgnoreCase(lBoxItem.getOiuArrayId())) {
                    OIUCredentialUtils.removeFromLockBox(lBoxItem.getUID());
                    break;
                }
            }
        } catch (BaseException e) {
            // Wrapped as TPDException so deleteMigrationSource records it on the task and rethrows
            // it.
            throw new TPDException(e);
        }
    }

    private void waitForDeleteMigrationSource() throws Exception {
        // Deadline is the current time plus getMaxCacheWait in milliseconds; e.g. a wait of 30000
        // stops polling 30 s after the delete.
        Long timeout = System.currentTimeMillis() + getMaxCacheWait();
        TPDMigrationSystem migrationSystem = null;

        // Each pass fetches the cluster again; it returns as soon as the source is absent, else
        // sleeps CACHE_WAIT_SLEEP and retries.
        while (System.currentTimeMillis() < timeout) {
            try {
                migrationSystem = getMigrationSystem(clusterUID, arrayUID);
                if (migrationSystem != null) {
                    Thread.sleep(CACHE_WAIT_SLEEP);
                } else {
                    return;
                }

            } catch (InterruptedException e) {
                // continue - try checking again
            }
        }

        // Non-null only when the last poll still found the source; the warning is logged before
        // the localized timeout is thrown.
        if (migrationSystem != null) {
            logger.warn("Failed to remove migration source " + migrationSystem.getName() + " from federation " + fedCluster.getName() + " within timeout time.");
        }
        throw new Exception(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));
    }

    private TPDMigrationSystem getMigrationSystem(String clusterUID, String sourceSystemUID) {
        TPDFederationCluster updatedFed = federationManager.getFederationCluster(clusterUID);
        // A cluster that can no longer be found counts as the source being gone, which ends the
        // wait successfully.
        if (updatedFed == null) {
            return null;
        }
        return updatedFed.getMigrationSystem(sourceSystemUID);
    }
}
