/*
 * Serves peer motion (migration) data to the UI and checks whether peer motion dialogs may open.
 * Most methods fetch migrations from the federation manager obtained in the constructor, pick them
 * by UID or filter them against the systems the session can access through SessionCommunicator,
 * and wrap them in V1 view wrapper objects. The dialog methods run a fixed chain of checks
 * (existence, federation state, authorization, ownership, capability), and each failure raises a
 * BaseException carrying an HTTP-style status (404, 403 or 409) and an extended error code.
 * getFederationSystemWWNsMap works on federation clusters instead, mapping each cluster name to
 * its accessible, connected systems.
 */
package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.PeerMotionViewLogic;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionBaseViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionChangePriorityViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionOverviewViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionVolumeSetViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionVolumeViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionBaseViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionChangePriorityViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionOverviewViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionPerformActionViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionVolumeSetViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionVolumeViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.PeerMotionPerformActionMultiV1;
import com.hp.tpd.federation.web.v1.wrappers.PeerMotionPerformActionMultiWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Fields are assigned only in the constructor, so each instance keeps whatever singletons the APIs
 * returned when it was created.
 */
public class DevicePeerMotionViewLogicV1 implements PeerMotionViewLogic {
    /**
     * Class logger
     */
    protected static Logger logger = Logger.getLogger(DevicePeerMotionViewLogicV1.class);

    private TPDDataStoreInterface dataStore = null;

    private TPDFederationManagerIfc federationManager = null;

    private TPDFederationManagerUtil federationManagerUtil = null;

    private static final String TYPE_OIU = "OIU";

    private TPDOiuManagerIfc oiuManager = null;

    /**
     * Reads the manager and data store singletons once, so the APIs must be ready when this class
     * is instantiated.
     */
    public DevicePeerMotionViewLogicV1() {
        this.federationManager = TPDApi.getInstance().getFederationManager();
        this.federationManagerUtil = TPDFederationManagerUtil.getInstance();
        this.dataStore = TPDDataStore.getInstance();
        this.oiuManager = TPDApi.getInstance().getOiuManager();
    }

    @Override
    public List<PeerMotionBaseViewV1> getPeerMotions(URI reqBaseURI, String sessionToken) throws BaseException {
        List<PeerMotionBaseViewV1> peermotionList = new ArrayList<>();
        IList<TPDMigration> migrationObjectList = federationManager.getMigrations();

        Collection<String> selectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);

        for (TPDMigration migrationObject : migrationObjectList) {
            final String srcSystemWWN = migrationObject.getSrcArrayUID();
            final String dstSystemWWN = migrationObject.getDstArrayUID();

            // One accessible side is enough: with accessible systems {A}, a migration B to A is
            // listed, while B to C is not.
            if (selectedSystems.contains(srcSystemWWN) || selectedSystems.contains(dstSystemWWN)) {
                peermotionList.add(new PeerMotionBaseViewWrapperV1(migrationObject));
            }
        }

