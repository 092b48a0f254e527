package com.hp.tpd.federation.uiview.logic.tpd;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.FederationCapabilityViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationCreateDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationEditDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationOverviewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationPeerLinkViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationPolicyViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationZoneViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationCapabilityViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationClusterViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationCreateDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationEditDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationOverviewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationPolicyViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationZoneViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.StorageArrayEditViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.StorageArrayViewWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationPortsMap;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.file.TPDCertificate;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;

/**
 * Federation view logic that builds dialog data and wrappers for federated storage
 * systems and their clusters.
 */
public class DeviceFederationViewLogicV1 implements FederationViewLogic {
  protected static Logger logger = Logger
      .getLogger(DeviceFederationViewLogicV1.class);

  private TPDDataStoreInterface dataStore = null;
  private TPDFederationManagerIfc federationManager = null;
  private TPDFederationManagerUtil federationManagerUtil = null;
  private static final String TYPE_OIU = "OIU";
  private TPDOiuManagerIfc oiuManager = null;
  private static HashMap<String, TPDCertificate> certsPendingValidation = new HashMap<>();
  private static final List<String> onlineVportGroup = Arrays.asList(new String[] {"Generic-ALUA", "WindowsServer"});

  public DeviceFederationViewLogicV1() {
    federationManager = TPDApi.getInstance().getFederationManager();
    federationManagerUtil = TPDFederationManagerUtil.getInstance();
    dataStore = TPDDataStore.getInstance();
    oiuManager = TPDApi.getInstance().getOiuManager();
  }

  @Override
  public List<FederationClusterViewV1> getFederationClusterWrappers(URI reqBaseURI, String sessionToken) throws BaseException {
    return getApiViewObjects().getWrappers(reqBaseURI, sessionToken);
  }

  @Override
  public Map<String, List<String>> getFederationSystemWWNsMap(URI reqBaseURI,
                                                                   String sessionToken)
      throws BaseException {
    // Maps cluster name to the member WWNs that are reachable in this session. A cluster with no
    // reachable members is left out, and an empty map is returned when there are no clusters or no
    // accessible systems.
    Map<String, List<String>> federationSystemWWNsMap = new HashMap<>();
    IList<TPDFederationCluster> clusterList = federationManager.getFederationClusters();
    if (TPDCollectionUtil.nullOrEmpty(clusterList))
      return federationSystemWWNsMap;

    Collection<String> connectedSystemWWNs =
        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);
    if (TPDCollectionUtil.nullOrEmpty(connectedSystemWWNs))
      return federationSystemWWNsMap;

    // Systems whose connection has failed are dropped so they do not count as connected members.
    List<String> connectedSystemWWNList = connectedSystemWWNs.stream()
        .filter(systemWWN -> !TPDValidationUtil.isArrayConnectionFailed(systemWWN))
        .collect(Collectors.toList());

