package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.FederationEditMigratonSourceDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationEditMigrationSourceDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.PartnerPortsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.StorageArrayViewWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationPortsMap;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.oiu.OIUFederationPortsMap;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.utils.EnumToStringConverter;
import com.tpd.inform.oiu.utils.SourceArrayTypeEnum;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {

    private TPDFederationManagerIfc federationManager = null;
    private TPDFederationManagerUtil federationManagerUtil = null;
    private TPDOiuManagerIfc oiuManager = null;

    @Override
    public List<StorageArrayViewV1>
            getDialogDataForRemoveMigrationSource(URI reqBaseURI, String sessionToken, String clusterUID)
                    throws BaseException {
        TPDFederationCluster fedCluster =
                getFederationCluster(reqBaseURI, sessionToken, clusterUID);

        // A federation that still needs upgrading blocks every dialog with 403 before any system
        // is inspected.
        if (fedCluster.needUpgrade()) {
            throw new BaseException(
                    "The federation was created using an older version of SSMC.  "
                            + "Run Upgrade before you can run other actions.")
                                    .setExtendedErrorMessage("Federation.0080",
                                            new String[] {fedCluster.getName()})
                                    .setHttpStatusCode(403);
        }

        List<String> arrayUIDs = fedCluster.getMigrationSystemUIDs();
        // An empty or null source list is an error (409) for removal, whereas the list dialog
        // below returns an empty list instead.
        if (TPDCollectionUtil.nullOrEmpty(arrayUIDs)) {
            throw new BaseException("Federation " + fedCluster.getName()
                    + " does not have any migration sources.", 409)
                            .setExtendedErrorMessage("Federation.0039",
                                    new String[] {fedCluster.getName()});
        }

        Collection<String> accessibleSystemWWNs =
                SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

        Collection<String> connectedSystemWWNs =
                SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);

        List<StorageArrayViewV1> arrayViews = new ArrayList<StorageArrayViewV1>();

        for (String arrayUID : arrayUIDs) {
            TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(arrayUID);
            // A source counts as accessible only when the session's accessible list is non-empty
            // and contains its UID.
            StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(
                    migrationSystem,
                    !TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)
                            ? accessibleSystemWWNs.contains(arrayUID) : false);

            // OIU sources get no connectivity or permission messages in this dialog; for others
            // the checks run in order, disconnected first, then out of the session's scope, then
            // missing PORT_CFG permission, and only the first failing one adds a message.
            if (!arrayViewWrapper.getType().equals("OIU")) {
                // connectedSystemWWNs is not null-checked here, unlike the accessible list in the
                // constructor call.
                if (!connectedSystemWWNs.contains(arrayUID)) {
                    // It's a federated array and it's disconnected
                    arrayViewWrapper
                            .addAvailabilityMessage(
                                    new ExtendedErrorMessage("Federation.0087",
                                            new String[] {migrationSystem.getArrayName()}));
                } else if (!accessibleSystemWWNs.contains(arrayUID)) {
                    // It in OoO
                    arrayViewWrapper
                            .addAvailabilityMessage(
                                    new ExtendedErrorMessage("Federation.0051",
                                            new String[] {migrationSystem.getArrayName(),
                                                    fedCluster.getName()}));
                } else if (!SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken,
                        migrationSystem.getArrayUID(), TPDOperation.PORT_CFG)) {
                    arrayViewWrapper.addAvailabilityMessage(
                            new ExtendedErrorMessage("Federation.0086", new String[0]));
                }
            }

            arrayViews.add(arrayViewWrapper);
        }

        return arrayViews;
    }

    @Override
    public List<StorageArrayViewV1>
            getDialogDataForFederationOIUMigrationSystems(URI reqBaseURI, String sessionToken,
                    String clusterUID) throws BaseException {
        TPDFederationCluster fedCluster =
                getFederationCluster(reqBaseURI, sessionToken, clusterUID);

        if (fedCluster.needUpgrade()) {
            throw new BaseException("Federation " + fedCluster.getName() + " was created using "
                    + "an older version of SSMC.  Run Upgrade before you can "
                    + "run other actions.")
                            .setExtendedErrorMessage("Federation.0080",
                                    new String[] {fedCluster.getName()})
                                    .setHttpStatusCode(403);
        }

        List<StorageArrayViewV1> arrayViews = new ArrayList<StorageArrayViewV1>();
        StorageArrayViewWrapperV1 arrayViewWrapper;

        // Only OIU sources in NORMAL state with accessible credentials are listed; every other
        // source is left out entirely rather than shown with a message.
        for (TPDFederatedSystem migrationSystem : fedCluster.getMigrationSystems()) {

            if (migrationSystem.getType().equals("OIU")
                    && migrationSystem.getOverallState().equals(TPDOverallState.NORMAL)) {

                OIUTrustedCredentials tpdTrustedCredentials =
                        oiuManager.getAccessibleOIUSystemCredentials(
                                migrationSystem.getArrayUID());

                // If no credentials are accessible for the OIU system, do not
                // include it
                if (tpdTrustedCredentials == null) {
                    continue;
                }
                arrayViewWrapper = new StorageArrayViewWrapperV1(migrationSystem, true);
                // This call sets the type to its current value; the type is set for real two lines
                // below from the credentials.
                arrayViewWrapper.setOiuArrayType(arrayViewWrapper.getOiuArrayType());
                arrayViewWrapper.setOiu(true);
                arrayViewWrapper.setOiuArrayType(EnumToStringConverter
                        .getSourceArrayTypeString(tpdTrustedCredentials.getOiuArrayType()));
                checkDestinationState(reqBaseURI, sessionToken, fedCluster, migrationSystem,
                        arrayViewWrapper);
                arrayViews.add(arrayViewWrapper);
            }
        }

        // Having no usable OIU source is an error (409) rather than an empty list.
        if (arrayViews.isEmpty()) {
            throw new BaseException("Federation " + fedCluster.getName()
                    + " has no Legacy 3PAR or Non-3PAR system available as migration source")
                            .setExtendedErrorMessage("Federation.0085",
                                    new String[] {fedCluster.getName()})
                            .setHttpStatusCode(409);
        }

        return arrayViews;
    }

    /**
     * For each destination of the migration source, records its name and flags it if it is
     * disconnected or if its peer links fail the health check. The destination name list is
     * rewritten on the wrapper after every destination, so it ends up holding all names collected.
     */
    private void checkDestinationState(URI reqBaseURI, String sessionToken,
            TPDFederationCluster fedCluster, TPDFederatedSystem migrationSystem,
            StorageArrayViewWrapperV1 arrayViewWrapper) throws BaseException {

        TPDStorageArray dstArray = null;
        List<String> destSystems = new ArrayList<String>();

        List<String> dstSystemWWNs = fedCluster.getDestinationSystems(migrationSystem.getArrayUID());
        for (String dstSystemWWN : dstSystemWWNs) {
            dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);
            // The disconnected check relies on dstArray having been returned non-null, since its
            // name is used in the messages.
            if (FederationUtil.isSystemDisconnected(dstSystemWWN)) {
                arrayViewWrapper.addAvailabilityMessage(
                        new ExtendedErrorMessage("ValidateMigrationParams.systemDisconnected",
                                new String[] {dstArray.getName()}));
                destSystems.add(dstArray.getName());

                arrayViewWrapper.addDestinationsErrorDetails(dstArray.getName(),
                        new ExtendedErrorMessage("ValidateMigrationParams.systemDisconnected",
                                new String[] {dstArray.getName()}));
            } else {
                boolean virtualPortCheckFlag = false;
                OIUStorageArray oiuArray =
                        oiuManager.getAccessibleOIUSystem(migrationSystem.getArrayUID());
                // Virtual ports are checked only when the OIU source is a 3PAR array; any other
                // type, or an OIU system that is not accessible, skips the virtual port count.
                if (oiuArray != null) {
                    virtualPortCheckFlag =
                            oiuArray.getArrayType().equals(SourceArrayTypeEnum.TPAR.name());
                }
                if (dstArray != null) {
                    destSystems.add(dstArray.getName());
                    CheckForPeerLinkAndVirtualPort(fedCluster, migrationSystem, arrayViewWrapper,
                            dstArray, virtualPortCheckFlag);
                }
            }

            arrayViewWrapper.setDestinationName(destSystems);
        }
    }

    /**
     * Adds the needAllPeerLinksUp message, both as an availability message and as a
     * per-destination detail, unless exactly two peer links exist between source and destination
     * and all are NORMAL. When the source is a 3PAR OIU array, each link must also carry exactly 8
     * virtual ports, all NORMAL. Example: two NORMAL links with 8 and 7 virtual ports fail the
     * check.
     */
    private void CheckForPeerLinkAndVirtualPort(TPDFederationCluster fedCluster,
            TPDFederatedSystem migrationSystem, StorageArrayViewWrapperV1 arrayViewWrapper,
            TPDStorageArray dstSystemWWN, boolean virtualPortCheckFlag) {
        // Both peer links must be normal and, when checked, each must carry 8 normal virtual ports
        boolean foundHealthyPeerLinks = false;
        List<TPDFederationPeerLink> peerLinks = fedCluster
                .getPeerLinks(migrationSystem.getArrayUID(), dstSystemWWN.getUID());
        // Zero, one or more than two links all count as unhealthy, because the flag starts false
        // and only this branch sets it true.
        if (peerLinks.size() == 2) {
            foundHealthyPeerLinks = true;
            for (TPDFederationPeerLink peerLink : peerLinks) {
                if (peerLink.getOverallState() != TPDOverallState.NORMAL) {
                    foundHealthyPeerLinks = false;
                    break;
                }

                if (virtualPortCheckFlag) {
                    List<TPDFederationPort> virtualPorts = peerLink.getVirtualPorts();
                    if (virtualPorts == null || virtualPorts.isEmpty()
                            || virtualPorts.size() != 8) {
                        foundHealthyPeerLinks = false;
                        break;
                    }
                    // The break here leaves only the inner loop; the outer loop continues to the
                    // next link, but the flag stays false, so the result is still unhealthy.
                    for (TPDFederationPort virtualPort : virtualPorts) {
                        if (virtualPort.getOverallState() != TPDOverallState.NORMAL) {
                            foundHealthyPeerLinks = false;
                            break;
                        }
                    }
                }

            }
        }
        if (!foundHealthyPeerLinks) {
            arrayViewWrapper.addAvailabilityMessage(
                    new ExtendedErrorMessage("ValidateMigrationParams.needAllPeerLinksUp",
                            new String[] {dstSystemWWN.getName()}));
            arrayViewWrapper.addDestinationsErrorDetails(dstSystemWWN.getName(),
                    new ExtendedErrorMessage("ValidateMigrationParams.needAllPeerLinksUp",
                            new String[] {dstSystemWWN.getName()}));
        }
    }

    @Override
    public List<StorageArrayViewV1> getDialogDataForFederationMigrationSystems(URI reqBaseURI,
            String sessionToken, String clusterUID) throws BaseException {
        List<StorageArrayViewV1> arrayViews = new ArrayList<StorageArrayViewV1>();
        TPDFederationCluster fedCluster =
                getFederationCluster(reqBaseURI, sessionToken, clusterUID);
        // A missing cluster yields an empty list here, while the other dialogs would fail on the
        // null cluster.
        if (fedCluster == null) {
            return arrayViews;
        }

        if (fedCluster.needUpgrade()) {
            throw new BaseException(
                    "The federation was created using an older version of SSMC.  "
                            + "Run Upgrade before you can run other actions.")
                                    .setExtendedErrorMessage("Federation.0080",
                                            new String[] {fedCluster.getName()})
                                    .setHttpStatusCode(403);
        }

        List<String> arrayUIDs = fedCluster.getMigrationSystemUIDs();
        if (arrayUIDs == null || arrayUIDs.isEmpty()) {
            return arrayViews;
        }

        Collection<String> accessibleSystemWWNs =
                SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

        Collection<String> connectedSystemWWNs =
                SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);

        for (String arrayUID : arrayUIDs) {
            TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(arrayUID);
            StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(
                    migrationSystem,
                    !TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)
                            ? accessibleSystemWWNs.contains(arrayUID) : false);
            // An accessible OIU source has version and model rebuilt from the OIU record so the
            // view shows the vendor and model, for example "Vendor Model"; an inaccessible one
            // keeps its stored data and gets Federation.0040.
            if (arrayViewWrapper.getType().equals("OIU")) {
                OIUStorageArray stArray = oiuManager.getAccessibleOIUSystem(arrayUID);

                if (stArray == null) {
                    arrayViewWrapper.addAvailabilityMessage(
                            new ExtendedErrorMessage("Federation.0040",
                                    new String[] {migrationSystem.getArrayName()}));
                } else {
                    TPDFederatedSystem federatedSystem = TPDFederatedSystem
                            .newBuilder((TPDFederatedSystem) arrayViewWrapper.getApiObject())
                            .setVersion(stArray.getFirmwareVersion())
                            .setModel(stArray.getVendor() + " " + stArray.getModel()).build();

                    arrayViewWrapper.setApiObject(federatedSystem);
                    arrayViewWrapper.setOiu(true);
                    arrayViewWrapper.setOiuArrayType(stArray.getArrayType());
                }
            } else {
                // Non-OIU sources go through the same ordered checks as the remove dialog, but
                // disconnected and unauthorized sources report Federation.0040 and
                // Federation.0047.
                if (!connectedSystemWWNs.contains(arrayUID)) {
                    // It's a federated array and it's disconnected
                    arrayViewWrapper
                            .addAvailabilityMessage(
                                    new ExtendedErrorMessage("Federation.0040",
                                            new String[] {migrationSystem.getArrayName()}));
                } else if (!accessibleSystemWWNs.contains(arrayUID)) {
                    // It is in OoO
                    arrayViewWrapper
                            .addAvailabilityMessage(
                                    new ExtendedErrorMessage("Federation.0051",
                                            new String[] {migrationSystem.getArrayName(),
                                                    fedCluster.getName()}));
                } else if (!SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken,
                        migrationSystem.getArrayUID(), TPDOperation.PORT_CFG)) {
                    arrayViewWrapper.addAvailabilityMessage(
                            new ExtendedErrorMessage("Federation.0047",
                                    new String[] {migrationSystem.getArrayName()}));
                }
            }

            arrayViews.add(arrayViewWrapper);
        }
        return arrayViews;
    }

    @Override
    public FederationEditMigratonSourceDialogDataViewV1
            getDialogDataForMigrationSourceEdit(URI reqBaseURI, String sessionToken,
                    String clusterUID, String arrayUID) throws BaseException {
        TPDFederationCluster fedCluster =
                getFederationCluster(reqBaseURI, sessionToken, clusterUID);
        if (fedCluster.needUpgrade()) {
            throw new BaseException(
                    "The federation was created using an older version of SSMC.  "
                            + "Run Upgrade before you can run other actions.")
                                    .setExtendedErrorMessage("Federation.0080",
                                            new String[] {fedCluster.getName()})
                                    .setHttpStatusCode(403);
        }

        // Unlike the remove dialog, a null UID list here throws NullPointerException instead of
        // the 409.
        if (fedCluster.getMigrationSystemUIDs().size() < 1) {
            throw new BaseException("Federation " + fedCluster.getName()
                    + " does not have any migration sources.", 409)
                            .setExtendedErrorMessage("Federation.0039",
                                    new String[] {fedCluster.getName()});
        }

        FederationEditMigrationSourceDialogDataViewWrapperV1 dialogData =
                new FederationEditMigrationSourceDialogDataViewWrapperV1();
        // A null or unknown array UID returns an empty dialog rather than an error; callers must
        // accept a dialog with no source.
        if (arrayUID == null) {
            return dialogData;
        }

        TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(arrayUID);
        if (migrationSystem == null) {
            return dialogData;
        }

        List<String> migrationSourceWWNs = new ArrayList<String>();
        migrationSourceWWNs.add(migrationSystem.getArrayUID());

        Collection<String> accessibleSystemWWNs =
                SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

        for (String dstArrayUID : migrationSystem.getDestinationSystems()) {
            TPDFederatedSystem federatedSystem = fedCluster.getFederatedSystem(dstArrayUID);
            StorageArrayViewWrapperV1 destArrayWrapper = new StorageArrayViewWrapperV1(
                    federatedSystem,
                    !TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)
                            ? accessibleSystemWWNs.contains(dstArrayUID) : false);

            // add in the peer port list
            TPDStorageArray dstArray = null;
            // A BaseException from the lookup is swallowed so a destination the session cannot
            // reach still appears in the dialog, using the fallback branch below.
            try {
                dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstArrayUID);
            } catch (BaseException e) {
                // an inaccessible destination is handled below as null
            }

            List<TPDLpid> clusterPeerPorts = fedCluster.getPeerPorts(dstArrayUID);
            TPDFederationPortPair peerPortPair = null;
            // An unreachable destination still gets a port pair, built from the raw cluster LPIDs
            // so the dialog can show its ports; the second setArrayName call overwrites the first,
            // leaving the destination UID as the array name.
            if (dstArray == null) {
                TPDPort peerPort = new TPDFCPort();
                peerPort.setName(clusterPeerPorts.get(0).toString());
                peerPort.setLpid(clusterPeerPorts.get(0));
                peerPort.setArrayName(federatedSystem.getArrayName());
                peerPort.setArrayName(dstArrayUID);

                TPDPort peerPairedPort = new TPDFCPort();
                peerPairedPort.setName(clusterPeerPorts.get(1).toString());
                peerPairedPort.setLpid(clusterPeerPorts.get(1));
                peerPairedPort.setArrayName(federatedSystem.getArrayName());
                peerPairedPort.setArrayName(dstArrayUID);
                peerPortPair = new TPDFederationPortPair(peerPort, peerPairedPort);
            } else {
                peerPortPair = federationManagerUtil.getPorts(dstArray, clusterPeerPorts,
                        TPDPortType.FC);
            }
            destArrayWrapper.addFederationPort(peerPortPair);
            destArrayWrapper.setMigrationSourceWWNs(migrationSourceWWNs);
            dialogData.addDestination(destArrayWrapper);
        }

        StorageArrayViewWrapperV1 srcArrayWrapper = new StorageArrayViewWrapperV1(migrationSystem,
                !TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)
                        ? accessibleSystemWWNs.contains(migrationSystem.getArrayUID()) : false);
        dialogData.setSource(srcArrayWrapper);

        // OIU sources take their port data from the OIU manager, while other sources are looked up
        // as accessible systems; an inaccessible non-OIU source leaves the dialog with the bare
        // source wrapper and no host port pair.
        if (srcArrayWrapper.getType().equals("OIU")) {
            OIUStorageArray srcArray = oiuManager.getAccessibleOIUSystem(arrayUID);
            if (srcArray != null) {
                OIUFederationPortsMap portsMap = oiuManager.getAvailOIUSystemPorts(arrayUID);

                FederationUtil.setArrayViewWrapperForOIU(srcArrayWrapper, fedCluster, portsMap);
                srcArrayWrapper.setOiu(true);
                srcArrayWrapper.setOiuArrayType(srcArray.getArrayType());
                dialogData.setSource(srcArrayWrapper);

                // Only the first two OIU host port UIDs are used; the pair is set only when both
                // are found in the returned map, otherwise no source host port is reported.
                List<String> oiuPortUIDs = fedCluster.getOIUHostPorts(arrayUID);
                Map<String, OIUPort> oiuPortMap = oiuManager.getOIUSystemPorts(arrayUID, oiuPortUIDs);
                if (oiuPortMap.containsKey(oiuPortUIDs.get(0))
                        && oiuPortMap.containsKey(oiuPortUIDs.get(1))) {

                    TPDFederationPortPair srcHostPortPair =
                            new TPDFederationPortPair(oiuPortMap.get(oiuPortUIDs.get(0)),
                                    oiuPortMap.get(oiuPortUIDs.get(1)));
                    dialogData.setSourceHostPort(new PartnerPortsViewWrapperV1(srcHostPortPair));
                }
            }
        } else {
            // Add in the paired ports of the source
            TPDStorageArray srcArray = null;
            try {
                srcArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
            } catch (BaseException e) {
                // an inaccessible source is handled below as null
            }
            if (srcArray != null) {
                Collection<String> accessibleSystems =
                        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
                // Available ports are gathered across all systems the session can access, not just
                // the source, so the wrapper can match ports against the whole federation.
                TPDFederationPortsMap portsMap =
                        federationManager.getAvailSystemPorts(new ArrayList<String>(accessibleSystems));

                FederationUtil.setArrayViewWrapper(srcArrayWrapper, portsMap, fedCluster, false,
                        null, false, null, federationManager.hasOnlineImportLicense(srcArray),
                        federationManager.hasPMStorageFedLicense(srcArray));

                dialogData.setSource(srcArrayWrapper);

                // ports are already pairs so we just need to "transform"
                List<TPDLpid> clusterHostPorts = fedCluster.getHostPorts(arrayUID);
                TPDFederationPortPair srcHostPortPair = federationManagerUtil.getPorts(srcArray,
                        clusterHostPorts, TPDPortType.FC);
                dialogData.setSourceHostPort(new PartnerPortsViewWrapperV1(srcHostPortPair));
            }
        }

        return dialogData;
    }

    /**
     * Rejects a null or empty UID with 400 before the lookup.
     */
    private TPDStorageArray getStorageArrayByUID(URI reqBaseURI, String sessionToken, String arrayUID)
            throws BaseException {
        if (arrayUID == null || arrayUID.isEmpty()) {
            throw new BaseException("Missing required parameter", 400)
                    .setExtendedErrorMessage("Federation.0016", new String[] {"ArrayUID"});
        }

        TPDStorageArray stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
        return stArray;
    }

    /**
     * Returns the pair whose own UID, or either member port's UID, equals portUID; the first match
     * in list order wins. Null or empty input, or no match, gives null.
     */
    private TPDFederationPortPair getPortPairByUID(String portUID,
            List<TPDFederationPortPair> portPairs) {
        if (portUID == null || portUID.isEmpty()) {
            return null;
        }

        TPDFederationPortPair portPair = null;
        if (portPairs == null || portPairs.isEmpty()) {
            return null;
        }

        for (TPDFederationPortPair pp : portPairs) {
            if (pp.getUID().equals(portUID) || pp.getPort().getUID().equals(portUID)
                    || pp.getPairedPort().getUID().equals(portUID)) {
                portPair = pp;
                break;
            }
        }

        return portPair;
    }

}
