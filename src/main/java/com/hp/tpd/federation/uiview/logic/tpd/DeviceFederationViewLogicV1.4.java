package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.logic.util.ValidationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationArrayCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.DestinationArrayCapacityViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.intercomm.AoConfigCommunicator;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {
    protected static Logger logger = Logger.getLogger(DeviceFederationViewLogicV1.class);
    private TPDDataStoreInterface dataStore = null;
    private TPDFederationManagerIfc federationManager = null;

    private Map<MigrationType, Boolean> getMigrationTypes(List<Long> personas, List<String> exportHosts) throws BaseException {
        Map<MigrationType, Boolean> migrationTypes = new HashMap<>();

        // More than one export host counts as a cluster; a single host does not.
        boolean isCluster = (exportHosts != null && exportHosts.size() > 1);

        if (TPDCollectionUtil.nullOrEmpty(exportHosts)) {
            // No export hosts: only offline migration applies
            migrationTypes.put(MigrationType.OFFLINE, true);
        } else {
            if (isCluster) {
                // MDM is listed as unavailable for clusters by default; the persona branches below
                // may set it to true.
                migrationTypes.put(MigrationType.MDM, false);
            }

            // Hosts that are not ALUA are offered online migration only after unzoning; ALUA hosts
            // go through the persona checks below.
            if (!FederationUtil.isAluaHosts(personas)) {
                migrationTypes.put(MigrationType.ONLINE_UNZONE, true);
            } else {
                // Without persona 2 or 15 on ALUA hosts, plain online migration is offered whether
                // or not the hosts form a cluster.
                if (personas.contains(2L) || personas.contains(15L)) // check if any host is persona 2 or 15
                {
                    if (!isCluster) {
                        migrationTypes.put(MigrationType.ONLINE, true);
                    } else {
                        // For clusters, a choice is made only when all hosts share one persona;
                        // with mixed personas, MDM stays false and no online type is added.
                        if (personas.size() == 1) {
                            // A single persona 2 cluster uses MDM and does not allow virtual port
                            // migration.
                            if (personas.contains(2L))
                            {
                                migrationTypes.put(MigrationType.MDM, true);
                                migrationTypes.put(MigrationType.ONLINE_VPORT, false);
                            } else {
                                // A single persona 15 cluster uses virtual port migration for up
                                // to 4 hosts and MDM above that, e.g. 4 hosts give ONLINE_VPORT
                                // and 5 give MDM.
                                if (exportHosts.size() <= 4) {
                                    migrationTypes.put(MigrationType.ONLINE_VPORT, true);
                                } else {
                                    migrationTypes.put(MigrationType.MDM, true);
                                }
                            }
                        }
                    }
                } else {
                    migrationTypes.put(MigrationType.ONLINE, true);
                }
            }
        }

        return migrationTypes;
    }

    private boolean isObjectTypeSame(TPDBaseObject itemObject, MigrationItemType itemType) {
        boolean bMatch = false;

        switch (itemType) {
            case VIRTUALVOLUMES:
                // The exact class is compared, so a subclass of the expected type does not match.
                if (itemObject.getClass() == TPDVolume.class) {
                    bMatch = true;
                }
                break;
            case VVSETS:
                // An object set matches only when its set type is also right; volume sets and host
                // sets share one class.
                if (itemObject.getClass() == TPDObjectSet.class && ((TPDObjectSet) itemObject).getType() == TPDObjectSetType.VOLUME) {
                    bMatch = true;
                }
                break;
            case HOSTS:
                if (itemObject.getClass() == TPDHost.class) {
                    bMatch = true;
                }
                break;
            case HOSTSETS:
                if (itemObject.getClass() == TPDObjectSet.class && ((TPDObjectSet) itemObject).getType() == TPDObjectSetType.HOST) {
                    bMatch = true;
                }
                break;
            case RCGROUPS:
                if (itemObject.getClass() == TPDRemoteCopyGroupCombo.class) {
                    bMatch = true;
                }
                break;

            default:
                bMatch = false;
        }

        return bMatch;
    }

    private void setDestinationSystems(URI reqBaseURI, String sessionToken, String srcSystemWWN, TPDBaseObject srcObject,
            MigrationItemType objectType, boolean isPrimaryRc, TPDFederationCluster fedCluster, List<String> destSystemWWNs,
            MigrateSourceItemDetailsViewWrapperV1 srcItemDetailViewWrappers, boolean virtualPortCheck) throws BaseException {
        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);

        List<DestinationArrayCapacityViewV1> capacityViews = new ArrayList<DestinationArrayCapacityViewV1>();
        DestinationArrayCapacityViewWrapperV1 capacityViewWrapper = null;

        // if replication group, we should not allow creation of the secondary on primary box and vice versa
        if (srcObject != null && objectType != null && objectType == MigrationItemType.RCGROUPS) {
            String remoteRcSystemWWN = null;
            // For the secondary side, the source becomes the secondary array and the primary
            // becomes the remote side; srcSystemWWN is overwritten, so the peer link lookup below
            // uses the replication array, not the value passed in.
            if (!isPrimaryRc) {
                srcSystemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getSecondary1ArrayUID();
                remoteRcSystemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getPrimaryArrayUID();
            } else {
                srcSystemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getPrimaryArrayUID();
                remoteRcSystemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getSecondary1ArrayUID();
            }

            // For a replication group, the array that holds the other side of the group is removed
            // from the candidate list in place, so the caller's destSystemWWNs list is changed
            // too; the match ignores case.
            Iterator<String> it = destSystemWWNs.listIterator();
            while (it.hasNext()) {
                String dstArray = it.next();
                if (dstArray.equalsIgnoreCase(remoteRcSystemWWN)) {
                    it.remove();
                }
            }
        }

        TPDStorageArray dstArray = null;
        for (String destSystemWWN : destSystemWWNs) {
            // Both values are reset on each pass so a result from the previous system cannot carry
            // over into this one.
            dstArray = null;
            capacityViewWrapper = null;
            try {
                if (FederationUtil.isSystemDisconnected(destSystemWWN)) {
                    capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(fedCluster.getSystemName(destSystemWWN),
                            destSystemWWN);
                    capacityViewWrapper.setLocalizedDenialReason(ViewUtils.localizedString("ValidateMigrationParams.systemDisconnected",
                            "The system is disconnected"));
                } else if (FederationUtil.isSystemFiltered(reqBaseURI, sessionToken, destSystemWWN)) {
                    capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(fedCluster.getSystemName(destSystemWWN),
                            destSystemWWN);
                    capacityViewWrapper.setLocalizedDenialReason(ViewUtils.localizedString(
                            "ValidateMigrationParams.systemUnselected",
                            "The system is not selected in the system selector."));
                } else {
                    dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, destSystemWWN);
                }
            } catch (BaseException be) {
                // A failed lookup does not stop the loop; the system is listed with the
                // exception's message as its denial reason.
                capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(fedCluster.getSystemName(destSystemWWN),
                        destSystemWWN);
                capacityViewWrapper.setLocalizedDenialReason(be.getLocalizedMessage());
            }

            // Only a system that passed the disconnected and filtered checks and was fetched
            // without error reaches here; the other branches already built a wrapper with a denial
            // reason and skip every capacity check below.
            if (dstArray != null) {
                // Check if the user has the privilege to create objects on destination
                boolean isAuthorized = SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken, destSystemWWN,
                        TPDOperation.FED_CREATE);
                if (isAuthorized) {
                    IList<TPDCpg> dstCpgs = dataStore.get(TPDCpg.class, dstArray.getUID());
                    if (TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
                        capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(fedCluster.getSystemName(destSystemWWN),
                                destSystemWWN);
                        capacityViewWrapper.setLocalizedDenialReason(ViewUtils.localizedString("ValidateMigrationParams.noCpgFound",
                                "The system has no Common Provisioning Group."));
                    } else {
                        // We have one or more CPGs
                        // if replication group, validate the destination as a remote copy target
                        if (srcObject != null && objectType != null && objectType == MigrationItemType.RCGROUPS) {
                            // Check if the user has the privilege to create remote copy groups on destination
                            isAuthorized = SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken, destSystemWWN,
                                    TPDOperation.RC_GROUP_CREATE);
                            if (!isAuthorized) {
                                capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(
                                        fedCluster.getSystemName(destSystemWWN), destSystemWWN);
                                capacityViewWrapper.setLocalizedDenialReason(ViewUtils.localizedString("SharedUtil.0031",
                                        "Insufficient privileges for operation"));
                            } else {
                                TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) srcObject;
                                try {
                                    // A failed remote copy target check lists the system with the
                                    // extended error message instead of the full array details.
                                    ValidationUtil.validateRCTarget(groupCombo, destSystemWWN, isPrimaryRc);
                                    capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(dstArray);
                                } catch (BaseException be) {
                                    capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(
                                            fedCluster.getSystemName(destSystemWWN), destSystemWWN);
                                    capacityViewWrapper.setLocalizedDenialReason(be.getExtendedErrorMessage().getLocalizedMessage());
                                }
                            }
                        } else {
                            capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(dstArray);
                        }
                    }
                } else {
                    // Without FED_CREATE the wrapper still lists the system, with a denial reason;
                    // if the user also lacks FED_EDIT on the cluster, that exception's message is
                    // shown instead of the generic privilege text.
                    capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(fedCluster.getSystemName(destSystemWWN),
                            destSystemWWN);
                    try {
                        FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_EDIT);
                        capacityViewWrapper.setLocalizedDenialReason(ViewUtils.localizedString("SharedUtil.0031",
                                "Insufficient privileges for operation"));
                    } catch (BaseException be) {
                        capacityViewWrapper.setLocalizedDenialReason(be.getLocalizedMessage());
                    }
                }

                // Check if destination system has AoConfig CPG
                List<AOConfigV1> destAoConfigs = AoConfigCommunicator.getSystemAoConfigs(reqBaseURI, sessionToken, destSystemWWN);
                // Any AO configuration on the destination marks it as having an AoConfig CPG; an
                // empty or null list marks it false.
                if (TPDCollectionUtil.nullOrEmpty(destAoConfigs)) {
                    capacityViewWrapper.setAoConfigCpg(false);
                } else {
                    capacityViewWrapper.setAoConfigCpg(true);

                }
                // Check if the destination system supports importschedule capability.
                boolean isImportVVScheduleSupport = false;
                // A failure to query scheduler support is only logged; the destination stays
                // listed, with the scheduler feature reported as unsupported.
                try {
                    isImportVVScheduleSupport = this.federationManager.isImportScheduleSupported(dstArray);
                } catch (TPDException ex) {
                    logger.error("Cannot determine if system " + dstArray.getName() + " supports importvv scheduler. ", ex);
                }
                capacityViewWrapper.setFeatureScheduler(isImportVVScheduleSupport);

                List<TPDFederationPeerLink> peerLinks = fedCluster.getPeerLinks(srcSystemWWN, destSystemWWN);
                boolean foundHealthyPeerLinks = false;
                // Only exactly two peer links count as healthy; zero, one or more than two leaves
                // foundHealthyPeerLinks false, and the "peer links are down" reason is added
                // unless another reason is already set.
                if (peerLinks.size() == 2) {
                    foundHealthyPeerLinks = true;
                    for (TPDFederationPeerLink peerLink : peerLinks) {
                        if (peerLink.getOverallState() != TPDOverallState.NORMAL) {
                            foundHealthyPeerLinks = false;
                            break;
                        } else if (virtualPortCheck) {
                            List<TPDFederationPort> virtualPorts = peerLink.getVirtualPorts();
                            // With virtualPortCheck, every peer link must carry exactly 8 virtual
                            // ports, all in NORMAL state; any other count, a null list or one
                            // non-normal port marks the links unhealthy.
                            if (virtualPorts == null || virtualPorts.isEmpty() || virtualPorts.size() != 8) {
                                foundHealthyPeerLinks = false;
                                break;
                            } else {
                                // This break only leaves the port loop; the outer loop goes on,
                                // but the flag stays false because nothing sets it true again.
                                for (TPDFederationPort virtualPort : virtualPorts) {
                                    if (virtualPort.getOverallState() != TPDOverallState.NORMAL) {
                                        foundHealthyPeerLinks = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // An earlier denial reason (disconnected, filtered, no CPG, missing privilege,
                // failed remote copy check) takes precedence, so the peer link message never
                // overwrites it.
                if (!foundHealthyPeerLinks && capacityViewWrapper.getLocalizedDenialReason() == null) {
                    capacityViewWrapper.setLocalizedDenialReason(ViewUtils.localizedString(
                            "ValidateMigrationParams.needAllPeerLinksUp", "One or more peer links are down."));
                }

            }

            capacityViews.add(capacityViewWrapper);

        }

        // Every destination left after filtering gets one entry, allowed or denied, in the order
        // of destSystemWWNs.
        srcItemDetailViewWrappers.setDestinations(capacityViews);
    }
}
