/*
 * Clears and refreshes the cached data of one external array, reached through OIU trusted
 * credentials, as a tracked task. The constructor picks the task target: the array's first
 * destination system in the federation cluster, or "GLOBAL-ALL" when there is no cluster or no
 * mapping. execute() clears the array's cache, submits the task, copies the task's state, URI and
 * steps onto the credentials, marks them CACHE_REFRESH_IN_PROGRESS and saves them to the lock box.
 * executeUpdate() then refetches volumes and hosts, plus host sets, domains, domain sets and CPGs
 * for the 3PAR types, while holding a per-array lock. It records a completed or failed state on
 * both the task and the credentials.
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.OIUCredentialUtils;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.data.comm.TPDConnectionDetailState;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.objects.SrcArrayVO;
import com.tpd.inform.oiu.utils.OIUException;
import com.tpd.inform.util.TPDI18N;

import java.net.URI;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Represents the user operation to clear and refresh the OIU cache.
 */

public class RefreshOIUCacheExec extends UpdateOperationExecutor  {

  private String sessionToken;
  private TPDFederationManagerIfc federationManager = null;
  private TPDFederationCluster fedCluster = null;
  TPDOiuManagerIfc oiuManager = null;
  private String arrayType;
  private String arrayTypeDisplay;
  private String arrayId;
  private String systemAddress;
  private OIUTrustedCredentials oiuCredentials = null;

  /**
   * {@link RefreshOIUCacheExec} constructor.
   */
  public RefreshOIUCacheExec(final URI reqBaseURI, final String sessionToken, final OIUTrustedCredentials oiuCredentials,
      final TPDFederationCluster fedCluster) throws BaseException {
    // getConnectedDestinationUID is static, so it can run inside the super() argument list, before
    // any instance field is set.
    super(reqBaseURI, sessionToken, fedCluster == null ? "GLOBAL-ALL" : getConnectedDestinationUID(oiuCredentials, fedCluster));
    federationManager = ((TPDApi)TPDApi.getInstance()).getFederationManager();
    this.fedCluster = fedCluster;
    this.sessionToken = sessionToken;
    this.oiuCredentials = oiuCredentials;
    oiuManager = ((TPDApi)TPDApi.getInstance()).getOiuManager();
    arrayId = oiuCredentials.getOiuArrayId();
    // The enum name is passed as the array type to the OIU manager calls. It also decides whether
    // the 3PAR-only fetches run.
    arrayType = oiuCredentials.getOiuArrayType().name();
    systemAddress = oiuCredentials.getSystemAddress();
    // The enum name TPAR is shown to users as 3PAR; any other name is shown as it is.
    if (arrayType.equalsIgnoreCase("TPAR")) {
      arrayTypeDisplay = "3PAR";
    }
    else {
      arrayTypeDisplay = arrayType;
    }
  }

  /**
   * Returns the first destination system UID listed for the array ID in the cluster's migration
   * system map. It returns "GLOBAL-ALL" when the map is null, lacks the array, maps it to null, or
   * lists no destinations. Example: array A1 mapped to destinations [D1, D2] yields D1.
   */
  public static String getConnectedDestinationUID(OIUTrustedCredentials oiuCredentials, TPDFederationCluster fedCluster)
      throws BaseException {
    String oiuArrayId = oiuCredentials.getOiuArrayId();
    Map<String, TPDMigrationSystem> migrationSystemsMap = fedCluster.getMigrationSystemsMap();
    if (migrationSystemsMap != null && migrationSystemsMap.containsKey(oiuArrayId)) {
      TPDMigrationSystem migrationSystem = migrationSystemsMap.get(oiuArrayId);
      if (migrationSystem != null) {
        List<String> destUIDs = migrationSystem.getDestinationSystems();
        if (destUIDs != null && !destUIDs.isEmpty()) {
          return destUIDs.get(0);
        }
      }
    }

    return "GLOBAL-ALL";
  }

  /**
   * {@inheritDoc}
   * Clears the cache of the array and submits the refresh task.
   */
  @Override
  public ApplicationTaskResponse execute() throws BaseException {
    // The array is looked up before the cache is cleared, because its name goes into the task
    // name.
    SrcArrayVO srcArrayVO = oiuManager.getOIUStorageArray(arrayId);
    String defaultName = String.format("Refresh external system data for  array type: " + arrayTypeDisplay + 
        ", system address: " + systemAddress + ", array Id: " + arrayId + ", array name: " + srcArrayVO.getName());
    String localizedName = ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE",
        defaultName, new String[] {arrayTypeDisplay, systemAddress,  arrayId , srcArrayVO.getName()});

