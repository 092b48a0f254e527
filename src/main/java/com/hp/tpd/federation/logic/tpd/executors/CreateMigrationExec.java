/*
 * Creates a Peer Motion migration as an application task, starts it, and follows it until it
 * finishes or fails. execute() runs the synchronous pre-checks, picks the task's resource object
 * and step count, and hands off to the base executor. For non-OIU sources, those pre-checks are:
 * no volume already in a migration, enough CPG space, and volume size ranges. executeCreate is the
 * task body. It sets credentials and, for OIU sources, builds the volume sets from live source
 * details. It then calls createMigration, polls the cache until the migration appears, starts it,
 * and polls until its state passes RUNNING, reporting each new activity. The polling loops share
 * and update newMigrationObject and lastMigrationActivityID.
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.CreateOperationExecutor;
import com.hp.tpd.federation.logic.util.ValidationUtil;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.model.session.SessionCredentialsV1;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityType;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.api.internal.util.TPDMigrationUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationAction;
import com.tpd.inform.data.federation.TPDMigrationActivity;
import com.tpd.inform.data.federation.TPDMigrationPriority;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.federation.TPDMigrationType;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.federation.op.TPDCreateMigration;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.task.TPDApplicationTaskAction;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.user.TPDDomain;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.data.util.TPDMapUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.oiu.objects.OiuMigrationHost;
import com.tpd.inform.oiu.objects.OiuMigrationHostSet;
import com.tpd.inform.oiu.objects.OiuMigrationSourceItem;
import com.tpd.inform.oiu.objects.OiuMigrationVolume;
import com.tpd.inform.oiu.objects.OiuMigrationVolumeSet;
import com.tpd.inform.oiu.utils.OIUException;
import com.tpd.inform.oiu.utils.WWN64;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;

import java.math.BigInteger;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the state of one create-and-run: the request, the created migration and the activity
 * progress, all mutated as the task runs.
 */
public class CreateMigrationExec extends CreateOperationExecutor {

    /**
     * The request. For OIU sources, validateAndSetSourceObjectDetails overwrites its VV sets, host
     * map and export maps before createMigration receives it.
     */
    private TPDCreateMigration migrationCreate = null;
    /**
     * Null until waitForMigrationCreate returns. waitForMigrationComplete then replaces it with a
     * fresh copy on every poll, and getNewObject returns whatever it currently holds.
     */
    private TPDMigration newMigrationObject = null;

    private TPDFederationManagerIfc federationManager = null;
    private TPDFederationManagerUtil federationManagerUtil = null;

    /**
     * Highest activity ID already reported to the task. Starting at 0 means the first report
     * begins with activity ID 1.
     */
    private long lastMigrationActivityID = 0;

    /**
     * One hour in milliseconds. The OIU session timeout is derived from it, and half of it (30
     * minutes) bounds the OIU source-detail retry loop.
     */
    private static final Long MAX_TASK_WAIT = 3600000L;

    public CreateMigrationExec(URI reqBaseURI, String sessionToken, TPDCreateMigration migrationCreate) throws BaseException {
        // For an OIU source the base executor is given the destination system UID; otherwise it is
        // given the source system UID.
        super(reqBaseURI, sessionToken, (migrationCreate.getMigrationSourceSystemType().equals("OIU")) ?
                migrationCreate.getDestinationSystemUID(): migrationCreate.getSourceSystemUID());
        this.migrationCreate = migrationCreate;
        this.federationManager = TPDApi.getInstance().getFederationManager();
        this.federationManagerUtil = TPDFederationManagerUtil.getInstance();

        if (migrationCreate.getMigrationSourceSystemType().equals("OIU")) {
            // 3600000 / (1000 * 60) = 60, so the cloned session timeout is 60 minutes, matching
            // MAX_TASK_WAIT.
            int max_task_wait_min = (int)(MAX_TASK_WAIT / (1000 * 60));
            super.setClonedSessionTimeout(max_task_wait_min);
        }
    }

    @Override
    public TPDBaseObject getNewObject() {
        return this.newMigrationObject;
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // The name is checked before any task is created. A null or empty name fails with 400 and
        // no task.
        String migrationName = migrationCreate.getName();
        if ((migrationName == null) || (migrationName.isEmpty()))
            throw new BaseException("Missing required parameter", 400)
                    .setExtendedErrorMessage("Federation.0016", new String[]{"migrationName"});

        // Used only by the non-OIU checks below, which size volumes and CPGs against the
        // destination array.
        TPDStorageArray dstArray = SystemUtil.getStorageArray(migrationCreate.getDestinationSystemUID());

        // OIU requests skip these checks here because their VV sets do not exist yet. They are
        // built inside executeCreate, and the size range check is repeated there once they are.
        if (!migrationCreate.getMigrationSourceSystemType().equals("OIU")) {
            checkVolumesMigrated();
            validateCpgSpace(dstArray);
            ValidationUtil.validateVolumeMinMaxRange(dstArray, migrationCreate.getMigrationVVSets());
        }

        String defaultName = String.format("Create Peer Motion '%s'", migrationName);
        String localizedName = ViewUtils.localizedString("OperationTaskName.CREATE_MIGRATION", defaultName, migrationName);

        //Identify existing workflow if creating a workflow with a single object
        TPDBaseObject resourceObject;
        // For VIRTUALVOLUMES the count is the number of volumes across all VV sets. For example,
        // sets holding 1 and 2 volumes give 3. Every other item type counts as 1.
        int objCnt = (migrationCreate.getSourceItemType().equals(MigrationItemType.VIRTUALVOLUMES.getValue()))
                ? migrationCreate.getMigrationVVSets().stream().mapToInt(vvset -> vvset.getMigrationVolumes().size()).sum()
                : 1;

        // Only a single-object request tries to find an existing migration object by source item
        // name, type and system.
        if (objCnt == 1)
            resourceObject = federationManager.getMigrationObject(migrationCreate.getSourceItemName(),
                    migrationCreate.getSourceItemType(),
                    migrationCreate.getSourceSystemUID());
        else
            resourceObject = null;

        // Falls back to the federation cluster when there are several objects or the lookup found
        // nothing.
        if (resourceObject == null)
            resourceObject = federationManager.getFederationCluster(migrationCreate.getFedUUID());

        // An OFFLINE migration reports 17 task steps; every other type reports 13.
        int totalSteps = 13;
        if (migrationCreate.getMigrationType() == TPDMigrationType.OFFLINE)
            totalSteps = 17;

        return super.execute(localizedName, TPDTaskType.USER_OPERATION, totalSteps, resourceObject);
    }