    clusterList.stream()
        .filter(cluster -> cluster != null && !TPDCollectionUtil.nullOrEmpty(cluster.getFederationSystemUIDs()))
        .forEach(cluster -> {
          // Copied before retainAll so the cluster's own UID list is not modified.
          List<String> connectedClusterSystemWWNList = new ArrayList<>(cluster.getFederationSystemUIDs());
          connectedClusterSystemWWNList.retainAll(connectedSystemWWNList);
          if (!connectedClusterSystemWWNList.isEmpty()) {
            federationSystemWWNsMap.put(cluster.getName(), connectedClusterSystemWWNList);
          }
        });
    return federationSystemWWNsMap;
  }

  /**
   * Returns names of federations with some connected member that is not among the session's
   * selected systems. Every key must map to a non-null list, since containsAll is called on each
   * value.
   */
  @Override public List<String> getFederationsWithUnselectedSystems(URI reqBaseURI,
                                                                    String sessionToken,
                                                                    Map<String, List<String>> federationSystemWWNsMap)
      throws BaseException {
    Collection<String> selectedSystemWWNs =
        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

    return federationSystemWWNsMap.keySet().stream()
        .filter(fedName -> !selectedSystemWWNs.containsAll(federationSystemWWNsMap.get(fedName)))
        .collect(Collectors.toList());
  }

  @Override
  public FederationClusterViewV1 getFederationClusterWrapper(URI reqBaseURI,
		      			    String sessionToken,
                                            String clusterUID) throws BaseException {
    // The cast relies on the wrapper returned for a UID being a cluster view.
    return (FederationClusterViewV1) getApiViewObjects().getWrapperWithUID(reqBaseURI,
              sessionToken, clusterUID);
  }

  @Override
  public FederationOverviewV1 getFederationOverviewWrapper(URI reqBaseURI, String sessionToken, String clusterUID)
      throws BaseException {

    TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    // An unknown cluster UID is reported as forbidden rather than not found.
    if (fedCluster == null) {
      throw ErrorsUtil.reportObjectForbidden();
    }

    Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    return new FederationOverviewWrapperV1(fedCluster, accessibleSystemWWNs);
  }

  @Override 
  public FederationPeerLinkViewV1 getFederationPeerLinkWrapper(URI reqBaseURI, String sessionToken,
                                               String clusterUID)
      throws BaseException {

    TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    if (fedCluster == null) {
      throw ErrorsUtil.reportObjectForbidden();
    }

    Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    return new FederationClusterViewWrapperV1(fedCluster, accessibleSystemWWNs);
  }

  @Override
  public FederationZoneViewV1 getFederationZoneViewWrapper(URI reqBaseURI, String sessionToken, String clusterUID)
      throws BaseException {

    TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    if (fedCluster == null) {
      throw ErrorsUtil.reportObjectForbidden();
    }

    Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    return new FederationZoneViewWrapperV1(fedCluster, accessibleSystemWWNs);
  }

  @Override
  public FederationCapabilityViewV1 getFederationCapabilityWrapper(URI reqBaseURI, String sessionToken, String clusterUID)
          throws BaseException {

    TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    if (fedCluster == null) {
      throw ErrorsUtil.reportObjectForbidden();
    }

    Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    return new FederationCapabilityViewWrapperV1(fedCluster, accessibleSystemWWNs);
  }

  @Override
  public FederationPolicyViewV1 getFederationPolicyWrapper(URI reqBaseURI, String sessionToken, String clusterUID)
          throws BaseException {

    TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    if (fedCluster == null) {
      throw ErrorsUtil.reportObjectForbidden();
    }

    Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    return new FederationPolicyViewWrapperV1(fedCluster, accessibleSystemWWNs);
  }

  /**
   * Returns array UID to name for every system that connects into the given one: the other members
   * of its cluster plus migration sources that list it as a destination. Returns an empty map when
   * the system is in no cluster. A UID in both groups appears once, with the migration system's
   * name.
   */
  private Map<String, String> getFanInForSystem(String arrayUID)
      throws BaseException {
    Map<String, String> allPeers = new HashMap<String, String>();

    /*
     * Collect the other federated systems and the migration sources that target this system
     */
    TPDFederationCluster fedCluster =
        federationManager.findFederationCluster(arrayUID);
    if (fedCluster != null) {
      for (TPDFederatedSystem system : fedCluster.getFederatedSystems()) {
        // The system itself is excluded so it is not counted as its own peer.
        if (!system.getArrayUID().equals(arrayUID)) {
          allPeers.put(system.getArrayUID(), system.getName());
        }
      }
      for (TPDMigrationSystem system : fedCluster.getMigrationSystems()) {
        if (system.getDestinationSystems().contains(arrayUID)) {
          allPeers.put(system.getArrayUID(), system.getName());
        }
      }
    }

    return allPeers;
  }

  @Override
  public List<StorageArrayViewV1> getDialogDataForAvailFederatedSystems(URI reqBaseURI,
                                                                            String sessionToken,
                                                                            Boolean useSmartSAN,
                                                                            String fedClusterUID)
      throws BaseException {
    // With no cluster UID the dialog is for a new federation, so no system is treated as already
    // belonging to the edited cluster.
    TPDFederationCluster fedCluster =
        StringUtils.isEmpty(fedClusterUID) ? null
            : federationManager.getFederationCluster(fedClusterUID);

    List<StorageArrayViewV1> arrayViews = new ArrayList<>();
    try {
      Collection<String> accessibleSystems =
          SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);

      // Retrieve the available system ports
      TPDFederationPortsMap availSystemPorts =
          federationManager.getAvailSystemPorts(new ArrayList<String>(
              accessibleSystems));

      // Systems that already belong to a federation cluster other than the given one
      Set<String> allFedArrayUIDs = federationManager.getFederationClusters()
          .stream()
          .filter(f -> StringUtils.isEmpty(fedClusterUID) || !f.getUID().equals(fedClusterUID))
          .map(f -> f.getFederationSystemUIDs())
          .flatMap(uids -> uids.stream())
          .collect(Collectors.toCollection(HashSet::new));

      for (String arrayUID : accessibleSystems) {
        TPDStorageArray stArray = null;
        // Systems that cannot be loaded are skipped rather than failing the whole list.
        try {
          stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
        } catch (BaseException be) {
          //nothing to do here
        }

        if (stArray != null) {
          // Only systems capable of federation are listed; others are left out entirely.
          if (federationManager.isFederatedSystem(stArray)) {
            TPDFederatedSystem federatedSystem = TPDFederatedSystem.newBuilder()
              .init(stArray.getName(), stArray.getUID())
              .setVersion(stArray.getVersion().toString())
              .setModel(stArray.getModel())
              .build();
            StorageArrayViewWrapperV1 arrayViewWrapper =
                new StorageArrayViewWrapperV1(federatedSystem, true);

            /*
             * Get peer connections used for this system.. i.e. Fan-Ins
             */
            Map<String, String> fanInMap = getFanInForSystem(arrayUID);
            arrayViewWrapper.setFanInMap(fanInMap);
            // Remaining fan-in is the maximum peer port fan-in minus the peers already counted.
            // Example: a maximum of 4 with 3 peers leaves 1; the value can go negative if there
            // are more peers than the maximum.
            arrayViewWrapper.setAvailFanIn(federationManager.getMaxPeerPortFanIns()
                                    - fanInMap.size());

            // mark systems on which the user may not create a federation
            if (!SessionCommunicator.isOperationAuthorized(reqBaseURI,
                                                           sessionToken,
                                                           arrayUID,
                                                           TPDOperation.FED_CREATE)) {
              arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0047",
                                                                               new String[] {
                                                                                       stArray.getName()}));
            }

            boolean hasFederationLicense = federationManager.hasFederationLicense(stArray);
            // A missing license and membership in another cluster are exclusive: only the license
            // message is shown when both apply.
            if (!hasFederationLicense) {
              arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0031",
                                                                               new String[] {
                                                                                       stArray.getName()}));
            } else if (allFedArrayUIDs.contains(arrayUID)) {
              arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0030",
                                                                               new String[] {
                                                                                       stArray.getName()}));
            }

            int peerPortCount = FederationUtil.getNumberOfPeerPorts(availSystemPorts, stArray.getArrayUID());

            // A system already in the cluster being edited has its own host and peer port pair
            // counted among the available ports, so those two are subtracted before the limit
            // check.
            if (fedCluster != null && fedCluster.getFederatedSystem(stArray.getArrayUID()) != null) {
              peerPortCount -= 2;
            }

            // A system may offer at most two peer ports; more than two after the adjustment above
            // flags it as unavailable. Example: 4 available ports on a system already in the
            // edited cluster becomes 2, which passes.
            if (peerPortCount > 2) {
              arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0095",
                                                                               new String[] {
                                                                                       stArray.getName()}));
            }

            // Must run before the recommended-port checks below, which read the ports this call
            // sets.
            FederationUtil.setArrayViewWrapper(arrayViewWrapper, availSystemPorts, null, true,
                                               null, true, null, useSmartSAN,
                                               federationManager.hasOnlineImportLicense(stArray),
                                               federationManager.hasPMStorageFedLicense(stArray));

            // Port recommendation messages are added only for licensed systems, since an
            // unlicensed one is already marked unavailable. The missing-peer-port message is the
            // same either way; only the missing-host-port message depends on SmartSAN.
            if (hasFederationLicense) {
              if (useSmartSAN) {
                if (arrayViewWrapper.getRecommendedPeerPort() == null) {
                  arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0071",
                                                                                   new String[] {
                                                                                           stArray.getName()}));
                }
                if (arrayViewWrapper.getRecommendedHostPort() == null) {
                  arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0072",
                                                                                   new String[] {
                                                                                           stArray.getName()}));
                }
              } else {
                if (arrayViewWrapper.getRecommendedPeerPort() == null) {
                  arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0071",
                                                                                   new String[] {
                                                                                           stArray.getName()}));
                }
                if (arrayViewWrapper.getRecommendedHostPort() == null) {
                  arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0074",
                                                                                   new String[] {
                                                                                           stArray.getName()}));
                }
              }
            }
            arrayViews.add(arrayViewWrapper);

          }
        }
      }
      return arrayViews;

    } catch (TPDException ex) {
      throw new BaseException(ex);
    }
  }

  @Override
  public List<FederationCreateDialogDataViewV1> getDialogDataForFederationCreate(URI reqBaseURI,
                                                                                   String sessionToken)
      throws BaseException {
    SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, null, null, null, TPDOperation.FED_CREATE);

    List<FederationCreateDialogDataViewV1> importFederationViews = new ArrayList<>();
    Collection<String> accessibleSystems =
        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
    List<String> candidateClusters = new ArrayList<String>();
    // Builds one import entry per federation seen on an accessible system that is not yet managed
    // as a cluster. Several systems of the same federation yield only one entry, keyed by
    // federation UUID.
    for (String arrayUID : accessibleSystems) {
      TPDFederation federation = federationManager.getFederation(arrayUID);
      if (federation == null) {
        continue;
      }
      // skip federations that are already managed as clusters
      boolean exists = false;
      // Re-read for every system; the cluster list does not change inside this loop.
      IList<TPDFederationCluster> clusters = federationManager.getFederationClusters();
      for (TPDFederationCluster cluster : clusters) {
        if (cluster.getFedUUID().equals(federation.getFedUUID())) {
          exists = true;
          break;
        }
      }
      if (exists) {
        continue;
      }

      if (!candidateClusters.contains(federation.getFedUUID())) {
        candidateClusters.add(federation.getFedUUID());
        FederationCreateDialogDataViewWrapperV1 importFedView =
            new FederationCreateDialogDataViewWrapperV1();
        importFedView.setImportFederationName(federation.getName());
        importFedView.setImportFederationUuid(federation.getFedUUID());
        importFederationViews.add(importFedView);
      }
    }

    return importFederationViews;
  }

  /**
   * Unlike the view getters above, a missing cluster here gives a 404 carrying the cluster UID.
   */
  private TPDFederationCluster getFederationCluster(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    TPDFederationCluster cluster = federationManager.getFederationCluster(clusterUID);
    if (cluster == null) {
      throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", HttpURLConnection.HTTP_NOT_FOUND)
          .setExtendedErrorMessage("Federation.0003", new String[] {clusterUID});
    }
    return cluster;
  }

  @Override
  public FederationEditDialogDataViewV1 getDialogDataForFederationEdit(URI reqBaseURI,
                                                                       String sessionToken,
                                                                       String clusterUID)
      throws BaseException {

    TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_EDIT);

    // Editing is refused while the cluster needs an upgrade or has migrations in progress; the
    // upgrade check is done first, so it is the error reported when both apply.
    if (fedCluster.needUpgrade()) {
      throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.")
              .setExtendedErrorMessage("Federation.0080", new String[] { fedCluster.getName() })
              .setHttpStatusCode(HttpURLConnection.HTTP_FORBIDDEN);
    }

    if (federationManager.hasMigrationInProgress(fedCluster)) {
      throw new BaseException("The federation currently has active Peer Motions")
              .setExtendedErrorMessage("Federation.0054", new String[0])
              .setHttpStatusCode(HttpURLConnection.HTTP_CONFLICT);
    }

    Collection<String> accessibleSystemWWNs =
        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

    List<String> arrayUIDs = fedCluster.getFederatedSystemUIDs();

    FederationEditDialogDataViewWrapperV1 editDialogData =
        new FederationEditDialogDataViewWrapperV1(accessibleSystemWWNs);
    editDialogData.setUID(clusterUID);
    editDialogData.setName(fedCluster.getName());

    editDialogData.setComments(fedCluster.getComments());

    boolean isSmartSANZoned = federationManagerUtil.isFedSmartSANZoned(fedCluster);
    editDialogData.setIsSmartSanZoned(isSmartSANZoned);

    // Available ports of the federated systems
    TPDFederationPortsMap availFederatedSystemPorts = federationManager.getAvailFederationSystemPorts(fedCluster);

    Map<String, List<TPDFederationPortPair>> federatedSystemPorts = null;
    try {
      // Checked exceptions from the port lookup are wrapped so callers see only BaseException.
      federatedSystemPorts = federationManager.getFederationSystemPorts(fedCluster);
    } catch (TPDException ex) {
      throw new BaseException(ex);
    }

    for (String arrayUID : arrayUIDs) {
      TPDFederatedSystem federatedSystem = fedCluster.getFederatedSystem(arrayUID);
      TPDStorageArray stArray = null;
      try {
        stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
      } catch (BaseException be) {
        //Nothing to do here
      }
      StorageArrayEditViewWrapperV1 arrayEditView = new StorageArrayEditViewWrapperV1(federatedSystem, true);

      // An inaccessible member system is still listed, with only its stored ports and no fan-in or
      // recommendations, so the dialog keeps every system of the cluster.
      if (stArray == null) {
        if (federatedSystemPorts.get(federatedSystem.getArrayUID()) != null) {
          // Port pairs are read by position, with index 0 as host port and index 1 as peer port,
          // so the list must hold at least two entries or this throws.
          arrayEditView.setHostPort(federatedSystemPorts.get(arrayUID).get(0));
          arrayEditView.setPeerPort(federatedSystemPorts.get(arrayUID).get(1));
        }

        editDialogData.addUsedArray(arrayEditView);
        continue;
      }

      /*
       * Get peer connections used for this system.. i.e. Fan-Ins
       */
      Map<String, String> fanInMap = getFanInForSystem(arrayUID);
      arrayEditView.setFanInMap(fanInMap);
      arrayEditView.setAvailFanIn(federationManager.getMaxPeerPortFanIns() - fanInMap.size());

      // Host port is the first entry of the system's port pairs, peer port the second
      if (federatedSystemPorts.get(arrayUID) != null) {
        arrayEditView.setHostPort(federatedSystemPorts.get(arrayUID).get(0));
        arrayEditView.setPeerPort(federatedSystemPorts.get(arrayUID).get(1));
      }

      // A port already assigned is kept and passed along, and a new recommendation is requested
      // only for a port that is still null. SmartSAN use follows how the cluster was zoned, not a
      // request flag.
      FederationUtil.setArrayViewWrapper(arrayEditView,
                                         availFederatedSystemPorts,
                                         fedCluster,
                                         arrayEditView.getHostPort() == null,
                                         arrayEditView.getPeerPort(),
                                         arrayEditView.getPeerPort() == null,
                                         arrayEditView.getHostPort(),
                                         isSmartSANZoned,
                                         federationManager.hasOnlineImportLicense(stArray),
                                         federationManager.hasPMStorageFedLicense(stArray));

      editDialogData.addUsedArray(arrayEditView);
    }

    List<String> migrationSystemUIDs = fedCluster.getMigrationSystemUIDs();

    // Migration sources are added as stored, with no access check or port data.
    for (String arrayUID : migrationSystemUIDs) {
      TPDMigrationSystem migrationSystem =
          fedCluster.getMigrationSystem(arrayUID);
      editDialogData.addMigrationSource(migrationSystem);
    }

    return editDialogData;
  }
}
