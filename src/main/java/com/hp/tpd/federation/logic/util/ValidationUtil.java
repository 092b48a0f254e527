/*
 * Runs the pre-checks for a migration: the hosts a volume is exported to, a remote copy group and
 * its access rights, the remote copy targets on a destination system, and the size of each volume
 * to migrate. Each check throws a BaseException at the first rule broken; the exception carries a
 * status code and an extended message key with its arguments. validateHostsForMigration returns
 * the distinct host personas it saw. The other methods return nothing when all checks pass. No
 * state is shared between calls; each method reads from the data store, the federation manager
 * singleton or the array's create-volume definitions.
 */
package com.hp.tpd.federation.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.definition.operation.provisioning.TPDCreateVolumeBaseDef;
import com.tpd.inform.api.definition.operation.provisioning.TPDCreateVolumeTPVVDef;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.opdef.TPDParamRange;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members and is abstract, so it is used through its class name and cannot be
 * instantiated directly.
 */
public abstract class ValidationUtil {

    private static final int MAX_VOLUME_NAME_LEN = 31;
    private static final int MAX_VOLUME_COMMENT_LEN = 511;

    private static final Pattern VALIDATE_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9._|-]*");
    private static final Pattern GENERATED_NAME_PATTERN = Pattern.compile("\\.[0-9]+$");

    /**
     * Arrays at or above this version get the compression-specific size range in
     * validateVolumeMinMaxRange, provided they also report compression support.
     */
    public static final TPDVersion TPD_COMPRESSION_TPDCONSTANTS_MIN =
            TPDCalculateUtil.makeTpdVersion("3.3.1.167");
    /**
     * Arrays at or above this version get the dedup-specific size range; older arrays fall back to
     * a copy of the thin range.
     */
    public static final TPDVersion TPD_DEDUP_TPDCONSTANTS_MIN =
            TPDCalculateUtil.makeTpdVersion("3.3.1.167");

    /**
     * Checks each host in list order and stops at the first failure. A null or empty list returns
     * an empty list. The checks run in this order: internal system host (404), domain set (404),
     * unsupported persona (409), then non-ALUA persona when onlyAlua is set (409).
     */
    public static List<Long> validateHostsForMigration(final List<TPDHost> hosts, final boolean onlyAlua) throws BaseException {

        List<Long> hostPersonas = new ArrayList<Long>();

        if (TPDCollectionUtil.nullOrEmpty(hosts)) {
            return hostPersonas;
        }

        for (TPDHost host : hosts) {
            // Looks up the agent by the host's array UID and host ID; when no agent is found, the
            // OS check below is skipped for this host.
            TPDHostAgent hostAgent = TPDDataStore.getInstance().getS(TPDHostAgent.class, host.getArrayUID(),
                    "getHostID", host.getID());
            // The OS match ignores case, so "INFORM" is rejected just as "Inform" is.
            if (hostAgent != null && hostAgent.getOS() != null && hostAgent.getOS().equalsIgnoreCase("Inform")) {
                throw new BaseException("Host " + host.getName() + " is an internal system host", 404)
                        .setExtendedErrorMessage("MigrationPreCheck.systemHostSelected", new String[]{host.getName()});
            }

            // A null or empty domain passes; a domain such as "set:d1" is rejected because of its
            // "set:" prefix.
            if (StringUtils.isNotEmpty(host.getDomain()) && host.getDomain().startsWith("set:")) {
                throw new BaseException("Host " + host.getName() + " is in domain set " + host.getDomain()
                        + ". Domain set is not supported.", 404).setExtendedErrorMessage(
                        "MigrationPreCheck.hostInDomainSet", new String[]{host.getName(), host.getDomain()});
            }

            long hostPersona = host.getPersona();

            if (!FederationUtil.isHostPersonaSupported(hostPersona)) {
                // The persona name lookup takes a set, so the single failing persona is wrapped in
                // a one-element set to build the name used in the error.
                Set<Long> personaIds = new HashSet<Long>();
                personaIds.add(hostPersona);
                String personaIdName =
                        TPDFederationManagerUtil.getInstance().getPersonaIdNameCSVString(personaIds, host.getArrayUID());
                throw new BaseException("Host persona '" + personaIdName + "' is not supported.", 409)
                        .setExtendedErrorMessage("MigrationPreCheck.unsupportedHostPersona",
                                new String[]{personaIdName});
            }

            // When onlyAlua is false, non-ALUA personas are accepted here and are still collected.
            if (onlyAlua && !FederationUtil.isAluaHost(hostPersona)) {
                throw new BaseException("The volumes are exported to the non-ALUA host '%1'. All volumes or volume set "
                        + "exported to this host must be migrated as a whole. Start Peer Motion for the host instead.",
                        409).setExtendedErrorMessage(
                        "MigrationPreCheck.unsupportedNonAluaHostPersona", new String[]{host.getName()});
            }

            // Keeps the result distinct in first-seen order; for example, personas 2, 2, 11 across
            // three hosts give [2, 11].
            if (!hostPersonas.contains(hostPersona)) {
                hostPersonas.add(hostPersona);
            }
        }
        return hostPersonas;
    }

    /**
     * Both arrays must be reachable and authorized before any property of the group is checked.
     * After that, the checks run in order: synchronous long distance, asynchronous mode, periodic
     * mode on an under-version system, no volumes, DR state not normal, group not started, then
     * Peer Persistent. The first check that matches throws.
     */
    public static void validateRCGroup(TPDRemoteCopyGroupCombo rcGroupCombo, URI reqBaseURI, String sessionToken)
            throws BaseException {

        String primaryArrayUID = rcGroupCombo.getPrimaryArrayUID();
        String targetArrayUID = rcGroupCombo.getSecondary1ArrayUID();

        TPDStorageArray srcArray = null;
        TPDStorageArray targetArray = null;
        // Any BaseException from the access or authorization calls is reported as the same 403
        // with key RemoteCopy.0043, whichever of the four calls failed.
        try {
            srcArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, primaryArrayUID);
            targetArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, targetArrayUID);
            SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken, primaryArrayUID,
                    TPDOperation.RC_GROUP_CREATE);
            SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken, targetArrayUID,
                    TPDOperation.RC_GROUP_CREATE);
        } catch (BaseException be) {
            throw new BaseException("Cannot perform this operation. Source and Target system in the configuration must be "
                    + "connected with required user privilege and selected in the system selector.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0043", new String[0]);
        }

        // SLD Remote Copy topology is not supported
        if (rcGroupCombo.isSynchronousLongDistance()) {
            throw new BaseException("The remote copy group " + rcGroupCombo.getDisplayName() + " has more than one target.",
                    409).setExtendedErrorMessage("MigrationPreCheck.unsupportedRCGroupTopology",
                    new String[]{rcGroupCombo.getDisplayName()});
        }

        // Asynchronous replication mode is not supported
        if (rcGroupCombo.isAsynchronous()) {
            throw new BaseException("The mode of the remote copy group " + rcGroupCombo.getDisplayName()
                    + " is Asynchronous.", 409).setExtendedErrorMessage(
                    "MigrationPreCheck.unsupportedRCGroupModeAsync", new String[]{rcGroupCombo.getDisplayName()});
        }

        // periodic mode needs both systems at the federation minimum version
        TPDVersion minVersion = TPDFederationManagerUtil.getInstance().getFederatedSystemMinVersion();
        // srcArray and targetArray are set in the try above. A periodic group is rejected if
        // either system is below the federation minimum, even when the other one meets it.
        if (rcGroupCombo.isPeriodic()
                && (srcArray.getVersion().lessThan(minVersion) || targetArray.getVersion().lessThan(minVersion))) {
            throw new BaseException("The mode of the remote copy group " + rcGroupCombo.getDisplayName()
                    + " is Periodic. The remote copy source or target system does not meet the required minimum version ("
                    + minVersion.toString() + ").", 409).setExtendedErrorMessage(
                    "MigrationPreCheck.unsupportedRCGroupModePeriodic",
                    new String[]{rcGroupCombo.getDisplayName(), minVersion.toString()});
        }

        //No Virtual volume on the RC group.
        if (!rcGroupCombo.hasVolumes()) {
            throw new BaseException("The Remote Copy group " + rcGroupCombo.getDisplayName() + " has no virtual volume.", 409)
                    .setExtendedErrorMessage("MigrationPreCheck.RCGroupWithNoVolume",
                            new String[]{rcGroupCombo.getDisplayName()});
        }

        // DR state checking
        if (rcGroupCombo.getDisasterRecoveryState() != TPDDisasterRecoveryState.NORMAL) {
            throw new BaseException("The Remote Copy group (" + rcGroupCombo.getDisplayName() + ") DR state is not normal", 409)
                    .setExtendedErrorMessage("MigrationPreCheck.DRStateNotNormal",
                            new String[]{rcGroupCombo.getDisplayName()});
        }

        // group state checking
        if (!rcGroupCombo.getPrimary().isStartedOnAllTargets()) {
            throw new BaseException("The Remote Copy group (" + rcGroupCombo.getDisplayName() + ") state is not started", 409)
                    .setExtendedErrorMessage("MigrationPreCheck.GrpStateNotStarted",
                            new String[]{rcGroupCombo.getDisplayName()});
        }

        // check if peer persistent is enabled
        if (TPDFederationManagerUtil.getInstance().isPeerPersistent(rcGroupCombo)) {
            throw new BaseException("The Remote Copy group " + rcGroupCombo.getDisplayName() + " is configured with "
                    + "Peer Persistent.", 409).setExtendedErrorMessage(
                    "MigrationPreCheck.unsupportedRCPeerPersistent", new String[]{rcGroupCombo.getDisplayName()});
        }
    }

    /**
     * When isMigratePrimary is true, the destination replaces the primary, so it needs remote copy
     * targets toward the group's current secondary. When it is false, the destination replaces the
     * secondary and needs targets toward the primary. The two branches follow the same steps with
     * the roles swapped.
     */
    public static void validateRCTarget(TPDRemoteCopyGroupCombo rcGroupCombo, String destSystemWWN, boolean isMigratePrimary)
            throws BaseException {

        TPDFederationManagerUtil federationManagerUtil = TPDFederationManagerUtil.getInstance();

        if (isMigratePrimary) {
            // get the RC of the group's current target system.
            TPDRemoteCopy targetRcopy =
                    federationManagerUtil.getRemoteCopyForSystem(rcGroupCombo.getSecondary1ArrayUID());
            // Both the current peer and the destination must have remote copy configured; each
            // missing one gets the same 409 with a single-space argument.
            if (targetRcopy == null) {
                throw new BaseException("Remote Copy is not configured on the system  ", 409)
                        .setExtendedErrorMessage("MigrationPreCheck.RCNotConfigured", new String[]{" "});
            }

            // get the new Src Array RC
            TPDRemoteCopy newSrcRcopy = federationManagerUtil.getRemoteCopyForSystem(destSystemWWN);
            if (newSrcRcopy == null) {
                throw new BaseException("Remote Copy is not configured on the system  ", 409)
                        .setExtendedErrorMessage("MigrationPreCheck.RCNotConfigured", new String[]{" "});
            }

            // get the required targets of the Src Array RC to the old target system.
            String targetSystemName = targetRcopy.getName();
            // Targets are matched by the peer's remote copy name, not by its array UID.
            List<TPDRemoteCopyTarget> rcTargets =
                    federationManagerUtil.getRemoteCopyTargetsToSystem(newSrcRcopy, targetSystemName);

            if (TPDCollectionUtil.nullOrEmpty(rcTargets)) {
                throw new BaseException("System " + newSrcRcopy.getName() + " has no remote copy target " + "configured for "
                        + "system " + targetSystemName, 409).setExtendedErrorMessage(
                        "MigrationPreCheck.RCTargetNotFound", new String[]{targetSystemName});
            }

            // check for mode support
            boolean foundTarget = false;
            // The required mode is read from the first target of the primary side of the group.
            TPDRemoteCopyGroupTarget groupTarget = rcGroupCombo.getPrimary().getTargets().get(0);
            // One target that allows the mode is enough, so the loop stops at the first match.
            for (TPDRemoteCopyTarget rcTarget : rcTargets) {
                if (federationManagerUtil.isRcTargetModeAllowed(newSrcRcopy, rcTarget, groupTarget.getMode())) {
                    foundTarget = true;
                    break;
                }
            }
            if (!foundTarget) {
                throw new BaseException("System has no remote copy target that supports the group's mode ("
                        + groupTarget.getMode().toString() + ")", 409).setExtendedErrorMessage(
                        "MigrationPreCheck.RCTargetModeNotFound", new String[]{groupTarget.getMode()
                                .toString()});
            }
        } else {
            // get the RC of the group's primary system.
            TPDRemoteCopy srcRcopy = federationManagerUtil.getRemoteCopyForSystem(rcGroupCombo.getPrimaryArrayUID());
            // Here the peer is the group's primary, whose remote copy the destination must be able
            // to reach.
            if (srcRcopy == null) {
                throw new BaseException("Remote Copy is not configured on the system  ", 409)
                        .setExtendedErrorMessage("MigrationPreCheck.RCNotConfigured", new String[]{" "});
            }

            // get the new Target Array RC
            TPDRemoteCopy newTargetRcopy = federationManagerUtil.getRemoteCopyForSystem(destSystemWWN);
            if (newTargetRcopy == null) {
                throw new BaseException("Remote Copy is not configured on the system  ", 409)
                        .setExtendedErrorMessage("MigrationPreCheck.RCNotConfigured", new String[]{" "});
            }

            // get the required targets of the Target Array RC to the old src system.
            String sourceSystemName = srcRcopy.getName();
            // Targets are matched by the primary's remote copy name, as in the other branch.
            List<TPDRemoteCopyTarget> rcTargets =
                    federationManagerUtil.getRemoteCopyTargetsToSystem(newTargetRcopy, sourceSystemName);
            if (TPDCollectionUtil.nullOrEmpty(rcTargets)) {
                throw new BaseException("System " + newTargetRcopy.getName() + " has no remote copy target "
                        + "configured for system " + sourceSystemName, 409).setExtendedErrorMessage(
                        "MigrationPreCheck.RCTargetNotFound", new String[]{sourceSystemName});
            }

            // check for mode support
            boolean foundTarget = false;
            // The mode here comes from the first target of the secondary side, because the
            // destination takes that side's role.
            TPDRemoteCopyGroupTarget groupTarget = rcGroupCombo.getSecondary1().getTargets().get(0);
            for (TPDRemoteCopyTarget rcTarget : rcTargets) {
                if (federationManagerUtil.isRcTargetModeAllowed(newTargetRcopy, rcTarget, groupTarget.getMode())) {
                    foundTarget = true;
                    break;
                }
            }
            if (!foundTarget) {
                throw new BaseException("System has no remote copy target that supports the group's mode ("
                        + groupTarget.getMode().toString() + ")", 409).setExtendedErrorMessage(
                        "MigrationPreCheck.RCTargetModeNotFound", new String[]{groupTarget.getMode()
                                .toString()});
            }
        }
    }

    /**
     * Reads the allowed size ranges in MiB from the array's create-volume definitions, picks one
     * range per volume from its provisioning type and compression flag, converts it to bytes and
     * compares it with the volume size. The first volume out of range throws with status 400.
     */
    public static void validateVolumeMinMaxRange(TPDStorageArray stArray, List<TPDMigrationVVSet> migVolumeSets)
            throws BaseException {

        TPDParamRange rangeFullBase =
                (TPDParamRange) TPDCreateVolumeBaseDef.USER_SIZE_MB.getAllowedValues(stArray.getUID());
        TPDParamRange rangeThin = (TPDParamRange) TPDCreateVolumeTPVVDef.USER_SIZE_MB.getAllowedValues(stArray.getUID());
        // The default dedup range reuses the thin min and max, so arrays below the dedup version
        // check TDVV volumes against the thin limits.
        TPDParamRange rangeDedup = new TPDParamRange(rangeThin.getMin(), rangeThin.getMax(), -1L, false);
        if (stArray.getVersion().greaterThanEquals(ValidationUtil.TPD_DEDUP_TPDCONSTANTS_MIN)) {
            rangeDedup =
                    (TPDParamRange) TPDCreateVolumeTPVVDef.USER_SIZE_MB_TD.getAllowedValues(stArray.getUID());
        }
        // Without compression support, or on an older version, the compression range is the full
        // base range.
        TPDParamRange rangeCompr = rangeFullBase;
        if (stArray.getSupportsCompression()
                && stArray.getVersion().greaterThanEquals(ValidationUtil.TPD_COMPRESSION_TPDCONSTANTS_MIN)) {
            rangeCompr =
                    (TPDParamRange) TPDCreateVolumeTPVVDef.USER_SIZE_MB_COMPR.getAllowedValues(stArray.getUID());
        }

        for (TPDMigrationVVSet migVolumeSet : migVolumeSets) {
            for (TPDMigrationVolume migVolume : migVolumeSet.getMigrationVolumes()) {

                // These defaults are overwritten in every branch below; they hold only until the
                // type is matched.
                long minSizeBytes = (long) CapacityUnit.valueOf(rangeFullBase.getMin(), CapacityUnit.MiB, CapacityUnit.iB);
                long maxSizeBytes = (long) CapacityUnit.valueOf(rangeFullBase.getMax(), CapacityUnit.MiB, CapacityUnit.iB);
                // A TDVV volume with compression must satisfy both ranges, so the intersection is
                // used: the larger minimum and the smaller maximum. For example, dedup 16..16384
                // MiB and compression 256..32768 MiB give 256..16384 MiB.
                if (migVolume.getProvisionType().equals(TPDTpType.TDVV) && migVolume.getNeedCompression()) {
                    minSizeBytes =
                            (long) CapacityUnit.valueOf(Math.max(rangeDedup.getMin(), rangeCompr.getMin()), CapacityUnit.MiB,
                                    CapacityUnit.iB);
                    maxSizeBytes =
                            (long) CapacityUnit.valueOf(Math.min(rangeDedup.getMax(), rangeCompr.getMax()), CapacityUnit.MiB,
                                    CapacityUnit.iB);
                } else if (migVolume.getProvisionType().equals(TPDTpType.TDVV)) {
                    minSizeBytes = (long) CapacityUnit.valueOf(rangeDedup.getMin(), CapacityUnit.MiB, CapacityUnit.iB);
                    maxSizeBytes = (long) CapacityUnit.valueOf(rangeDedup.getMax(), CapacityUnit.MiB, CapacityUnit.iB);
                } else if (migVolume.getProvisionType().equals(TPDTpType.TPVV) && migVolume.getNeedCompression()) {
                    minSizeBytes = (long) CapacityUnit.valueOf(rangeCompr.getMin(), CapacityUnit.MiB, CapacityUnit.iB);
                    maxSizeBytes = (long) CapacityUnit.valueOf(rangeCompr.getMax(), CapacityUnit.MiB, CapacityUnit.iB);
                } else if (migVolume.getProvisionType().equals(TPDTpType.TPVV)) {
                    minSizeBytes = (long) CapacityUnit.valueOf(rangeThin.getMin(), CapacityUnit.MiB, CapacityUnit.iB);
                    maxSizeBytes = (long) CapacityUnit.valueOf(rangeThin.getMax(), CapacityUnit.MiB, CapacityUnit.iB);
                } else {
                    minSizeBytes = (long) CapacityUnit.valueOf(rangeFullBase.getMin(), CapacityUnit.MiB, CapacityUnit.iB);
                    maxSizeBytes = (long) CapacityUnit.valueOf(rangeFullBase.getMax(), CapacityUnit.MiB, CapacityUnit.iB);
                }

                // Both bounds are inclusive, so a size exactly equal to the minimum or the maximum
                // passes.
                if (migVolume.getSizeInBytes() < minSizeBytes || migVolume.getSizeInBytes() > maxSizeBytes) {
                    // The message reports the minimum in GiB and the maximum in TiB, each cut to
                    // an int; for example, a minimum of 1024 MiB is 1073741824 bytes and prints as
                    // "1". The status is set to 400 after the message key is attached.
                    throw new BaseException("Volume size not in range.").setExtendedErrorMessage(
                            "MigrationPreCheck.volumeSizeOutOfRange", new String[]{migVolume.getName(),
                            String.valueOf((int) CapacityUnit.valueOf(minSizeBytes, CapacityUnit.iB, CapacityUnit.GiB)),
                            String.valueOf((int) CapacityUnit.valueOf(maxSizeBytes, CapacityUnit.iB, CapacityUnit.TiB))})
                            .setHttpStatusCode(400);
                }
            }
        }
    }

}