    /**
     * Polls the federation manager's cache for the names of volumes being migrated from arrayUID.
     * It stops at the first non-null list or when getMaxCacheWait elapses. Any exception is
     * swallowed and the loop retries at once, without sleeping.
     */
    private List<String> waitGetMigratedVolumes(String arrayUID) {
        List<String> migratedVolNames = null;

        //Get list of all volumes being migrated from given source array
        Long timeout = System.currentTimeMillis() + getMaxCacheWait();
        while ((System.currentTimeMillis() < timeout)) {
            try {
                migratedVolNames = federationManager.getCachedMigratedVolumes(arrayUID);
                if (migratedVolNames == null) {
                    // A null list means the cache is not ready yet, so the method sleeps and asks
                    // again.
                    Thread.sleep(CACHE_WAIT_SLEEP);
                    continue;
                }
                break;
            } catch (Exception e) {
                //ignore exception
            }
        }

        // On timeout it returns an empty list, which checkVolumesMigrated treats as nothing to
        // check.
        if (migratedVolNames == null)
            migratedVolNames = Collections.emptyList();

        return migratedVolNames;
    }

    /**
     * Fails with 409 when any volume in this request is already part of a migration. Two signals
     * are used: the source array's cached migrated-volume list and each volume's cached
     * "Migration" key-value pairs.
     */
    private void checkVolumesMigrated() throws BaseException {

        String srcArrayUID = migrationCreate.getSourceSystemUID();
        List<String> migratedVolNames = waitGetMigratedVolumes(srcArrayUID);

        // Returns early if no volume from the source is listed or the request has no VV sets.
        // Volumes are not looked up individually in that case.
        if (migratedVolNames.isEmpty() || migrationCreate.getMigrationVVSets().isEmpty())
            return; //Nothing to be checked

        //Get list of all volumes in this migration
        List<TPDMigrationVolume> allVolumes = new ArrayList<>();
        for (TPDMigrationVVSet vvSet : migrationCreate.getMigrationVVSets()) {
            if (!vvSet.getMigrationVolumes().isEmpty()) {
                allVolumes.addAll(vvSet.getMigrationVolumes());
            }
        }
        if (allVolumes.isEmpty())
            return; //Nothing to be checked

        //Get key-value for each volume in list and check if being migrated
        int count = 0;
        boolean allKVPairsReady = false;

        // Each pass rechecks every listed volume and repeats until all their key-value maps have
        // loaded. If time runs out with some maps still missing, the method returns without an
        // error.
        Long timeout = System.currentTimeMillis() + getMaxCacheWait();
        while ((System.currentTimeMillis() < timeout)) {

            allKVPairsReady = true;
            for (TPDMigrationVolume vol : allVolumes) {
                String volName = vol.getName();
                // Volumes absent from the migrated list are skipped. They need no key-value
                // lookup.
                if (!migratedVolNames.contains(volName))
                    continue; //volume is not on list :: it is not being migrated

                Map<String, String> kvs = null;
                try {
                    kvs = federationManager.getCachedVolumeKeyValuePairs(srcArrayUID, "Migration", volName);
                } catch (TPDException e) {
                    //ignore exception add retry if there is no value present
                }

                // A non-empty map means the volume is in a migration. The "workflow" key, when
                // present, selects the Federation.0076 error naming that workflow; otherwise
                // Federation.0050 is used.
                if (kvs != null && !kvs.isEmpty()) {
                    String volWorkFlow = kvs.get("workflow");
                    if (volWorkFlow != null) {
                        throw new BaseException("Peer Motion object '" + volName + "' is being migrated to a system in workflow " + volWorkFlow + ".", 409)
                                .setExtendedErrorMessage("Federation.0076", new String[]{volName, volWorkFlow});
                    } else {
                        throw new BaseException("Peer Motion object '" + volName + "' is being migrated to a system", 409)
                                .setExtendedErrorMessage("Federation.0050", new String[]{volName});
                    }
                } else if (kvs == null ) {
                    allKVPairsReady = false;
                }
            }
            if (allKVPairsReady) {
                break;
            }
            try {
                Thread.sleep(CACHE_WAIT_SLEEP);
            } catch (InterruptedException e) {
                // ignore exception
            }
        }
    }