        return peermotionList;
    }

    @Override
    public PeerMotionBaseViewV1 getPeerMotion(URI reqBaseURI, String sessionToken, String peerMotionUID) throws BaseException {
        // Looks the migration up by UID alone, with no filter on the session's accessible systems;
        // a null result becomes a 404 with code Federation.0005.
        TPDMigration migration = federationManager.getMigration(peerMotionUID);
        if (migration == null) {
            throw new BaseException("The Peer Motion " + peerMotionUID + " does not exist or was removed.",
                    404).setExtendedErrorMessage("Federation.0005",
                    new String[] { peerMotionUID });
        }
        return new PeerMotionBaseViewWrapperV1(migration);
    }

    @Override
    public PeerMotionOverviewViewV1 getPeerMotionOverview(URI reqBaseURI, String sessionToken, String peerMotionUID) throws BaseException {
        TPDMigration migration = federationManager.getMigration(peerMotionUID);
        if (migration == null) {
            throw new BaseException("The Peer Motion " + peerMotionUID + " does not exist or was removed.",
                    404).setExtendedErrorMessage("Federation.0005",
                    new String[] { peerMotionUID });
        }
        // The wrapper receives the session's accessible systems together with the migration.
        Collection<String> selectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
        return new PeerMotionOverviewViewWrapperV1(migration, selectedSystems);

    }

    /** The migrations from or to a system the session has selected, as getPeerMotions lists them. */
    private Stream<TPDMigration> migrationsOfSelectedSystems(URI reqBaseURI, String sessionToken) throws BaseException {
        // The accessible systems are fetched when this is called, but the filter only runs when
        // the returned stream is consumed, and the stream can be consumed once.
        Collection<String> selectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
        return federationManager.getMigrations().stream()
                .filter(m -> selectedSystems.contains(m.getSrcArrayUID()) || selectedSystems.contains(m.getDstArrayUID()));
    }

    @Override
    public List<PeerMotionVolumeSetViewV1> getPeerMotionVolumeSets(URI reqBaseURI, String sessionToken, String peerMotionUID)
            throws BaseException {
        Stream<TPDMigration> migrationStream;
        // StringUtils.isEmpty is true for both null and "", and either one selects every migration
        // of the session's systems; any other value selects exactly one migration, or a 404 if it
        // is absent.
        if (StringUtils.isEmpty(peerMotionUID)) {
            migrationStream = migrationsOfSelectedSystems(reqBaseURI, sessionToken);
        } else {
            TPDMigration migration = federationManager.getMigration(peerMotionUID);
            if (migration == null) {
                throw new BaseException("The Peer Motion " + peerMotionUID + " does not exist or was removed.",
                        404).setExtendedErrorMessage("Federation.0005",
                        new String[] { peerMotionUID });
            }
            migrationStream = Stream.of(migration);
        }

        List<PeerMotionVolumeSetViewV1> peerMotionVolumeSets = new ArrayList<>();
        migrationStream.forEach(migration -> {
            migration.getMigrationVVSets().forEach(migrationVolumeSet -> {
                // Only volume sets flagged as object sets or consistency groups become entries,
                // each paired with its parent migration; other sets are skipped, though their
                // volumes still appear in getPeerMotionVolumes.
                if (migrationVolumeSet.getObjectSetFlag() || migrationVolumeSet.getConsistencyGroup()) {
                    peerMotionVolumeSets.add(new PeerMotionVolumeSetViewWrapperV1(migrationVolumeSet, migration));
                }

            });
        });

        return peerMotionVolumeSets;
    }

    @Override
    public List<PeerMotionVolumeViewV1> getPeerMotionVolumes(URI reqBaseURI, String sessionToken, String peerMotionUID) throws BaseException {
        Stream<TPDMigration> migrationStream;
        // Same selection as in getPeerMotionVolumeSets: empty or null UID means all accessible
        // migrations, otherwise one migration or a 404.
        if (StringUtils.isEmpty(peerMotionUID)) {
            migrationStream = migrationsOfSelectedSystems(reqBaseURI, sessionToken);
        } else {
            TPDMigration migration = federationManager.getMigration(peerMotionUID);
            if (migration == null) {
                throw new BaseException("The Peer Motion " + peerMotionUID + " does not exist or was removed.",
                        404).setExtendedErrorMessage("Federation.0005",
                        new String[] { peerMotionUID });
            }
            migrationStream = Stream.of(migration);
        }

        List<PeerMotionVolumeViewV1> peerMotionVolumes = new ArrayList<>();

        migrationStream.forEach(migration -> {
            migration.getMigrationVVSets().forEach(migrationVolumeSet -> {
                migrationVolumeSet.getMigrationVolumes().forEach(migrationVolume -> {
                    // Volumes in sets that are neither object sets nor consistency groups get a
                    // null set name, so the view shows them without a set.
                    String volumeSetName = null;
                    if (migrationVolumeSet.getObjectSetFlag() || migrationVolumeSet.getConsistencyGroup()) {
                        volumeSetName = migrationVolumeSet.getName();
                    }

                    PeerMotionVolumeViewWrapperV1 wrapper = new PeerMotionVolumeViewWrapperV1(migrationVolume, migration, volumeSetName);
                    // Duplicates are judged by the wrapper's equals, and the first occurrence
                    // wins, so its set name is the one kept; contains scans the list, so cost
                    // grows with the square of the volume count.
                    if (!peerMotionVolumes.contains(wrapper)) {
                        peerMotionVolumes.add(wrapper);
                    }
                });
            });
        });

        return peerMotionVolumes;
    }

    @Override
    public PeerMotionChangePriorityViewV1 getDialogDataForPeerMotionChangePriority(URI reqBaseURI, String sessionToken,
            String peerMotionUid) throws BaseException {
        TPDMigration migration = federationManager.getMigration(peerMotionUid);
        if (migration == null) {
            throw new BaseException("The Peer Motion " + peerMotionUid + " does not exist or was removed.",
                    404).setExtendedErrorMessage("Federation.0005",
                    new String[] { peerMotionUid });
        }

        // The check order decides which error a caller sees first: missing migration 404, missing
        // federation 404 (Federation.0102), upgrade needed 403 (Federation.0080), then
        // authorization, ownership 409 (PeerMotions.0001) and change-priority support 409
        // (PeerMotions.0003).
        TPDFederationCluster fedCluster = federationManager.getFederationCluster(migration.getFederationUID());
        if (fedCluster == null) {
            throw new BaseException(String.format("Federation for migration %s does not exist", migration.getName()),
                    404).setExtendedErrorMessage("Federation.0102",
                    new String[] { migration.getName() });
        } else if (fedCluster.needUpgrade()) {
            throw new BaseException(
                    String.format(
                            "Federation %s was created using an older version of SSMC. Upgrade the federation before you can run any other actions.",
                            fedCluster.getName()), 403).setExtendedErrorMessage("Federation.0080",
                    new String[] { fedCluster.getName() });
        }
        // Authorization for FED_EDIT is checked only against the migration's destination system.
        List<String> destSystems = Collections.singletonList(migration.getDstArrayUID());

        FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, destSystems, TPDOperation.FED_EDIT);

        // Checked after authorization, so an unauthorized caller gets the authorization error
        // rather than the ownership one.
        if (!(migration.isOwnedByMe())) {
            throw new BaseException("The action cannot be performed due to current ownership of peer motion.",
                    409).setExtendedErrorMessage("PeerMotions.0001", new String[0]);
        }

        if (!(migration.isChangePrioritySupported())) {
            throw new BaseException("The action cannot be performed due to current state of peer motion.",
                    409).setExtendedErrorMessage("PeerMotions.0003", new String[0]);
        }

        return new PeerMotionChangePriorityViewWrapperV1(migration);
    }

    @Override
    public PeerMotionBaseViewV1 getDialogDataForPeerMotionAction(URI reqBaseURI, String sessionToken, String peerMotionUID, String action)
            throws BaseException {
        // Reuses getPeerMotion, so an unknown UID fails with the same 404 before any other check
        // runs.
        PeerMotionBaseViewV1 peerMotion = getPeerMotion(reqBaseURI, sessionToken, peerMotionUID);

        List<String> destSystems = Collections.singletonList(peerMotion.getDestinationSystemUID());
        // Unlike the change-priority dialog, authorization here runs before the upgrade check, so
        // an unauthorized caller on an outdated federation gets the authorization error.
        FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, peerMotion.getFederationCluster(), destSystems,
                TPDOperation.FED_EDIT);

        if (peerMotion.getFederationCluster().needUpgrade()) {
            throw new BaseException(
                    String.format(
                            "Federation %s was created using an older version of SSMC. Upgrade the federation before you can run any other actions.",
                            peerMotion.getFederationCluster().getName()), 403)
                    .setExtendedErrorMessage("Federation.0080", new String[] { peerMotion.getFederationCluster().getName() });
        }

        // The action must not be null, since equals is called on it. While the migration reports
        // take-ownership as supported, every action other than "takeover" is refused with 409;
        // "takeover" skips this check.
        if (!action.equals("takeover") && peerMotion.isTakeOwnershipSupported()) {
            throw new BaseException("The action cannot be performed due to current ownership of the Peer Motion.",
                    409).setExtendedErrorMessage("PeerMotions.0001", new String[0]);
        }

        // Only abort, resume and retry are matched to a capability; any other action string,
        // takeover included, passes. For example, "resume" on a migration whose isResumable is
        // false yields 409 with code PeerMotions.0003.
        if ((action.equals("abort") && !peerMotion.isCancelable()) ||
                (action.equals("resume") && !peerMotion.isResumable()) ||
                (action.equals("retry") && !peerMotion.isRetryable())) {
            throw new BaseException(
                    "The action cannot be performed due to current ownership or state of Peer Motion.",
                    409).setExtendedErrorMessage("PeerMotions.0003", new String[0]);
        }

        return peerMotion;
    }

    @Override
    public List<PeerMotionPerformActionViewWrapperV1> getDialogDataForPeerMotionMultiSelectAction(URI reqBaseURI, String sessionToken,
            JsonActionParameters<PeerMotionPerformActionMultiV1> parameters)
            throws BaseException {
        List<PeerMotionPerformActionViewWrapperV1> peerMotions = new ArrayList<>();
        TPDMigration migration = null;
        // A null conversion result yields an empty list rather than an error.
        PeerMotionPerformActionMultiWrapperV1 actionWrapper = parameters.convert(PeerMotionPerformActionMultiWrapperV1.class);
        if (actionWrapper == null) {
            return peerMotions;
        }

        // Wrappers follow the order of the requested UIDs. The first unknown UID aborts the whole
        // request with a 404, and wrappers already built are discarded.
        for (String peerMotionUID : actionWrapper.getPeerMotions()) {
            migration = federationManager.getMigration(peerMotionUID);
            if (migration == null) {
                throw new BaseException("The Peer Motion " + peerMotionUID + " does not exist or was removed.",
                        404).setExtendedErrorMessage("Federation.0005",
                        new String[] { peerMotionUID });
            }
            // Each wrapper gets the request URI, the session token and the shared action along
            // with its migration.
            peerMotions.add(
                    new PeerMotionPerformActionViewWrapperV1(reqBaseURI, sessionToken, migration, actionWrapper.getAction()));
        }
        return peerMotions;
    }

    @Override
    public Map<String, List<String>> getFederationSystemWWNsMap(URI reqBaseURI, String sessionToken) throws BaseException {
        // Maps cluster name to the accessible, connected systems of that cluster; an empty map is
        // returned when there are no clusters or no accessible systems.
        Map<String, List<String>> federationSystemWWNsMap = new HashMap<>();

        IList<TPDFederationCluster> clusterList = federationManager.getFederationClusters();
        if (TPDCollectionUtil.nullOrEmpty(clusterList)) {
            return federationSystemWWNsMap;
        }

        Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
        if (TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)) {
            return federationSystemWWNsMap;
        }

        // Systems whose array connection is reported as failed are removed before matching against
        // clusters.
        List<String> connectedAccessibleSystemWWNs = accessibleSystemWWNs.stream()
                .filter(systemWWN -> !TPDValidationUtil.isArrayConnectionFailed(systemWWN))
                .collect(Collectors.toList());

        // Clusters that are null or have no system UIDs are skipped. Where two clusters share a
        // name, the later one overwrites the earlier entry.
        clusterList.stream().filter(cluster -> (cluster != null && !TPDCollectionUtil.nullOrEmpty(cluster.getFederationSystemUIDs())))
            .forEach(cluster -> {
                // retainAll runs on a copy, so the cluster's own UID collection is not modified.
                List<String> accessibleClusterSystemWWNs = new ArrayList<>(cluster.getFederationSystemUIDs());
                // The cluster's order is kept: a cluster with systems [S1, S2, S3] and connected
                // accessible systems [S2, S3, S9] maps to [S2, S3].
                accessibleClusterSystemWWNs.retainAll(connectedAccessibleSystemWWNs);
                // Clusters with no accessible, connected system are left out of the map entirely.
                if (!accessibleClusterSystemWWNs.isEmpty()) {
                    federationSystemWWNsMap.put(cluster.getName(), accessibleClusterSystemWWNs);
                }
            });

        return federationSystemWWNsMap;
    }
}