    try {
      // A failure to clear the cache is only logged; the refresh task is still submitted.
      oiuManager.clearCache(arrayType, arrayId);
    } catch (OIUException e) {
      logger.error("Unable to clear cache ", e);
    }
    int maxSteps = 0;

    // Zero is passed as the step count. The task's actual max step and step are then read back
    // from the response into the credentials.
    ApplicationTaskResponse applicationTaskResponse = super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps, fedCluster);
    oiuCredentials.setTaskState(applicationTaskResponse.getApplicationTask().getTaskState());
    oiuCredentials.setTaskURI(applicationTaskResponse.getTaskURI());
    oiuCredentials.setMaxStep(applicationTaskResponse.getApplicationTask().getMaxStep());
    oiuCredentials.setStep(applicationTaskResponse.getApplicationTask().getStep());
    // The in-progress state and task details are saved through updateLockBox, so the lock box
    // reflects the running refresh before executeUpdate starts.
    oiuCredentials.setConnectionDetailState(TPDConnectionDetailState.CACHE_REFRESH_IN_PROGRESS);
    updateLockBox(oiuCredentials);
    return applicationTaskResponse;
  }

  /**
   * {@inheritDoc}
   * Fetches the external system data into the cache and records the result in the application task.
   */
  @Override
  public void executeUpdate() throws Exception {
    /**
     * Look up the credentials of the task's session
     */
    SessionCommunicator.getSessionCredentials(reqBaseURI, super.getSessionToken());

    // The first task message names the array type, system address and array ID; later messages
    // pass only the type display and array ID.
    super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_START",
        String.format("Started refreshing external system data for array type: " + arrayTypeDisplay +
            ", system address: " + systemAddress + ", array Id: " + arrayId),
        new String[] {arrayTypeDisplay, systemAddress,  arrayId }));

    try {
      // All fetches run while holding the monitor of the object getRefreshCacheLock returns for
      // this array ID, so refreshes that obtain the same object run one at a time.
      Object obj = oiuManager.getRefreshCacheLock(arrayId);
      synchronized (obj) {
        //first get all source volumes;
        super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_VOLUMES_START",
            String.format("Started fetching external system volumes data"),
            new String[] {arrayTypeDisplay, arrayId }));
        // Each fetch is wrapped in a start and an end task message. Volumes and then hosts are
        // fetched for every array type.
        oiuManager.getOIUAllSourceVolumes(arrayType, arrayId, false);
        super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_VOLUMES_END",
            String.format("Completed fetching external system volumes data"),
            new String[] {arrayTypeDisplay, arrayId }));

        super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_HOSTS_START",
            String.format("Started fetching external system hosts data"),
            new String[] {arrayTypeDisplay, arrayId }));
        oiuManager.getAllHosts(arrayType, arrayId, false);
        super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_HOSTS_END",
            String.format("Completed fetching external system hosts data"),
            new String[] {arrayTypeDisplay, arrayId }));

        // Both "3PAR" and "TPAR" enable the extra fetches, compared case-insensitively against the
        // enum name.
        if (arrayType.equalsIgnoreCase("3PAR") || arrayType.equalsIgnoreCase("TPAR")) {
          super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_HOSTSETS_START",
              String.format("Started fetching external system hostsets and volumesets data"),
              new String[] {arrayTypeDisplay, arrayId }));
          oiuManager.getAllHostSets(arrayType, arrayId, false);
          super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_HOSTSETS_END",
              String.format("Completed fetching external system hostsets and volumesets data"),
              new String[] {arrayTypeDisplay, arrayId }));

          super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_DOMAINS_START",
              String.format("Started fetching external system domains data"),
              new String[] {arrayTypeDisplay, arrayId }));
          oiuManager.getAllDomainObjects(arrayId, arrayType, false);
          super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_DOMAINS_END",
              String.format("Completed fetching external system domains data"),
              new String[] {arrayTypeDisplay, arrayId }));

          super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_DOMAINSETS_START",
              String.format("Started fetching external system domainsets data"),
              new String[] {arrayTypeDisplay, arrayId }));
          oiuManager.getAllDomainSets(arrayType, arrayId, false);
          super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_DOMAINSETS_END",
              String.format("Completed fetching external system domainsets data"),
              new String[] {arrayTypeDisplay, arrayId }));

          super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_CPGS_START",
              String.format("Started fetching cpgs data"),
              new String[] {arrayTypeDisplay, arrayId }));
          oiuManager.getAllCpgs(arrayId, false);
          super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_CPGS_END",
              String.format("Completed fetching external system cpgs data"),
              new String[] {arrayTypeDisplay, arrayId }));
        }
      }

    } catch (OIUException ex) {
      // handle case when user wanted to disconnect the FM from OIU
      if (ex.getMessage().contains("Unable to find the array details.Ensure that right array ID is provided.")) {
        // When the OIU message contains the array-not-found text, the task is marked failed and
        // the credentials are removed from the lock box rather than saved. The
        // CACHE_REFRESH_FAILED state set next therefore stays only in memory.
        logger.error("Looks like the user wanted the connection to be disconnected from the UI, hence cleaning up the cache.", ex);
        super.updateApplicationTask(new BaseException(ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_FAILED",
            "Error when fetching external system data",
            new String[] {arrayTypeDisplay, systemAddress, arrayId , ex.getLocalizedMessage()})));
        oiuCredentials.setConnectionDetailState(TPDConnectionDetailState.CACHE_REFRESH_FAILED);
        if (OIUCredentialUtils.getFromLockBox(oiuCredentials.getUID()) != null) {
          OIUCredentialUtils.removeFromLockBox(oiuCredentials.getUID());
        }
        throw new Exception(TPDI18N.getLocalizedString("TPDAppTaskMessage.CACHE_REFRESH_FAILED"));
      } else {
        // Any other OIU failure keeps the lock-box entry and saves it with CACHE_REFRESH_FAILED.
        // Both branches then throw a generic localized exception, so the completion steps below
        // are skipped. Exceptions other than OIUException propagate without changing the
        // credentials, which stay CACHE_REFRESH_IN_PROGRESS.
        logger.warn("Failed to fetch external sources data within timeout time." + ex);
        super.updateApplicationTask(new BaseException(ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_FAILED",
            "Error when fetching external system data",
            new String[]{arrayTypeDisplay, systemAddress, arrayId, ex.getLocalizedMessage()})));
        oiuCredentials.setConnectionDetailState(TPDConnectionDetailState.CACHE_REFRESH_FAILED);
        updateLockBox(oiuCredentials);
        throw new Exception(TPDI18N.getLocalizedString("TPDAppTaskMessage.CACHE_REFRESH_FAILED"));
      }
    }

    // This runs only after every fetch has returned. The task is marked COMPLETED first, then the
    // credentials are saved with CACHE_REFRESH_COMPLETED.
    super.updateApplicationTask(TPDTaskState.COMPLETED, ViewUtils.localizedString("OperationTaskName.REFRESH_CACHE_COMPLETE",
        String.format("Completed fetching external system data for array type: " + arrayTypeDisplay +
            ", system address: " + systemAddress + ", array Id: " + arrayId),
        new String[] {arrayTypeDisplay, systemAddress, arrayId}));

    oiuCredentials.setConnectionDetailState(TPDConnectionDetailState.CACHE_REFRESH_COMPLETED);
    updateLockBox(oiuCredentials);
  }

  /**
   * Stamps the last-connect and modified times, then replaces any lock-box entry with the same
   * UID. With no existing entry, it calls updateIpAddress and saves a new entry, unless the state
   * is CACHE_REFRESH_FAILED. Example: a failed refresh on credentials not yet in the lock box
   * changes only the in-memory timestamps.
   */
  private void updateLockBox(OIUTrustedCredentials createCreds) throws BaseException {

    createCreds.updateLastConnect();
    createCreds.setAtlasModified(Calendar.getInstance());

    if (OIUCredentialUtils.getFromLockBox(createCreds.getUID()) != null) {
      // Removing and then saving replaces the stored entry for this UID with the current object.
      OIUCredentialUtils.removeFromLockBox(createCreds.getUID());
      OIUCredentialUtils.saveInLockBox(createCreds);
    } else if(!createCreds.getConnectionDetailState().equals(TPDConnectionDetailState.CACHE_REFRESH_FAILED)) {
      createCreds.updateIpAddress();
      OIUCredentialUtils.saveInLockBox(createCreds);
    }

  }
}