    /**
     * Checks that each destination CPG can hold the volumes assigned to it. Volumes are grouped by
     * user CPG and their reserved sizes summed. For example, volumes of 100 and 50 bytes in CPG A
     * need 150, so a usable estimate of 150 or less fails.
     */
    private void validateCpgSpace(TPDStorageArray stArray) throws BaseException {
   
        String dstArrayUID = stArray.getUID();
        Map<String,List<String>> cpgVolsMap = new HashMap<>();
        Map<String,Long> cpgRequiredSizeMap = new HashMap<>();
        List<TPDMigrationVVSet> vvSets = migrationCreate.getMigrationVVSets();
        if (!TPDCollectionUtil.nullOrEmpty(vvSets)) {
            for (TPDMigrationVVSet vvSet : vvSets) {
                List<TPDMigrationVolume> volumes = vvSet.getMigrationVolumes();
                if (!TPDCollectionUtil.nullOrEmpty(volumes)) {
                    for (TPDMigrationVolume volume : volumes) {
                        String volName = volume.getName();
                        String cpgName = volume.getUserCpg();
                        // One volume-name list per CPG, created on first use. It is used only in
                        // the error message.
                        List<String> volNames = cpgVolsMap.get(cpgName);
                        if (volNames == null) {
                            volNames = new ArrayList<>();
                            cpgVolsMap.put(cpgName, volNames);
                        }
                        // The first volume seeds the CPG's total, and later volumes are added to
                        // it.
                        if (cpgRequiredSizeMap.get(cpgName) == null) {
                            cpgRequiredSizeMap.put(cpgName, volume.getReservedSizeInBytes());
                        } else {
                            cpgRequiredSizeMap.put(cpgName, cpgRequiredSizeMap.get(cpgName).longValue()+ volume.getReservedSizeInBytes());
                        }
                        volNames.add(volume.getName());
                    }
                }
            }
        }

        Long timeout = System.currentTimeMillis() + getMaxCacheWait();
        // Repeats until every CPG has a usable-space estimate. A CPG missing on the destination
        // fails at once with 409. If time runs out first, the method returns without error.
        while ((System.currentTimeMillis() < timeout)) {
            boolean allCpgDataReady = true;
            for (String cpgName : cpgVolsMap.keySet()) {
                 TPDCpg cpg = TPDDataStore.getInstance().getByName(TPDCpg.class, dstArrayUID, cpgName);
                 if (cpg == null) {
                    throw new BaseException("CPG " + cpgName + " not found on system " + stArray.getName())
                        .setHttpStatusCode(409)
                        .setExtendedErrorMessage("MigrationPreCheck.cpgNotFound",
                                new String[] { cpgName, stArray.getName() });
                }
                Long cpgUsableSpace=null;
                try {
                    // A TPDException is treated like a missing estimate, so it is retried on the
                    // next pass rather than failing.
                    cpgUsableSpace = TPDFederationManagerUtil.getInstance().getEstimatedUsableSpace(stArray, cpg);
                } catch (TPDException ex) {
                    cpgUsableSpace=null;                  
                }
                // One missing estimate ends the pass. CPGs after it are not checked until the next
                // pass.
                if (cpgUsableSpace == null) {
                   allCpgDataReady = false;
                   break;
                }
               List<String> volNames = cpgVolsMap.get(cpgName);
               // Equal space counts as insufficient because the comparison is <=.
               if (cpgUsableSpace <= cpgRequiredSizeMap.get(cpgName).longValue()) {
                   throw new BaseException("Cpg " + cpgName + " on system " + stArray.getName() + " does not have enough space for "
                           + TPDCollectionUtil.toString(volNames),
                           400)
                           .setExtendedErrorMessage("Federation.0058",
                                   new String[] { cpgName, stArray.getName(), TPDCollectionUtil.toString(volNames) });
               }
            }
            if (allCpgDataReady) {
                break;
            }
            try {
                Thread.sleep(CACHE_WAIT_SLEEP);
            } catch (InterruptedException e) {
                // ignore exception
            }
        }

    }

    /**
     * Maps each OIU source host name to the destination host that owns any of its WWPNs. The
     * destination host must also sit in the source volume domain. The first failing host aborts
     * with 404.
     */
    private Map<String,String> getOiuSrcDstHostsMap(String srcArrayUID, String dstArrayUID,
                                                    List<OiuMigrationHost> oiuHosts, String srcDomainName)
            throws BaseException {
        Map<String, String> srcDstHostNamesMap = new HashMap<>();
        if (TPDCollectionUtil.nullOrEmpty(oiuHosts)) {
            // Null or empty host input gives an empty map, so later code sees no host mapping.
            return Collections.EMPTY_MAP;
        }
        for (OiuMigrationHost oiuHost : oiuHosts) {

            String srcHostName = oiuHost.getName();

            // Each WWPN string has its dashes removed and is parsed as base 16. The set drops
            // duplicate WWNs.
            Set<BigInteger> hostwwpn = oiuHost.getWwpn().stream()
                    .map(wwn -> new BigInteger(wwn.replace("-", ""), 16))
                    .collect(Collectors.toSet());

            // A host whose WWPN list is empty cannot be matched and fails here.
            if (TPDCollectionUtil.nullOrEmpty(hostwwpn)) {
                throw new BaseException("Host " + srcHostName + " does not have any paths on source system "
                    +  TPDFederationManagerUtil.getSystemName(srcArrayUID))
                    .setExtendedErrorMessage("MigrationPreCheck.hostWithNoPaths",
                            new String[] { srcHostName, srcArrayUID })
                    .setHttpStatusCode(404);
            }
            List<TPDHostPath> dstHostPaths = federationManagerUtil.getHostPathsByPathWwns(hostwwpn, dstArrayUID);
            if (TPDCollectionUtil.nullOrEmpty(dstHostPaths)) {
                throw new BaseException("Host " + srcHostName + " not found on destination system.")
                        .setExtendedErrorMessage("MigrationPreCheck.hostNotFound",
                                new String[] { srcHostName, TPDFederationManagerUtil.getSystemName(dstArrayUID) })
                        .setHttpStatusCode(404);
            }
            // The first matching path decides the destination host. If the WWPNs are spread over
            // several destination hosts, only that one is used.
            String dstHostName = dstHostPaths.get(0).getHostName();
            srcDstHostNamesMap.put(srcHostName, dstHostName);

            TPDHost dstHost = federationManagerUtil.getHostByName(dstHostName, dstArrayUID);
            if (dstHost == null) {
                throw new BaseException("Host " + srcHostName + " not found on destination system.")
                        .setExtendedErrorMessage("MigrationPreCheck.hostNotFound",
                                new String[] { srcHostName, TPDFederationManagerUtil.getSystemName(dstArrayUID) })
                        .setHttpStatusCode(404);
            }
            // When the domains differ according to TPDStringUtil.nullOrEmptyEquals, the error key
            // depends on whether the source has a domain.
            if (!TPDStringUtil.nullOrEmptyEquals(dstHost.getDomain(), srcDomainName)) {
                if (StringUtils.isEmpty(srcDomainName)) {
                    throw new BaseException("Host " + dstHost.getName() + " does not belong to same domain.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostInDifferentDomainAtSource",
                                    new String[] { dstHost.getName(), TPDFederationManagerUtil.getSystemName(dstArrayUID) })
                            .setHttpStatusCode(404);
                } else {
                    throw new BaseException("Host " + dstHost.getName() + " does not belong to same domain.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostInDiffDomain",
                                    new String[] { dstHost.getName(), srcDomainName, TPDFederationManagerUtil.getSystemName(dstArrayUID) })
                            .setHttpStatusCode(404);
                }
            }
        }
        return srcDstHostNamesMap;
    }

    /**
     * OIU-only step run inside the task. It fetches live details for the comma-separated source
     * items and rejects conflicts, missing host sets, domains or hosts, and existing destination
     * volumes. It reserves the source volumes, then writes the VV sets, host map and export maps
     * onto migrationCreate. A BaseException after the reservation releases it.
     */
    private void validateAndSetSourceObjectDetails()
        throws BaseException {

        String srcArrayUID = migrationCreate.getSourceSystemUID();
        String srcItemName = migrationCreate.getSourceItemName();
        // The source item name may list several items, for example "a,b" gives ["a","b"]. Copying
        // into an ArrayList makes the list resizable.
        List<String> srcItemNames = new ArrayList<>(Arrays.asList(srcItemName.split(",")));
        String srcItemType = migrationCreate.getSourceItemType();
        String dstArrayUID = migrationCreate.getDestinationSystemUID();
        String usrCpg = migrationCreate.getUsrCpg();
        String copyCpg = migrationCreate.getCopyCpg();
        TPDTpType provisionType = migrationCreate.getProvisionType();
        TPDMigrationPriority priority = migrationCreate.getPriority();
        boolean consistencyGroup = migrationCreate.getConsistencyGroup();
        boolean compression = migrationCreate.getCompression();

        TPDMigrationType migrationType = migrationCreate.getMigrationType();

        TPDDataStoreInterface dataStore = TPDDataStore.getInstance();
        TPDOiuManagerIfc oiuManager = TPDApi.getInstance().getOiuManager();

        OIUStorageArray oiuArray = oiuManager.getAccessibleOIUSystem(srcArrayUID);

        OiuMigrationSourceItem oiuMigSrcItem = null;
        String oiuSystemType = oiuArray.getArrayType();
        try {
            // Retries for at most MAX_TASK_WAIT/2, which is 30 minutes.
            Long timeout = System.currentTimeMillis() + MAX_TASK_WAIT/2;
            while (System.currentTimeMillis() < timeout) {
                try {
                    /* force live update */
                    oiuManager.getAllHosts(oiuSystemType, oiuArray.getArrayUID(), true);
                    /* process source item detail request. */
                    Set<WWN64> ignoreHostPortWWNs = new HashSet<>();
                    oiuMigSrcItem = oiuManager.getOIUMigrationSourceItemDetails(oiuSystemType, srcArrayUID, srcItemType,
                            srcItemNames, ignoreHostPortWWNs, false);
                    break;
                } catch (OIUException ox)  {
                    // Only errors whose text contains the localized OIUERRAPP00006 message are
                    // retried; every other OIUException is rethrown.
                    if (ox.getLocalizedMessage().contains(
                            TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006")))  {
                        if (System.currentTimeMillis() < timeout) {
                            logger.warn(ox.getMessage());
                            try {
                                Thread.sleep(CACHE_WAIT_SLEEP);
                            } catch (InterruptedException e) {
                                // ignore exception
                            }
                            // Keeps the task session alive between retries, since this wait can
                            // last far longer than a normal call.
                            keepTaskSessionAlive();
                        } else {
                            logger.error("Get OIU migration source item detail time out.", ox);
                            // If that error arrives after the deadline, it is rethrown instead of
                            // retried.
                            throw ox;
                        }
                    } else {
                        // not time out, rethrow it.
                        throw ox;
                    }
                }
            }
        } catch (OIUException oe) {
            // Every OIU failure here reaches the caller as a 409 carrying the OIU message.
            throw new BaseException(oe.getLocalizedMessage())
                    .setHttpStatusCode(409);
        }

        // Null here means the retry loop ended without a successful call.
        if (oiuMigSrcItem == null) {
            logger.error("Could not get OIU migration source item detail.");
            throw new BaseException("Could not get migration source item detail.")
                    .setExtendedErrorMessage("MigrationPreCheck.getOIUMigSrcItemDetail")
                    .setHttpStatusCode(404);
        }

        List<OiuMigrationHost> oiuHosts = oiuMigSrcItem.getHosts();
        if (!TPDCollectionUtil.nullOrEmpty(oiuHosts)) {
            for (OiuMigrationHost oiuHost : oiuHosts) {

                if (oiuHost.getName() == null) {
                    continue;
                }

                String hostName = oiuHost.getName().toUpperCase();
                // Rejects with 409 any host whose upper-cased name is 16 characters long with
                // "0002AC" at indexes 4 to 9. Per the message, these are system (peer) hosts.
                if (hostName.length() == 16 && hostName.substring(4,10).equals("0002AC")) {
                    throw new BaseException(
                            "Some volumes are exported to system (peer) host " + hostName
                             + ". Either the volumes are being migrated in another Peer Motion or manual cleanup has not been performed after previously failed Peer Motion."
                    )
                            .setExtendedErrorMessage("MigrationPreCheck.volumeExportedToInServ",new String[] { hostName })
                            .setHttpStatusCode(409);
                }
            }
        }

        List<OiuMigrationVolume> oiuVolumes = oiuMigSrcItem.getVolumes();
        // A source item resolving to no volumes fails with 409 before anything is reserved.
        if (TPDCollectionUtil.nullOrEmpty(oiuVolumes)) {
            throw new BaseException("There is no volume to be migrated for the selected object " + srcItemName)
                    .setExtendedErrorMessage("MigrationPreCheck.nothingToMigrate", srcItemName)
                    .setHttpStatusCode(409);
        }
        List<OiuMigrationVolumeSet> oiuVolumeSets = oiuMigSrcItem.getVvSets();
        // Source volume sets indexed by name for the set building and export lookups below.
        Map<String, OiuMigrationVolumeSet> oiuVolumeSetsMap = new HashMap<>();
        if (!TPDCollectionUtil.nullOrEmpty(oiuVolumeSets)) {
            for (OiuMigrationVolumeSet oiuVolumeSet : oiuVolumeSets) {
                oiuVolumeSetsMap.put(oiuVolumeSet.getName(), oiuVolumeSet);
            }
        }

        List<String> srcVolumeNames = oiuVolumes.stream().map(vol -> vol.getName()).collect(Collectors.toList());
        try {
            // Reserves the source volume names so another request's checks can see them. A
            // TPDException becomes 409. From here on, only a BaseException reaches the catch that
            // releases them.
            federationManagerUtil.checkAndAddMigrateVolumes(srcVolumeNames, srcArrayUID);
        } catch (TPDException ex) {
            throw new BaseException(ex).setHttpStatusCode(409);
        }
        try {
        
        // Every source host set must contain hosts and must already exist by name on the
        // destination.
        List<OiuMigrationHostSet> oiuHostSets = oiuMigSrcItem.getHostSets();
        if (!TPDCollectionUtil.nullOrEmpty(oiuHostSets)) {
            for (OiuMigrationHostSet oiuHostSet : oiuHostSets) {
                String hostSetName = oiuHostSet.getName();
                if (TPDCollectionUtil.nullOrEmpty(oiuHostSet.getHosts())) {
                    throw new BaseException("Host set " + hostSetName + " does not contain any host on the system " + oiuArray.getName())
                            .setExtendedErrorMessage("MigrationPreCheck.emptyHostSet", hostSetName, oiuArray.getName())
                            .setHttpStatusCode(404);
                }
                TPDObjectSet hostSet = dataStore.getObjectSetByName(TPDObjectSetType.HOST, dstArrayUID, hostSetName);
                if (hostSet == null) {
                    throw new BaseException("One or more host sets " + hostSetName + " not found on destination system.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostsetsNotFound", hostSetName,
                                    TPDFederationManagerUtil.getSystemName(dstArrayUID))
                            .setHttpStatusCode(404);
                }
            }
        }

        // The first volume's domain is taken as the source domain. The destination host checks and
        // the domain lookup both use it.
        String srcDomainName = oiuVolumes.get(0).getDomain();
        if (srcDomainName != null) {
            TPDDomain destDomain = dataStore.getByName(TPDDomain.class, dstArrayUID, srcDomainName);
            if (destDomain == null) {
                throw new BaseException("Domain " + srcDomainName + " not found on destination system.")
                        .setExtendedErrorMessage("MigrationPreCheck.domainNotFound", srcDomainName,
                                TPDFederationManagerUtil.getSystemName(dstArrayUID))
                        .setHttpStatusCode(404);
            }
        }

        //map with srchost name as key and dsthost name as value
        Map<String,String> srcDstHostsMap = getOiuSrcDstHostsMap(srcArrayUID, dstArrayUID, oiuHosts, srcDomainName);
        // Source-to-destination host names are stored on the request for createMigration.
        migrationCreate.setSrcDstHostsMap(srcDstHostsMap);

        // Export state and migration type must agree before any sets are built.
        validateMigType(oiuHosts, migrationType);

        String consistentVolumeSet = null;
        String tempVolumeSet = null;
        // For a consistency group, the method looks for a source volume set holding exactly as
        // many volumes as the item. A match with exports wins and ends the search; otherwise the
        // last matching set is kept. For example, with sets S1 (3 volumes, exports) and S2 (3
        // volumes, none) and 3 volumes, S1 is chosen.
        if (consistencyGroup) {
            // If the source item has no volume sets, oiuVolumeSets is treated as an empty list
            // and a generated unique name is used.
            for (OiuMigrationVolumeSet oiuVolumeSet : (oiuVolumeSets == null ? Collections.<OiuMigrationVolumeSet>emptyList() : oiuVolumeSets)) {
                if (oiuVolumeSet.getVolumes() == null) {
                    continue;
                }
                if (oiuVolumeSet.getVolumes().size() == oiuVolumes.size()) {
                    consistentVolumeSet = oiuVolumeSet.getName();
                    if (!TPDMapUtil.nullOrEmpty(oiuVolumeSet.getHostExportsLunIdMap())
                            || !TPDMapUtil.nullOrEmpty(oiuVolumeSet.getHostSetExportsLunIdMap())) {
                        //have at least one export, it should work for all volumes
                        break; // get it
                    }
                }
            }
            // With no matching set, all volumes go into one set under a generated name.
            if (consistentVolumeSet == null) {
                consistentVolumeSet = TPDFederationManagerUtil.generateUniqueName();
            }
        } else {
            // not consistence group
            tempVolumeSet = TPDFederationManagerUtil.generateUniqueName();
        }


        // Destination VV sets keyed by name and filled volume by volume below.
        Map<String, TPDMigrationVVSet> migVolumeSetsMap = new HashMap<>();
        for (OiuMigrationVolume oiuVolume : oiuVolumes) {

            //Check if volume exists on dest system
            TPDVolume dstVolume = dataStore.getByName(TPDVolume.class, dstArrayUID, oiuVolume.getName());
            // A name clash on the destination fails with 409. The catch then releases the
            // reservation.
            if (dstVolume != null) {
                throw new BaseException("Volume " + oiuVolume.getName() +
                        " already exists on destination system.")
                        .setExtendedErrorMessage("MigrationPreCheck.volumeExists", oiuVolume.getName(),
                                TPDFederationManagerUtil.getSystemName(dstArrayUID))
                        .setHttpStatusCode(409);
            }

            // Used and reserved size are both set to the full source size.
            TPDMigrationVolume migVolume = new TPDMigrationVolume(oiuVolume.getName(),
               TPDStringUtil.getFullWWN(oiuVolume.getWwn()), dstArrayUID, null, priority, provisionType,
               compression);
            migVolume.setDomain(oiuVolume.getDomain());
            migVolume.setDestinationName(oiuVolume.getName());
            migVolume.setSizeInBytes(oiuVolume.getSizeInBytes());
            migVolume.setUsedSizeInBytes(oiuVolume.getSizeInBytes());
            migVolume.setReservedSizeInBytes(oiuVolume.getSizeInBytes());

            migVolume.setUserCpg(usrCpg);
            migVolume.setSnapCpg(copyCpg);
            migVolume.setProvisionType(provisionType);
            migVolume.setVVSets(oiuVolume.getVvSets());
            migVolume.setHostExportsLunIdMap(oiuVolume.getHostExportsLunIdMap());
            migVolume.setHostSetExportsLunIdMap(oiuVolume.getHostSetExportsLunIdMap());

            // Host set exports take precedence over host exports. Each host set name gets a "set:"
            // prefix, for example "hs1" becomes "set:hs1", and host exports are then left out of
            // the export list.
            if (!TPDCollectionUtil.nullOrEmpty(oiuVolume.getHostSetExportsLunIdMap().keySet())) {
                //export host is a hostset even if hostexportlunsmap not empty, so set it as hostset
                ArrayList<String> hostsetNames = new ArrayList<>();
                for (String hostsetName : oiuVolume.getHostSetExportsLunIdMap().keySet()) {
                    hostsetNames.add("set:"+hostsetName);
                }
                migVolume.setExportHosts(hostsetNames);
            } else {
                migVolume.setExportHosts(new ArrayList<>(oiuVolume.getHostExportsLunIdMap().keySet()));
            }

            //Set volume constraints/capabilities
            if (oiuVolume.getUserAllocLimit() != null) {
                migVolume.addCapability(CapabilityType.USER_ALLOC_LIMIT.toString(), String.valueOf(oiuVolume.getUserAllocLimit()));
            }
            if (oiuVolume.getUserAllocWarning() != null) {
                migVolume.addCapability(CapabilityType.USER_ALLOC_WARN.toString(), String.valueOf(oiuVolume.getUserAllocWarning()));
            }
            if (oiuVolume.getSnapAllocLimit() != null) {
                migVolume.addCapability(CapabilityType.SNAP_ALLOC_LIMIT.toString(), String.valueOf(oiuVolume.getSnapAllocLimit()));
            }
            if (oiuVolume.getSnapAllocWarning() != null) {
                migVolume.addCapability(CapabilityType.SNAP_ALLOC_WARN.toString(), String.valueOf(oiuVolume.getSnapAllocWarning()));
            }
            if (oiuVolume.getIsZeroDetect()) {
                migVolume.addCapability(CapabilityType.IS_ZERO_DETECT.toString(), "Available");
            }
            if (StringUtils.isNotEmpty(oiuVolume.getComment())) {
                migVolume.addCapability(CapabilityType.COMMENT.toString(), oiuVolume.getComment());
            }

            String migVolumeSetName = null;
            // Set choice: a consistency group puts every volume in the shared set. Otherwise a
            // volume goes into its first source set, or into the temporary set if it has none.
            if (consistencyGroup) {
                migVolumeSetName = consistentVolumeSet;
            } else {
                if (TPDCollectionUtil.nullOrEmpty(oiuVolume.getVvSets())) {
                    migVolumeSetName = tempVolumeSet;
                } else {
                    migVolumeSetName = oiuVolume.getVvSets().get(0);
                }
            }

            // A later volume with the same set name joins the set created by the first one.
            if (migVolumeSetsMap.containsKey(migVolumeSetName)) {
                TPDMigrationVVSet migVolumeSet = migVolumeSetsMap.get(migVolumeSetName);
                List<TPDMigrationVolume> migVolumes = migVolumeSet.getMigrationVolumes();
                migVolumes.add(migVolume);
            } else {
                List<TPDMigrationVolume> migVolumes = new ArrayList<>();
                migVolumes.add(migVolume);
                List<String> exportHosts = new ArrayList<>();
                TPDMigrationVVSet migVolumeSet = null;
                // Only the consistency-group set is flagged consistent.
                if (migVolumeSetName.equals(consistentVolumeSet)) {
                    migVolumeSet = new TPDMigrationVVSet(migVolumeSetName, true, migVolumes, exportHosts);
                } else {
                    migVolumeSet = new TPDMigrationVVSet(migVolumeSetName, false, migVolumes, exportHosts);
                }
                migVolumeSet.setDomain(oiuVolume.getDomain());
                // The object-set flag and set-level exports come from a real source set of that
                // name. Generated names match none, so they get empty exports.
                OiuMigrationVolumeSet oiuVolumeSet = oiuVolumeSetsMap.get(migVolumeSetName);
                if (oiuVolumeSet == null) {
                    migVolumeSet.setObjectSetFlag(false);
                    migVolumeSet.setExportHosts(Collections.emptyList());
                    migVolumeSet.setHostExportsLunIdMap(new HashMap<>());
                    migVolumeSet.setHostSetExportsLunIdMap(new HashMap<>());
                } else {
                    migVolumeSet.setObjectSetFlag(true);
                    migVolumeSet.setHostExportsLunIdMap(oiuVolumeSet.getHostExportsLunIdMap());
                    migVolumeSet.setHostSetExportsLunIdMap(oiuVolumeSet.getHostSetExportsLunIdMap());
                }
                migVolumeSetsMap.put(migVolumeSetName, migVolumeSet);
            }
        }

        // Replaces the request's VV sets. Their order follows the HashMap and is unspecified.
        migrationCreate.setMigrationVVSets(new ArrayList<>(migVolumeSetsMap.values()));

        Map<String,Map<String,Long>> volumeSetHostExportsMap = new HashMap<>();
        Map<String,Map<String,Long>> volumeSetHostSetExportsMap = new HashMap<>();

        //update other volume's vvset objectset export info to each oiu vv
        for (TPDMigrationVVSet migVolumeSet : migrationCreate.getMigrationVVSets()) {
            for (TPDMigrationVolume migVolume : migVolumeSet.getMigrationVolumes()) {
                List<String> volumeSetNames = migVolume.getVVSets();
                if (TPDCollectionUtil.nullOrEmpty(volumeSetNames)) {
                    continue;
                }
                for (String volumeSetName : volumeSetNames) {
                    if (volumeSetName.equals(migVolumeSet.getName())) {
                        continue;
                    }
                    OiuMigrationVolumeSet oiuVolumeSet = oiuVolumeSetsMap.get(volumeSetName);
                    if (oiuVolumeSet != null) {
                        if(!volumeSetHostExportsMap.containsKey(volumeSetName)){
                            volumeSetHostExportsMap.put(volumeSetName,oiuVolumeSet.getHostExportsLunIdMap());
                        }
                        if(!volumeSetHostSetExportsMap.containsKey(volumeSetName)){
                            volumeSetHostSetExportsMap.put(volumeSetName,oiuVolumeSet.getHostSetExportsLunIdMap());
                        }
                    }
                }
            }
        }

        migrationCreate.setVolumeSetHostExportsMap(volumeSetHostExportsMap);
        migrationCreate.setVolumeSetHostSetExportsMap(volumeSetHostSetExportsMap);
        
        // The same size range check execute runs for non-OIU sources, applied now that the sets
        // exist.
        TPDStorageArray dstArray = SystemUtil.getStorageArray(migrationCreate.getDestinationSystemUID());
        ValidationUtil.validateVolumeMinMaxRange(dstArray, migrationCreate.getMigrationVVSets());
       } catch (BaseException be) {
        // Releases the volume names reserved above so a failed request does not block later ones,
        // then rethrows.
        federationManagerUtil.removeMigrateVolumes(srcVolumeNames, srcArrayUID);
        throw be;
       }
    }

    /**
     * Exported volumes (any source hosts) cannot use OFFLINE. Unexported volumes cannot use
     * ONLINE, MDM or ONLINE_UNZONE. Any other type passes either way.
     */
    private void validateMigType(List<OiuMigrationHost> oiuHosts, TPDMigrationType migrationType) throws BaseException {
        if (!TPDCollectionUtil.nullOrEmpty(oiuHosts)) {
            if (migrationType == TPDMigrationType.OFFLINE) {
                throw new BaseException("Offline Peer Motion cannot be performed on exported volumes")
                        .setExtendedErrorMessage("MigrationPreCheck.offline")
                        .setHttpStatusCode(409);
            }

        } else {
            if (migrationType == TPDMigrationType.ONLINE || migrationType == TPDMigrationType.MDM
                    || migrationType == TPDMigrationType.ONLINE_UNZONE) {
                throw new BaseException("Online/MDM Peer Motion cannot be performed on unexported volumes.")
                        .setExtendedErrorMessage("MigrationPreCheck.online")
                        .setHttpStatusCode(409);
            }
        }
    }

    @Override
    protected void executeCreate() throws Exception {

        String migrationName = migrationCreate.getName();
        String fedUUID = migrationCreate.getFedUUID();

        // Cleared so getNewObject returns null until this run's migration is found.
        newMigrationObject = null;

        // The session's credentials are handed to the federation manager before any migration
        // calls run under them.
        SessionCredentialsV1 sessionCredential = SessionCommunicator.getSessionCredentials(reqBaseURI, getSessionToken());
        federationManager.setCredential(sessionCredential.getUserName(), sessionCredential.getPassword(),
                sessionCredential.getAuthMethod());
        super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("MigrationTaskMessage.CREATING_MIGRATION",
            String.format("Creating Peer Motion '%s'.", migrationName), migrationName));

        // OIU sources build their VV sets here, inside the running task, because building them can
        // wait up to 30 minutes for source details.
        if (migrationCreate.getMigrationSourceSystemType().equals("OIU")) {
            validateAndSetSourceObjectDetails();
        }

        federationManager.createMigration(migrationCreate);

        super.setApplicationTaskCheckIfAdded();
        // Waits until the migration is visible in the cache. Its UID is needed for the task
        // reference, the details link and the start call.
        newMigrationObject = waitForMigrationCreate(migrationName, fedUUID);

        super.updateApplicationTaskRefUID(newMigrationObject.getUID());
        super.updateApplicationTaskShortMessage(ViewUtils.localizedString("Federation.0049",
                "See \"Motion details\" to monitor the progress of this Motion. See \"Details\" for information regarding the task that launched this Motion."));

        String clusterUID = "";
        for (TPDBaseObject clusterObj : federationManager.getFederationClusters()) {
            TPDFederationCluster cluster = (TPDFederationCluster) clusterObj;
            if (cluster.getFedUUID().equals(migrationCreate.getFedUUID())) {
                clusterUID = cluster.getUID();
                break;
            }
        }
        // The details link is the peermotion template filled with the new migration's UID and
        // shown with the "show" action.
        String template = "/" + HypermediaUtil.getURITemplate(reqBaseURI, "federation", "pmviewservice", "peermotion", "");
        String uri = HypermediaUtil.populateTemplate(template, newMigrationObject.getUID());
        TPDApplicationTaskAction monitorMigration = new TPDApplicationTaskAction(ViewUtils.localizedString("MigrationTaskMessage.MIGRATION_DETAILS",
                "Migration details"), uri, "show");
        super.updateApplicationTaskAction(monitorMigration);

        super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("MigrationTaskMessage.CREATED_MIGRATION",
            String.format("Peer Motion '%s' created.", migrationName), migrationName));

        super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("MigrationTaskMessage.STARTING_MIGRATION",
            String.format("Starting Peer Motion '%s'.", migrationName), migrationName));

        // Starts the migration, then blocks until it passes RUNNING, is suspended, fails, or
        // disappears.
        federationManager.operateMigration(newMigrationObject.getUID(), TPDMigrationAction.START);
        waitForMigrationComplete();
    }

    /**
     * The shadow-object hooks are empty and the two hooks below return null. The migration object
     * comes from the federation manager's cache instead.
     */
    @Override
    protected void createShadowObjects() {
        //No op
    }

    @Override
    protected void shadowObjectsExtraAfterCreate() {
        // No op.
    }

    @Override
    protected void shadowObjectsExtraBeforeRemove() {
        // No op.
    }

    @Override
    protected String buildShadowObjectURI(TPDBaseObject shadowObject) throws BaseException {
        return null;
    }

    @Override
    protected CacheValidationParams getWaitForObjectValidationParams() {
        return null;
    }

    /**
     * Polls by name and federation UUID until the migration is in state NEW or later. On timeout
     * it logs migrations created in the last 30 minutes for diagnosis, then throws the localized
     * TIMED_OUT message.
     */
    private TPDMigration waitForMigrationCreate(String migrationName, String fedUUID) throws Exception {
        Long timeout = System.currentTimeMillis() + getMaxCacheWait();
        while (System.currentTimeMillis() < timeout) {
            TPDMigration newWorkflow = federationManager.getMigration(migrationName, fedUUID);
            try {
                if (newWorkflow != null
                    && (newWorkflow.getState() == TPDMigrationState.NEW || (newWorkflow.getState().laterThan(TPDMigrationState.NEW)))) {
                    return newWorkflow;
                }
                Thread.sleep(CACHE_WAIT_SLEEP);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        logger.warn(String.format("Timeout waiting for the migration %s for federation %s to appear in cache.", migrationName, fedUUID));
        TPDMigrationUtil migrationUtil = TPDMigrationUtil.getInstance();
        IList<TPDMigration> allMigrations = migrationUtil.getMigrations();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        int count = 0;
        logger.info("#############   Migrations created in last 30 minutes   #############");
        if (!TPDCollectionUtil.nullOrEmpty(allMigrations)) {

            for (TPDMigration migration : allMigrations) {
                // skip migrations created longer than 30 minutes ago
                if ((Calendar.getInstance().getTimeInMillis() - migration.getAtlasCreated().getTimeInMillis()) > 30 * 60 * 1000) {
                    continue;
                }

                logger.info(String.format("%d. Migration [name: %s, federation uuid: %s, current state: %s] is created at %s",
                    ++count, migration.getName(), migration.getParentUID(), migration.getState().name(),
                    dateFormatter.format(migration.getAtlasCreated().getTime()).toString()));
            }
        }
        throw new Exception(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));
    }

    /**
     * No overall timeout: it loops until the state is past RUNNING or an error is thrown. A
     * missing migration is tolerated for three consecutive polls, and the fourth consecutive miss
     * throws Federation.0005.
     */
    private void waitForMigrationComplete() throws Exception {
        int count = 0;
        while (true) {
            // Refreshed on every poll because this wait can run for the whole migration.
            keepTaskSessionAlive();
            TPDMigration runningMigration = federationManager.getMigration(newMigrationObject.getUID());
            if (runningMigration == null) {
                // While the migration is missing, the last known copy stands in so state and
                // activity checks still run.
                if (++count > 3)
                    throw new Exception(ViewUtils.localizedString("Federation.0005",
                            "The Peer Motion '" + newMigrationObject.getName() + "' does not exist or was removed",
                            newMigrationObject.getName()));
                else
                    runningMigration = newMigrationObject;
            } else {
                // Any successful lookup resets the miss counter, so only consecutive misses count.
                count = 0;//reset count
            }
            newMigrationObject = runningMigration;
            TPDMigrationState currentState = runningMigration.getState();
            // Must follow the assignment above, because it reads activities from
            // newMigrationObject.
            updateMigrationActivity();
            try {
                // SUSPENDED and FAILED are tested before the completion check. Either ends the
                // task with the migration's last error, whatever its rank relative to RUNNING.
                if (currentState == TPDMigrationState.SUSPENDED)
                    throw new Exception(ViewUtils.localizedString("Federation.0009",
                            "The migration '" + runningMigration.getName() + "' is suspended, error: " + runningMigration.getLastError(),
                        runningMigration.getName(), runningMigration.getLastError()));
                if (currentState == TPDMigrationState.FAILED)
                    throw new Exception(ViewUtils.localizedString("Federation.0010",
                            "The Peer Motion '" + runningMigration.getName() + "' failed, error: " + runningMigration.getLastError(),
                        runningMigration.getName(), runningMigration.getLastError()));

                if (currentState.laterThan(TPDMigrationState.RUNNING)) {
                    return;
                }
                Thread.sleep(CACHE_WAIT_SLEEP);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Posts one task message per activity reached since the last call. With last ID 2 and current
     * ID 5, it reports activities 3, 4 and 5. Every ID in that range must be present in
     * getActivities.
     */
    private void updateMigrationActivity() {
        if (newMigrationObject.getCurrentActivity() == null) {
            return;
        }
        long currentActivityID = newMigrationObject.getCurrentActivity().getID();
        if (currentActivityID > lastMigrationActivityID) {
            Map<Long, TPDMigrationActivity> mapActivities = new HashMap<Long, TPDMigrationActivity>(newMigrationObject.getActivities().size());
            for (TPDMigrationActivity act : newMigrationObject.getActivities()) {
                mapActivities.put(act.getID(), act);
            }
            for (long actID = lastMigrationActivityID; actID < currentActivityID; actID++) {
                super.updateApplicationTask(TPDTaskState.RUNNING, ViewUtils.localizedString("MigrationTaskMessage.RUNNING_ACTIVITY",
                    String.format("Running Peer Motion activity '%s'", mapActivities.get(actID + 1).getName()), mapActivities.get(actID + 1).getName()));
            }
            lastMigrationActivityID = currentActivityID;
        }
    }



}
