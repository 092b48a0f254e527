/*
 * Builds the view objects and dialog data the UI needs for federation clusters, their federated
 * and migration systems, Peer Motion source items, destination CPG proposals and external OIU
 * sources kept in the lock box. Most public methods resolve a cluster through federationManager,
 * split the session's systems into connected (false flag) and accessible or selected (true flag)
 * lists through SessionCommunicator, and return V1 wrappers that carry availability messages
 * instead of failing on one unusable system. The migration path runs
 * getSourceItemDialogDataForMigration, then getMigrationSrcItems, setSrcItemDetails,
 * setDestinationSystems and finally getDestinationDialogDataForMigration, which tries name, type
 * and RAID matching of CPGs in that order. All manager and store fields are filled once in the
 * constructor from process-wide singletons, so every instance reads the same state.
 */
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
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.hp.tpd.automation.web.v1.model.ScheduleType;
import com.hp.tpd.federation.logic.tpd.executors.RefreshOIUCacheExec;
import com.hp.tpd.federation.logic.util.ValidationUtil;
import com.hp.tpd.federation.uiview.logic.GetFederationClusterViewApiObjects;
import com.hp.tpd.federation.uiview.v1.model.FederationCopyConfigDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationDeleteDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationEditMigratonSourceDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationPortReconfigureDlgDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationSystemViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.CpgPropViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationArrayCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationCpgCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationRcTargetV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateRcGroupDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.OiuSourceItemDetailsV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeCpgComboViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeSetDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.PortViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationCopyConfigDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationDeleteDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationEditMigrationSourceDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationSystemMapViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.CpgPropViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.DestinationArrayCapacityViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.DestinationCpgCapacityViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.FederationPortReconfigureDlgDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateRcGroupDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeCpgComboViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeSetDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUHostDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUHostPersonaDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUVolumesViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUXPMSADetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.PartnerPortsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.PortViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.FederationArrayV1;
import com.hp.tpd.federation.web.v1.model.FederationCreateV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.federation.web.v1.model.SystemInfoV1;
import com.hp.tpd.federation.web.v1.wrappers.FederationCreateWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUStorageArrayWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.SystemInfoWrapperV1;
import com.hp.tpd.foundation.map.DeviceMapEntry;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.map.DeviceMapIndexWrapper;
import com.hp.tpd.foundation.map.MapEntryValidator;
import com.hp.tpd.foundation.map.MapUtil;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.provisioning.intercomm.AoConfigCommunicator;
import com.hp.tpd.provisioning.intercomm.CapabilityCommunicator;
import com.hp.tpd.provisioning.intercomm.HostCommunicator;
import com.hp.tpd.provisioning.intercomm.HostSetCommunicator;
import com.hp.tpd.provisioning.intercomm.VlunCommunicator;
import com.hp.tpd.provisioning.intercomm.VolumeCommunicator;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.hp.tpd.provisioning.web.base.ProvisioningType;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityItemV1;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityType;
import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.OIUCredentialUtils;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.security.wrappers.CertificateWrapperV1;
import com.hp.tpd.share.view.menu.AllocationTypeMenuEnum;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.DeviceSpeedGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.hp.tpd.system.intercomm.SystemCommunicator;
import com.hp.tpd.system.web.v1.model.SystemV1;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.TPDFlashCacheManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationConsistencyUtil;
import com.tpd.inform.api.internal.util.TPDFederationImportUtil;
import com.tpd.inform.data.array.TPDFlashCacheVvSetConfig;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.base.TPDFlashCacheMode;
import com.tpd.inform.data.base.TPDFlashCachePolicy;
import com.tpd.inform.data.base.TPDFlashCacheState;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.comm.TPDConnectResponse;
import com.tpd.inform.data.comm.TPDConnectionDetailState;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.TPDFederationStatus;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.oiu.OIUFederationPortsMap;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDEstimatedSpace;
import com.tpd.inform.data.provisioning.TPDQos;
import com.tpd.inform.data.provisioning.TPDRaid;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.user.TPDDomain;
import com.tpd.inform.data.util.TPDMapUtil;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.immutable.Indexes;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.objects.ObjectSet;
import com.tpd.inform.oiu.objects.OiuMigrationSourceItem;
import com.tpd.inform.oiu.objects.OiuMigrationSourceObject;
import com.tpd.inform.oiu.objects.SrcHostVO;
import com.tpd.inform.oiu.objects.SrcVolumeVO;
import com.tpd.inform.oiu.plugin.PersonaLoaderFactory;
import com.tpd.inform.oiu.utils.EnumToStringConverter;
import com.tpd.inform.oiu.utils.OIUException;
import com.tpd.inform.oiu.utils.SourceArrayTypeEnum;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Optional;
import java.util.TreeMap;
import javax.ws.rs.core.UriInfo;
import org.apache.commons.collections.CollectionUtils;

/**
 * Federation view logic that builds dialog data and wrappers for federated storage
 * systems and their clusters.
 * Builds the dialog and list data that the UI uses for federation copy, sync and port-reconfigure
 * actions. It reads clusters and OIU systems through the manager fields and the session's system
 * lists.
 */
public class DeviceFederationViewLogicV1 implements FederationViewLogic {
  /**
   * Class-wide logger, used to record migration request details, cache-filling warnings and
   * connection failures of external sources.
   */
  protected static Logger logger = Logger
      .getLogger(DeviceFederationViewLogicV1.class);

  /**
   * Shared data store used to look up CPGs, volumes, object sets, hosts, domains, QoS rules and
   * schedule tasks by system WWN and name or ID; set in the constructor.
   */
  private TPDDataStoreInterface dataStore = null;
  /**
   * Federation manager from the TPDApi singleton; source of clusters, federations, available
   * ports, licenses, fan-in limits and cached migration data for every method here.
   */
  private TPDFederationManagerIfc federationManager = null;
  /**
   * Helper singleton for port pairs, host paths, persona strings and CPG space estimates; its
   * ERROR_DATA_NOT_READY code is what several methods treat as "try again later" rather than as a
   * failure.
   */
  private TPDFederationManagerUtil federationManagerUtil = null;
  private static final String TYPE_OIU = "OIU";
  /**
   * OIU manager from the TPDApi singleton; gives the accessible OIU systems, their ports,
   * credentials, hosts, volumes and sets, and performs connect and disconnect of external sources.
   */
  private TPDOiuManagerIfc oiuManager = null;
  private static HashMap<String, TPDCertificate> certsPendingValidation = new HashMap<>();
  private static final List<String> onlineVportGroup = Arrays.asList(new String[] {"Generic-ALUA", "WindowsServer"});

  /**
   * Takes every collaborator from a singleton, so two instances of this class behave identically
   * and share all cached state; no method here changes these fields after construction.
   */
  public DeviceFederationViewLogicV1() {
    federationManager = TPDApi.getInstance().getFederationManager();
    federationManagerUtil = TPDFederationManagerUtil.getInstance();
    dataStore = TPDDataStore.getInstance();
    oiuManager = TPDApi.getInstance().getOiuManager();
  }

  /**
   * Each call builds a fresh GetFederationClusterViewApiObjects through getApiViewObjects and lets
   * it produce the cluster list for this session.
   */
  @Override
  public List<FederationClusterViewV1> getFederationClusterWrappers(URI reqBaseURI, String sessionToken) throws BaseException {
    return getApiViewObjects().getWrappers(reqBaseURI, sessionToken);
  }

  /**
   * Maps each cluster name to those of its system WWNs that are in the session's connected list
   * and whose array connection has not failed. For example, a cluster with systems A, B and C,
   * where only A and C are connected and C's connection has failed, yields name to [A]; a cluster
   * with no such system is left out. Returns an empty map when there are no clusters or no
   * connected systems.
   */
  @Override
  public Map<String, List<String>> getFederationSystemWWNsMap(URI reqBaseURI,
                                                                   String sessionToken)
      throws BaseException {
    Map<String, List<String>> federationSystemWWNsMap = new HashMap<>();
    IList<TPDFederationCluster> clusterList = federationManager.getFederationClusters();
    if (TPDCollectionUtil.nullOrEmpty(clusterList))
      return federationSystemWWNsMap;

    // The false flag asks for the wider connected list, not only the systems picked in the system
    // selector; the true flag used elsewhere gives the selected list.
    Collection<String> connectedSystemWWNs =
        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);
    if (TPDCollectionUtil.nullOrEmpty(connectedSystemWWNs))
      return federationSystemWWNsMap;

    // Systems whose array connection has failed are dropped before matching, so a cluster made
    // only of such systems gets no map entry.
    List<String> connectedSystemWWNList = connectedSystemWWNs.stream()
        .filter(systemWWN -> !TPDValidationUtil.isArrayConnectionFailed(systemWWN))
        .collect(Collectors.toList());

    clusterList.stream()
        .filter(cluster -> cluster != null && !TPDCollectionUtil.nullOrEmpty(cluster.getFederationSystemUIDs()))
        .forEach(cluster -> {
          // Copies the cluster's UID list before retainAll, so the intersection never mutates the
          // list held by the cluster object.
          List<String> connectedClusterSystemWWNList = new ArrayList<>(cluster.getFederationSystemUIDs());
          connectedClusterSystemWWNList.retainAll(connectedSystemWWNList);
          if (!connectedClusterSystemWWNList.isEmpty()) {
            federationSystemWWNsMap.put(cluster.getName(), connectedClusterSystemWWNList);
          }
        });
    return federationSystemWWNsMap;
  }

  /**
   * Returns the names of federations whose connected systems, as given in the map from
   * getFederationSystemWWNsMap, are not all in the selected list. For example, an entry name to
   * [A, B] with only A selected yields that name; with A and B selected it is not returned.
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

  /**
   * Looks up one cluster view by UID through the generic API object helper and casts the result to
   * the cluster view type it produces.
   */
  @Override
  public FederationClusterViewV1 getFederationClusterWrapper(URI reqBaseURI,
		      			    String sessionToken,
                                            String clusterUID) throws BaseException {
    return (FederationClusterViewV1) getApiViewObjects().getWrapperWithUID(reqBaseURI,
              sessionToken, clusterUID);
  }

  /**
   * A missing cluster is reported as forbidden rather than not found, the same as in the
   * peer-link, zone, capability and policy wrappers below; the wrapper receives the
   * selected-system list so it can tell which members the session may see.
   */
  @Override
  public FederationOverviewV1 getFederationOverviewWrapper(URI reqBaseURI, String sessionToken, String clusterUID)
      throws BaseException {

    TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    if (fedCluster == null) {
      throw ErrorsUtil.reportObjectForbidden();
    }

    Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    return new FederationOverviewWrapperV1(fedCluster, accessibleSystemWWNs);
  }

  /**
   * Returns a full cluster view wrapper as the peer-link view; only the declared return type
   * narrows what the caller sees.
   */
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

  /**
   * Same lookup and forbidden-on-missing rule as the overview wrapper, returning the zone view of
   * the cluster.
   */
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

  /**
   * Same lookup and forbidden-on-missing rule, returning the capability view of the cluster.
   */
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

  /**
   * Same lookup and forbidden-on-missing rule, returning the policy view of the cluster.
   */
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
   * Collects the systems that count as fan-ins on this system's peer ports: every other federated
   * system of its cluster, plus every migration source that lists this system as a destination,
   * keyed by array UID with the system name as value. Callers subtract the map size from
   * getMaxPeerPortFanIns to get the fan-ins left; a cluster of three federated systems with one
   * source targeting this one gives three entries. Keys deduplicate, and a system in no cluster
   * gives an empty map.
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

  /**
   * Lists every accessible system that can be federated, with messages explaining why a row cannot
   * be chosen. With an empty cluster UID this serves the create dialog; with a UID the cluster's
   * own members are not reported as already federated and their used peer pair is discounted from
   * the port count.
   */
  @Override
  public List<StorageArrayViewV1> getDialogDataForAvailFederatedSystems(URI reqBaseURI,
                                                                            String sessionToken,
                                                                            Boolean useSmartSAN,
                                                                            String fedClusterUID)
      throws BaseException {
    // No cluster is looked up for an empty UID, so later membership checks against fedCluster are
    // skipped for the create case.
    TPDFederationCluster fedCluster =
        StringUtils.isEmpty(fedClusterUID) ? null
            : federationManager.getFederationCluster(fedClusterUID);

    List<StorageArrayViewV1> arrayViews = new ArrayList<>();
    try {
      // Uses the accessible list without the flag; the available-port map and the loop below are
      // both built from it.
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

      // The set of UIDs built above holds members of every other cluster, or of all clusters when
      // no UID was given, and drives the Federation.0030 message inside this loop.
      for (String arrayUID : accessibleSystems) {
        TPDStorageArray stArray = null;
        // A system the session cannot load is skipped silently: stArray stays null and the row is
        // not added.
        try {
          stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
        } catch (BaseException be) {
          //nothing to do here
        }

        if (stArray != null) {
          // Only arrays the manager accepts as federable get a row; others are omitted rather than
          // flagged.
          if (federationManager.isFederatedSystem(stArray)) {
            // A transient federated-system object is built from the live array so the wrapper can
            // show name, UID, version and model of a system that may not belong to any cluster
            // yet.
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
            // Fan-ins already used are stored on the row, and the remaining count is the manager's
            // maximum minus that size; a maximum of 4 with 3 used leaves 1.
            arrayViewWrapper.setFanInMap(fanInMap);
            arrayViewWrapper.setAvailFanIn(federationManager.getMaxPeerPortFanIns()
                                    - fanInMap.size());

            // mark systems on which the user may not create a federation
            if (!SessionCommunicator.isOperationAuthorized(reqBaseURI,
                                                           sessionToken,
                                                           arrayUID,
                                                           TPDOperation.FED_CREATE)) {
              // The row stays in the list but is flagged when the user may not create a federation
              // on this system; messages accumulate, so one row can carry several.
              arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0047",
                                                                               new String[] {
                                                                                       stArray.getName()}));
            }

            // The license result is reused further down, so recommended-port messages only appear
            // for licensed systems; the already-federated message is likewise only added when the
            // license is present.
            boolean hasFederationLicense = federationManager.hasFederationLicense(stArray);
            if (!hasFederationLicense) {
              arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0031",
                                                                               new String[] {
                                                                                       stArray.getName()}));
            } else if (allFedArrayUIDs.contains(arrayUID)) {
              arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0030",
                                                                               new String[] {
                                                                                       stArray.getName()}));
            }

            // Counts the peer-capable ports the available-port map holds for this array.
            int peerPortCount = FederationUtil.getNumberOfPeerPorts(availSystemPorts, stArray.getArrayUID());

            // For a system already in the given cluster two ports are taken off the count before
            // the limit check, so a member with 4 counted ports ends at 2 and passes, while one
            // with 5 ends at 3.
            if (fedCluster != null && fedCluster.getFederatedSystem(stArray.getArrayUID()) != null) {
              peerPortCount -= 2;
            }

            // More than two remaining peer ports adds Federation.0095; exactly two or fewer adds
            // nothing.
            if (peerPortCount > 2) {
              arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0095",
                                                                               new String[] {
                                                                                       stArray.getName()}));
            }

            // Fills recommended host and peer ports from the available-port map with no cluster
            // and no fixed partner ports, passing the SmartSAN choice and the online-import and
            // storage-federation licenses.
            FederationUtil.setArrayViewWrapper(arrayViewWrapper, availSystemPorts, null, true,
                                               null, true, null, useSmartSAN,
                                               federationManager.hasOnlineImportLicense(stArray),
                                               federationManager.hasPMStorageFedLicense(stArray));

            // Missing recommendations are only reported for licensed systems; the peer message is
            // the same either way, while the host message is Federation.0072 under SmartSAN and
            // Federation.0074 without it.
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

  /**
   * Offers for import every federation found on an accessible system that is not yet managed as a
   * cluster, one row per federation UUID.
   */
  @Override
  public List<FederationCreateDialogDataViewV1> getDialogDataForFederationCreate(URI reqBaseURI,
                                                                                   String sessionToken)
      throws BaseException {
    // Throws before any lookup when the user lacks FED_CREATE, so an unauthorized caller never
    // sees the list.
    SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, null, null, null, TPDOperation.FED_CREATE);

    List<FederationCreateDialogDataViewV1> importFederationViews = new ArrayList<>();
    Collection<String> accessibleSystems =
        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
    List<String> candidateClusters = new ArrayList<String>();
    for (String arrayUID : accessibleSystems) {
      // Systems that report no federation contribute nothing.
      TPDFederation federation = federationManager.getFederation(arrayUID);
      if (federation == null) {
        continue;
      }
      // skip federations that are already managed as clusters
      boolean exists = false;
      // The cluster list is fetched for each system; a federation whose UUID matches an existing
      // cluster is skipped because it is already managed.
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

      // Members of one federation share its UUID, so the second and later members of the same
      // federation add no further row.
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
   * Resolves a cluster or throws 404 with Federation.0003 naming the UID; every dialog method
   * below that uses it can assume a non-null cluster afterwards.
   */
  private TPDFederationCluster getFederationCluster(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    TPDFederationCluster cluster = federationManager.getFederationCluster(clusterUID);
    if (cluster == null) {
      throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", HttpURLConnection.HTTP_NOT_FOUND)
          .setExtendedErrorMessage("Federation.0003", new String[] {clusterUID});
    }
    return cluster;
  }

  /**
   * Builds the edit dialog for a cluster: one row per federated system with its stored host and
   * peer port pairs, fan-in usage and recommended ports, followed by its migration sources.
   * Authorization is checked before the upgrade (403) and active Peer Motion (409) checks.
   */
  @Override
  public FederationEditDialogDataViewV1 getDialogDataForFederationEdit(URI reqBaseURI,
                                                                       String sessionToken,
                                                                       String clusterUID)
      throws BaseException {

    TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_EDIT);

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

    // Member UIDs drive the loop; the selected-system list handed to the dialog wrapper decides
    // which rows the user may edit.
    List<String> arrayUIDs = fedCluster.getFederatedSystemUIDs();

    FederationEditDialogDataViewWrapperV1 editDialogData =
        new FederationEditDialogDataViewWrapperV1(accessibleSystemWWNs);
    editDialogData.setUID(clusterUID);
    editDialogData.setName(fedCluster.getName());

    editDialogData.setComments(fedCluster.getComments());

    // The SmartSAN zoning state is both shown in the dialog and passed to the port recommendation
    // for each accessible member.
    boolean isSmartSANZoned = federationManagerUtil.isFedSmartSANZoned(fedCluster);
    editDialogData.setIsSmartSanZoned(isSmartSANZoned);

    // Available ports of the federated systems
    TPDFederationPortsMap availFederatedSystemPorts = federationManager.getAvailFederationSystemPorts(fedCluster);

    Map<String, List<TPDFederationPortPair>> federatedSystemPorts = null;
    // Stored port pairs per array UID; a TPDException here ends the request as a BaseException.
    try {
      federatedSystemPorts = federationManager.getFederationSystemPorts(fedCluster);
    } catch (TPDException ex) {
      throw new BaseException(ex);
    }

    for (String arrayUID : arrayUIDs) {
      TPDFederatedSystem federatedSystem = fedCluster.getFederatedSystem(arrayUID);
      TPDStorageArray stArray = null;
      try {
        // A member the session cannot load is still listed, only with less detail.
        stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
      } catch (BaseException be) {
        //Nothing to do here
      }
      StorageArrayEditViewWrapperV1 arrayEditView = new StorageArrayEditViewWrapperV1(federatedSystem, true);

      // Rows for members that cannot be loaded get the stored ports when present and are added
      // without fan-in data or recommendations, then the loop moves on.
      if (stArray == null) {
        // Each system's stored list holds the host pair at index 0 and the peer pair at index 1.
        if (federatedSystemPorts.get(federatedSystem.getArrayUID()) != null) {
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
      // Fan-in usage is computed as in the available-systems dialog: the maximum minus the peers
      // and sources already using this system.
      arrayEditView.setFanInMap(fanInMap);
      arrayEditView.setAvailFanIn(federationManager.getMaxPeerPortFanIns() - fanInMap.size());

      // Host port is the first entry of the system's port pairs, peer port the second
      if (federatedSystemPorts.get(arrayUID) != null) {
        arrayEditView.setHostPort(federatedSystemPorts.get(arrayUID).get(0));
        arrayEditView.setPeerPort(federatedSystemPorts.get(arrayUID).get(1));
      }

      // A host port is recommended only when none is stored and a peer port only when none is
      // stored; the port already set on the other side is passed with each so the recommendation
      // can take it into account.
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

    // Migration sources are added straight from the cluster, without any reachability check.
    List<String> migrationSystemUIDs = fedCluster.getMigrationSystemUIDs();

    for (String arrayUID : migrationSystemUIDs) {
      TPDMigrationSystem migrationSystem =
          fedCluster.getMigrationSystem(arrayUID);
      editDialogData.addMigrationSource(migrationSystem);
    }

    return editDialogData;
  }

    // Get UI view object necessary for launching Federation Delete dialog
    @Override
	public FederationDeleteDialogDataViewV1 getDialogDataForFederationDelete(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {

        // Builds the delete dialog: needs FED_REMOVE on the cluster and HOST_REMOVE on every
        // migration source, then refuses clusters needing upgrade (403) or with active Peer Motion
        // (409), and finally wraps a cluster view in the delete wrapper.
        TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    	// verify that the user is authorized to delete the federation
		FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_REMOVE);

    	// verify that user is authorized to remove the hosts connected to all the migration sources
		FederationUtil.isOperationAuthorizedOnAllMigrationSources(reqBaseURI, sessionToken, fedCluster, TPDOperation.HOST_REMOVE, true);

    	if (fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.").
    				setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()}).setHttpStatusCode(403);
    	}

        if (federationManager.hasMigrationInProgress(fedCluster)) {
        	throw new BaseException("The federation currently has active Peer Motions.")
        	         .setExtendedErrorMessage("Federation.0054", new String[] {}).
        			   setHttpStatusCode(409);

        }

        Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

        // The delete wrapper embeds a regular cluster view built with the selected-system list.
        return new FederationDeleteDialogDataViewWrapperV1(new FederationClusterViewWrapperV1(fedCluster, accessibleSystemWWNs));
    }

    /**
     * Builds the upgrade dialog from the persisted older-format copy of the cluster. Order
     * matters: connectivity is checked first, then FED_EDIT, then whether a persisted copy exists
     * at all.
     */
    @Override
	public FederationClusterViewV1 getDialogDataForFederationUpgrade(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    	// Stays true only if every federated system reports SYSTEM_DISCONNECTED; one system in any
    	// other state is enough to allow the upgrade.
    	boolean noneConnected = true;

    	for (TPDFederatedSystem fedSystem : fedCluster.getFederatedSystems()) {
    		if (!fedSystem.getStateDescription().equals(TPDFederationStatus.SYSTEM_DISCONNECTED)) {
    			noneConnected = false;
    			break;
    		}
    	}
    	// Fails with 403 and Federation.0084 when all systems are disconnected, including the case
    	// of a cluster with no federated systems at all.
    	if (noneConnected) {
    		throw new BaseException("None of the federated systems are connected.  It is recommended that all federated systems are connected before you upgrade the federation.").
    				setExtendedErrorMessage("Federation.0084", new String[] {}).setHttpStatusCode(403);
    	}

    	// verify that the user is authorized to edit the federation
		FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_EDIT);

		// if the federation is already in the latest format or does not exist in the persist store yet,
		// tell the user that upgrade is not needed.
		TPDFederationCluster fedClusterInPersistStore = TPDFederationManagerUtil.getInstance().getFederationFromPersistStore(fedCluster.getFedUUID());
		if (fedClusterInPersistStore == null) {
			throw new BaseException("The federation is already in the latest format.  Upgrade is not needed.").
					setExtendedErrorMessage("Federation.0082", new String[] {fedCluster.getName()}).setHttpStatusCode(403);
		}

        Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
        // The view is built from the persisted copy rather than the in-memory cluster, so the
        // dialog shows the stored pre-upgrade data.
        return new FederationClusterViewWrapperV1(fedClusterInPersistStore, accessibleSystemWWNs);
    }

    /**
     * Builds an edit dialog for importing the members of an existing federation identified by
     * UUID: connected systems belonging to it are collected, checked for FED_EDIT, matched to
     * their original host and peer ports, and returned as used rows. Returns null, not an empty
     * dialog, when no connected system belongs to that federation.
     */
    @Override
	public FederationEditDialogDataViewV1 getDialogDataForFederationSystemsImport(URI reqBaseURI, String sessionToken, String fedUUID) throws BaseException {
        Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
        Collection<String> connectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);

        FederationEditDialogDataViewWrapperV1 editDialogData = new FederationEditDialogDataViewWrapperV1(accessibleSystems);

        // The systems that are in the original federation need to be imported into the federation
        List<TPDFederatedSystem> importSystems = new ArrayList<>();
        List<String> importArrayUIDs = new ArrayList<>();

        // Go through the systems that are connected to the services and import ones that were in the original federation
        for (String arrayUID : connectedSystems) {
    		// Systems outside any federation or in a different federation are skipped.
    		TPDFederation federation = federationManager.getFederation(arrayUID);
    		if (federation == null || !federation.getFedUUID().equals(fedUUID)) {
    			continue;
    		}
        	importArrayUIDs.add(arrayUID);
        	// set the federation comments
        	if (editDialogData.getComments() == null) {
            	// The comments of the first matching member are kept; later members do not
            	// overwrite them.
            	editDialogData.setComments(federation.getComments());
            }
        }

        if (importArrayUIDs.isEmpty()) {
        	return null;
        }

        //Verify that user is authorized to import systems
        FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, null, importArrayUIDs,
        		TPDOperation.FED_EDIT);

        // Unlike other loops here, array loading is not wrapped in a try, so an inaccessible
        // member makes the whole request fail with the exception from SystemUtil.
        List<TPDStorageArray> importArrays = new ArrayList<>();
        for (String arrayUID : importArrayUIDs) {
        	TPDStorageArray stArray = null;
        	stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
        	if (stArray != null) {
        		importArrays.add(stArray);
        	}
        }

        TPDFederationPortsMap importSystemPorts = null;
        try {
        	// Both a lookup failure and a null result end with 409 and Federation.0064, meaning
        	// the original ports could not be found.
        	importSystemPorts = TPDFederationImportUtil.getPortsForImportSystems(importArrays);
        } catch (TPDException ex) {
        	throw new BaseException("Cannot find the original federation host and peer ports", 409).
        		setExtendedErrorMessage("Federation.0064", new String[]{});
        }

        if (importSystemPorts == null) {
        	throw new BaseException("Cannot find the original federation host and peer ports", 409).
    		setExtendedErrorMessage("Federation.0064", new String[]{});
        }

        // Loads each array again to build the rows; a null result skips the member.
        for (String arrayUID : importArrayUIDs) {
        	TPDStorageArray stArray = null;
        	stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
        	if (stArray == null) {
        		continue;
        	}

        	TPDFederatedSystem federatedSystem = TPDFederatedSystem.newBuilder().init(stArray.getName(), arrayUID).
        			setVersion(stArray.getVersion().toString()).setModel(stArray.getModel()).build();

            // A row is editable only when its array UID is in the accessible list.
            StorageArrayEditViewWrapperV1 arrayEditView = new StorageArrayEditViewWrapperV1(federatedSystem,
                    !TPDCollectionUtil.nullOrEmpty(accessibleSystems) && accessibleSystems.contains(arrayUID));

            Map<String, String> fanInMap = getFanInForSystem(arrayUID);
            arrayEditView.setFanInMap(fanInMap);
            arrayEditView.setAvailFanIn(federationManager.getMaxPeerPortFanIns()-fanInMap.size());

            // Port maps are keyed by system WWN; the first available pair of each kind becomes the
            // row's port and is also recorded as one of its federation ports.
            String systemWWN = arrayEditView.getSystemWWN();
            if (importSystemPorts.getAvailHostPortPairs()!= null) {
	            List<TPDFederationPortPair> hostPortPairs = importSystemPorts.getAvailHostPortPairs().get(systemWWN);
	            if (!TPDCollectionUtil.nullOrEmpty(hostPortPairs)) {
	            	arrayEditView.setHostPort(hostPortPairs.get(0));
	            	arrayEditView.addFederationPort(hostPortPairs.get(0));
	            }
            }

            if (importSystemPorts.getAvailPeerPortPairs() != null) {
	            List<TPDFederationPortPair> peerPortPairs = importSystemPorts.getAvailPeerPortPairs().get(systemWWN);
	            if (!TPDCollectionUtil.nullOrEmpty(peerPortPairs)) {
	            	arrayEditView.setPeerPort(peerPortPairs.get(0));
	            	arrayEditView.addFederationPort(peerPortPairs.get(0));
	            }
            }

 			editDialogData.addUsedArray(arrayEditView);
        }

      return editDialogData;
    }

    /**
     * Lists candidate migration sources for a cluster: every accessible system, flagged when
     * unauthorized, already federated or lacking a recommended host port, followed by the OIU
     * systems from getOIUSystems. The cluster must not need upgrade and must have room for one
     * more source and one more system.
     */
    @Override
	public List<StorageArrayViewV1> getDialogDataForAvailMigrationSources(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    	if (fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.").
    				setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()}).setHttpStatusCode(403);
    	}

    	// Adding one more source must not exceed the maximum: with a maximum of 4, 3 existing
    	// sources pass (4 is not above 4) while 4 fail with 409 and Federation.0035.
    	if (fedCluster.getMigrationSystemUIDs().size()+1 > federationManager.getMaxMigrationSystems()) {
    		throw new BaseException("Federation " + fedCluster.getName() + " cannot exceed the maximum of " +
    				federationManager.getMaxMigrationSystems() + " migration sources.", 409).
    				setExtendedErrorMessage("Federation.0035", new String[] {fedCluster.getName(), Integer.toString(federationManager.getMaxMigrationSystems())});
    	}
        // The same one-more rule applies to the cluster's total system count, failing with 409 and
        // Federation.0036.
        if (fedCluster.getFederationSystemUIDs().size()+1 > federationManager.getMaxClusterSystems()) {
    		throw new BaseException("Federation " + fedCluster.getName() + " already has the maximum of " +
    				federationManager.getMaxClusterSystems() + " systems.", 409).
    				setExtendedErrorMessage("Federation.0036", new String[] {fedCluster.getName(), Integer.toString(federationManager.getMaxClusterSystems())});
    	}

    	List <StorageArrayViewV1> arrayViews = new ArrayList <>();

    	Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
    	// Available ports are computed across all accessible systems and later used to recommend
    	// each row's host port.
    	TPDFederationPortsMap migrationSources = federationManager.getAvailSystemPorts(new ArrayList <>(accessibleSystems));

    	// get all the systems that are in a federation currently
    	Set<String> allFedArrayUIDs = federationManager.getFederationClusters().stream()
                                             .map(f -> f.getFederationSystemUIDs())
                                             .flatMap(uids -> uids.stream())
                                             .collect(Collectors.toCollection(HashSet::new));

    	// Systems that cannot be loaded are skipped; every other accessible system yields a row,
    	// flagged or not.
    	for (String arrayUID : accessibleSystems) {
       		TPDStorageArray stArray = null;

    		try {
    			stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
    		} catch (BaseException e) {
    			// do nothing
    		}
    		if (stArray == null) {
    			continue;
    		}

    		TPDFederatedSystem federatedSystem =
    				              TPDFederatedSystem.newBuilder().init(stArray.getName(),stArray.getUID()).
    				                                             setVersion(stArray.getVersion().toString()).
                                                                 setModel(stArray.getModel()).
				                                                 build();

    		StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(federatedSystem, true);

    		// The USER_CREATE check decides the Federation.0047 message for this dialog.
    		if (!SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken, arrayUID, TPDOperation.USER_CREATE)) {
    			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0047", new String[] {stArray.getName()}));
    		}

    		// Unlike the federated-systems dialog, membership of any cluster, including this one,
    		// adds Federation.0030.
    		if (allFedArrayUIDs.contains(stArray.getUID())) {
    			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0030", new String[] {stArray.getName()}));
    		}

    		// Only a host port is recommended for a source (true for host, false for peer), using
    		// the cluster for context.
    		FederationUtil.setArrayViewWrapper(arrayViewWrapper, migrationSources, fedCluster, true, null, false, null,
    				federationManager.hasOnlineImportLicense(stArray), federationManager.hasPMStorageFedLicense(stArray));


    		// No recommended host port adds Federation.0032.
    		if (arrayViewWrapper.getRecommendedHostPort() == null) {
	    		arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0032", new String[] {stArray.getName()}));
    		}

    		arrayViews.add(arrayViewWrapper);
    	}

    	// OIU systems are appended after the array systems, keeping that order in the result.
    	List<StorageArrayViewWrapperV1> oiuViewWrapperList = getOIUSystems(fedCluster);

    	for(StorageArrayViewWrapperV1 oiuViewWrapper: oiuViewWrapperList){
    		arrayViews.add(oiuViewWrapper);
    	}

        return arrayViews;
    }

    /**
     * Builds one row per accessible OIU system that has stored credentials, typed "OIU", with
     * firmware version and "vendor model" text. Rows are flagged when the system already belongs
     * to a cluster or when the port recommendation for this cluster fails.
     */
    private List<StorageArrayViewWrapperV1> getOIUSystems(TPDFederationCluster fedCluster) {
        List <StorageArrayViewWrapperV1> OIUArrayViewWrapperList = new ArrayList <>();
        Collection <String> accessibleOIUSystems = oiuManager.getAccessibleOIUSystems();
        for (String arrayUID : accessibleOIUSystems){
            OIUStorageArray stArray = oiuManager.getAccessibleOIUSystem(arrayUID);
            if(stArray == null){
                continue;
            }

            // A migration-system builder with type "OIU" is used, since these systems can only
            // join a cluster as sources.
            TPDMigrationSystem.Builder federatedSystem = TPDMigrationSystem.newBuilder();
            federatedSystem.init(stArray.getName(),stArray.getArrayUID(), "OIU", null);
            federatedSystem.setVersion(stArray.getFirmwareVersion());
            federatedSystem.setModel(stArray.getVendor()+ " " + stArray.getModel());

            StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(federatedSystem.build(), true);
            OIUTrustedCredentials tpdTrustedCredentials = oiuManager.getAccessibleOIUSystemCredentials(arrayUID);

            // Systems without accessible credentials are dropped entirely, after the wrapper has
            // been built.
            if (tpdTrustedCredentials == null){
            	// skip sources without accessible credentials
            	continue;
            }
            arrayViewWrapper.setOiu(true);
            arrayViewWrapper.setOiuArrayType(stArray.getArrayType());
            OIUFederationPortsMap oiuPortsMap = oiuManager.getAvailOIUSystemPorts(arrayUID);

            // Any cluster membership, found by array UID, adds Federation.0030.
            TPDFederationCluster existingFedCluster = federationManager.findFederationCluster(arrayUID);
            if (existingFedCluster != null) {
                arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0030", new String[] {stArray.getName()}));
            }

           // A false result from the OIU port recommendation adds Federation.0088.
           if (!FederationUtil.setArrayViewWrapperForOIU(arrayViewWrapper, fedCluster, oiuPortsMap))
               arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0088", new String[] {stArray.getName()}));

            arrayViewWrapper.setHasMigrationSource(false);
            OIUArrayViewWrapperList.add(arrayViewWrapper);
        }
        return OIUArrayViewWrapperList;
    }

    /**
     * Lists the cluster's federated systems as destinations for a source. Each row is checked in
     * order: not connected (0040), not selected (0051), array gone (0040), no federation (0041),
     * other federation (0042); only a row passing all of these gets its peer port pair, the fan-in
     * check and the non-TPAR support check. Every row also lists the sources already targeting it.
     */
    @Override
	public List<StorageArrayViewV1> getDialogDataForAvailMigrationDests(URI reqBaseURI, String sessionToken, String clusterUID, String srcArrayUID, String sourceArrayType) throws BaseException {
    	TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    	if (fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.").
    				setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()}).setHttpStatusCode(403);
    	}


    	List <StorageArrayViewV1> arrayViews = new ArrayList <>();

    	// get all the systems that are members of the federation
    	List<String> arrayUIDs = fedCluster.getFederatedSystemUIDs();
    	// A cluster without federated systems yields an empty list rather than an error.
    	if (arrayUIDs == null || arrayUIDs.isEmpty()) {
    		return arrayViews;
    	}

    	Collection<String> connectedSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);
    	Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

    	for (String arrayUID : arrayUIDs) {
    		TPDFederatedSystem federatedSystem = fedCluster.getFederatedSystem(arrayUID);

    		StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(federatedSystem, true);

    		if (!connectedSystemWWNs.contains(arrayUID)) {
    			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0040", new String[] {federatedSystem.getArrayName()}));
    		} else if (!accessibleSystemWWNs.contains(arrayUID)){
        		arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0051", new String[] {federatedSystem.getArrayName(), fedCluster.getName()}));
    		} else {
    			// verify that the array still exists, and is a member of this federation
    			TPDStorageArray stArray = SystemUtil.getStorageArray(arrayUID);
    			if (stArray == null) {
    				arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0040", new String[] {federatedSystem.getArrayName()}));
    			} else {
	    			TPDFederation federation = federationManagerUtil.getFederation(arrayUID);
	        		if (federation == null) {
	        			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0041", new String[] {stArray.getName()}));
	        		} else if (!fedCluster.getFedUUID().equals(federation.getFedUUID())) {
	        			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0042", new String[] {stArray.getName()}));
	        		} else {
			    		// The peer port pair is resolved on the live array from the cluster's
			    		// stored peer LPIDs, restricted to FC ports.
			    		List<TPDLpid> clusterPeerPorts = fedCluster.getPeerPorts(arrayUID);
			    		TPDFederationPortPair peerPortPair = federationManagerUtil.getPorts(stArray, clusterPeerPorts, TPDPortType.FC);
		        		arrayViewWrapper.addFederationPort(peerPortPair);
		        		Map<String, String> fanInMap = getFanInForSystem(arrayUID);
		        		// With the source removed from the fan-in map, a destination at its limit
		        		// that already serves this source still passes: maximum 4, map of 4
		        		// including the source gives 3, leaving 1.
		        		fanInMap.remove(srcArrayUID); // don't count the migration source as the fan in
		        		if (federationManager.getMaxPeerPortFanIns()-fanInMap.size() < 1) {
		        			// no fan-in ports left on this system
		            		arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0034", new String[] {stArray.getName(), Integer.toString(federationManager.getMaxPeerPortFanIns())}));
		            	}

                        // Any source type other than the TPAR enum name or the literal accepted
                        // alongside it counts as non-TPAR, and then the destination must support
                        // that kind of migration or the row gets Federation.0097 with the minimum
                        // version text.
                        boolean isNon3PARArray = (!sourceArrayType.equals(SourceArrayTypeEnum.TPAR.name()) && !sourceArrayType.equals("3PAR"));
                        if(isNon3PARArray && !federationManager.isOIUNon3PARMigrationSupported(stArray)) {
                            arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0097",
                                    new String[] {federatedSystem.getArrayName(),TPDFederationManagerUtil.OIU_NON3PARSOURCE_DESTINATION_MIN_VERSION.toStringWithBuild(true)}));
                        }
		            }
        		}
    		}

    		//set the source system associated with this destination, if any
    		List <String> migrationSourceWWNs = new ArrayList <>();
    		// A source is listed once per destination: the inner loop stops at its first matching
    		// destination UID.
    		for (TPDMigrationSystem migrationSource : fedCluster.getMigrationSystems()) {
    			for (String destArrayUID : migrationSource.getDestinationSystems()) {
                    if (destArrayUID.equals(arrayUID)) {
                        migrationSourceWWNs.add(migrationSource.getArrayUID());
    	    			break;
    	    		}
    	    	}
    		}
    		arrayViewWrapper.setMigrationSourceWWNs(migrationSourceWWNs);
    		arrayViews.add(arrayViewWrapper);
    	}
        return arrayViews;
    }

    /**
     * Lists the cluster's migration sources for removal. OIU sources are listed without checks;
     * other sources are flagged when disconnected (0087), not selected (0051) or when the user
     * lacks PORT_CFG on them (0086). Fails with 409 when the cluster has no sources.
     */
    @Override
    public List<StorageArrayViewV1>
            getDialogDataForRemoveMigrationSource(URI reqBaseURI, String sessionToken, String clusterUID)
                    throws BaseException {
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

        List<String> arrayUIDs = fedCluster.getMigrationSystemUIDs();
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
            // A row is editable only when its UID is in a non-empty selected list.
            StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(
                    migrationSystem,
                    !TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)
                            ? accessibleSystemWWNs.contains(arrayUID) : false);

            // Only non-OIU sources are checked against the connected and selected lists; OIU
            // sources are not in those lists.
            if (!arrayViewWrapper.getType().equals("OIU")) {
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

    /**
     * Lists OIU sources in NORMAL state that have stored credentials, each with its array type
     * taken from the credentials and with destination checks from checkDestinationState. Fails
     * with 409 and Federation.0085 when none qualify, so the caller never receives an empty list.
     */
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

        for (TPDFederatedSystem migrationSystem : fedCluster.getMigrationSystems()) {

            // Non-OIU sources and OIU sources in any state other than NORMAL are skipped.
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
                arrayViewWrapper.setOiuArrayType(arrayViewWrapper.getOiuArrayType());
                arrayViewWrapper.setOiu(true);
                // The array type shown is taken from the stored credentials and converted to its
                // display string; this value is the one that stays on the row.
                arrayViewWrapper.setOiuArrayType(EnumToStringConverter
                        .getSourceArrayTypeString(tpdTrustedCredentials.getOiuArrayType()));
                checkDestinationState(reqBaseURI, sessionToken, fedCluster, migrationSystem,
                        arrayViewWrapper);
                arrayViews.add(arrayViewWrapper);
            }
        }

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
     * Adds, for each destination of the source, either a disconnected message or the result of the
     * peer-link check, and records the destination names on the row. Virtual ports are required
     * only when the OIU array's type is TPAR.
     */
    private void checkDestinationState(URI reqBaseURI, String sessionToken,
            TPDFederationCluster fedCluster, TPDFederatedSystem migrationSystem,
            StorageArrayViewWrapperV1 arrayViewWrapper) throws BaseException {

        TPDStorageArray dstArray = null;
        List<String> destSystems = new ArrayList<String>();

        List<String> dstSystemWWNs = fedCluster.getDestinationSystems(migrationSystem.getArrayUID());
        for (String dstSystemWWN : dstSystemWWNs) {
            // Loads the destination before the disconnect test; SystemUtil failures propagate out
            // of the method.
            dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);
            if (FederationUtil.isSystemDisconnected(dstSystemWWN)) {
                arrayViewWrapper.addAvailabilityMessage(
                        new ExtendedErrorMessage("ValidateMigrationParams.systemDisconnected",
                                new String[] {dstArray.getName()}));
                destSystems.add(dstArray.getName());

                arrayViewWrapper.addDestinationsErrorDetails(dstArray.getName(),
                        new ExtendedErrorMessage("ValidateMigrationParams.systemDisconnected",
                                new String[] {dstArray.getName()}));
            } else {
                // The virtual-port requirement defaults to false when the OIU array cannot be
                // found.
                boolean virtualPortCheckFlag = false;
                OIUStorageArray oiuArray =
                        oiuManager.getAccessibleOIUSystem(migrationSystem.getArrayUID());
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

            // The name list is stored after every destination, so the row ends with all names
            // collected.
            arrayViewWrapper.setDestinationName(destSystems);
        }
    }

    /**
     * Checks the links between the source and one destination and, when they fail, adds both an
     * availability message and a per-destination error detail keyed by the destination name. The
     * parameter named dstSystemWWN holds the destination array: its UID is used for the link
     * lookup and its name for the messages.
     */
    private void CheckForPeerLinkAndVirtualPort(TPDFederationCluster fedCluster,
            TPDFederatedSystem migrationSystem, StorageArrayViewWrapperV1 arrayViewWrapper,
            TPDStorageArray dstSystemWWN, boolean virtualPortCheckFlag) {
        // Both peer links must be normal and, when checked, each must carry 8 normal virtual ports
        boolean foundHealthyPeerLinks = false;
        List<TPDFederationPeerLink> peerLinks = fedCluster
                .getPeerLinks(migrationSystem.getArrayUID(), dstSystemWWN.getUID());
        // Any link count other than exactly two, including zero, fails the check.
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
                    // Nothing sets the flag back to true, so a single virtual port outside NORMAL
                    // state is enough to fail the destination.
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

    /**
     * Lists the cluster's migration sources. OIU sources get firmware and vendor/model from the
     * OIU manager, or Federation.0040 when unreachable; other sources are flagged when
     * disconnected (0040), not selected (0051) or without PORT_CFG (0047). An empty list is
     * returned when there are no sources.
     */
    @Override
    public List<StorageArrayViewV1> getDialogDataForFederationMigrationSystems(URI reqBaseURI,
            String sessionToken, String clusterUID) throws BaseException {
        List<StorageArrayViewV1> arrayViews = new ArrayList<StorageArrayViewV1>();
        TPDFederationCluster fedCluster =
                getFederationCluster(reqBaseURI, sessionToken, clusterUID);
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
            // OIU sources are not in the session's system lists, so their reachability comes from
            // the OIU manager instead.
            if (arrayViewWrapper.getType().equals("OIU")) {
                OIUStorageArray stArray = oiuManager.getAccessibleOIUSystem(arrayUID);

                if (stArray == null) {
                    arrayViewWrapper.addAvailabilityMessage(
                            new ExtendedErrorMessage("Federation.0040",
                                    new String[] {migrationSystem.getArrayName()}));
                } else {
                    // The stored federated-system object is rebuilt with live firmware and model
                    // text and replaces the wrapper's API object, so the row shows current data.
                    TPDFederatedSystem federatedSystem = TPDFederatedSystem
                            .newBuilder((TPDFederatedSystem) arrayViewWrapper.getApiObject())
                            .setVersion(stArray.getFirmwareVersion())
                            .setModel(stArray.getVendor() + " " + stArray.getModel()).build();

                    arrayViewWrapper.setApiObject(federatedSystem);
                    arrayViewWrapper.setOiu(true);
                    arrayViewWrapper.setOiuArrayType(stArray.getArrayType());
                }
            } else {
                // Same checks as the removal dialog, except that a missing PORT_CFG right is
                // reported as Federation.0047.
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

    /**
     * Builds the edit dialog for one migration source: its destination rows with peer port pairs,
     * the source row, and the source's host port pair. Returns an empty dialog when the array UID
     * is null or not a source of this cluster; fails when the cluster needs upgrade or has no
     * sources.
     */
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

        // A cluster without sources fails with 409 and Federation.0039 even when arrayUID is null.
        if (fedCluster.getMigrationSystemUIDs().size() < 1) {
            throw new BaseException("Federation " + fedCluster.getName()
                    + " does not have any migration sources.", 409)
                            .setExtendedErrorMessage("Federation.0039",
                                    new String[] {fedCluster.getName()});
        }

        FederationEditMigrationSourceDialogDataViewWrapperV1 dialogData =
                new FederationEditMigrationSourceDialogDataViewWrapperV1();
        if (arrayUID == null) {
            return dialogData;
        }

        TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(arrayUID);
        if (migrationSystem == null) {
            return dialogData;
        }

        // The single-element source list is shared by every destination row.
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
            try {
                dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstArrayUID);
            } catch (BaseException e) {
                // an inaccessible destination is handled below as null
            }

            // Destination rows use the cluster's stored peer LPIDs whether or not the array can be
            // loaded.
            List<TPDLpid> clusterPeerPorts = fedCluster.getPeerPorts(dstArrayUID);
            TPDFederationPortPair peerPortPair = null;
            // An unreachable destination still gets a port pair, built from the raw cluster LPIDs
            // so the dialog can show its ports, with the destination's name and UID.
            if (dstArray == null) {
                // Index 0 of the stored LPIDs becomes the port and index 1 its partner, each
                // labelled with the destination's stored name and UID.
                TPDPort peerPort = new TPDFCPort();
                peerPort.setName(clusterPeerPorts.get(0).toString());
                peerPort.setLpid(clusterPeerPorts.get(0));
                peerPort.setArrayName(federatedSystem.getArrayName());
                peerPort.setArrayUID(dstArrayUID);

                TPDPort peerPairedPort = new TPDFCPort();
                peerPairedPort.setName(clusterPeerPorts.get(1).toString());
                peerPairedPort.setLpid(clusterPeerPorts.get(1));
                peerPairedPort.setArrayName(federatedSystem.getArrayName());
                peerPairedPort.setArrayUID(dstArrayUID);
                peerPortPair = new TPDFederationPortPair(peerPort, peerPairedPort);
            } else {
                // A loaded destination resolves the LPIDs to its real FC ports.
                peerPortPair = federationManagerUtil.getPorts(dstArray, clusterPeerPorts,
                        TPDPortType.FC);
            }
            destArrayWrapper.addFederationPort(peerPortPair);
            destArrayWrapper.setMigrationSourceWWNs(migrationSourceWWNs);
            dialogData.addDestination(destArrayWrapper);
        }

        // The source row is editable only when it is in the selected list.
        StorageArrayViewWrapperV1 srcArrayWrapper = new StorageArrayViewWrapperV1(migrationSystem,
                !TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)
                        ? accessibleSystemWWNs.contains(migrationSystem.getArrayUID()) : false);
        dialogData.setSource(srcArrayWrapper);

        // OIU sources take their ports from the OIU manager; other sources from the session's
        // available-port map.
        if (srcArrayWrapper.getType().equals("OIU")) {
            OIUStorageArray srcArray = oiuManager.getAccessibleOIUSystem(arrayUID);
            if (srcArray != null) {
                OIUFederationPortsMap portsMap = oiuManager.getAvailOIUSystemPorts(arrayUID);

                // The OIU port recommendation is run on the source row, whose boolean result is
                // ignored here.
                FederationUtil.setArrayViewWrapperForOIU(srcArrayWrapper, fedCluster, portsMap);
                srcArrayWrapper.setOiu(true);
                srcArrayWrapper.setOiuArrayType(srcArray.getArrayType());
                dialogData.setSource(srcArrayWrapper);

                List<String> oiuPortUIDs = fedCluster.getOIUHostPorts(arrayUID);
                Map<String, OIUPort> oiuPortMap = oiuManager.getOIUSystemPorts(arrayUID, oiuPortUIDs);
                // The host port pair is shown only when both stored OIU port UIDs are found among
                // the source's ports.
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
                // A source that cannot be loaded leaves the row without ports or a host pair.
                srcArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
            } catch (BaseException e) {
                // an inaccessible source is handled below as null
            }
            if (srcArray != null) {
                Collection<String> accessibleSystems =
                        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
                TPDFederationPortsMap portsMap =
                        federationManager.getAvailSystemPorts(new ArrayList<String>(accessibleSystems));

                // No host or peer recommendation is requested for an existing source; the call
                // fills the row from the port map and license flags.
                FederationUtil.setArrayViewWrapper(srcArrayWrapper, portsMap, fedCluster, false,
                        null, false, null, federationManager.hasOnlineImportLicense(srcArray),
                        federationManager.hasPMStorageFedLicense(srcArray));

                dialogData.setSource(srcArrayWrapper);

                // ports are already pairs so we just need to "transform"
                List<TPDLpid> clusterHostPorts = fedCluster.getHostPorts(arrayUID);
                // The stored host LPIDs are already a pair and only need mapping to the source's
                // FC ports.
                TPDFederationPortPair srcHostPortPair = federationManagerUtil.getPorts(srcArray,
                        clusterHostPorts, TPDPortType.FC);
                dialogData.setSourceHostPort(new PartnerPortsViewWrapperV1(srcHostPortPair));
            }
        }

        return dialogData;
    }

    /**
     * Fails with 400 and Federation.0016 naming "ArrayUID" when the UID is null or empty;
     * otherwise returns whatever SystemUtil gives for the session.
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
     * Finds the first pair whose own UID, or the UID of either of its ports, equals portUID;
     * returns null for a null or empty UID, an empty list or no match.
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

    /**
     * Derives the Peer Motion types possible for one volume from the persona IDs of its export
     * hosts; the Boolean marks whether the type may serve as default, and setMigrationType takes
     * the first true entry. With no hosts the result is OFFLINE:true; one host with non-ALUA
     * personas gives ONLINE_UNZONE:true; one ALUA host with persona 2 gives ONLINE:true; two or
     * more hosts all persona 2 give MDM:true and ONLINE_VPORT:false; three hosts all persona 15
     * give MDM:false and ONLINE_VPORT:true; five such hosts give MDM:true.
     */
    private Map<MigrationType, Boolean> getMigrationTypes(List<Long> personas, List<String> exportHosts) throws BaseException {
        Map<MigrationType, Boolean> migrationTypes = new HashMap<>();

        // More than one export host makes this a cluster case, which always adds MDM; it starts
        // disabled and some branches below turn it on.
        boolean isCluster = (exportHosts != null && exportHosts.size() > 1);

        if (TPDCollectionUtil.nullOrEmpty(exportHosts)) {
            // No export hosts: only offline migration applies
            migrationTypes.put(MigrationType.OFFLINE, true);
        } else {
            if (isCluster) {
                migrationTypes.put(MigrationType.MDM, false);
            }

            // ALUA is judged from the persona list by FederationUtil; when not ALUA only
            // ONLINE_UNZONE is added beside any MDM entry.
            if (!FederationUtil.isAluaHosts(personas)) {
                migrationTypes.put(MigrationType.ONLINE_UNZONE, true);
            } else {
                if (personas.contains(2L) || personas.contains(15L)) // check if any host is persona 2 or 15
                {
                    // A single host with persona 2 or 15 gets plain ONLINE.
                    if (!isCluster) {
                        migrationTypes.put(MigrationType.ONLINE, true);
                    } else {
                        // Only a cluster with one distinct persona gets more; a mix such as [2,
                        // 15] leaves only MDM:false.
                        if (personas.size() == 1) {
                            if (personas.contains(2L))
                            {
                                migrationTypes.put(MigrationType.MDM, true);
                                migrationTypes.put(MigrationType.ONLINE_VPORT, false);
                            } else {
                                // Up to four hosts with persona 15 use ONLINE_VPORT; five or more
                                // switch to MDM.
                                if (exportHosts.size() <= 4) {
                                    migrationTypes.put(MigrationType.ONLINE_VPORT, true);
                                } else {
                                    migrationTypes.put(MigrationType.MDM, true);
                                }
                            }
                        }
                    }
                } else {
                    // ALUA personas other than 2 and 15 always get ONLINE, together with MDM:false
                    // for a cluster.
                    migrationTypes.put(MigrationType.ONLINE, true);
                }
            }
        }

        return migrationTypes;
    }

    /**
     * Checks that an object resolved from a UID is of the kind named by the item type. Classes
     * must match exactly, not as subclasses, and object sets must also have the matching set type:
     * a volume-type set passes for VVSETS but fails for HOSTSETS. UNKNOWN and any other item type
     * never match.
     */
    private boolean isObjectTypeSame(TPDBaseObject itemObject, MigrationItemType itemType) {
        boolean bMatch = false;

        switch (itemType) {
            case VIRTUALVOLUMES:
                if (itemObject.getClass() == TPDVolume.class) {
                    bMatch = true;
                }
                break;
            case VVSETS:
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

    /**
     * Builds one capacity row per destination, each either usable or carrying a denial reason, and
     * stores the list on the item details. The first reason found wins: disconnected, not
     * selected, load failure, missing rights or CPGs, a failed remote copy target check, and
     * lastly peer links that are not healthy. Also records whether each destination has AO
     * configurations and supports the import scheduler.
     */
    private void setDestinationSystems(URI reqBaseURI, String sessionToken, String srcSystemWWN, TPDBaseObject srcObject,
            MigrationItemType objectType, boolean isPrimaryRc, TPDFederationCluster fedCluster, List<String> destSystemWWNs,
            MigrateSourceItemDetailsViewWrapperV1 srcItemDetailViewWrappers, boolean virtualPortCheck) throws BaseException {
        SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);

        List<DestinationArrayCapacityViewV1> capacityViews = new ArrayList<DestinationArrayCapacityViewV1>();
        DestinationArrayCapacityViewWrapperV1 capacityViewWrapper = null;

        // if replication group, we should not allow creation of the secondary on primary box and vice versa
        if (srcObject != null && objectType != null && objectType == MigrationItemType.RCGROUPS) {
            // For a remote copy group the source side follows isPrimaryRc, and the system holding
            // the other side of the group is removed from the caller's destination list in place,
            // so the group is never proposed onto its own partner.
            String remoteRcSystemWWN = null;
            if (!isPrimaryRc) {
                srcSystemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getSecondary1ArrayUID();
                remoteRcSystemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getPrimaryArrayUID();
            } else {
                srcSystemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getPrimaryArrayUID();
                remoteRcSystemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getSecondary1ArrayUID();
            }

            Iterator<String> it = destSystemWWNs.listIterator();
            while (it.hasNext()) {
                String dstArray = it.next();
                if (dstArray.equalsIgnoreCase(remoteRcSystemWWN)) {
                    it.remove();
                }
            }
        }

        // Each iteration resets both locals so nothing leaks from the previous destination.
        TPDStorageArray dstArray = null;
        for (String destSystemWWN : destSystemWWNs) {
            dstArray = null;
            capacityViewWrapper = null;
            try {
                // Disconnected and not-selected destinations get a row built from the cluster's
                // stored name and no further checks.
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
                // A load failure becomes the row's denial reason, using the exception's localized
                // message.
                capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(fedCluster.getSystemName(destSystemWWN),
                        destSystemWWN);
                capacityViewWrapper.setLocalizedDenialReason(be.getLocalizedMessage());
            }

            // Only destinations that were loaded reach the rights, CPG, AO, scheduler and
            // peer-link checks.
            if (dstArray != null) {
                // Check if the user has the privilege to create objects on destination
                boolean isAuthorized = SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken, destSystemWWN,
                        TPDOperation.FED_CREATE);
                // With FED_CREATE the destination needs at least one CPG; without any the row is
                // denied with noCpgFound.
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
                            // Remote copy groups also need RC_GROUP_CREATE on the destination, and
                            // then a successful target validation for the chosen side before a
                            // full capacity row is built.
                            if (!isAuthorized) {
                                capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(
                                        fedCluster.getSystemName(destSystemWWN), destSystemWWN);
                                capacityViewWrapper.setLocalizedDenialReason(ViewUtils.localizedString("SharedUtil.0031",
                                        "Insufficient privileges for operation"));
                            } else {
                                TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) srcObject;
                                try {
                                    ValidationUtil.validateRCTarget(groupCombo, destSystemWWN, isPrimaryRc);
                                    capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(dstArray);
                                } catch (BaseException be) {
                                    capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(
                                            fedCluster.getSystemName(destSystemWWN), destSystemWWN);
                                    // A failed target validation keeps a name-only row with the
                                    // validation's localized message as reason.
                                    capacityViewWrapper.setLocalizedDenialReason(be.getExtendedErrorMessage().getLocalizedMessage());
                                }
                            }
                        } else {
                            capacityViewWrapper = new DestinationArrayCapacityViewWrapperV1(dstArray);
                        }
                    }
                } else {
                    // Without FED_CREATE the reason depends on a second check: if the user can
                    // edit the cluster the generic privileges message is used, otherwise the
                    // message of the failed FED_EDIT check.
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
                // The AO flag reflects whether the destination has any AO configuration at all.
                if (TPDCollectionUtil.nullOrEmpty(destAoConfigs)) {
                    capacityViewWrapper.setAoConfigCpg(false);
                } else {
                    capacityViewWrapper.setAoConfigCpg(true);

                }
                // Check if the destination system supports importschedule capability.
                boolean isImportVVScheduleSupport = false;
                // A failure while asking about scheduler support is logged and leaves the flag
                // false instead of failing the request.
                try {
                    isImportVVScheduleSupport = this.federationManager.isImportScheduleSupported(dstArray);
                } catch (TPDException ex) {
                    logger.error("Cannot determine if system " + dstArray.getName() + " supports importvv scheduler. ", ex);
                }
                capacityViewWrapper.setFeatureScheduler(isImportVVScheduleSupport);

                // The peer-link rule matches CheckForPeerLinkAndVirtualPort: exactly two links,
                // all NORMAL, and with virtualPortCheck each carrying exactly 8 NORMAL virtual
                // ports.
                List<TPDFederationPeerLink> peerLinks = fedCluster.getPeerLinks(srcSystemWWN, destSystemWWN);
                boolean foundHealthyPeerLinks = false;
                if (peerLinks.size() == 2) {
                    foundHealthyPeerLinks = true;
                    for (TPDFederationPeerLink peerLink : peerLinks) {
                        if (peerLink.getOverallState() != TPDOverallState.NORMAL) {
                            foundHealthyPeerLinks = false;
                            break;
                        } else if (virtualPortCheck) {
                            List<TPDFederationPort> virtualPorts = peerLink.getVirtualPorts();
                            if (virtualPorts == null || virtualPorts.isEmpty() || virtualPorts.size() != 8) {
                                foundHealthyPeerLinks = false;
                                break;
                            } else {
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

                // The peer-link reason is only set when no earlier reason exists, so a rights or
                // CPG problem stays the reason shown.
                if (!foundHealthyPeerLinks && capacityViewWrapper.getLocalizedDenialReason() == null) {
                    capacityViewWrapper.setLocalizedDenialReason(ViewUtils.localizedString(
                            "ValidateMigrationParams.needAllPeerLinksUp", "One or more peer links are down."));
                }

            }

            // One entry is added per destination, in the order of the list after any remote copy
            // removal.
            capacityViews.add(capacityViewWrapper);

        }

        srcItemDetailViewWrappers.setDestinations(capacityViews);
    }

    /**
     * Gathers the volumes behind the selected source object, validates them for
     * migration and fills in the related detail sections of the item.
     */
    private void setSrcItemDetails(URI reqBaseURI, String sessionToken,
            MigrationItemType objectType, List<TPDBaseObject> srcObjects,
            boolean isPrimaryRc, MigrateSourceItemDetailsViewV1 srcItemDetail)
            throws BaseException
    {
        // The detail object is the wrapper created by the caller; its setters are needed for item
        // info, domain, volumes and the flags set below.
        MigrateSourceItemDetailsViewWrapperV1 itemDetailWrapper = (MigrateSourceItemDetailsViewWrapperV1)srcItemDetail;
        List<String>                    migratedVolNames = null;
        try
        {
            // Volume names with cached migration data for the source system; a failure ends the
            // request with 409.
            migratedVolNames = federationManager.getCachedMigratedVolumes(
                    srcItemDetail.getSystemWWN());
        }
        catch (TPDException ex)
        {
            throw new BaseException(ex).setHttpStatusCode(409);
        }
        // Without that cache the method returns early, leaving the data-ready flag unset so the
        // caller returns the partial details for a later retry.
        if (migratedVolNames == null)
            return;

        // Volumes are keyed by name, so a volume reached through several VLUNs or sets is loaded
        // and validated once.
        Map<String, TPDVolume> srcVolumes = new HashMap<String, TPDVolume>();

        if (objectType == MigrationItemType.VIRTUALVOLUMES)
        {
            List<String>    volumeUids = new ArrayList<String>();
            List<String>    volumeNames = new ArrayList<String>();
            // "all" marks that no domain has been taken yet; the first volume's domain, possibly
            // null, becomes the item domain.
            String          domain = "all";
            
            for (TPDBaseObject srcObject : srcObjects)
            {
                TPDVolume   volume = (TPDVolume)srcObject;
                if (domain != null && domain.equals("all"))
                    domain = volume.getDomain();
                volumeUids.add(volume.getUID());
                volumeNames.add(volume.getName());
                srcVolumes.put(volume.getName(), volume);
            }
            // Several selected volumes are stored as comma-separated UID and name lists.
            itemDetailWrapper.setItemInfo(TPDStringUtil.getCSVString(volumeUids),
                    TPDStringUtil.getCSVString(volumeNames), objectType );
            itemDetailWrapper.setDomain(domain);
        }
        else if (objectType == MigrationItemType.VVSETS)
        {
            // Volume-set items hold a single set; its members are resolved by name on the set's
            // array.
            TPDObjectSet volumeSet = (TPDObjectSet)srcObjects.get(0);
            List<String>    members = volumeSet.getMembers();
            if (!TPDCollectionUtil.nullOrEmpty(members))
            {
                for (String member : members)
                {
                    // Members written as "--" are placeholders and are skipped.
                    if (member.equals("--"))
                        continue;
                    if (!srcVolumes.containsKey(member))
                    {
                        TPDVolume   volume = dataStore.getByName(TPDVolume.class,
                                volumeSet.getArrayUID(), member);
                        // A member that no longer exists fails the request with 404 and
                        // volumeNotFound.
                        if (volume == null)
                        {
                            String  systemName = FederationUtil.getSystemName(volumeSet.getArrayUID());
                            throw new BaseException("Volume " + member +
                                    " not found on system " + systemName,
                                    404).
                                            setExtendedErrorMessage(
                                                    "MigrationPreCheck.volumeNotFound",
                                                new String[]{member, systemName});
                        }
                        srcVolumes.put(volume.getName(), volume);
                    }
                }
            }
            itemDetailWrapper.setItemInfo(volumeSet.getUID(),
                    volumeSet.getName(), objectType);
            // A null domain is stored as an empty string for sets, hosts, host sets and remote
            // copy groups.
            itemDetailWrapper.setDomain(volumeSet.getDomain() == null ? "" : volumeSet.getDomain());
        }
        else if (objectType == MigrationItemType.HOSTS)
        {
            TPDHost host = (TPDHost)srcObjects.get(0);
            // The host agent is looked up by host ID; an agent whose OS is "Inform", ignoring
            // case, marks an internal system host, refused with 404.
            TPDHostAgent    hostAgent = (TPDHostAgent)TPDDataStore.getInstance().getS(TPDHostAgent.class,
                    host.getArrayUID(), "getHostID", host.getID());
            if (hostAgent != null && hostAgent.getOS() != null &&
                    hostAgent.getOS().equalsIgnoreCase("Inform"))
            {
                throw new BaseException("Host " + host.getName() + " is an internal system host",
                        404).setExtendedErrorMessage(
                                "MigrationPreCheck.systemHostSelected",
                                new String[]{host.getName()});
            }
            
            // Gathers the VLUN templates exported to each set the host belongs to, addressed as
            // "set:" plus the set name, and to the host itself.
            List<TPDVlun>   allVluns = new ArrayList<TPDVlun>();
            List<String>    hostSetNames = host.getSetNames();
            if (!TPDCollectionUtil.nullOrEmpty(hostSetNames))
            {
                for (String hostSetName : hostSetNames)
                {
                    IList<TPDVlun>  hostSetVluns = TPDDataStoreHelper.getTemplateVlunsByHost(
                            host.getArrayUID(), "set:" + hostSetName);
                    if (!TPDCollectionUtil.nullOrEmpty(hostSetVluns))
                        hostSetVluns.addTo(allVluns);
                }
            }
            IList<TPDVlun>  hostVluns = TPDDataStoreHelper.getTemplateVlunsByHost(
                    host.getArrayUID(), host.getName());
            if (!TPDCollectionUtil.nullOrEmpty(hostVluns))
                hostVluns.addTo(allVluns);
            
            for (TPDVlun vlun : allVluns)
            {
                // A VLUN whose volume name starts with "set:" exports a whole volume set; every
                // member of that set is added, and a missing set or member fails with 404.
                if (vlun.getVolumeName().startsWith("set:"))
                {
                    String  volumeSetName = vlun.getVolumeName().replace("set:", "");
                    TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME,
                            host.getArrayUID(), volumeSetName);
                    if (volumeSet == null)
                    {
                        String  systemName = FederationUtil.getSystemName(host.getArrayUID());
                        throw new BaseException("Volume set " + volumeSetName +
                                " not found on system " + systemName,
                                404).
                                        setExtendedErrorMessage(
                                                "MigrationPreCheck.vvsetNotFound",
                                            new String[]{volumeSetName, systemName});
                    }
                    
                    List<String>    members = volumeSet.getMembers();
                    if (!TPDCollectionUtil.nullOrEmpty(members))
                    {
                        for (String member : members)
                        {
                            if (member.equals("--"))
                                continue;
                            if (!srcVolumes.containsKey(member))
                            {
                                TPDVolume   volume = dataStore.getByName(TPDVolume.class,
                                        volumeSet.getArrayUID(), member);
                                if (volume == null)
                                {
                                    String  systemName = FederationUtil.getSystemName(host.getArrayUID());
                                    throw new BaseException("Volume " + member +
                                            " not found on system " + systemName,
                                            404).
                                                    setExtendedErrorMessage(
                                                            "MigrationPreCheck.volumeNotFound",
                                                        new String[]{member, systemName});
                                }
                                srcVolumes.put(volume.getName(), volume);
                            }
                        }
                    }
                }
                else
                {
                    // Otherwise the VLUN names a single volume, which is loaded by its volume name
                    // on the host's array.
                    if (!srcVolumes.containsKey(vlun.getName()))
                    {
                        TPDVolume   volume = dataStore.getByName(TPDVolume.class,
                                host.getArrayUID(), vlun.getVolumeName());
                        if (volume == null)
                        {
                            String  systemName = FederationUtil.getSystemName(host.getArrayUID());
                            throw new BaseException("Volume " + vlun.getVolumeName() +
                                    " not found on system " + systemName,
                                    404).
                                            setExtendedErrorMessage(
                                                    "MigrationPreCheck.volumeNotFound",
                                                new String[]{vlun.getVolumeName(), systemName});
                        }
                        srcVolumes.put(volume.getName(), volume);
                    }
                }
            }
            itemDetailWrapper.setItemInfo(host.getUID(), host.getName(), objectType);
            itemDetailWrapper.setDomain(host.getDomain() == null ? "" : host.getDomain());
        }
        else if (objectType == MigrationItemType.HOSTSETS)
        {
            // Host-set items first collect the volumes exported to the set itself, then those
            // exported to each member host, with the same set expansion and 404 rules as for
            // hosts.
            TPDObjectSet    hostSet = (TPDObjectSet)srcObjects.get(0);
            IList<TPDVlun>  vluns = TPDDataStoreHelper.getTemplateVlunsByHost(
                    hostSet.getArrayUID(), "set:" + hostSet.getName());
            // A list copy of the store's immutable list is iterated.
            List<TPDVlun>   vlunList = vluns.cloneList();
            for (TPDVlun vlun : vlunList)
            {
                if (vlun.getVolumeName().startsWith("set:"))
                {
                    String  volumeSetName = vlun.getVolumeName().replace("set:", "");
                    TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME,
                            hostSet.getArrayUID(), volumeSetName);
                    if (volumeSet == null)
                    {
                        String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                        throw new BaseException("Volume set " + volumeSetName +
                                " not found on system " + systemName,
                                404).
                                        setExtendedErrorMessage(
                                                "MigrationPreCheck.vvsetNotFound",
                                            new String[]{volumeSetName, systemName});
                    }
                    
                    List<String>    members = volumeSet.getMembers();
                    if (!TPDCollectionUtil.nullOrEmpty(members))
                    {
                        for (String member : members)
                        {
                            if (member.equals("--"))
                                continue;
                            if (!srcVolumes.containsKey(member))
                            {
                                TPDVolume   volume = dataStore.getByName(TPDVolume.class,
                                        volumeSet.getArrayUID(), member);
                                if (volume == null)
                                {
                                    String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                                    throw new BaseException("Volume " + member +
                                            " not found on system " + systemName,
                                            404).
                                                    setExtendedErrorMessage(
                                                            "MigrationPreCheck.volumeNotFound",
                                                        new String[]{member, systemName});
                                }
                                srcVolumes.put(volume.getName(), volume);
                            }
                        }
                    }
                }
                else
                {
                    if (!srcVolumes.containsKey(vlun.getName()))
                    {
                        TPDVolume   volume = dataStore.getByName(TPDVolume.class,
                                hostSet.getArrayUID(), vlun.getVolumeName());
                        if (volume == null)
                        {
                            String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                            throw new BaseException("Volume " + vlun.getVolumeName() +
                                    " not found on system " + systemName,
                                    404).
                                            setExtendedErrorMessage(
                                                    "MigrationPreCheck.volumeNotFound",
                                                new String[]{vlun.getVolumeName(), systemName});
                        }
                        srcVolumes.put(volume.getName(), volume);
                    }
                }
            }
            
            // Each member host's own VLUN templates add further volumes.
            List<String>    hostNames = hostSet.getMembers();
            if (!TPDCollectionUtil.nullOrEmpty(hostNames))
            {
                for (String hostName : hostNames)
                {
                    vluns = TPDDataStoreHelper.getTemplateVlunsByHost(hostSet.getArrayUID(), hostName);
                    vlunList = vluns.cloneList();
                    for (TPDVlun vlun : vlunList)
                    {
                        if (vlun.getVolumeName().startsWith("set:"))
                        {
                            String  volumeSetName = vlun.getVolumeName().replace("set:", "");
                            TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME,
                                    hostSet.getArrayUID(), volumeSetName);
                            if (volumeSet == null)
                            {
                                String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                                throw new BaseException("Volume set " + volumeSetName +
                                        " not found on system " + systemName,
                                        404).
                                                setExtendedErrorMessage(
                                                        "MigrationPreCheck.vvsetNotFound",
                                                    new String[]{volumeSetName, systemName});
                            }
                            
                            List<String>    members = volumeSet.getMembers();
                            if (!TPDCollectionUtil.nullOrEmpty(members))
                            {
                                for (String member : members)
                                {
                                    if (member.equals("--"))
                                        continue;
                                    if (!srcVolumes.containsKey(member))
                                    {
                                        TPDVolume   volume = dataStore.getByName(TPDVolume.class,
                                                volumeSet.getArrayUID(), member);
                                        if (volume == null)
                                        {
                                            String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                                            throw new BaseException("Volume " + member +
                                                    " not found on system " + systemName,
                                                    404).
                                                            setExtendedErrorMessage(
                                                                    "MigrationPreCheck.volumeNotFound",
                                                                new String[]{member, systemName});
                                        }
                                        srcVolumes.put(volume.getName(), volume);
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (!srcVolumes.containsKey(vlun.getName()))
                            {
                                TPDVolume   volume = dataStore.getByName(TPDVolume.class,
                                        hostSet.getArrayUID(), vlun.getVolumeName());
                                if (volume == null)
                                {
                                    String  systemName = FederationUtil.getSystemName(hostSet.getArrayUID());
                                    throw new BaseException("Volume " + vlun.getVolumeName() +
                                            " not found on system " + systemName,
                                            404).
                                                    setExtendedErrorMessage(
                                                            "MigrationPreCheck.volumeNotFound",
                                                        new String[]{vlun.getVolumeName(), systemName});
                                }
                                srcVolumes.put(volume.getName(), volume);
                            }
                        }
                    }
                }
            }
            
            itemDetailWrapper.setItemInfo(hostSet.getUID(), hostSet.getName(), objectType);
            itemDetailWrapper.setDomain(hostSet.getDomain() == null ? "" : hostSet.getDomain());
        }
        else if (objectType == MigrationItemType.RCGROUPS)
        {
            // The side of the group follows isPrimaryRc; all target volumes of that side are
            // migrated together.
            TPDRemoteCopyGroupCombo rcGroupCombo = (TPDRemoteCopyGroupCombo)srcObjects.get(0);
            TPDRemoteCopyGroup  rcGroup = null;
            if (isPrimaryRc)
                rcGroup = rcGroupCombo.getPrimary();
            else
                rcGroup = rcGroupCombo.getSecondary1();
            List<TPDRemoteCopyGroupVolume>  rcVolumes = rcGroup.getAllTargetsVolumes();
            // A group side without volumes fails with 404 and RCGroupWithNoVolume.
            if (TPDCollectionUtil.nullOrEmpty(rcVolumes))
            {
                throw new BaseException("The Remote Copy group " + rcGroupCombo.getDisplayName() +
                        " has no virtual volume.",
                        404).
                                setExtendedErrorMessage(
                                        "MigrationPreCheck.RCGroupWithNoVolume",
                                            new String[]{rcGroupCombo.getDisplayName()});
            }
            for (TPDRemoteCopyGroupVolume rcVolume : rcVolumes)
            {
                if (!srcVolumes.containsKey(rcVolume.getName()))
                {
                    TPDVolume   volume = dataStore.getByName(TPDVolume.class,
                            rcGroup.getArrayUID(), rcVolume.getName());
                    if (volume == null)
                    {
                        String  systemName = FederationUtil.getSystemName(rcGroup.getArrayUID());
                        throw new BaseException("Volume " + rcVolume.getName() +
                                " not found on system " + systemName,
                                404).
                                        setExtendedErrorMessage(
                                                "MigrationPreCheck.volumeNotFound",
                                            new String[]{rcVolume.getName(), systemName});
                    }
                    srcVolumes.put(volume.getName(), volume);
                }
            }
            itemDetailWrapper.setItemInfo(rcGroupCombo.getUID(), rcGroupCombo.getDisplayName(),
                    objectType);
            itemDetailWrapper.setDomain(rcGroupCombo.getDomain() == null ? "" : rcGroupCombo.getDomain());
            // Details are produced for the single chosen side of the group.
            List<TPDRemoteCopyGroup>    rcGroups = new ArrayList<TPDRemoteCopyGroup>();
            rcGroups.add(rcGroup);
            List<MigrateRcGroupDetailsViewV1>   rcGroupDetails =
                    getRcGroupDetails(rcGroups);
            itemDetailWrapper.setRemoteCopyGroups(rcGroupDetails);
        }
        
        // Any item that resolves to no volume fails with 409 and nothingToMigrate.
        if (TPDMapUtil.nullOrEmpty(srcVolumes))
        {
            throw new BaseException("There is no volume available for Peer Motion for the selected object "
                    + srcItemDetail.getItemName()).setExtendedErrorMessage(
                        "MigrationPreCheck.nothingToMigrate",
                        new String[]{srcItemDetail.getItemName()}).
                        setHttpStatusCode(409);
        }
        
        List<String>    vvolNames = null;
        try
        {
            // VVOL names are loaded for the source system and passed to validation together with
            // the migrated-volume cache.
            vvolNames = federationManager.getVVolNames(srcItemDetail.getSystemWWN());
            validateVolumesForMigration(srcItemDetail.getSystemWWN(), srcVolumes.values(),
                    srcItemDetail.getItemName(),
                    itemDetailWrapper.getItemTypeEnum(), vvolNames, migratedVolNames);
        }
        catch (TPDException ex)
        {
            int errorID = ex.getErrorID();
            // Data-not-ready ends the method quietly with the flag unset, so the caller returns
            // partial details; any other failure is a 409.
            if (errorID == TPDFederationManagerUtil.ERROR_DATA_NOT_READY)
                return;
            throw new BaseException(ex).setHttpStatusCode(409);
        }
        
        // The following steps depend on each other: volume sets and the host-set map must exist
        // before setMigrationType reads them, and CPG details come after the volume details they
        // extend.
        List<VolumeDetailsViewV1>   volumeDetails = getVolumesDetails(srcItemDetail.getSystemWWN(),
                srcVolumes.values());
        itemDetailWrapper.setVolumes(volumeDetails);
        setVolumeSetsDetails(itemDetailWrapper);

        setMigrationType(itemDetailWrapper);
        setVolumesCpgsAndAos(reqBaseURI, sessionToken, itemDetailWrapper.getSystemWWN(),
                itemDetailWrapper.getVolumes());
        setVolumesCopies(itemDetailWrapper);
        setVolumesSchedules(itemDetailWrapper);
        setVolumesQos(itemDetailWrapper);
        setVolumesAfc(itemDetailWrapper);
        
        // Marks the item as complete; callers stop early when this flag is not set.
        itemDetailWrapper.setIsDataReady(true);
    }

    // Check that the volumes can be migrated; throws on the first volume that cannot.
    // Volumes whose migration data is not cached yet are collected and reported together.
	private void validateVolumesForMigration(String srcSystemWWN,
			Collection<TPDVolume> volumes, String itemName,
			MigrationItemType itemType, List<String> vvolNames,
			List<String> migratedVolNames) throws TPDException, BaseException
	{
		// "all" marks that no domain has been fixed yet; the first volume's domain becomes the
		// reference for the rest.
		String domain = "all";
		// Volumes whose migration data is missing from the cache are collected here instead of
		// failing at once.
		List<String> unreadyVols = new ArrayList<>();
		// Host-set members are cached by set name across all volumes, so each set is loaded once
		// per call.
		Map<String, List<String>> hostSetsMap = new HashMap<String, List<String>>();
		
		for (TPDVolume volume : volumes)
		{
			// Validate all volumes should belong to same domain
			if (domain != null && domain.equals("all"))
			{
				// A first volume with no domain sets the reference to null.
				domain = volume.getDomain();
			}

			if (!TPDStringUtil.nullOrEmptyEquals(domain, volume.getDomain())
					&& StringUtils.isNotEmpty(volume.getDomain()))
			{
				// Only a volume with a non-empty domain different from the reference fails, with
				// 404; a volume without a domain never trips this check. With domains D1, D1, D2
				// the third volume fails.
				throw new BaseException(
						"All volumes should belong to same domain or they should not belong to any domain.")
						.setExtendedErrorMessage("MigrationPreCheck.volumesInDiffDomains",
								new String[] {}).setHttpStatusCode(404);
			}

			// Remote copy volumes can only be migrated with their remote copy group
			if (itemType != MigrationItemType.RCGROUPS
					&& volume.isRemoteCopy())
			{
				// Volumes in a remote copy group are refused with 409 unless the item itself is a
				// remote copy group.
				throw new BaseException("Volume " + volume.getName()
						+ " belongs to the remote copy group "
						+ volume.getRemoteCopyGroup()
						+ ". Select the remote copy group to start Peer Motion instead.")
						.setExtendedErrorMessage(
								"MigrationPreCheck.volumeInRemoteCopy",
								new String[] { volume.getName(),
										volume.getRemoteCopyGroup() })
						.setHttpStatusCode(409);
			}

			// check if volume is used by the storage system
			if (volume.isPolicySystem())
			{
				// Volumes used by the storage system, snapshots, clones or clones in progress, and
				// file service volumes are each refused with 409.
				throw new BaseException(
						"The volume " + volume.getName() + " is used by the storage system.")
						.setExtendedErrorMessage("MigrationPreCheck.systemVolume",
								new String[] { volume.getName() }).setHttpStatusCode(409);
			}

			// check if volume is virtual copy
			if (volume.isVirtualCopy())
			{
				throw new BaseException("Volume " + volume.getName() + " is a snapshot.")
						.setExtendedErrorMessage("MigrationPreCheck.virtualCopyVolume",
								new String[] { volume.getName() }).setHttpStatusCode(409);
			}

			// check if volume is physical copy
			if (volume.isPhysicalCopy() || volume.isPhysCopyInProgress())
			{
				throw new BaseException("Volume " + volume.getName() + " is a clone.")
						.setExtendedErrorMessage("MigrationPreCheck.physicalCopyVolume",
								new String[] { volume.getName() }).setHttpStatusCode(409);
			}
            // check if volume is FileService volume
            if (volume.isPolicyFileservice())
			{
				throw new BaseException("Volume " + volume.getName() + " is a file service volume.")
						.setExtendedErrorMessage("MigrationPreCheck.fileServiceVolume",
								new String[] { volume.getName() }).setHttpStatusCode(409);
			}

			// check if volume is PEER provisioned volume
			TPDTpType provisionType = volume.getTpType();
			// PEER, SNAP and TPVV_SD1 provisioning types are each refused with 409.
			if (provisionType.equals(TPDTpType.PEER))
			{
				throw new BaseException("Volume " + volume.getName() + " is PEER provisioned.")
						.setExtendedErrorMessage("MigrationPreCheck.peerProvVolume",
								new String[] { volume.getName() }).setHttpStatusCode(409);
			}

            // check if volume is SNAP provisioned volume
            if (provisionType.equals(TPDTpType.SNAP))
			{
				throw new BaseException("Volume " + volume.getName() + " is SNAP provisioned.")
						.setExtendedErrorMessage("MigrationPreCheck.snapProvVolume",
								new String[] { volume.getName() }).setHttpStatusCode(409);
			}

			// check if volume is TPSD provisioned volume
			if (provisionType.equals(TPDTpType.TPVV_SD1))
			{
				throw new BaseException("Volume " + volume.getName() + " is TPSD provisioned.")
						.setExtendedErrorMessage("MigrationPreCheck.tpsdProvVolume",
								new String[] { volume.getName() }).setHttpStatusCode(409);
			}

			//If the volume is exported to a specific port, the operation is not allowed	 
			IList<TPDVlun> vluns = TPDDataStoreHelper.getTemplateVlunsByVolumes(volume.getArrayUID(), 
					Arrays.asList(volume.getName()));
	
			// If vluns to port are found, then one or more volumes have VLUN export defined in
			// source array at port level
			if (!TPDCollectionUtil.nullOrEmpty(vluns))
			{
				// Any VLUN template with a port makes the whole item fail with 409.
				for(TPDVlun vlun : vluns)
				{
					if(vlun.isPortPresent())
					{
						throw new BaseException("Volume " + volume.getName() + " is exported to a Port.")
							.setExtendedErrorMessage("MigrationPreCheck.volumeExportedToPort",
								new String[] { volume.getName() }).setHttpStatusCode(409);
					}
				}
			}
			
			// If the volume is exported, it is exported to only one host
			// or all the hosts in the same host set.
			Set<String> exportHostNames = new HashSet<String>();
			// The export host set combines direct export hosts and the members of every host set
			// the volume is exported to.
			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostNames()))
			{
				exportHostNames.addAll(volume.getExportHostNames());
			}

			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostSetNames()))
			{
				for (String hostSetName : volume.getExportHostSetNames())
				{
					List<String> members = null;
					// A cached set is reused; otherwise the set is loaded, and a missing set or
					// one without members fails with 404.
					if (hostSetsMap.containsKey(hostSetName))
					{
						members = hostSetsMap.get(hostSetName);
					}
					else
					{
						
						String systemName = FederationUtil.getSystemName(volume
								.getArrayUID());
						TPDObjectSet hostSet = dataStore.getObjectSetByName(
								TPDObjectSetType.HOST,
								volume.getArrayUID(), hostSetName);

						if (hostSet == null)
						{
							throw new BaseException("Host set " + hostSetName
									+ " not found on system" + systemName)
									.setExtendedErrorMessage(
											"MigrationPreCheck.hostsetNotFound",
											new String[] { hostSetName,
													systemName })
									.setHttpStatusCode(404);
						}

						members = hostSet.getMembers();
						if (TPDCollectionUtil.nullOrEmpty(members))
						{
							throw new BaseException("Host set " + hostSetName
									+ " does not contain any host on the system "
									+ systemName ).setExtendedErrorMessage(
									"MigrationPreCheck.emptyHostSet",
									new String[] { hostSetName,systemName  })
									.setHttpStatusCode(404);
						}
						hostSetsMap.put(hostSetName, members);
					}
					exportHostNames.addAll(members);
				}
			}

			//If the migration objects are being invoked from hosts 
			if (itemType == MigrationItemType.HOSTS)
			{
				// For host items a volume seen by more than one host fails: exported to H1 alone
				// passes, exported to H1 and H2 fails with 409.
				if (!TPDCollectionUtil.nullOrEmpty(exportHostNames))
				{
					if (exportHostNames.size() > 1)
					{
						throw new BaseException(
								"The volume "
										+ volume.getName()
										+ " is exported to different hosts or host sets.")
								.setExtendedErrorMessage(
										"MigrationPreCheck.vvExportedToOtherHosts",
										new String[] { volume.getName() })
								.setHttpStatusCode(409);
					}
				}
			}
			//If the migration objects are being invoked from Host set 
			else if (itemType == MigrationItemType.HOSTSETS)
			{
				// For host-set items the check only runs when the item's own host set is in the
				// cache, which happens when some volume is exported to it; then every export host
				// must be one of its members.
				if (!TPDCollectionUtil
						.nullOrEmpty(exportHostNames))
				{
					List<String> hostSetMembers = hostSetsMap.get(itemName);
					if (!TPDCollectionUtil.nullOrEmpty(hostSetMembers))
					{
						if (!hostSetMembers.containsAll(exportHostNames))
						{
							throw new BaseException(
									"The volume "
											+ volume.getName()
											+ " is exported to different hosts or host sets.")
									.setExtendedErrorMessage(
											"MigrationPreCheck.vvExportedToOtherHosts",
											new String[] { volume.getName() })
									.setHttpStatusCode(409);
						}
					}
				}
			}
			// Verify whether volume is vvol (virtual volume) or not
			if (!TPDCollectionUtil.nullOrEmpty(vvolNames)
					&& vvolNames.contains(volume.getName()))
			{
				throw new BaseException(
						"The volume " + volume.getName() + " is VVOL volume.")
						.setExtendedErrorMessage("MigrationPreCheck.volumeIsVVol",
								new String[] { volume.getName() }).setHttpStatusCode(404);
			}

			// Verify the migration status of volume
			if (!TPDCollectionUtil.nullOrEmpty(migratedVolNames)
					&& migratedVolNames.contains(volume.getName()))
			{
				// Only volumes listed in the migrated-volume cache get their key-value pairs read
				// from the "Migration" namespace.
				Map<String, String> kvs = federationManager
						.getCachedVolumeKeyValuePairs(srcSystemWWN, "Migration", volume.getUID());
				// data can be not ready
				if (kvs == null)
				{
					// A null result means the data is not ready; the volume is remembered and the
					// remaining checks for it are skipped.
					unreadyVols.add(volume.getName());
					continue;
				}

				// a non-empty key value set means the volume is or was being migrated
				if (!kvs.isEmpty())
				{
					// A non-empty pair set means the volume is or was migrating; the message names
					// the workflow when its key is present.
					String volWorkFlow = kvs.get("workflow");
					// the workflow key is not removed
					if (volWorkFlow != null)
					{
						throw new BaseException(
								"The Peer Motion of volume "
										+ volume.getName()
										+ " is in progress or "
										+ "is already completed within the Peer Motion "
										+ volWorkFlow + ".")
								.setExtendedErrorMessage("MigrationPreCheck.volumeIsInMigrationWorkflow",
										new String[] { volume.getName(), volWorkFlow })
								.setHttpStatusCode(404);
					}
					// the workflow key is removed
					throw new BaseException("The Peer Motion of volume "
							+ volume.getName() + " is in progress or is already completed.")
									.setExtendedErrorMessage("MigrationPreCheck.volumeIsInMigration",
											new String[] { volume.getName() }).setHttpStatusCode(404);
				}
			}
		}
		
		if (!unreadyVols.isEmpty())
		{
		    // All unready volumes are reported together with ERROR_DATA_NOT_READY, which
		    // setSrcItemDetails turns into a quiet early return.
		    throw new TPDException("Peer motion data for volumes " + unreadyVols.toString() +  " is not ready", federationManagerUtil.ERROR_DATA_NOT_READY);
        }
	}
	
	// Get the volumes details
	private List<VolumeDetailsViewV1> getVolumesDetails(String srcSystemWWN,
			Collection<TPDVolume> volumes) throws BaseException
	{
		// Sizes are shown in the user's preferred unit for volume capacity, GiB by default.
		CapacityUnit capacityUnit = UserPreferences
				.getUserCapacityUnit("dataformat-capacitydisplay-volumes",
						CapacityUnit.GiB);
		List<String> volSetNames = new ArrayList<String>();
		Map<String, List<String>> volSetMap = new HashMap<String, List<String>>();
		List<VolumeDetailsViewV1> volumesDetails = new ArrayList<VolumeDetailsViewV1>();
		// Create volume detail with its export hosts and host sets for each volume
		for (TPDVolume volume : volumes)
		{
			VolumeDetailsViewWrapperV1 volumeDetailsView = new VolumeDetailsViewWrapperV1(volume, capacityUnit);
			List<String> exportHostNames = new ArrayList<String>();
			List<String> exportHostSetNames = new ArrayList<String>();
	
			// Reads the VLUN templates of each volume to split its exports into host names and
			// host-set names; the "set:" prefix marks a host set and is stripped.
			IList<TPDVlun> vluns = TPDDataStoreHelper.getTemplateVlunsByVolumes(volume.getArrayUID(), 
						Arrays.asList(volume.getName()));
			
			// If vluns to port are found, then one or more volumes have VLUN export defined in
			// source array at port level
			if (!TPDCollectionUtil.nullOrEmpty(vluns))
			{
				for(TPDVlun vlun : vluns)
				{
					// This path is also reached from getDestinationDialogDataForMigration with
					// volume UIDs, so the port check here is the only one on that route.
					if(vlun.isPortPresent())
					{
						throw new BaseException("Volume " + volume.getName() + " is exported to a Port.")
							.setExtendedErrorMessage("MigrationPreCheck.volumeExportedToPort",
								new String[] { volume.getName() }).setHttpStatusCode(409);
					}

					if (vlun.getHostName().startsWith("set:"))
					{
						exportHostSetNames.add(vlun.getHostName().replace("set:", ""));
					}
					else
					{
						exportHostNames.add(vlun.getHostName());
					}
				}
			}
			
			volumeDetailsView.setExportHostNames(exportHostNames);
			volumeDetailsView.setExportHostSetNames(exportHostSetNames);
			volumesDetails.add(volumeDetailsView);
			List<String> setNames = volume.getSetNames();
			if (!TPDCollectionUtil.nullOrEmpty(setNames))
			{
				volSetNames.addAll(setNames);
			}
		}
		// One detail entry per volume, in the order of the given collection.
		return volumesDetails;
	}
	
	// set the different vv-sets consistency status.
	// A remote copy vv-set is consistent when a RC group is migrated.
	// A vv-set overlapping with an RC group vv-set during a RC group migration is inconsistent.
	// An un-exported vv-set is inconsistent.
	// An exported vv-set is consistent if it is the selected vv-set of a vv-set migration,
	// inconsistent if it overlaps with another exported vv-set, and consistent otherwise.

	private void setVolumeSetConsistency(MigrateSourceItemDetailsViewV1 srcItemDetail)
	{
		// Maps each volume set to the other sets that share a volume with it. For vol1 in {A, B}
		// and vol2 in {A}: A maps to {B} and B maps to {A}.
		Map<String, Set<String>> overlapsMap = new HashMap<String, Set<String>>();
		Set<String> overlapSetNames;

		// frame each vv-set map containing vv-set overlapping with each other from volumes
		for (VolumeDetailsViewV1 volume : srcItemDetail.getVolumes())
		{
			List<String> volumeSetNames = volume.getSetNames();
			if (TPDCollectionUtil.nullOrEmpty(volumeSetNames))
			{
				continue;
			}
			// A volume in a single set only ensures that set has an entry, without adding
			// overlaps.
			if (volumeSetNames.size() == 1)
			{
				overlapSetNames = new HashSet<String>();
				// putIfAbsent keeps overlaps recorded from earlier volumes that are in several sets.
				overlapsMap.putIfAbsent(volumeSetNames.get(0), overlapSetNames);
			}
			else
			{
				for (String volumeSetName : volumeSetNames)
				{
					if (overlapsMap.containsKey(volumeSetName))
					{
						overlapSetNames = overlapsMap.get(volumeSetName);
					}
					else
					{
						overlapSetNames = new HashSet<String>();
					}
					// Each set of a multi-set volume gains all the volume's sets except itself.
					overlapSetNames.addAll(volumeSetNames);
					overlapSetNames.remove(volumeSetName);
					overlapsMap.put(volumeSetName, overlapSetNames);
				}
			}

		}
		// The item type decides the remote copy and selected-set rules below.
		boolean isRcPeerMotion = ((MigrateSourceItemDetailsViewWrapperV1) srcItemDetail).getItemTypeEnum().equals(MigrationItemType.RCGROUPS);
		boolean isVvSetPeerMotion = ((MigrateSourceItemDetailsViewWrapperV1) srcItemDetail).getItemTypeEnum().equals(MigrationItemType.VVSETS);

		Map<String, List<String>> volumeSetExportsMap = srcItemDetail.getVolumeSetExportsMap();

		for (VolumeSetDetailsViewV1 volumeSet : srcItemDetail.getVolumeSets())
		{
			VolumeSetDetailsViewWrapperV1 volumeSetWrapper = (VolumeSetDetailsViewWrapperV1) volumeSet;
			String volumeSetName = volumeSetWrapper.getName();
			// Every listed volume set came from some volume's set names, so each has an entry in
			// the overlap map.
			Set<String> vvSetOverlapsWith = overlapsMap.get(volumeSetName);

			// RC group is always consistent
			if (isRcPeerMotion && volumeSet.isRemoteCopyVvSet())
			{
				volumeSetWrapper.setConsistency(true);
				continue;
			}

			// A set counts as exported when its export list is not empty.
			boolean isExported = volumeSet.getExports().size() > 0;
			// The selected set is recognized by name equality with the item name.
			boolean isSelectedVvSet = srcItemDetail.getItemName().equals(volumeSetName);

			// overlapping with RC group sets is inconsistent
			boolean overlapsRcGroup = vvSetOverlapsWith.stream().anyMatch(setName -> setName.startsWith("RCP_") && isRcPeerMotion);

			// During a remote copy migration a set sharing volumes with an "RCP_" set is
			// inconsistent, whatever its exports.
			if(overlapsRcGroup)
			{
				volumeSetWrapper.setConsistency(false);
				continue;
			}

			// For an exported set: the selected set of a volume-set migration is consistent; one
			// overlapping another exported set is not; one overlapping only unexported sets is
			// consistent. With exported A overlapping exported B, both are inconsistent unless A
			// is the selected set.
			if (isExported)
			{
				if (isVvSetPeerMotion && isSelectedVvSet)
				{
					// the user can select this volume set for migration
					volumeSetWrapper.setConsistency(true);
				}
				else if (vvSetOverlapsWith.stream().anyMatch(setName -> volumeSetExportsMap.containsKey(setName)))
				{
					// exported vv sets overlapped with another exported vv-set is inconsistent
					volumeSetWrapper.setConsistency(false);
				}
				else
				{
					// exported vv sets overlapped with another unexported vv-set
					volumeSetWrapper.setConsistency(true);
				}
			}
			else
			{
				// un-exported vv-set is always inconsistent.
				volumeSetWrapper.setConsistency(false);
			}
		}

	}

	/**
	 * Sets Host and Volume Set details
	 * 
	 * @param srcItemDetails
	 *            Details of a migration source item
	 * @throws BaseException
	 */
	private void setVolumeSetsDetails(MigrateSourceItemDetailsViewV1 srcItemDetails) throws BaseException {
		// Builds the volume-set details of the item and checks their exports against the item
		// type, then stores the host-set cache and export map on the wrapper and sets consistency
		// flags.
		String systemWWN = srcItemDetails.getSystemWWN();
		String systemName = srcItemDetails.getSystemName();

		// cache host sets retrieved while processing the volumes
		Map<String, List<String>> hostSetsMap = new HashMap<String, List<String>>();
		// collect the names of all the volume sets
		Set<String> volumeSetNames = new HashSet<String>();

		// First pass loads and caches every host set the volumes are exported to, failing with 404
		// when one is missing or empty, and collects the names of all sets the volumes belong to.
		for (VolumeDetailsViewV1 volume : srcItemDetails.getVolumes()) {

			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostSetNames())) {

				for (String hostSetName : volume.getExportHostSetNames()) {

					List<String> members = null;

					if (hostSetsMap.containsKey(hostSetName)) {
						members = hostSetsMap.get(hostSetName);
					} else {
						TPDObjectSet hostSet = dataStore.getObjectSetByName(TPDObjectSetType.HOST, systemWWN,
								hostSetName);
						if (hostSet == null) {
							// Host set {0} not found on system {1}
							throw new BaseException(
									"Host set " + hostSetName + " not found on system " + systemName)
											.setExtendedErrorMessage("MigrationPreCheck.hostsetNotFound",
													new String[] { hostSetName, systemName })
											.setHttpStatusCode(404);
						}

						members = hostSet.getMembers();
						if (TPDCollectionUtil.nullOrEmpty(members)) {
							// Host set {0} does not contain any host on the
							// system {1}
							throw new BaseException("Host set " + hostSetName
									+ " does not contain any host on the system " + systemName)
											.setExtendedErrorMessage("MigrationPreCheck.emptyHostSet",
													new String[] { hostSetName, systemName })
											.setHttpStatusCode(404);
						}
						hostSetsMap.put(hostSetName, members);
					}
				}
			}

			if (!TPDCollectionUtil.nullOrEmpty(volume.getSetNames())) {
				volumeSetNames.addAll(volume.getSetNames());
			}
		}

		// Without volume sets only the host-set cache is stored, and consistency is not computed.
		if (TPDCollectionUtil.nullOrEmpty(volumeSetNames)) {
			((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).setHostSetsMap(hostSetsMap);
			return;
		}

		Map<String, List<String>> volumeSetExportsMap = new HashMap<String, List<String>>();

		for (String volumeSetName : volumeSetNames) {

			// Each set must exist and must not be a VVOL storage container; both failures are 404.
			TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME, systemWWN, volumeSetName);
			if (volumeSet == null) {
				// Volume set {0} not found on system {1}
				throw new BaseException("Volume set " + volumeSetName + " not found on system " + systemName)
						.setExtendedErrorMessage("MigrationPreCheck.vvsetNotFound",
								new String[] { volumeSetName, systemName })
						.setHttpStatusCode(404);
			}

			if (volumeSet.isVVolSC()) {
				// Volume Set {0} is a VVOL storage container.
				throw new BaseException("Volume Set " + volumeSet.getName() + " is a VVOL storage container.")
						.setExtendedErrorMessage("MigrationPreCheck.vvsetVvolSC",
								new String[] { volumeSet.getName() })
						.setHttpStatusCode(404);
			}

			List<String> exportHostNames = new ArrayList<String>();
			List<String> exportHostSetNames = new ArrayList<String>();
			Set<String> allExportHostNames = new HashSet<String>();

			IList<TPDVlun> volumeSetVluns = TPDDataStoreHelper.getTemplateVlunsByObjectSet(volumeSet);
			if (volumeSetVluns != null) {
				// Exports of the set are split into host names and host-set names without
				// duplicates; a VLUN template with a port fails with 409.
				for (TPDVlun vlun : volumeSetVluns) {

					if (vlun.isPortPresent()) {
						// Volume set {0} is exported to a port.
						throw new BaseException("Volume set " + volumeSet.getName() + " is exported to a port.")
								.setExtendedErrorMessage("MigrationPreCheck.vvsetExportedToPort",
										new String[] { volumeSet.getName() })
								.setHttpStatusCode(409);
					}

					if (vlun.getHostName().startsWith("set:")) {

						String hostSetName = vlun.getHostName().replace("set:", "");
						if (!exportHostSetNames.contains(hostSetName)) {
							exportHostSetNames.add(hostSetName);
						}
					} else {
						if (!exportHostNames.contains(vlun.getHostName())) {
							exportHostNames.add(vlun.getHostName());
						}
					}
				}
			}

			// All hosts that can see the set, direct or through host sets, are gathered for the
			// item-type rules.
			if (!TPDCollectionUtil.nullOrEmpty(exportHostNames)) {
				allExportHostNames.addAll(exportHostNames);
			}

			if (!TPDCollectionUtil.nullOrEmpty(exportHostSetNames)) {

				for (String exportHostSetName : exportHostSetNames) {

					List<String> members = null;
					// Host sets not seen in the first pass are loaded here and cached too, with
					// the same 404 rules.
					if (hostSetsMap.containsKey(exportHostSetName)) {
						members = hostSetsMap.get(exportHostSetName);
					} else {
						TPDObjectSet hostSet = dataStore.getObjectSetByName(TPDObjectSetType.HOST,
								volumeSet.getArrayUID(), exportHostSetName);
						if (hostSet == null) {
							// Host set {0} not found on system {1}
							throw new BaseException(
									"Host set " + exportHostSetName + " not found on system " + systemName)
											.setExtendedErrorMessage("MigrationPreCheck.hostsetNotFound",
													new String[] { exportHostSetName, systemName })
											.setHttpStatusCode(404);
						}

						members = hostSet.getMembers();
						if (TPDCollectionUtil.nullOrEmpty(members)) {
							// Host set {0} does not contain any host on the
							// system {1}
							throw new BaseException("Host set " + exportHostSetName
									+ " does not contain any host on the system " + systemName)
											.setExtendedErrorMessage("MigrationPreCheck.emptyHostSet",
													new String[] { exportHostSetName, systemName })
											.setHttpStatusCode(404);
						}
						hostSetsMap.put(exportHostSetName, members);
					}

					if (!TPDCollectionUtil.nullOrEmpty(members)) {
						allExportHostNames.addAll(members);
					}
				}
			}

			// With exports present: a volume-set migration fails when another set is exported; a
			// host migration fails unless the set is exported only to the selected host; a
			// host-set migration fails when a host outside the selected set can see it. Exported
			// to H1 alone passes for host H1, exported to H1 and H2 fails.
			MigrationItemType itemType = ((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).getItemTypeEnum();
			if (itemType == MigrationItemType.VVSETS && !TPDCollectionUtil.nullOrEmpty(allExportHostNames)) {

				if (!volumeSetName.equals(srcItemDetails.getItemName())) {
					// One or more volumes belong to another exported volume set {0}
					throw new BaseException(
							"One or more volumes belong to another exported volume set " + volumeSetName)
									.setExtendedErrorMessage("MigrationPreCheck.vvInExportedVvset",
											new String[] { volumeSetName })
									.setHttpStatusCode(409);
				}

			} else if (itemType == MigrationItemType.HOSTS && !TPDCollectionUtil.nullOrEmpty(allExportHostNames)) {

				if (allExportHostNames.size() > 1 || !allExportHostNames.contains(srcItemDetails.getItemName())) {
					// The volume set {0} is exported to different hosts or host sets.
					throw new BaseException("The volume set " + volumeSetName
							+ " is exported to different hosts or host sets.")
									.setExtendedErrorMessage("MigrationPreCheck.vvsetExportedToOtherHosts",
											new String[] { volumeSetName })
									.setHttpStatusCode(409);
				}

			} else if (itemType == MigrationItemType.HOSTSETS && !TPDCollectionUtil.nullOrEmpty(allExportHostNames)) {

				// The selected host set's members are only known if it is in the cache; when it is
				// not, the check is skipped.
				List<String> hostSetMembers = hostSetsMap.get(srcItemDetails.getItemName());

				if (hostSetMembers != null && !hostSetMembers.containsAll(allExportHostNames)) {
					// The volume set {0} is exported to different hosts or host sets.
					throw new BaseException("The volume set " + volumeSetName
							+ " is exported to different hosts or host sets.")
									.setExtendedErrorMessage("MigrationPreCheck.vvsetExportedToOtherHosts",
											new String[] { volumeSetName })
									.setHttpStatusCode(409);
				}
			}

			// The detail row records direct host names and host-set names separately.
			VolumeSetDetailsViewWrapperV1 volumeSetDetailsView = new VolumeSetDetailsViewWrapperV1(volumeSet);
			volumeSetDetailsView.setExportHostNames(exportHostNames);
			volumeSetDetailsView.setExportHostSetNames(exportHostSetNames);

			((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).addVolumeSet(volumeSetDetailsView);

			// Exports are stored with host sets prefixed by "set:", and only exported sets enter
			// the map that setVolumeSetConsistency uses.
			List<String> vvSetExports = new ArrayList<String>();

			if (!TPDCollectionUtil.nullOrEmpty(exportHostNames)) {
				vvSetExports.addAll(exportHostNames);
			}

			if (!TPDCollectionUtil.nullOrEmpty(exportHostSetNames)) {
				for (String exportHostSetName : exportHostSetNames) {
					vvSetExports.add("set:" + exportHostSetName);
				}
			}

			if (!vvSetExports.isEmpty()) {
				volumeSetExportsMap.put(volumeSetName, vvSetExports);
			}
			
			if (StringUtils.isNotEmpty(volumeSet.getComment())) {
		        ((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).addVvSetComment(volumeSetName, volumeSet.getComment());
		    }

		}
		((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).setVolumeSetExportsMap(volumeSetExportsMap);
		((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).setHostSetsMap(hostSetsMap);

		// Consistency must come last because it reads the volume sets and export map stored just
		// above.
		setVolumeSetConsistency(srcItemDetails);
	}

	/**
	 * Sets the migration type of a migration source item. For each volume in
	 * the source item a set of migration types is derived. The volumes can be
	 * migrated together if all the volumes have the common types of migration.
	 * If no common types of migration can be derived then the volumes cannot
	 * be migrated together. If a volume derives multiple types of migration
	 * then one of the derived migration type is the default type.
	 * 
	 * @param srcItemDetails
	 *            Migration source item details
	 * @throws BaseException
	 */
	private void setMigrationType(MigrateSourceItemDetailsViewWrapperV1 srcItemDetails) throws BaseException {

		// The volume sets and host-set map read here must already be set by setVolumeSetsDetails.
		List<VolumeDetailsViewV1> volumes = srcItemDetails.getVolumes();
		List<VolumeSetDetailsViewV1> volumeSets = srcItemDetails.getVolumeSets();
		Map<String, List<String>> hostSetsMap = srcItemDetails.getHostSetsMap();

		// collect the migration types that are common to all the volumes.
		Set<MigrationType> pmMigTypes = new HashSet<MigrationType>();
		// The default of the whole item; it starts with the first volume that has online types and
		// is then merged with each later volume's default.
		MigrationType defaultPmMigType = null;
		Set<Long> personaIds = new HashSet<Long>();

		List<String> exportHosts = new ArrayList<String>();
		// Set when any volume allows offline migration; OFFLINE is used only when no other type is
		// common to all volumes.
		boolean hasOfflineMigration = false;
		boolean hasMdmMigration = false;
		String srcSystemName = srcItemDetails.getSystemName();
		String srcSystemWWN = srcItemDetails.getSystemWWN();

		// For each volume the export hosts are gathered, without duplicates, from its own exports,
		// its host sets, and the direct and host-set exports of every volume set that contains it.
		for (VolumeDetailsViewV1 volume : volumes) {
			personaIds.clear();
			exportHosts.clear();
			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostNames())) {
				exportHosts.addAll(volume.getExportHostNames());
			}

			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostSetNames())) {

				for (String hostSetName : volume.getExportHostSetNames()) {
					List<String> members = hostSetsMap.get(hostSetName);
					if (!TPDCollectionUtil.nullOrEmpty(members)) {
						for (String member : members) {
							if (!exportHosts.contains(member)) {
								exportHosts.add(member);
							}
						}
					}
				}
			}

			for (VolumeSetDetailsViewV1 volumeSet : volumeSets) {
				if (volumeSet.getMembers().contains(volume.getName())) {

					if (!TPDCollectionUtil.nullOrEmpty(volumeSet.getExportHostNames())) {
						for (String hostName : volumeSet.getExportHostNames()) {
							if (!exportHosts.contains(hostName)) {
								exportHosts.add(hostName);
							}
						}
					}

					if (!TPDCollectionUtil.nullOrEmpty(volumeSet.getExportHostSetNames())) {

						for (String hostSetName : volumeSet.getExportHostSetNames()) {
							List<String> members = hostSetsMap.get(hostSetName);
							if (!TPDCollectionUtil.nullOrEmpty(members)) {

								for (String member : members) {
									if (!exportHosts.contains(member)) {
										exportHosts.add(member);
									}
								}
							}
						}
					}
				}
			}

			List<TPDHost> hosts = new ArrayList<>();

			if (!TPDCollectionUtil.nullOrEmpty(exportHosts)) {
				for (String exportHost : exportHosts) {
					// Every export host must exist on the source system, otherwise the request
					// fails with 404 and hostNotFound.
					TPDHost host = dataStore.getByName(TPDHost.class, srcSystemWWN, exportHost);
					if (host == null) {
						// Host {0} not found on system {1}
						throw new BaseException("Host " + exportHost + " not found on system " + srcSystemName)
								.setExtendedErrorMessage("MigrationPreCheck.hostNotFound",
										new String[] { exportHost, srcSystemName })
								.setHttpStatusCode(404);
					}
					hosts.add(host);
				}
			}

			// Volume, volume-set and remote copy items require ALUA hosts in the validation; host
			// and host-set items do not.
			boolean aluaHostRequired = false;
			if (srcItemDetails.getItemTypeEnum() == MigrationItemType.VIRTUALVOLUMES
					|| srcItemDetails.getItemTypeEnum() == MigrationItemType.VVSETS
					|| srcItemDetails.getItemTypeEnum() == MigrationItemType.RCGROUPS) {
				aluaHostRequired = true;
			}
			List<Long> hostPersonaIds = ValidationUtil.validateHostsForMigration(hosts, aluaHostRequired);

			// Export hosts without any persona found fail with 404 and personaNotFound.
			if (!TPDCollectionUtil.nullOrEmpty(exportHosts) && TPDCollectionUtil.nullOrEmpty(hostPersonaIds)) {
				// Could not find host persona.
				throw new BaseException("Could not find host persona.")
						.setExtendedErrorMessage("MigrationPreCheck.personaNotFound", new String[] {})
						.setHttpStatusCode(404);
			}
			personaIds.addAll(hostPersonaIds);

			// The map comes from getMigrationTypes; an empty map is treated as hosts with
			// incompatible personas.
			Map<MigrationType, Boolean> volMigTypesMap = getMigrationTypes(hostPersonaIds, exportHosts);

			if (TPDMapUtil.nullOrEmpty(volMigTypesMap)) {
				// The hosts have different personas and cannot be migrated in
				// the same Peer Motion item.
				throw new BaseException(
						"The hosts have different personas and cannot be migrated in the same Peer Motion.")
								.setExtendedErrorMessage("MigrationPreCheck.mixedHostPersonas",
										new String[] { TPDStringUtil.getCSVString(exportHosts) })
								.setHttpStatusCode(409);
			}

			// OFFLINE is taken out and remembered, so it never blocks the intersection of online
			// types.
			if (volMigTypesMap.get(MigrationType.OFFLINE) != null) {
				hasOfflineMigration = true;
				volMigTypesMap.remove(MigrationType.OFFLINE);
			}

			List<MigrationType> volMigTypes = new ArrayList<MigrationType>(volMigTypesMap.keySet());

			// A volume with only offline migration adds nothing further.
			if (volMigTypes.isEmpty()) {
				continue;
			}

			// The first type marked true in the map becomes the volume's default; null when every
			// type is marked false.
			MigrationType defaultVolMigType = volMigTypesMap.entrySet().stream()
					.filter(typeMap -> typeMap.getValue()).map(Map.Entry::getKey).findFirst().orElse(null);

			// default type is null means all the types are disabled
			if (defaultPmMigType == null) {
				defaultPmMigType = defaultVolMigType;
			}

			if (pmMigTypes.isEmpty()) {
				pmMigTypes.addAll(volMigTypes);
			} else {

				// Update defaultPmMigType as ONLINE_VPORT or MDM as
				// necessary, when the volumes mix the default types
				// (ONLINE_VPORT / ONLINE or MDM)
				if (defaultPmMigType != defaultVolMigType) {
					// Mixed defaults merge: ONLINE with ONLINE_VPORT gives ONLINE_VPORT, and any
					// MDM gives MDM; any other mix fails with 409 and mixedMigrationTypes.
					if ((defaultPmMigType.equals(MigrationType.ONLINE)
							&& defaultVolMigType.equals(MigrationType.ONLINE_VPORT)) ||
							(defaultPmMigType.equals(MigrationType.ONLINE_VPORT)
									&& defaultVolMigType.equals(MigrationType.ONLINE))) {
						defaultPmMigType = MigrationType.ONLINE_VPORT;
					} else if (defaultPmMigType.equals(MigrationType.MDM)
							|| defaultVolMigType.equals(MigrationType.MDM)) {
						defaultPmMigType = MigrationType.MDM;
					} else {
						// The volumes require different Peer Motion types
						// and cannot be migrated in the same Peer Motion
						// migration.
						throw new BaseException(
								"The volumes require different Peer Motion types and cannot be migrated in the same Peer Motion.")
										.setExtendedErrorMessage("MigrationPreCheck.mixedMigrationTypes", new String[] {})
										.setHttpStatusCode(409);
					}
				}

				// build the types of migration common across all the volumes.
				Collection<MigrationType> commonMigTypes = CollectionUtils.intersection(pmMigTypes, volMigTypes);
				if ((pmMigTypes.contains(MigrationType.ONLINE) && volMigTypes.contains(MigrationType.ONLINE_VPORT)) ||
						(pmMigTypes.contains(MigrationType.ONLINE_VPORT)
								&& volMigTypes.contains(MigrationType.ONLINE))) {
					commonMigTypes.add(MigrationType.ONLINE_VPORT);
				}
				if (pmMigTypes.contains(MigrationType.MDM) || volMigTypes.contains(MigrationType.MDM)) {
					commonMigTypes.add(MigrationType.MDM);
				}

				// No type left in common fails with 409 and mixedMigrationTypes.
				if (commonMigTypes.isEmpty()) {
					// The volumes require different Peer Motion types and
					// cannot be migrated in the same Peer Motion migration.
					throw new BaseException(
							"The volumes require different Peer Motion types and cannot be migrated in the same Peer Motion.")
									.setExtendedErrorMessage("MigrationPreCheck.mixedMigrationTypes", new String[] {})
									.setHttpStatusCode(409);
				}

				pmMigTypes.clear();
				pmMigTypes.addAll(commonMigTypes);
			}
		}

		// The persona text shows ID and name pairs for the collected persona IDs on the source
		// system.
		srcItemDetails.setPersona(federationManagerUtil.getPersonaIdNameCSVString(personaIds, srcSystemWWN));

		// When every volume allowed only offline migration, OFFLINE becomes both the sole type and
		// the default.
		if (hasOfflineMigration && pmMigTypes.isEmpty()) {
			pmMigTypes.add(MigrationType.OFFLINE);
			defaultPmMigType = MigrationType.OFFLINE;
		}

		srcItemDetails.setMigrationTypeEnum(new ArrayList<MigrationType>(pmMigTypes));
		srcItemDetails.setDefaultMigrationType(defaultPmMigType);
	}

  /**
   * Attaches the user CPG and, when present, the copy CPG of each volume, each with its AO
   * configuration, and marks volumes with any AO configuration. CPGs are looked up by name among
   * the source CPGs and cached; a name not found on the source fails with 404 and cpgNotFound.
   */
  private void setVolumesCpgsAndAos(URI reqBaseURI, String sessionToken, String systemWWN,
      List<VolumeDetailsViewV1> volumeDetails) throws BaseException {

    boolean hasAoLicense = false;
    Map<String, TPDCpg> cpgsMap = new HashMap<>();


    // Check if system has Adaptive Optimization licence installed.
    TPDStorageArray array = (TPDStorageArray) dataStore.get(systemWWN);
    if (null != array) {
      TPDLicense license = array.getLicense();
      if (null != license) {
        hasAoLicense = license.isAOEnabled();
      }
    }

    IList<TPDCpg> srcCpgs = dataStore.get(TPDCpg.class, systemWWN);
    // AO configurations and the CPG capacity unit are read once for the whole list.
    List<AOConfigV1> aoConfigs = AoConfigCommunicator.getSystemAoConfigs(reqBaseURI, sessionToken,
        systemWWN);
    CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(
        "dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);

    for (VolumeDetailsViewV1 volume : volumeDetails) {

      VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1) volume;

      // Get CPG Properties for user CPG
      TPDCpg usrCpg = cpgsMap.get(volumeWrapper.getUsrCpgName());
      // A linear search over the source CPGs runs only the first time each name is seen.
      if (null == usrCpg) {
        for (TPDCpg srcCpg : srcCpgs) {
          if (srcCpg.getName().equals(volumeWrapper.getUsrCpgName())) {
            usrCpg = srcCpg;

            // Put the found Cpg object in cpgs map
            cpgsMap.put(volumeWrapper.getUsrCpgName(), srcCpg);
            break;
          }
        }
      }

      // Throw exception if CPG not found on source system with given name
      if (null == usrCpg) {
        String systemName = FederationUtil.getSystemName(systemWWN);
        throw new BaseException("CPG " + volumeWrapper.getUsrCpgName() + " not found on system "
            + systemName)
                .setExtendedErrorMessage("MigrationPreCheck.cpgNotFound",
                    new String[] {volumeWrapper.getUsrCpgName(), systemName})
                .setHttpStatusCode(404);
      }

      // User CPG AO Config
      AOConfigV1 usrCpgAoConfig = null;
      // AO configurations are matched by ID only when the AO feature is enabled on the system.
      if (TPDFeature.ADAPTIVE_OPTIMIZATION.isEnabled(systemWWN)) {
        for (AOConfigV1 aoConfig : aoConfigs) {
          if (aoConfig.getId().longValue() == usrCpg.getAoConfigurationID()) {
            usrCpgAoConfig = aoConfig;
            break;
          }
        }
      }
      volumeWrapper.setUserCpg(new CpgPropViewWrapperV1(usrCpg, usrCpgAoConfig, capacityUnit));


      // Volume has just a user CPG, no copy CPG.
      if (StringUtils.isEmpty(volumeWrapper.getCopyCpgName())) {
        if (null != usrCpgAoConfig) {
          volumeWrapper.setIsAo(true);
        }
        continue;
      }

      // Get CPG Properties for copy CPG
      TPDCpg copyCpg = cpgsMap.get(volumeWrapper.getCopyCpgName());

      if (null == copyCpg) {
        for (TPDCpg srcCpg : srcCpgs) {
          if (srcCpg.getName().equals(volumeWrapper.getCopyCpgName())) {
            copyCpg = srcCpg;
            cpgsMap.put(volumeWrapper.getCopyCpgName(), srcCpg);
            break;
          }
        }
      }

      // Throw exception if CPG not found on source system with given name
      if (null == copyCpg) {
        String systemName = FederationUtil.getSystemName(systemWWN);
        throw new BaseException("CPG " + volumeWrapper.getCopyCpgName() + " not found on system "
            + systemName)
                .setExtendedErrorMessage("MigrationPreCheck.cpgNotFound",
                    new String[] {volumeWrapper.getCopyCpgName(), systemName})
                .setHttpStatusCode(404);
      }

      AOConfigV1 copyCpgAoConfig = null;
      if (TPDFeature.ADAPTIVE_OPTIMIZATION.isEnabled(systemWWN)) {
        for (AOConfigV1 aoConfig : aoConfigs) {
          if (aoConfig.getId().longValue() == copyCpg.getAoConfigurationID()) {
            copyCpgAoConfig = aoConfig;
            break;
          }
        }
      }
      volumeWrapper.setCopyCpg(new CpgPropViewWrapperV1(copyCpg, copyCpgAoConfig, capacityUnit));

      // With a copy CPG the volume is AO when either CPG has an AO configuration.
      if (null != usrCpgAoConfig || null != copyCpgAoConfig) {
        volumeWrapper.setIsAo(true);
      }
    }
  }

  private void setVolumesCopies(MigrateSourceItemDetailsViewWrapperV1 srcItemDetails)
      throws BaseException {

    for (VolumeDetailsViewV1 volume : srcItemDetails.getVolumes()) {
      VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1) volume;

      // The volume is reloaded by UID; its copies are found through the parent-ID index of its
      // array, and any copy marks the detail row.
      TPDVolume vol = (TPDVolume) dataStore.get(volume.getUID());

      // Check if volume has a copy
      List<TPDVolume> copies = Indexes.VOLUME_ARRAY_PARENTID.get(volume.getSystemWWN(),
          vol.getID());
      if (!copies.isEmpty()) {
        volumeWrapper.setHasCopies(true);
      }
    }
  }

  private void setVolumesSchedules(MigrateSourceItemDetailsViewWrapperV1 srcItemDetails)
      throws BaseException {

    String systemWWN = srcItemDetails.getSystemWWN();
    srcItemDetails.getSystemName();

    List<String> volumeSchedules = new ArrayList<>();
    List<String> volumeSetSchedules = new ArrayList<>();


    String scheduleType;
    String scheduleCommand;
    String volumeOrSet;

    // Scans the system's schedule tasks and marks each volume that a snapshot or consistency-group
    // snapshot schedule names directly.
    IList<TPDScheduleTask> scheduleTasks =
        TPDDataStore.getInstance().get(TPDScheduleTask.class, systemWWN);

    if (!TPDCollectionUtil.nullOrEmpty(scheduleTasks)) {
      for (TPDScheduleTask scheduleTask : scheduleTasks) {
        // The schedule type is derived from the command text; tasks of any other type are ignored.
        scheduleType = ScheduleType.valueOf(WrapperUtil.getScheduleType(scheduleTask.getCommand()))
            .getUnlocalizedString();
        if (!(scheduleType.equals(ScheduleType.SCHED_CREATE_SNAPSHOT.getUnlocalizedString())
            || scheduleType
                .equals(ScheduleType.SCHED_CREATE_CONSGRP_SNAPSHOT.getUnlocalizedString()))) {
          continue;
        }

        scheduleCommand = scheduleTask.getCommand();

        // The last word of the command names the volume or the volume set
        if (null != scheduleCommand) {
          // The word after the last space names the target: a command ending in " vol1" records
          // vol1, one ending in " set:vs1" records vs1 as a set.
          volumeOrSet = scheduleCommand.substring(scheduleCommand.lastIndexOf(' ') + 1);

          if (volumeOrSet.contains("set:")) {
            volumeSetSchedules.add(volumeOrSet.replace("set:", ""));
          } else {
            volumeSchedules.add(volumeOrSet);
          }
        }
      }
    }

    // Only names recorded as plain volumes set the flag.
    for (VolumeDetailsViewV1 volume : srcItemDetails.getVolumes()) {
      if (volumeSchedules.contains(volume.getName())) {
        // volume has schedule
        ((VolumeDetailsViewWrapperV1) volume).setHasSchedules(true);
      }
    }
  }

  private void setVolumesQos(MigrateSourceItemDetailsViewWrapperV1 srcItemDetails) {

    String systemWWN = srcItemDetails.getSystemWWN();
    srcItemDetails.getSystemName();

    // Check if source system has qos license
    TPDStorageArray array = (TPDStorageArray) dataStore.get(systemWWN);
    boolean hasQosLicense = false;
    if (null != array) {
      TPDLicense license = array.getLicense();
      if (null != license && license.isQOSEnabled()) {
        hasQosLicense = true;
      }
    }

    // System has no qos license return
    if (!hasQosLicense) {
      return;
    }

    // A rule named "all_others" covers every volume, so all are marked without further checks.
    boolean isSystemQos = dataStore.containsWithName(TPDQos.class, systemWWN, "all_others");
    String volumeDomain;

    for (VolumeDetailsViewV1 volume : srcItemDetails.getVolumes()) {
      volumeDomain = volume.getDomain();

      // Check if volume has system QOS
      if (isSystemQos) {
        ((VolumeDetailsViewWrapperV1) volume).setIsQos(true);
        continue;
      }

      // check if volume domain has Qos
      if (null != volumeDomain && dataStore.containsWithName(TPDQos.class, systemWWN, volumeDomain)) {
        ((VolumeDetailsViewWrapperV1) volume).setIsQos(true);
        continue;
      }

      // check with its setnames
      List<String> setNames = volume.getSetNames();
      if (!TPDCollectionUtil.nullOrEmpty(setNames)) {
        for (String setName : setNames) {

          if (dataStore.containsWithName(TPDQos.class, systemWWN, setName)) {
            ((VolumeDetailsViewWrapperV1) volume).setIsQos(true);
            break;
          }
        }
      }
    }
  }

  private void setVolumesAfc(MigrateSourceItemDetailsViewV1 srcItemDetail) {

    TPDFlashCacheState tpdFcState = null;
    // Reads the flash-cache state for the item's UID; a TPDException leaves the state null and
    // every volume unmarked.
    TPDFlashCacheManagerIfc flashCacheManager = TPDApi.getInstance().getFlashCacheManager();
    try {
      tpdFcState = flashCacheManager.getFlashCacheState(srcItemDetail.getUID());
    } catch (TPDException e) {}

    for (VolumeDetailsViewV1 volumeDetail : srcItemDetail.getVolumes()) {

      boolean isAfc = false;
      VolumeDetailsViewWrapperV1 volumeDetailWrapper = (VolumeDetailsViewWrapperV1) volumeDetail;

      // A configured cache with system policy ENABLED or DISABLED marks every volume.
      if (null != tpdFcState
          && !tpdFcState.getConfiguredMode().equals(TPDFlashCacheMode.NOT_CONFIGURED)) {

        if (tpdFcState.getSysPolicy().equals(TPDFlashCachePolicy.ENABLED)
            || tpdFcState.getSysPolicy().equals(TPDFlashCachePolicy.DISABLED)) {
          isAfc = true;
        } else if (tpdFcState.getSysPolicy().equals(TPDFlashCachePolicy.NONE)) {

          // With policy NONE a volume is marked only when one of its sets has a set configuration
          // of the same name.
          List<String> setNames = volumeDetailWrapper.getSetNames();

          if (!TPDCollectionUtil.nullOrEmpty(setNames)) {
            for (String setName : setNames) {
              for (TPDFlashCacheVvSetConfig config : tpdFcState.getVvSetConfigs()) {

                if (setName.equals(config.getName())) {
                  isAfc = true;
                  break;
                }
              }
            }
          }
        }
      }
      volumeDetailWrapper.setIsFlashCache(isAfc);
    }
  }

  /**
   * Resolves each UID to an object and checks that all come from one system, that each is of the
   * requested type, and, for remote copy groups, that the group passes validation. Missing objects
   * fail with 404, mismatches with 409.
   */
  private List<TPDBaseObject> getMigrationSrcItems(URI reqBaseURI, String sessionToken,
      MigrationItemType objectType, List<String> objectUids, boolean isPrimaryRc)
          throws BaseException {

    TPDBaseObject srcObject = null;
    List<TPDBaseObject> srcObjects = new ArrayList<TPDBaseObject>();
    String systemWWN = null;

    for (String objectUid : objectUids) {
      if (objectType == MigrationItemType.RCGROUPS) {
        // Remote copy groups are resolved through a separate lookup; every other type through the
        // manager's generic lookup.
        srcObject = federationManagerUtil.getRemoteCopyObject(objectUid);
      } else {
        srcObject = federationManager.getObject(objectUid);
      }

      if (null == srcObject) {
        throw new BaseException("Cannot find object with given UID. Object UID: " + objectUid)
            .setExtendedErrorMessage("MigrationPreCheck.objectNotFound", new String[] {objectUid})
            .setHttpStatusCode(404);

      } else if (null == systemWWN) {
        // The system is fixed by the first object; for a remote copy group it is the array of the
        // chosen side.
        if (objectType == MigrationItemType.RCGROUPS) {
          if (isPrimaryRc) {
            systemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getPrimaryArrayUID();
          } else {
            systemWWN = ((TPDRemoteCopyGroupCombo) srcObject).getSecondary1ArrayUID();
          }
        } else {
          systemWWN = srcObject.getArrayUID();
        }

      } else if (!systemWWN.equals(srcObject.getArrayUID())) {
        // Later objects are compared on their own array UID.
        throw new BaseException("All volumes should belong to same system.")
            .setExtendedErrorMessage("MigrationPreCheck.volsNotSameSystem", new String[] {})
            .setHttpStatusCode(409);
      }

      if (!isObjectTypeSame(srcObject, objectType)) {
        throw new BaseException("Object UID is not of type as mentioned in resource category. "
            + "Object UID: " + objectUid + " Resource Type: " + objectType.toString())
                .setExtendedErrorMessage("MigrationPreCheck.migItemTypeMismatch",
                    new String[] {objectUid, objectType.toString()})
                .setHttpStatusCode(409);
      }

      if (objectType == MigrationItemType.RCGROUPS) {
        ValidationUtil.validateRCGroup((TPDRemoteCopyGroupCombo) srcObject, reqBaseURI,
            sessionToken);
      }

      srcObjects.add(srcObject);
    }

    return srcObjects;
  }

	/**
	 * Builds the Peer Motion details for a selection of objects on an array system. It checks the
	 * request, resolves objects and the single cluster of the source system, removes a remote copy
	 * group's partner system from the destinations, fills item details, then the destination rows,
	 * marks which volume sets already exist on each valid destination and, with exactly one valid
	 * destination, adds a one-click proposal. Returns early, with the data-ready flag unset, when
	 * the source data is not ready.
	 */
	@Override
	public MigrateSourceItemDetailsViewV1 getSourceItemDialogDataForMigration( URI reqBaseURI, String sessionToken, String category, List<String> objectUids,
			Boolean isPrimary ) throws BaseException {

		MigrateSourceItemDetailsViewWrapperV1 srcItemDetails = null;

		boolean hasAuthorization;
		try {
			// An empty UID list fails with 400 and Federation.0016 naming "members".
			if ( TPDCollectionUtil.nullOrEmpty( objectUids ) ) {
				throw new BaseException( "Missing required parameter", 400 ).setExtendedErrorMessage(
						"Federation.0016", new String[] { "members" } );
			}
			logger.info( "Peer Motion object count: " + objectUids.size() + " items: " + TPDStringUtil.getStringBySeparator( objectUids, "," ) );
			MigrationItemType objectType = MigrationItemType.UNKNOWN;

			if ( category != null && !category.isEmpty() ) {
				// The category is matched in lower case; an unknown or empty category fails with
				// 409.
				objectType = MigrationItemType.getState( category.toLowerCase() );
			}

			if ( objectType == MigrationItemType.UNKNOWN ) {
				throw new BaseException( "Peer Motion resource type is not supported. Resource type: " + category, 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.unsupportedMigItemType", new String[] { category } );
			}

			// Only virtual-volume items may hold more than one object.
			if ( objectType != MigrationItemType.VIRTUALVOLUMES && objectUids.size() > 1 ) {
				throw new BaseException( "Multiple resources can be selected only for 'virtual-volumes' resource type.", 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.multiSelectVVonly", new String[0] );
			}

			logger.info( "Peer Motion object type: " + category + ":" + objectType.getValue() );
			List<TPDBaseObject> srcObjects = getMigrationSrcItems( reqBaseURI, sessionToken, objectType, objectUids, isPrimary );
			TPDBaseObject srcObject = srcObjects.get( 0 );
			// The source system is the object's array, or for a remote copy group the array of the
			// chosen side.
			String srcSystemWWN = srcObject.getArrayUID();
			if ( objectType == MigrationItemType.RCGROUPS ) {
				if ( isPrimary ) {
					srcSystemWWN = ( (TPDRemoteCopyGroupCombo) srcObject ).getPrimaryArrayUID();
					logger.info( "Migration for RC on primary array " + srcSystemWWN );
				} else {
					srcSystemWWN = ( (TPDRemoteCopyGroupCombo) srcObject ).getSecondary1ArrayUID();
					logger.info( "Migration for RC on secondary array " + srcSystemWWN );
				}
			}
			TPDStorageArray srcArray = SystemUtil.getAccessibleSystem( reqBaseURI, sessionToken, srcSystemWWN );

			// The user needs USER_CREATE on the source system, otherwise 403 with Federation.0047.
			hasAuthorization = SessionCommunicator.isOperationAuthorized( reqBaseURI, sessionToken, srcSystemWWN, TPDOperation.USER_CREATE );

			if ( !hasAuthorization ) {
				throw new BaseException( "Insufficient privileges for operation", 403 ).setExtendedErrorMessage(
						"Federation.0047", new String[] { srcArray.getName() } );
			}

			TPDFederationCluster fedCluster = null;
			List<TPDFederationCluster> clusters = federationManager.findFederationClusters( srcSystemWWN );

			// The source must belong to exactly one cluster: none or several both fail with 409.
			if ( TPDCollectionUtil.nullOrEmpty( clusters ) ) {
				throw new BaseException( "The system " + srcArray.getName() + " is not a part of any federation", 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.systemNotPartOfFederation", new String[] { srcArray.getName() } );
			}

			if ( clusters.size() > 1 ) {
				List<String> clsNames = clusters.stream().map( TPDBaseObject::getName ).collect( Collectors.toList() );
				throw new BaseException( "The system " + srcArray.getName() + " belongs to multiple federations: " + TPDStringUtil.getCSVString( clsNames ) +
						". Remove this system from all federations but one to continue.", 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.systemBelongsToMultipleFederations", new String[] { srcArray
								.getName(), TPDStringUtil.getCSVString( clsNames ) } );
			}

			fedCluster = clusters.get( 0 );
			// Clusters needing upgrade and clusters still being created are refused with 403.
			if ( fedCluster.needUpgrade() ) {
				throw new BaseException( "The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions." )
						.setExtendedErrorMessage( "Federation.0080", new String[] { fedCluster.getName() } )
						.setHttpStatusCode( 403 );
			}

			if ( fedCluster.isShadowObject() ) {
				throw new BaseException( "This action is not supported while the federation is being created", 403 )
						.setExtendedErrorMessage( "FederationUtil.0006", new String[0] );
			}

			// For a remote copy group the system holding the group's other side is removed from
			// the destinations, ignoring case.
			List<String> dstSystemWWNs = fedCluster.getDestinationSystems( srcSystemWWN );
			if ( !TPDCollectionUtil.nullOrEmpty( dstSystemWWNs ) && objectType == MigrationItemType.RCGROUPS ) {
				String remoteSystemWWN = null;
				if ( isPrimary ) {
					remoteSystemWWN = ( (TPDRemoteCopyGroupCombo) srcObject ).getSecondary1ArrayUID();
				} else {
					remoteSystemWWN = ( (TPDRemoteCopyGroupCombo) srcObject ).getPrimaryArrayUID();
				}

				if ( remoteSystemWWN != null ) {
					Iterator<String> it = dstSystemWWNs.listIterator();
					while ( it.hasNext() ) {
						String dstSystemWWN = it.next();
						if ( dstSystemWWN.equalsIgnoreCase( remoteSystemWWN ) ) {
							it.remove();
						}
					}
				}
			}

			// No destination left fails with 409 and noDestinationSystemFound.
			if ( TPDCollectionUtil.nullOrEmpty( dstSystemWWNs ) ) {
				throw new BaseException( "No destination system found for the source system.", 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.noDestinationSystemFound", new String[] { srcArray.getName() } );
			}
			srcItemDetails = new MigrateSourceItemDetailsViewWrapperV1( fedCluster, srcArray );

			setSrcItemDetails( reqBaseURI, sessionToken, objectType, srcObjects, isPrimary, srcItemDetails );

			// Incomplete source data is returned as is so the UI can ask again later.
			if ( !srcItemDetails.getIsDataReady() ) {
				return srcItemDetails;
			}

			// Destination rows are built with the virtual-port check on.
			setDestinationSystems( reqBaseURI, sessionToken, srcSystemWWN, srcObject, objectType, isPrimary, fedCluster, dstSystemWWNs, srcItemDetails, true );

			List<String> validDestSystemWWNs = srcItemDetails.getValidDestSystemWWNs();
			// Without any valid destination the details are returned without proposal and with the
			// data-ready flag as left by setSrcItemDetails.
			if ( TPDCollectionUtil.nullOrEmpty( validDestSystemWWNs ) ) {
				return srcItemDetails;
			}

			// For each volume set, except remote copy sets, the valid destinations that already
			// hold a non-empty set of the same name are recorded.
			for ( VolumeSetDetailsViewV1 volumeSetDetail : srcItemDetails.getVolumeSets() ) {

				if ( volumeSetDetail.isRemoteCopyVvSet() ) {
					continue;
				}
				List<String> existInDests = new ArrayList<>();
				TPDObjectSet dstVolumeSet;
				for ( String dstSystemWWN : validDestSystemWWNs ) {
					dstVolumeSet = dataStore.getObjectSetByName( TPDObjectSetType.VOLUME, dstSystemWWN, volumeSetDetail.getName() );
					if ( dstVolumeSet != null && !TPDCollectionUtil.nullOrEmpty( dstVolumeSet.getMembers() ) ) {
						existInDests.add( dstSystemWWN );
					}
				}

				( (VolumeSetDetailsViewWrapperV1) volumeSetDetail ).setExistsInDestination( existInDests );
			}

			// With exactly one valid destination a proposal is built from the item's volumes and,
			// for a remote copy group, its user and copy CPG UIDs; a null proposal fails with 409.
			if ( validDestSystemWWNs.size() == 1 ) {
				String rcUsrCpgUID = null;
				String rcCopyCpgUID = null;
				String rcGroupComboUID = null;

				if ( !TPDCollectionUtil.nullOrEmpty( srcItemDetails.getRemoteCopyGroups() ) ) {
					MigrateRcGroupDetailsViewV1 rcGroupDetails = srcItemDetails.getRemoteCopyGroups().get( 0 );
					rcUsrCpgUID = rcGroupDetails.getUserCpgUID();
					rcCopyCpgUID = rcGroupDetails.getCopyCpgUID();
					rcGroupComboUID = srcObject.getUID();
				}

				DestinationCpgCapacityViewV1 proposeDestSystem = getDestinationDialogDataForMigration( reqBaseURI, sessionToken, srcItemDetails.getSystemWWN(),
						validDestSystemWWNs, null, srcItemDetails.getVolumes(), rcGroupComboUID, isPrimary, rcUsrCpgUID, rcCopyCpgUID, null );
				if ( proposeDestSystem == null ) {
					throw new BaseException( "No destination system with valid Common Provisioning Group found for this Peer Motion.",
							409 ).setExtendedErrorMessage(
							"MigrationPreCheck.noDestinationSystemWithValidCpgFound", new String[0] );
				}

				srcItemDetails.setProposalForOneClick( proposeDestSystem );
				// Sets that already exist with members on the proposed destination are marked
				// inconsistent.
				for ( VolumeSetDetailsViewV1 volumeSetDetail : srcItemDetails.getVolumeSets() ) {
					if ( volumeSetDetail.isRemoteCopyVvSet() ) {
						continue;
					}

					TPDObjectSet dstVolumeSet = dataStore.getObjectSetByName( TPDObjectSetType.VOLUME, proposeDestSystem.getSystemWWN(),
							volumeSetDetail.getName() );
					if ( dstVolumeSet != null && !TPDCollectionUtil.nullOrEmpty( dstVolumeSet.getMembers() ) ) {
						( (VolumeSetDetailsViewWrapperV1) volumeSetDetail ).setConsistency( false );
					}
				}

				// Readiness now follows the proposal, which is not ready while CPG space estimates
				// are missing.
				srcItemDetails.setIsDataReady( proposeDestSystem.isCpgDataReady() );
			} else {
				srcItemDetails.setIsDataReady( true );
			}
			return srcItemDetails;

		} catch ( BaseException ex ) {
			throw ex;
		}
	}

	/**
	 * Builds Peer Motion details for items of an OIU source. Only the category and item names are
	 * used: the source must be reachable, belong to exactly one cluster and have destinations; the
	 * item gets fixed migration types, destination rows, and with one valid destination a
	 * RAID-based CPG proposal.
	 */
	@Override
	public MigrateSourceItemDetailsViewV1 getOiuSourceItemDialogDataForMigration( URI reqBaseURI, String sessionToken, String srcSystemType, String srcSystemWWN,
			String category, List<String> itemNames ) throws BaseException {

		MigrateSourceItemDetailsViewWrapperV1 srcItemDetails = null;
		OiuMigrationSourceItem oiuMigrationSourceItem = null;
		OiuMigrationSourceObject oiuMigrationSourceObject = null;

		if ( TPDCollectionUtil.nullOrEmpty( itemNames ) ) {
			throw new BaseException( "Missing required parameter", 400 ).setExtendedErrorMessage(
					"Federation.0016", new String[] { "members" } );
		}

		logger.info( "Peer Motion object count: " + itemNames.size() + ". Objects: " + TPDStringUtil.getCSVString( itemNames ) );
		MigrationItemType itemType = MigrationItemType.UNKNOWN;

		if ( category != null && !category.isEmpty() ) {
			itemType = MigrationItemType.getState( category.toLowerCase() );
		}

		if ( itemType == MigrationItemType.UNKNOWN ) {
			throw new BaseException( "Migration resource category is not supported. Resource type: " + category, 409 )
					.setExtendedErrorMessage( "MigrationPreCheck.unsupportedMigItemType", new String[] { category } );
		}

		logger.info( "Peer Motion Object category: " + category + ":" + itemType.getValue() );
		// An OIU source the manager cannot return is reported as disconnected with 409.
		OIUStorageArray oiuArray = this.oiuManager.getAccessibleOIUSystem( srcSystemWWN );
		if ( oiuArray == null ) {
			throw new BaseException( "The system " + srcSystemWWN + " is disconnected." ).setHttpStatusCode( 409 )
					.setExtendedErrorMessage( "Federation.0087", new String[] { srcSystemWWN } );
		}

		TPDFederationCluster fedCluster = null;
		List<TPDFederationCluster> clusters = federationManager.findFederationClusters( srcSystemWWN );
		if ( TPDCollectionUtil.nullOrEmpty( clusters ) ) {
			throw new BaseException( "The system " + oiuArray.getName() + " is not a part of any federation", 409 )
					.setExtendedErrorMessage( "MigrationPreCheck.systemNotPartOfFederation", new String[] { oiuArray.getName() } );
		}

		if ( clusters.size() > 1 ) {
			List<String> clsNames = clusters.stream().map( TPDBaseObject::getName ).collect( Collectors.toList() );
			throw new BaseException( "The system " + oiuArray.getName() + " belongs to multiple federations: " + TPDStringUtil.getCSVString( clsNames ) +
					". Remove this system from all federations but one to continue.", 409 )
					.setExtendedErrorMessage( "MigrationPreCheck.systemBelongsToMultipleFederations", new String[] { oiuArray.getName(),
							TPDStringUtil.getCSVString( clsNames ) } );
		}

		fedCluster = clusters.get( 0 );
		List<String> dstSystemWWNs = fedCluster.getDestinationSystems( srcSystemWWN );
		if ( TPDCollectionUtil.nullOrEmpty( dstSystemWWNs ) ) {
			throw new BaseException( "No destination system found for the source system.", 409 )
					.setExtendedErrorMessage( "MigrationPreCheck.noDestinationSystemFound", new String[] { oiuArray.getName() } );
		}

		// The wrapper is built from the OIU array instead of a storage array.
		srcItemDetails = new MigrateSourceItemDetailsViewWrapperV1( fedCluster, oiuArray );

		setOIUSrcItemDetails( itemType, itemNames, srcItemDetails );

		// Virtual ports on the peer links are required only for sources of type TPAR.
		boolean virtualPortRequired = oiuArray.getArrayType().equals( SourceArrayTypeEnum.TPAR.name() );
		// No source object or item type is passed, so the remote copy steps of
		// setDestinationSystems are skipped.
		setDestinationSystems( reqBaseURI, sessionToken, srcSystemWWN, null, null, false, fedCluster, dstSystemWWNs, srcItemDetails, virtualPortRequired );

		List<String> validDestSystemWWNs = srcItemDetails.getValidDestSystemWWNs();
		if ( TPDCollectionUtil.nullOrEmpty( validDestSystemWWNs ) ) {
			srcItemDetails.setIsDataReady( true );
			return srcItemDetails;
		}

		if ( validDestSystemWWNs.size() == 1 ) {
			// The proposal looks for a CPG whose RAID text equals that of TPDRaid.FIVE.
			String raidType = TPDRaid.FIVE.toString();
			DestinationCpgCapacityViewV1 proposeDestSystem;
			proposeDestSystem = getOiuDestinationDialogDataForMigration( reqBaseURI, sessionToken, srcSystemWWN, validDestSystemWWNs, raidType );
			srcItemDetails.setProposalForOneClick( proposeDestSystem );
			if ( proposeDestSystem != null ) {
				srcItemDetails.setIsDataReady( proposeDestSystem.isCpgDataReady() );
			}
		} else {
			srcItemDetails.setIsDataReady( true );
		}
		return srcItemDetails;

	}

	/**
	 * Returns the distinct domains of the volumes in first-seen order, with null shown as "No
	 * Domain". For domains D1, null, D1, D2 the result is [D1, No Domain, D2].
	 */
	private Collection<String> getDomainsOfVolumes( List<VolumeDetailsViewV1> volumesDetails ) {
		final String NO_DOMAIN = "No Domain";
		Collection<String> differentDomains = new ArrayList<>();
		for ( VolumeDetailsViewV1 volumeDetail : volumesDetails ) {
			if ( differentDomains.contains( volumeDetail.getDomain() ) ) {
				continue;
			}

			if ( volumeDetail.getDomain() == null ) {
				if ( !differentDomains.contains( NO_DOMAIN ) ) {
					differentDomains.add( NO_DOMAIN );
				}
			} else {
				differentDomains.add( volumeDetail.getDomain() );
			}
		}
		return differentDomains;
	}

	/**
	 * OIU items have no UID; names are stored as a comma-separated list and the migration types
	 * are fixed to OFFLINE, ONLINE_UNZONE and MDM without a default.
	 */
	private void setOIUSrcItemDetails( MigrationItemType itemType, List<String> itemNames, MigrateSourceItemDetailsViewWrapperV1 srcItemDetails )
			throws BaseException {

		srcItemDetails.setItemInfo( null, TPDStringUtil.getCSVString( itemNames ), itemType );
		List<MigrationType> migrationTypes = new ArrayList<>();
		migrationTypes.add( MigrationType.OFFLINE );
		migrationTypes.add( MigrationType.ONLINE_UNZONE );
		migrationTypes.add( MigrationType.MDM );
		srcItemDetails.setMigrationTypeEnum( migrationTypes );
	}

	// Maps a migration type name to its MigrationType; "online" maps to ONLINE_UNZONE
	public static MigrationType getMigrationType( String typeName ) {
		// Matching ignores case; null or any other text gives UNKNOWN.
		if ( "offline".equalsIgnoreCase( typeName ) ) {
			return MigrationType.OFFLINE;
		} else if ( "online".equalsIgnoreCase( typeName ) ) {
			return MigrationType.ONLINE_UNZONE;
		} else if ( "MDM".equalsIgnoreCase( typeName ) ) {
			return MigrationType.MDM;
		} else {
			return MigrationType.UNKNOWN;
		}
	}

	/**
	 * Reports which destinations already hold a volume set of the given name with at least one
	 * member, for a set named in the request rather than read from the source.
	 */
	@Override
	public VolumeSetDetailsViewV1 getPeerMotionVvSetWrapper( URI reqBaseURI, String sessionToken, String volumeSetName, List<String> dstSystemWWNs )
			throws BaseException {
		VolumeSetDetailsViewWrapperV1 vvSet = new VolumeSetDetailsViewWrapperV1( volumeSetName );
		TPDObjectSet volumeSet;
		List<String> existsInDestination = new ArrayList<>();
		for ( String dstSystemWWN : dstSystemWWNs ) {
			volumeSet = dataStore.getObjectSetByName( TPDObjectSetType.VOLUME, dstSystemWWN, volumeSetName );
			if ( volumeSet != null && volumeSet.getMemberCount() > 0 ) {
				existsInDestination.add( dstSystemWWN );
			}

		}
		vvSet.setExistsInDestination( existsInDestination );
		vvSet.setObjectSetFlag( false );
		return vvSet;
	}

	/**
	 * Builds one detail per group with the UIDs of its user and snapshot CPGs, each looked up by
	 * ID on the group's array and left null when not found. Any exception is wrapped as a
	 * BaseException.
	 */
	private List<MigrateRcGroupDetailsViewV1> getRcGroupDetails( List<TPDRemoteCopyGroup> rcGroups ) throws BaseException {

		List<MigrateRcGroupDetailsViewV1> rcGroupsDetails = new ArrayList<>();

		try {
			for ( TPDRemoteCopyGroup rcGroup : rcGroups ) {
				TPDCpg cpg;

				String userCpgUid = null;
				cpg = dataStore.getById( TPDCpg.class, rcGroup.getArrayUID(), rcGroup.getUserCpgId() );
				if ( cpg != null ) {
					userCpgUid = cpg.getUID();
				}

				String copyCpgUid = null;
				cpg = dataStore.getById( TPDCpg.class, rcGroup.getArrayUID(), rcGroup.getSnapCpgId() );
				if ( cpg != null ) {
					copyCpgUid = cpg.getUID();
				}

				MigrateRcGroupDetailsViewWrapperV1 rcGroupDetails = new MigrateRcGroupDetailsViewWrapperV1( rcGroup, userCpgUid, copyCpgUid );

				rcGroupsDetails.add( rcGroupDetails );
			}

			return rcGroupsDetails;
		} catch ( Exception ex ) {
			throw new BaseException( ex );
		}
	}

	/**
	 * Returns the groups of rc whose names are in the list, in the order rc holds them; a null
	 * list, a null rc or no groups give an empty list.
	 */
	private List<TPDRemoteCopyGroup> getRemoteCopyGroups( TPDRemoteCopy rc, List<String> names ) {

		List<TPDRemoteCopyGroup> objects = new ArrayList<>();

		if ( names == null ) {
			return objects;
		}

		if ( rc == null ) {
			return objects;
		}

		List<TPDRemoteCopyGroup> all = rc.getGroups();
		if ( all != null ) {
			for ( TPDBaseObject obj : all ) {
				if ( names.contains( obj.getName() ) ) {
					objects.add( (TPDRemoteCopyGroup) obj );
				}
			}
		}

		return objects;
	}

	/**
	 * Proposes CPGs on the destinations of an OIU source. Destinations are tried in order: the
	 * first with at least one usable CPG returns a view with a recommended CPG of the given RAID
	 * type. A destination that fails is skipped unless it is the only one, in which case its
	 * exception is thrown. Returns null for a null source or no destinations.
	 */
	@Override
	public DestinationCpgCapacityViewV1 getOiuDestinationDialogDataForMigration(URI reqBaseURI, String sessionToken,
			String srcSystemWWN, List<String> dstSystemWWNs, String raidType) throws BaseException {
		if (srcSystemWWN == null || TPDCollectionUtil.nullOrEmpty(dstSystemWWNs)) {
			return null;
		}

		Map<String, Map<String, String>> validDstSystemWWNs=new HashMap<String, Map<String, String>>();
		Map<String, List<TPDCpg>> dstCpgsMap = new HashMap<String, List<TPDCpg>>();

		for (String dstSystemWWN : dstSystemWWNs) {
			try {
				// A failed connection is raised as 409 with the destination's display name when
				// the cluster knows it, otherwise with its WWN.
				if(TPDValidationUtil.isArrayConnectionFailed(dstSystemWWN)) {
					String dstName = dstSystemWWN;
					TPDFederationCluster fedCluster = federationManager.findFederationCluster(dstSystemWWN);
					if (fedCluster != null) {
						TPDFederatedSystem fedSystem = fedCluster.getFederatedSystem(dstSystemWWN);
						if (fedSystem != null) {
							dstName = fedSystem.getDisplayName();
						}
					}

					throw new BaseException("System " + dstName + " is disconnected.")
					.setExtendedErrorMessage("Federation.0040", new String[] { dstName })
					.setHttpStatusCode(409);
				}

				TPDStorageArray dstArray =  SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);

				IList<TPDCpg> dstCpgs = dataStore.get(TPDCpg.class, dstArray.getUID());
				if (TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
					continue;
				}

				// CPGs are sorted by name so the list and first-match searches are stable.
				dstCpgs = dstCpgs.stream().sorted(Comparator.comparing(TPDCpg::getName)).collect(IList.collector());

				Iterator<TPDCpg> it = dstCpgs.iterator();
				while (it.hasNext()) {
					TPDCpg dstCpg = it.next();

					// CPGs in FAILED, UNKNOWN, MAJOR or CRITIAL state are dropped.
					if (dstCpg.getOverallState().equals(OverallState.FAILED)
							|| dstCpg.getOverallState().equals(OverallState.UNKNOWN)
							|| dstCpg.getOverallState().equals(OverallState.MAJOR)
							|| dstCpg.getOverallState().equals(OverallState.CRITIAL)) {
						it.remove();
					} else {
						try {
							Long cpgUsableSpace = federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
						} catch (TPDException e) {
							// a failed estimate does not exclude the CPG
						}
					}
				}

				//cache
				dstCpgsMap.put(dstSystemWWN, dstCpgs.cloneList());

				try {
					TPDCpg recommendCpg = findCpgByRaidType(dstArray, dstCpgs, raidType);
					return getOiuDestinationCpgsView(reqBaseURI, sessionToken, dstArray, dstCpgs, recommendCpg);
				} catch (TPDException ex) {
					// Data-not-ready gives a placeholder view without an array; other
					// TPDExceptions move on to the next destination.
					if (ex.getErrorID() == federationManagerUtil.ERROR_DATA_NOT_READY) {
						return new DestinationCpgCapacityViewWrapperV1(null);
					}
				}
			} catch (BaseException be) {
				if (dstSystemWWNs.size() == 1) {
					throw be;
				}
			}
		}

		// Fallback for a single destination whose CPGs survived: a view without a recommendation.
		if (dstSystemWWNs.size() == 1) {
			for (String dstSystemWWN : dstSystemWWNs) {
				List<TPDCpg> dstCpgs = dstCpgsMap.get(dstSystemWWN);
				if (!TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
					TPDStorageArray dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);
					DestinationCpgCapacityViewWrapperV1 dstCpgsView = getOiuDestinationCpgsView(reqBaseURI, sessionToken, dstArray,
							dstCpgs, null);

					return dstCpgsView;
				}
			}
		}

		return null;
	}

	/**
	 * Proposes a destination and CPGs for the source volumes. Each destination is validated, its
	 * CPGs filtered by state and domain, and checked for compression and dedup support; three
	 * passes then look for CPGs for every volume and for the remote copy CPGs, by exact name, then
	 * by RAID, device type and speed, then by RAID with device preference. The first complete
	 * match returns a view; otherwise a single valid destination returns a view without
	 * recommendations, else null.
	 */
	@Override
	public DestinationCpgCapacityViewV1 getDestinationDialogDataForMigration(URI reqBaseURI, String sessionToken,
			String srcSystemWWN, List<String> dstSystemWWNs, List<String> volumeUIDs,
			List<VolumeDetailsViewV1> volumeDetails, String rcGroupComboUID, Boolean isPrimary,
			String rcUsrCpgUID, String rcCopyCpgUID, OiuSourceItemDetailsV1 oiuSourceItemDetails)
					throws BaseException {
		if (TPDCollectionUtil.nullOrEmpty(dstSystemWWNs)) {
			return null;
		}
		// Volumes come either as UIDs, which are loaded here, or as ready-made details; with
		// neither the method returns null.
		if (TPDCollectionUtil.nullOrEmpty(volumeUIDs) && TPDCollectionUtil.nullOrEmpty(volumeDetails)) {
			return null;
		}

		boolean isOIU = oiuSourceItemDetails != null;
		boolean compressedVolume = false;
		boolean deDupVolume = false;
		String srcDomain = "all";
		if (!TPDCollectionUtil.nullOrEmpty(volumeUIDs)) {
			List<TPDVolume> volumes = new ArrayList<TPDVolume>();
			// A UID that is not found fails with 404; the compression, dedup and domain facts are
			// taken from the loaded volumes, the domain from the first.
			for (String volumeUid : volumeUIDs) {
				TPDVolume volume = (TPDVolume) dataStore.get(volumeUid);
				if (volume == null) {
					throw new BaseException("Volume " + volumeUid + " not found on system " + srcSystemWWN, 404)
					.setExtendedErrorMessage("MigrationPreCheck.volumeNotFound", new String[] { volumeUid, srcSystemWWN });
				}

				volumes.add(volume);
				if (!compressedVolume && volume.getIsPolCompress()) {
					compressedVolume = true;
				}

				if (!deDupVolume && volume.isTdvvProvisioned()) {
					deDupVolume = true;
				}

				if (srcDomain != null && srcDomain.equals("all")) {
					srcDomain = volume.getDomain();
				}
			}

			// Details and CPG data are built here because the caller passed only UIDs.
			volumeDetails = this.getVolumesDetails(srcSystemWWN, volumes);
			this.setVolumesCpgsAndAos(reqBaseURI, sessionToken, srcSystemWWN, volumeDetails);
		} else if (!TPDCollectionUtil.nullOrEmpty(volumeDetails)) {
			// With ready-made details the domain of the first volume is used, and the scan stops
			// once both flags are set.
			srcDomain = volumeDetails.get(0).getDomain();
			for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
				if (!compressedVolume && volumeDetail.isCompressed()) {
					compressedVolume = true;
				}

				if (!deDupVolume && volumeDetail.isDedup()) {
					deDupVolume = true;
				}

				if (compressedVolume && deDupVolume) {
					break;
				}
			}
		} else {
			srcDomain = null;
		}

		TPDCpg rcUsrCpg = null;
		TPDCpg rcCopyCpg = null;
		// Remote copy CPGs must exist on the source system, otherwise 404 with cpgNotFound.
		if (rcUsrCpgUID != null) {
			rcUsrCpg = dataStore.get(rcUsrCpgUID);
			if (rcUsrCpg == null || !rcUsrCpg.getArrayUID().equals(srcSystemWWN)) {
				throw new BaseException("CPG " + rcUsrCpgUID + " not found on system " + srcSystemWWN)
				.setExtendedErrorMessage("MigrationPreCheck.cpgNotFound",
							new String[]{rcUsrCpgUID, FederationUtil.getSystemName(srcSystemWWN)})
				.setHttpStatusCode(404);
			}

		}

		if (rcCopyCpgUID != null) {
			rcCopyCpg = dataStore.get(rcCopyCpgUID);
			if (rcCopyCpg == null || !rcCopyCpg.getArrayUID().equals(srcSystemWWN)) {
				throw new BaseException("CPG " + rcCopyCpgUID + " not found on system " + srcSystemWWN)
				.setExtendedErrorMessage("MigrationPreCheck.cpgNotFound",
							new String[]{rcCopyCpgUID, FederationUtil.getSystemName(srcSystemWWN)})
				.setHttpStatusCode(404);
			}
		}

		Map<String, Map<String, String>> validDstSystemWWNs=new HashMap<String, Map<String, String>>();
		Map<String, List<TPDCpg>> dstCpgsMap = new HashMap<String, List<TPDCpg>>();
		Map<String, List<AOConfigV1>> dstAoConfigMap = new HashMap<String, List<AOConfigV1>>();

		// First pass: exact name matching. A destination that fails validation is skipped unless
		// it is the only one, in which case the exception propagates.
		for (String dstSystemWWN : dstSystemWWNs) {
			try {
				if(TPDValidationUtil.isArrayConnectionFailed(dstSystemWWN)) {
					String dstName = dstSystemWWN;
					TPDFederationCluster fedCluster = federationManager.findFederationCluster(dstSystemWWN);
					if (fedCluster != null) {
						TPDFederatedSystem fedSystem = fedCluster.getFederatedSystem(dstSystemWWN);
						if (fedSystem != null) {
							dstName = fedSystem.getDisplayName();
						}
					}

					throw new BaseException("System " + dstName + " is disconnected.")
					.setExtendedErrorMessage("Federation.0040", new String[] { dstName })
					.setHttpStatusCode(409);
				}

				TPDStorageArray dstArray =  SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);

				// The source-to-destination host name map from validation is stored per
				// destination and ends up in the returned view.
				Map<String, String> srcDstHostsMap = validateDestinationForMigration(srcSystemWWN, dstArray, volumeDetails, rcUsrCpg, rcCopyCpg, oiuSourceItemDetails);
				validDstSystemWWNs.put(dstSystemWWN, srcDstHostsMap);

				IList<TPDCpg> dstCpgs = dataStore.get(TPDCpg.class, dstArray.getUID());
				if (TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
					continue;
				}

				// CPGs are sorted by name so each search picks the first match in name order.
				dstCpgs = dstCpgs.stream().sorted((w1, w2) -> w1.getName().compareTo(w2.getName())).collect(IList.collector());

				Iterator<TPDCpg> it = dstCpgs.iterator();
				while (it.hasNext()) {
					TPDCpg dstCpg = it.next();

					// Besides the failed states, CPGs in a domain different from the source domain
					// are dropped.
					if (dstCpg.getOverallState().equals(OverallState.FAILED)
							|| dstCpg.getOverallState().equals(OverallState.UNKNOWN)
							|| dstCpg.getOverallState().equals(OverallState.MAJOR)
							|| dstCpg.getOverallState().equals(OverallState.CRITIAL)
							|| (!TPDStringUtil.nullOrEmptyEquals(srcDomain, dstCpg.getDomain()))) {
						it.remove();
					} else {
						try {
							Long cpgUsableSpace = federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
						} catch (TPDException e) {
							// a failed estimate does not exclude the CPG
						}
					}
				}

				//cache
				dstCpgsMap.put(dstSystemWWN, dstCpgs.cloneList());

				// A destination is skipped when compressed volumes need compression support it
				// lacks, or dedup volumes need SSD devices it lacks.
				if ((compressedVolume && !dstArray.getSupportsCompression())
						|| (deDupVolume && !dstArray.getAvailableDevTypes().contains(TPDDevType.SSD))) {
					continue;
				}

				List<AOConfigV1> dstAoConfigs = AoConfigCommunicator.getSystemAoConfigs(reqBaseURI, sessionToken, dstArray.getUID());
				dstAoConfigMap.put(dstSystemWWN, dstAoConfigs);

				try {
					List<VolumeCpgComboViewV1> volumeCpgs = findVolumeCpgsByName(volumeDetails, dstArray, dstCpgs, dstAoConfigs);
					// The matcher stops at the first volume it cannot place, so a shorter list
					// means this destination cannot take all volumes.
					if (volumeCpgs == null || volumeCpgs.size() != volumeDetails.size()) {
						continue;
					}

					TPDCpg dstRcUsrCpg = null;
					if (rcUsrCpg != null) {
						dstRcUsrCpg = findCpgByName(rcUsrCpg.getName(), dstCpgs);
						if (dstRcUsrCpg == null) {
							continue;
						}
					}

					TPDCpg dstRcCopyCpg = null;
					if (rcCopyCpg != null) {
						// A copy CPG with the same name as the user CPG reuses the destination
						// user CPG.
						if (rcCopyCpg.getName().equals(rcUsrCpg.getName())) {
							dstRcCopyCpg = dstRcUsrCpg;
						} else {
							dstRcCopyCpg = findCpgByName(rcCopyCpg.getName(), dstCpgs);
						}

						if (dstRcCopyCpg == null) {
							continue;
						}
					}

					return getDestinationCpgsView(reqBaseURI, sessionToken, dstArray, srcSystemWWN, dstCpgs,
							volumeCpgs, (dstRcUsrCpg == null ? null : dstRcUsrCpg.getUID()),
							(dstRcCopyCpg == null ? null : dstRcCopyCpg.getUID()),
							srcDstHostsMap, rcGroupComboUID, isPrimary);

				} catch (TPDException ex) {
					// Data-not-ready stops the whole search with a placeholder view without an
					// array; other TPDExceptions move on.
					if (ex.getErrorID() == federationManagerUtil.ERROR_DATA_NOT_READY) {
						return new DestinationCpgCapacityViewWrapperV1(null);
					}
				}
			} catch (BaseException be) {
				if (dstSystemWWNs.size() == 1) {
					throw be;
				}
			}
		}

		// Second pass: match by RAID, device type and speed, over the destinations that passed
		// validation, in map order.
		for (Map.Entry<String, Map<String, String>> entry : validDstSystemWWNs.entrySet()) {
			String dstSystemWWN = entry.getKey();
			Map<String, String> srcDstHostsMap = entry.getValue();

			List<TPDCpg> dstCpgs = dstCpgsMap.get(dstSystemWWN);
			if (TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
				continue;
			}

			try {
				List<AOConfigV1> dstAoConfigs = dstAoConfigMap.get(dstSystemWWN);

				try {
					TPDStorageArray dstArray =  SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);

					if ((compressedVolume && !dstArray.getSupportsCompression())
							|| (deDupVolume && !dstArray.getAvailableDevTypes().contains(TPDDevType.SSD))) {
						continue;
					}

					List<VolumeCpgComboViewV1> volumeCpgs = findVolumeCpgsByTypes(volumeDetails,
							dstArray,
							dstCpgs,
							dstAoConfigs);

					if (volumeCpgs == null || volumeCpgs.size() != volumeDetails.size()) {
						continue;
					}

					TPDCpg dstRcUsrCpg = null;
					if (rcUsrCpg != null) {
						dstRcUsrCpg = findRcCpgByTypes(rcUsrCpg, dstArray, dstCpgs);
						if (dstRcUsrCpg == null) {
							continue;
						}
					}

					TPDCpg dstRcCopyCpg = null;
					if (rcCopyCpg != null) {
						if (rcUsrCpg != null && rcCopyCpg.getName().equals(rcUsrCpg.getName())) {
							dstRcCopyCpg = dstRcUsrCpg;
						} else {
							dstRcCopyCpg = findRcCpgByTypes(rcCopyCpg, dstArray, dstCpgs);
							if (dstRcCopyCpg == null) {
								continue;
							}
						}
					}

					return getDestinationCpgsView(reqBaseURI, sessionToken, dstArray, srcSystemWWN, dstCpgs,
							volumeCpgs, (dstRcUsrCpg == null ? null : dstRcUsrCpg.getUID()),
							(dstRcCopyCpg == null ? null : dstRcCopyCpg.getUID()),
							srcDstHostsMap, rcGroupComboUID, isPrimary);
				} catch (TPDException ex) {
					if (ex.getErrorID() == federationManagerUtil.ERROR_DATA_NOT_READY) {
						return new DestinationCpgCapacityViewWrapperV1(null);
					}
				}
			} catch (BaseException be) {
				if (dstSystemWWNs.size() == 1) {
					throw be;
				}
			}
		}

		// Third pass: match by RAID type only, preferring SSD over FC over NL among CPGs with
		// enough space.
		for (Map.Entry<String, Map<String, String>> entry : validDstSystemWWNs.entrySet()) {
			String dstSystemWWN = entry.getKey();
			Map<String, String> srcDstHostsMap = entry.getValue();

			List<TPDCpg> dstCpgs = dstCpgsMap.get(dstSystemWWN);
			if (TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
				continue;
			}

			try {
				List<AOConfigV1> dstAoConfigs = dstAoConfigMap.get(dstSystemWWN);

				try {
					TPDStorageArray dstArray =  SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);

					if ((compressedVolume && !dstArray.getSupportsCompression())
							|| (deDupVolume && !dstArray.getAvailableDevTypes().contains(TPDDevType.SSD))) {
						continue;
					}

					List<VolumeCpgComboViewV1> volumeCpgs = findVolumeCpgsByRaidType(volumeDetails,
							dstArray,
							dstCpgs,
							dstAoConfigs);

					if (volumeCpgs == null || volumeCpgs.size() != volumeDetails.size()) {
						continue;
					}

					TPDCpg dstRcUsrCpg = null;
					if (rcUsrCpg != null) {
						dstRcUsrCpg = findRcCpgByRaidType(rcUsrCpg, dstArray, dstCpgs);
						if (dstRcUsrCpg == null) {
							continue;
						}
					}

					TPDCpg dstRcCopyCpg = null;
					if (rcCopyCpg != null) {
						if (rcCopyCpg.getName().equals(rcUsrCpg.getName())) {
							dstRcCopyCpg = dstRcUsrCpg;
						} else {
							dstRcCopyCpg = findRcCpgByRaidType(rcCopyCpg, dstArray, dstCpgs);
							if (dstRcCopyCpg == null) {
								continue;
							}
						}
					}

					return getDestinationCpgsView(reqBaseURI, sessionToken, dstArray, srcSystemWWN, dstCpgs,
							volumeCpgs, (dstRcUsrCpg == null ? null : dstRcUsrCpg.getUID()),
							(dstRcCopyCpg == null ? null : dstRcCopyCpg.getUID()),
							srcDstHostsMap, rcGroupComboUID, isPrimary);
				} catch (TPDException ex) {
					if (ex.getErrorID() == federationManagerUtil.ERROR_DATA_NOT_READY) {
						return new DestinationCpgCapacityViewWrapperV1(null);
					}
				}
			} catch (BaseException be) {
				if (dstSystemWWNs.size() == 1) {
					throw be;
				}
			}
		}

		// With exactly one valid destination and CPGs, a view without recommendations is returned
		// so the user can pick CPGs.
		if (validDstSystemWWNs.size() == 1) {
			for (Map.Entry<String, Map<String, String>> entry : validDstSystemWWNs.entrySet()) {
				String dstSystemWWN = entry.getKey();
				Map<String, String> srcDstHostsMap = entry.getValue();

				List<TPDCpg> dstCpgs = dstCpgsMap.get(dstSystemWWN);
				if (!TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
					TPDStorageArray dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);
					DestinationCpgCapacityViewWrapperV1 dstCpgsView = getDestinationCpgsView(reqBaseURI, sessionToken, dstArray,
							srcSystemWWN, dstCpgs, null, null, null, srcDstHostsMap, rcGroupComboUID, isPrimary);

					return dstCpgsView;
				}
			}
		}

		return null;
	}

	//Picks a CPG of the given RAID type that has usable space, preferring SSD over FC over NL.
	private TPDCpg findCpgByRaidType(TPDStorageArray dstArray, Iterable<TPDCpg> dstCpgs, String raidType) throws TPDException {
		TPDCpg bestCpg = null;

		// Only CPGs whose friendly RAID text equals raidType and whose estimated usable space is
		// above zero are considered. Walking NL, then FC, then SSD picks FC and then SSD; a later
		// FC does not replace SSD, and among equal device types the first in list order stays.
		for (TPDCpg dstCpg : dstCpgs) {
			String dstCpgRaidType = WrapperUtil.getFriendlyRaidText(dstCpg.getRaid());
			if (dstCpgRaidType.equals(raidType)) {
				Long cpgUsableSpace = federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
				if (cpgUsableSpace <= 0) {
					continue;
				}
				if (bestCpg == null) {
					bestCpg = dstCpg;
				} else {
					if (dstCpg.getDeviceType().toString().equals(TPDDevType.SSD.toString())) {
						if (bestCpg.getDeviceType().toString().equals(TPDDevType.FC.toString()) || bestCpg.getDeviceType().toString().equals(TPDDevType.NL.toString())) {
							bestCpg = dstCpg;
						}
					} else if (dstCpg.getDeviceType().toString().equals(TPDDevType.FC.toString())) {
						if (bestCpg.getDeviceType().toString().equals(TPDDevType.NL.toString())) {
							bestCpg = dstCpg;
						}
					}
				}
			}
		}

		return bestCpg;
	}

    /**
     * Get export host names from vvset and the name starts with "set:" is host set name. Otherwise it's export hostname.
     */
    private List<String> getExportHostNamesForVvSet(String systemWWN, String vvSetName) throws BaseException {
        // An empty set name gives an empty list.
        if (StringUtils.isEmpty(vvSetName)) {
            return Collections.emptyList();
        }
        String systemName = FederationUtil.getSystemName(systemWWN);

        TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME, systemWWN, vvSetName);
        // A missing set or a VVOL storage container fails with 404; a port export fails with 409.
        if (volumeSet == null) {
            throw new BaseException("Volume set " + vvSetName + " not found on system " + systemName)
                    .setExtendedErrorMessage("MigrationPreCheck.vvsetNotFound", new String[] { vvSetName, systemName })
                    .setHttpStatusCode(404);
        }

        if (volumeSet.isVVolSC()) {
            throw new BaseException("Volume Set " + volumeSet.getName() + " is a VVOL storage container.")
                    .setExtendedErrorMessage("MigrationPreCheck.vvsetVvolSC", new String[] { vvSetName })
                    .setHttpStatusCode(404);
        }

        List<String> exportHostNames = new ArrayList<String>();
        IList<TPDVlun> volumeSetVluns = TPDDataStoreHelper.getTemplateVlunsByObjectSet(volumeSet);
        if (volumeSetVluns != null) {
            // Host names are kept as written, so host sets keep their "set:" prefix for the caller
            // to split.
            for (TPDVlun vlun : volumeSetVluns) {
                if (vlun.isPortPresent()) {
                    throw new BaseException("Volume set " + volumeSet.getName() + " is exported to a port.")
                            .setExtendedErrorMessage("MigrationPreCheck.vvsetExportedToPort", new String[] { vvSetName })
                            .setHttpStatusCode(409);
                } else if (!exportHostNames.contains(vlun.getHostName())) {
                    exportHostNames.add(vlun.getHostName());
                }
            }
        }

        return exportHostNames;
    }

    /**
     * Validate destination system for volume migration. If a volume name already exists on the destination system,
     * throw exception; the source domain has to exist on the destination; host paths have to be identical, hosts have
     * to be in the same domain and the source host sets have to exist on the destination.
     * 
     * @return map of source host names to destination host names
     */
    private Map<String, String> validateDestinationForMigration(String srcSystemWWN, TPDStorageArray dstArray, List<VolumeDetailsViewV1> volumeDetails,
            TPDCpg rcUsrCpg, TPDCpg rcCopyCpg, OiuSourceItemDetailsV1 oiuSourceItemDetails) throws BaseException {
        // The source domain starts as "all" and becomes the first volume's domain.
        boolean isOIU = oiuSourceItemDetails != null;
        String srcDomainName = "all";
        Set<String> srcHostNames = new HashSet<String>();
        Set<String> srcHostSetNames = new HashSet<String>();
        Set<String> dstHostSetNames = new HashSet<String>();

        for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
            // Any source volume name already present on the destination fails with 409 and
            // volumeExists.
            TPDVolume dstVolume = dataStore.getByName(TPDVolume.class, dstArray.getArrayUID(), volumeDetail.getName());
            if (dstVolume != null) {
                throw new BaseException("Volume " + volumeDetail.getName() + " already exist on destination system.")
                        .setExtendedErrorMessage("MigrationPreCheck.volumeExists", new String[] { volumeDetail.getName(), dstArray.getName() })
                        .setHttpStatusCode(409);
            }

            VolumeDetailsViewWrapperV1 volumeDetailWrapper = (VolumeDetailsViewWrapperV1) volumeDetail;

            if (srcDomainName != null && srcDomainName.equals("all")) {
                srcDomainName = volumeDetailWrapper.getDomain();
            }

            if (!TPDCollectionUtil.nullOrEmpty(volumeDetail.getExportHostNames())) {
                srcHostNames.addAll(volumeDetail.getExportHostNames());
            }

            if (!TPDCollectionUtil.nullOrEmpty(volumeDetail.getExportHostSetNames())) {
                srcHostSetNames.addAll(volumeDetail.getExportHostSetNames());
            }

            if (!TPDCollectionUtil.nullOrEmpty(volumeDetail.getSetNames())) {
                for (String vvSetName : volumeDetail.getSetNames()) {

                    // For remote copy volumes an "RCP_" set that already has members on the
                    // destination fails with 409.
                    if (volumeDetail.isRemoteCopy() && vvSetName.startsWith("RCP_")) {
                        TPDObjectSet dstVolumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME, dstArray.getUID(), vvSetName);
                        if (dstVolumeSet != null && !TPDCollectionUtil.nullOrEmpty(dstVolumeSet.getMembers())) {
                            throw new BaseException("Volume set " + vvSetName + " already exists on destination system " + dstArray.getName())
                                    .setExtendedErrorMessage("MigrationPreCheck.volumeSetExists",
                                            new String[] { vvSetName, dstArray.getName() })
                                    .setHttpStatusCode(409);
                        }
                    }

                    List<String> vvSetExportHostNames;
                    // Hosts and host sets that see any set of the volume are added to the ones to
                    // check.
                    vvSetExportHostNames = getExportHostNamesForVvSet(srcSystemWWN, vvSetName);

                    if (!TPDCollectionUtil.nullOrEmpty(vvSetExportHostNames)) {
                        for (String hostName : vvSetExportHostNames) {
                            if (hostName.startsWith("set:")) {
                                srcHostSetNames.add(hostName.replace("set:", ""));
                            }
                            else {
                                srcHostNames.add(hostName);
                            }
                        }
                    }
                }
            }
        }

        // Source host sets are expanded to their member hosts on the source system.
        if (!TPDCollectionUtil.nullOrEmpty(srcHostSetNames)) {
            for (String srcHostSetName : srcHostSetNames) {
                TPDObjectSet hostset = dataStore.getObjectSetByName(TPDObjectSetType.HOST, srcSystemWWN, srcHostSetName);
                if (hostset != null && !TPDCollectionUtil.nullOrEmpty(hostset.getMembers())) {
                    srcHostNames.addAll(hostset.getMembers());
                }
            }
        }

        // A non-null source domain must exist on the destination, otherwise 404.
        if (srcDomainName != null) {
            TPDDomain destDomain = dataStore.getByName(TPDDomain.class, dstArray.getArrayUID(), srcDomainName);
            if (destDomain == null) {
                throw new BaseException("Domain " + srcDomainName + " not found on destination system.")
                        .setExtendedErrorMessage("MigrationPreCheck.domainNotFound", new String[] { srcDomainName, dstArray.getName() })
                        .setHttpStatusCode(404);
            }
        }
        Map<String, String> srcDstHostNamesMap = new HashMap<String, String>();

        if (!TPDCollectionUtil.nullOrEmpty(srcHostNames)) {
            // For each source host the destination host is found through paths: the source paths
            // are required, destination paths must exist for them and be identical, and the
            // destination host is named by the first destination path. That host must exist and
            // share the source domain.
            for (String srcHostName : srcHostNames) {
                String dstHostName = null;
                List<TPDHostPath> dstHostPaths = null;
                IList<TPDHostPath> srcHostPaths = null;

                srcHostPaths = federationManagerUtil.getHostPathsByHostName(srcHostName, srcSystemWWN);
                if (TPDCollectionUtil.nullOrEmpty(srcHostPaths)) {
                    throw new BaseException("Host " + srcHostName + " does not have any paths on source system.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostWithNoPaths",
                                    new String[] { srcHostName, FederationUtil.getSystemName(srcSystemWWN) })
                            .setHttpStatusCode(404);
                }

                dstHostPaths = federationManagerUtil.getHostPathsByPaths(srcHostPaths, dstArray.getUID());
                if (TPDCollectionUtil.nullOrEmpty(dstHostPaths)) {
                    throw new BaseException("Host " + srcHostName + " not found on destination system.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostNotFound", new String[] { srcHostName, dstArray.getName() })
                            .setHttpStatusCode(404);
                }
                // host path of host in src and related host paths in destination should be identical
                if (!federationManagerUtil.isHostPathIdentical(srcHostPaths, dstHostPaths)) {
                    throw new BaseException("Host paths for host " + srcHostName + " are not identical between source and destination systems.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostPathsNotIdentical", new String[] { srcHostName })
                            .setHttpStatusCode(409);
                }
                dstHostName = dstHostPaths.get(0).getHostName();
                srcDstHostNamesMap.put(srcHostName, dstHostName);
                TPDHost dstHost = federationManagerUtil.getHostByName(dstHostName, dstArray.getUID());
                if (dstHost == null) {
                    throw new BaseException("Host " + dstHostName + " not found on destination system.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostNotFound", new String[] { dstHostName, dstArray.getName() })
                            .setHttpStatusCode(404);
                }

                if (!TPDStringUtil.nullOrEmptyEquals(dstHost.getDomain(), srcDomainName)) {
                    // The message differs when the source has no domain: the destination host then
                    // belongs to a domain the source volumes lack.
                    if (StringUtils.isEmpty(srcDomainName)) {
                        throw new BaseException("Host " + dstHost.getName() + " does not belong to same domain.")
                                .setExtendedErrorMessage("MigrationPreCheck.hostInDifferentDomainAtSource",
                                        new String[] { dstHost.getName(), dstArray.getName() })
                                .setHttpStatusCode(404);
                    }

                    throw new BaseException("Host " + dstHost.getName() + " does not belong to same domain.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostInDiffDomain",
                                    new String[] { dstHost.getName(), srcDomainName, dstArray.getName() })
                            .setHttpStatusCode(404);
                }
                // Set names of the matched destination hosts are collected for the host-set check.
                if (!TPDCollectionUtil.nullOrEmpty(dstHost.getSetNames())) {
                    dstHostSetNames.addAll(dstHost.getSetNames());
                }
            }
        }

        // Every source host set must appear among the sets of the matched destination hosts, so H1
        // in set S on the source matched to a host outside S fails with 404.
        if (!TPDCollectionUtil.nullOrEmpty(srcHostSetNames) && !dstHostSetNames.containsAll(srcHostSetNames)) {
            throw new BaseException("One or more host sets " + TPDStringUtil.getCSVString(srcHostSetNames) + " not found on destination system.")
                    .setExtendedErrorMessage("MigrationPreCheck.hostsetsNotFound",
                            new String[] { TPDStringUtil.getCSVString(srcHostSetNames), dstArray.getName() })
                    .setHttpStatusCode(404);
        }
        return srcDstHostNamesMap;
    }

    /**
     * Maps each volume to destination CPGs with the same names as its source CPGs. Returns the
     * volumes matched so far at the first volume that cannot be placed, so callers compare sizes.
     * Volumes without a user CPG share one fixed placeholder key.
     */
    private List<VolumeCpgComboViewV1> findVolumeCpgsByName(List<VolumeDetailsViewV1> volumeDetails, TPDStorageArray dstArray,
            Iterable<TPDCpg> dstCpgs, List<AOConfigV1> dstAoConfigs) throws TPDException {
        // Sum up the space required per source user CPG, so each destination CPG is checked against the total
        Map<String, Long> requiredSpacesMap = new HashMap<String, Long>();
        for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
            VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1) volumeDetail;
            Long volumeSizeBytes = volumeWrapper.getVirtualSizeBytes();
            String srcUsrCpgName = volumeWrapper.getUsrCpgName();
            if (srcUsrCpgName == null) {
                srcUsrCpgName = "OIU-NON-3PAR";
            }
            if (requiredSpacesMap.containsKey(srcUsrCpgName)) {
                // Sizes add up per source CPG: volumes of 100 and 50 bytes in CPG A need 150.
                Long requiredSpace = requiredSpacesMap.get(srcUsrCpgName) + volumeSizeBytes;
                requiredSpacesMap.put(srcUsrCpgName, requiredSpace);
            } else {
                requiredSpacesMap.put(srcUsrCpgName, volumeSizeBytes);
            }
        }

        // srcCpgName, dstCpg map
        Map<String, TPDCpg> srcDstCpgsMap = new HashMap<String, TPDCpg>();
        List<VolumeCpgComboViewV1> matchedVolumeCpgs = new ArrayList<VolumeCpgComboViewV1>();
        TPDCpg dstCopyCpg;

        // Stop at the first volume for which no matching user or copy CPG is found
        // and return the volumes matched so far.
        for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
            TPDCpg dstUsrCpg = null;

            String srcUsrCpgName = volumeDetail.getUsrCpgName();

            if (srcUsrCpgName == null) {
                srcUsrCpgName = "OIU-NON-3PAR";
            }
            if (srcDstCpgsMap.containsKey(srcUsrCpgName)) {
                dstUsrCpg = srcDstCpgsMap.get(srcUsrCpgName);
                // A CPG reused from the map is still checked for compression and dedup support.
                if (volumeDetail.isCompressed() || volumeDetail.isDedup()) {
                    boolean cpgSupportComDedup = cpgSupportCompressionAndDedup(dstAoConfigs, dstUsrCpg);
                    if (!cpgSupportComDedup) {
                        return matchedVolumeCpgs;
                    }
                }
            } else {
                dstUsrCpg = findCpgByName(srcUsrCpgName, dstCpgs);
                if (dstUsrCpg == null) {
                    // can't find CPG with same name, migration won't happen
                    return matchedVolumeCpgs;
                }
                if (volumeDetail.isCompressed() || volumeDetail.isDedup()) {
                    boolean cpgSupportComDedup = cpgSupportCompressionAndDedup(dstAoConfigs, dstUsrCpg);
                    if (!cpgSupportComDedup) {
                        return matchedVolumeCpgs;
                    }
                }

                // Check if destination CPG has enough space
                Long cpgUsableSpace = federationManagerUtil.getEstimatedUsableSpace(dstArray, dstUsrCpg);
                // The usable space must be strictly more than the total: 150 usable for 150
                // required fails, 151 passes; the check runs once per source CPG.
                if (cpgUsableSpace <= requiredSpacesMap.get(srcUsrCpgName)) {
                    return matchedVolumeCpgs;
                }
                srcDstCpgsMap.put(srcUsrCpgName, dstUsrCpg);
            }

            dstCopyCpg = null;
            String srcCopyCpgName = volumeDetail.getCopyCpgName();
            // Copy CPGs are matched by name only, with no space check.
            if (srcCopyCpgName != null) {
                if (srcDstCpgsMap.containsKey(srcCopyCpgName)) {
                    dstCopyCpg = srcDstCpgsMap.get(srcCopyCpgName);
                } else {
                    dstCopyCpg = findCpgByName(srcCopyCpgName, dstCpgs);
                }
                if (dstCopyCpg == null) {
                    // can't find copyCpg with same name, migration won't happen
                    return matchedVolumeCpgs;
                }
                srcDstCpgsMap.put(srcCopyCpgName, dstCopyCpg);
            }

            VolumeCpgComboViewWrapperV1 matchedVolumeCpg = new VolumeCpgComboViewWrapperV1(volumeDetail.getUID(), dstUsrCpg.getUID(),
                    dstCopyCpg == null ? null : dstCopyCpg.getUID());

            matchedVolumeCpgs.add(matchedVolumeCpg);
        }
        return matchedVolumeCpgs;
    }

    /**
     * Returns the first CPG in iteration order with exactly that name, or null for a null name or
     * no match.
     */
    private TPDCpg findCpgByName(String srcCpgName, Iterable<TPDCpg> dstCpgs) {
        if (srcCpgName == null) {
            return null;
        }
        TPDCpg matchedCpg = null;
        for (TPDCpg dstCpg : dstCpgs) {
            if (dstCpg.getName().equals(srcCpgName)) {
                matchedCpg = dstCpg;
                break;
            }
        }

        return matchedCpg;
    }

    /**
     * Maps each volume to destination CPGs matching its source CPG's RAID, device type and speed,
     * using the OIU CPG type text when the volume has no source CPG. Returns the volumes matched
     * so far at the first failure.
     */
    private List<VolumeCpgComboViewV1> findVolumeCpgsByTypes(List<VolumeDetailsViewV1> volumeDetails, TPDStorageArray dstArray, List<TPDCpg> dstCpgs,
            List<AOConfigV1> dstAoConfigs) throws TPDException {
        // Sum up the space required per source CPG type, so each destination CPG is checked against the total
        Map<String, Long> requiredSpacesMap = new HashMap<String, Long>();
        for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
            VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1) volumeDetail;
            Long volumeSizeBytes = volumeWrapper.getVirtualSizeBytes();
            CpgPropViewWrapperV1 srcUsrCpg = (CpgPropViewWrapperV1) volumeWrapper.getUserCpg();
            String cpgType = null;
            if (srcUsrCpg == null) {
                // use oiuUserCpgType to match different types of cpgs
                cpgType = ((VolumeDetailsViewWrapperV1) volumeDetail).getOiuUserCpgType();
            } else {
                // Sizes add up per type text, so volumes in different source CPGs of the same type
                // share one space requirement.
                cpgType = srcUsrCpg.getRaidDeviceTypeAndSpeed();
            }
            if (requiredSpacesMap.containsKey(cpgType)) {
                Long requiredSpace = requiredSpacesMap.get(cpgType) + volumeSizeBytes;
                requiredSpacesMap.put(cpgType, requiredSpace);
            } else {
                requiredSpacesMap.put(cpgType, volumeSizeBytes);
            }
        }

        // source CPG type, dstCpg map
        Map<String, TPDCpg> srcDstCpgsMap = new HashMap<String, TPDCpg>();
        List<VolumeCpgComboViewV1> recommendVolumeCpgs = new ArrayList<VolumeCpgComboViewV1>();
        TPDCpg dstCopyCpg;
        TPDCpg dstUsrCpg;

        for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
            VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1) volumeDetail;
            CpgPropViewWrapperV1 srcUsrCpg = (CpgPropViewWrapperV1) volumeWrapper.getUserCpg();
            String cpgType = null;
            if (srcUsrCpg == null) {
                // use oiuUserCpgType to match different types of cpgs
                cpgType = ((VolumeDetailsViewWrapperV1) volumeDetail).getOiuUserCpgType();
            } else {
                cpgType = srcUsrCpg.getRaidDeviceTypeAndSpeed();
            }
            dstUsrCpg = null;
            if (srcDstCpgsMap.containsKey(cpgType)) {
                dstUsrCpg = srcDstCpgsMap.get(cpgType);
                if (volumeDetail.isCompressed() || volumeDetail.isDedup()) {
                    boolean cpgSupportComDedup = cpgSupportCompressionAndDedup(dstAoConfigs, dstUsrCpg);
                    if (!cpgSupportComDedup) {
                        return recommendVolumeCpgs;
                    }
                }
            } else {
                // The AO flag, RAID, device type and speed come from the source CPG, or from the
                // volume itself when there is none.
                dstUsrCpg = findCpgByTypes((srcUsrCpg == null ? volumeWrapper.isAo() : srcUsrCpg.getAoConfig() != null),
                        (srcUsrCpg == null ? volumeWrapper.getRaidType().getValue() : srcUsrCpg.getRaidType()),
                        (srcUsrCpg == null ? volumeWrapper.getDeviceType().getValue() : srcUsrCpg.getDeviceType()),
                        (srcUsrCpg == null ? volumeWrapper.getDeviceSpeed() : srcUsrCpg.getDeviceSpeed()), dstArray, dstCpgs, dstAoConfigs,
                        requiredSpacesMap.get(cpgType));

                if (dstUsrCpg == null) {
                    // can't find CPG with required type, return the volumes matched so far
                    return recommendVolumeCpgs;
                }
                if (volumeDetail.isCompressed() || volumeDetail.isDedup()) {
                    boolean cpgSupportComDedup = cpgSupportCompressionAndDedup(dstAoConfigs, dstUsrCpg);
                    if (!cpgSupportComDedup) {
                        return recommendVolumeCpgs;
                    }

                }
                srcDstCpgsMap.put(cpgType, dstUsrCpg);
            }

            dstCopyCpg = null;
            CpgPropViewV1 srcCopyCpg = volumeWrapper.getCopyCpg();
            if (srcCopyCpg != null) {
                cpgType = srcCopyCpg.getRaidDeviceTypeAndSpeed();
                if (srcDstCpgsMap.containsKey(cpgType)) {
                    dstCopyCpg = srcDstCpgsMap.get(cpgType);
                } else {
                    // A copy CPG only needs some space beyond zero.
                    dstCopyCpg = findCpgByTypes(srcCopyCpg.getAoConfig() != null, srcCopyCpg.getRaidType(), srcCopyCpg.getDeviceType(),
                            srcCopyCpg.getDeviceSpeed(), dstArray, dstCpgs, dstAoConfigs, 0L);

                    if (dstCopyCpg == null) {
                        // can't find Cpg with required type, return the volumes matched so far
                        return recommendVolumeCpgs;
                    }
                    srcDstCpgsMap.put(cpgType, dstCopyCpg);
                }
            }

            VolumeCpgComboViewWrapperV1 recommendVolumeCpg = new VolumeCpgComboViewWrapperV1(volumeDetail.getUID(), dstUsrCpg.getUID(),
                    dstCopyCpg == null ? null : dstCopyCpg.getUID());

            recommendVolumeCpgs.add(recommendVolumeCpg);
        }
        return recommendVolumeCpgs;
    }

    /**
     * Picks the first destination CPG with the same RAID, device type and speed and usable space
     * above zero; a speed of -1 counts as no speed. Returns null for a null source CPG or no
     * match.
     */
    private TPDCpg findRcCpgByTypes(TPDCpg srcCpg, TPDStorageArray dstArray, List<TPDCpg> dstCpgs) throws TPDException {
        if (srcCpg == null) {
            return null;
        }

        TPDCpg dstRcCpg = null;

        for (TPDCpg dstCpg : dstCpgs) {
            String dstCpgDevSpeed = null;
            if (dstCpg.getDeviceSpeed() != null && dstCpg.getDeviceSpeed().getSpeed() != -1) {
                dstCpgDevSpeed = dstCpg.getDeviceSpeed().toString();
            }

            String srcCpgDevSpeed = null;
            if (srcCpg.getDeviceSpeed() != null && srcCpg.getDeviceSpeed().getSpeed() != -1) {
                srcCpgDevSpeed = srcCpg.getDeviceSpeed().toString();
            }

            if (dstCpg.getRaid() == srcCpg.getRaid() && dstCpg.getDeviceType() == srcCpg.getDeviceType()
                    && TPDStringUtil.nullOrEmptyEquals(dstCpgDevSpeed, srcCpgDevSpeed)) {
                // Check if CPG has any usable space
                Long cpgUsableSpace = federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
                if (cpgUsableSpace > 0L) {
                    dstRcCpg = dstCpg;
                    break;
                }
            }
        }

        return dstRcCpg;
    }

// Matches federated storage destinations to CPGs and builds the capacity and provisioning
// views for device federation.
	private TPDCpg findCpgByTypes(boolean srcCpgAoConfig, String srcRaidType, String srcDeviceType, String srcDeviceSpeed, TPDStorageArray dstArray, List<TPDCpg> dstCpgs, List<AOConfigV1> dstAoConfigs, Long requiredFreeSpace) throws TPDException {
		// Returns the first CPG in list order that has the same AO membership as the source, the
		// same RAID, device type and speed texts, and usable space strictly above
		// requiredFreeSpace; null otherwise.
		TPDCpg matchedCpg = null;
		for (TPDCpg dstCpg : dstCpgs ) {
			if( srcCpgAoConfig != isCpgPartOfAOConfig(dstAoConfigs, dstCpg)) {
				continue;
			}
			
			String dstCpgRaidType = WrapperUtil.getFriendlyRaidText(dstCpg.getRaid());
			String dstCpgDevType = WrapperUtil.getDeviceType(dstCpg.getDeviceType());
			String dstCpgDevSpeed = null;
    		DeviceSpeedGet devSpeedGet = WrapperUtil.makeDeviceSpeed(dstCpg.getDeviceSpeed());
    		if (devSpeedGet != null) {
    			dstCpgDevSpeed = devSpeedGet.getText();
    		}

			if (!dstCpgRaidType.equals(srcRaidType) || !dstCpgDevType.equals(srcDeviceType) || !TPDStringUtil.nullOrEmptyEquals(dstCpgDevSpeed, srcDeviceSpeed)) {
				continue;
			}
			Long cpgUsableSpace = this.federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
			if (cpgUsableSpace > requiredFreeSpace) {
				matchedCpg = dstCpg;
				break;
			}
		}
		return(matchedCpg);
	}

	/**
	 * Maps each volume to destination CPGs by RAID type alone, summing sizes per RAID type and
	 * preferring SSD over FC over NL. Returns the volumes matched so far at the first failure.
	 */
	private List<VolumeCpgComboViewV1> findVolumeCpgsByRaidType(List<VolumeDetailsViewV1> volumeDetails, TPDStorageArray dstArray, List<TPDCpg> dstCpgs, List<AOConfigV1> dstAoConfigs) throws TPDException {
		Map<String, Long> requiredSpacesMap = new HashMap<String, Long>();
		for (VolumeDetailsViewV1 volumeDetail : volumeDetails ) {
			VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1)volumeDetail;
			Long volumeSizeBytes = volumeWrapper.getVirtualSizeBytes();
			CpgPropViewWrapperV1 srcUsrCpg = (CpgPropViewWrapperV1)volumeWrapper.getUserCpg();
			String cpgType = null;
			if (srcUsrCpg == null) {
				cpgType = volumeWrapper.getRaidType().getValue();
			} else {
				cpgType = srcUsrCpg.getRaidType();
			}
			if (requiredSpacesMap.containsKey(cpgType) ) {
				Long requiredSpace = requiredSpacesMap.get(cpgType) + volumeSizeBytes;
				requiredSpacesMap.put(cpgType, requiredSpace);
			} else {
				requiredSpacesMap.put(cpgType, volumeSizeBytes);
			}
		}

		Map<String, TPDCpg> srcDstCpgsMap = new HashMap<String, TPDCpg>();
		List<VolumeCpgComboViewV1> matchedVolumeCpgs = new ArrayList<VolumeCpgComboViewV1>();
		for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
			VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1)volumeDetail;
			CpgPropViewWrapperV1 srcUsrCpg = (CpgPropViewWrapperV1)volumeWrapper.getUserCpg();
			String cpgType = null;
			if (srcUsrCpg == null) {
				cpgType = volumeWrapper.getRaidType().getValue();
			} else {
				cpgType = srcUsrCpg.getRaidType();
			}
			TPDCpg dstUsrCpg = null;
			if (srcDstCpgsMap.containsKey(cpgType)) {
				dstUsrCpg = srcDstCpgsMap.get(cpgType);
			} else {
				// The AO flag and RAID come from the source CPG, or from the volume when it has
				// none.
				dstUsrCpg = findCpgByRaidType(srcUsrCpg == null?volumeWrapper.isAo():srcUsrCpg.getAoConfig() != null, srcUsrCpg == null?volumeWrapper.getRaidType().getValue():srcUsrCpg.getRaidType(), dstArray, dstCpgs, dstAoConfigs, requiredSpacesMap.get(cpgType));
				if (dstUsrCpg == null) {
					//no suitable cpg was found
					return(matchedVolumeCpgs);
				} else {
					srcDstCpgsMap.put(cpgType, dstUsrCpg);
				}
			}
			TPDCpg dstCopyCpg = null;
			CpgPropViewV1 srcCopyCpg = volumeWrapper.getCopyCpg();
			if (srcCopyCpg != null) {
				cpgType = srcCopyCpg.getRaidType();
				if (srcDstCpgsMap.containsKey(cpgType)) {
					dstCopyCpg = srcDstCpgsMap.get(cpgType);
				} else {
					// A copy CPG is chosen with a zero space requirement.
					dstCopyCpg = findCpgByRaidType(srcCopyCpg.getAoConfig() != null, srcCopyCpg.getRaidType(), dstArray, dstCpgs, dstAoConfigs, 0l);
					if (dstCopyCpg == null) {
						//no suitable cpg was found
						return(matchedVolumeCpgs);
					} else {
						srcDstCpgsMap.put(cpgType, dstCopyCpg);
					}
				}
			}

			VolumeCpgComboViewWrapperV1 matchedVolumeCpg = new VolumeCpgComboViewWrapperV1(volumeDetail.getUID(), dstUsrCpg.getUID(), (dstCopyCpg == null)?null:dstCopyCpg.getUID());
			matchedVolumeCpgs.add(matchedVolumeCpg);
		}
		return(matchedVolumeCpgs);
	}


	/**
	 * Picks a destination CPG with the same RAID and usable space above zero, preferring SSD over
	 * FC over NL; the first CPG of the best device type found stays.
	 */
	private TPDCpg findRcCpgByRaidType(TPDCpg srcCpg, TPDStorageArray dstArray, List<TPDCpg> dstCpgs) throws TPDException {
		if (srcCpg == null) {
			return null;
		}
		TPDCpg bestRcCpg = null;
		for (TPDCpg dstCpg : dstCpgs ) {
			if (dstCpg.getRaid() == srcCpg.getRaid() ) {
				Long cpgUsableSpace = this.federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
				if (cpgUsableSpace <= 0) {
					continue;
				}
				if (bestRcCpg == null) {
					bestRcCpg = dstCpg;
				} else {
					if (dstCpg.getDeviceType() == TPDDevType.SSD) {
						if (bestRcCpg.getDeviceType() == TPDDevType.FC || bestRcCpg.getDeviceType() == TPDDevType.NL) {
							bestRcCpg = dstCpg;
						}
					} else if (dstCpg.getDeviceType() == TPDDevType.FC) {
						if (bestRcCpg.getDeviceType() == TPDDevType.NL) {
							bestRcCpg = dstCpg;
						}
					}
				}
			}
		}
		return(bestRcCpg);
	}

	/**
	 * Same preference as findRcCpgByRaidType, but the CPG's AO membership must match the source's
	 * and its usable space must exceed requiredFreeSpace, compared on the friendly RAID text.
	 */
	private TPDCpg findCpgByRaidType(boolean srcCpgAoConfig, String srcRaidType, TPDStorageArray dstArray, List<TPDCpg> dstCpgs, List<AOConfigV1> dstAoConfigs, Long requiredFreeSpace) throws TPDException {
		TPDCpg bestCpg = null;
		for (TPDCpg dstCpg : dstCpgs ) {
			if( srcCpgAoConfig != isCpgPartOfAOConfig(dstAoConfigs, dstCpg)) {
				continue;
			}
			String dstCpgRaidType = WrapperUtil.getFriendlyRaidText(dstCpg.getRaid());
			if (dstCpgRaidType.equals(srcRaidType)) {
				Long cpgUsableSpace = this.federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
				if (cpgUsableSpace <= requiredFreeSpace) {
					continue;
				}
				if (bestCpg == null) {
					bestCpg = dstCpg;
				} else {
					if (dstCpg.getDeviceType() == TPDDevType.SSD) {
						if (bestCpg.getDeviceType() == TPDDevType.FC || bestCpg.getDeviceType() == TPDDevType.NL) {
							bestCpg = dstCpg;
						}
					} else if (dstCpg.getDeviceType() == TPDDevType.FC) {
						if (bestCpg.getDeviceType() == TPDDevType.NL) {
							bestCpg = dstCpg;
						}
					}
				}
			}
		}
		return(bestCpg);
	}

	/**
	 * A CPG counts as AO when the AO feature is enabled on its array and some configuration ID
	 * equals its AO configuration ID; an empty configuration list gives false.
	 */
	private boolean isCpgPartOfAOConfig(List<AOConfigV1> dstAoConfigs, TPDCpg dstCpg) {
		boolean result = false;
		if (TPDCollectionUtil.nullOrEmpty(dstAoConfigs)) return false;
		if (TPDFeature.ADAPTIVE_OPTIMIZATION.isEnabled(dstCpg.getArrayUID())) {
			for (AOConfigV1 dstAoConfig : dstAoConfigs) {
				if (dstAoConfig.getId() == dstCpg.getAoConfigurationID()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Compressed or dedup volumes need an SSD CPG that is not part of an AO configuration.
	 */
	private boolean cpgSupportCompressionAndDedup(List<AOConfigV1> dstAoConfigs, TPDCpg dstUsrCpg) {
		boolean result = false;
		if ((dstUsrCpg.getDeviceType() == TPDDevType.SSD) && (!isCpgPartOfAOConfig(dstAoConfigs, dstUsrCpg))) {
			result = true;
		}
		return result;
	}
	
    /**
     * Builds the CPG capacity view of an OIU destination with provisioning types and an optional
     * recommended CPG name. FULL is always offered, THIN when the system has thin provisioning,
     * DEDUP when it has dedup and SSD devices.
     */
    private DestinationCpgCapacityViewWrapperV1 getOiuDestinationCpgsView(URI reqBaseURI, String sessionToken, TPDStorageArray dstArray, Iterable<TPDCpg> dstCpgs, TPDCpg recommendCpg) throws BaseException {
    	DestinationCpgCapacityViewWrapperV1 dstCpgView = null;
    	
		DestinationArrayCapacityViewWrapperV1 systemCapacities = new DestinationArrayCapacityViewWrapperV1(dstArray);
		SystemCapabilityV1 systemCapabilities = CapabilityCommunicator.getSystemCapabilitiesSingle(reqBaseURI, sessionToken, dstArray.getUID());
		
		Map<String, String> provTypes = new HashMap<String, String>();
		provTypes.put(ProvisioningType.FULL.toString(), AllocationTypeMenuEnum.PROVTYPE_FULL.getLocalizedString());
		if (systemCapabilities != null) {
			List<CapabilityItemV1> capabilities = systemCapabilities.getCapabilityItems();
			for (CapabilityItemV1 capability : capabilities) {
				if (capability.getName().compareToIgnoreCase(CapabilityType.THIN_PROVISIONING.toString()) == 0) {
					provTypes.put(ProvisioningType.THIN.toString(), AllocationTypeMenuEnum.PROVTYPE_THIN.getLocalizedString());
				} else if (capability.getName().compareToIgnoreCase(CapabilityType.DEDUP.toString()) == 0 && systemCapacities.hasSSD()) {
					provTypes.put(ProvisioningType.DEDUP.toString(), AllocationTypeMenuEnum.PROVTYPE_DEDUP.getLocalizedString());
				}
			}
		}

		List<CpgPropViewV1> cpgCapacities = new ArrayList<CpgPropViewV1>();
		List<AOConfigV1> dstAoConfigs = AoConfigCommunicator.getSystemAoConfigs(reqBaseURI, sessionToken, dstArray.getUID());
		for (TPDCpg dstCpg : dstCpgs) {
			// A failed or null estimate skips the CPG; an empty estimate means data is not ready
			// and returns a placeholder view without an array.
			Optional<TPDEstimatedSpace> estimatedSpace = null;
			try {
				estimatedSpace = this.federationManagerUtil.getEstimatedFreeSpace(dstArray, dstCpg);
			} catch (TPDException ex) {
				logger.error("get CPG estimated free space failed: ", ex);
				continue;
			}
			if (estimatedSpace == null) {
				logger.error("get CPG estimated free space returns null for CPG " + dstCpg.getName());
				continue;
			}
			
			if (estimatedSpace.isPresent() == false) {
				return new DestinationCpgCapacityViewWrapperV1(null);
			}
			
        	AOConfigV1 cpgAoConfig = null;
			// AO configurations are attached only when the AO feature is enabled on the
			// destination.
			if (TPDFeature.ADAPTIVE_OPTIMIZATION.isEnabled(dstArray.getUID())) {
				for (AOConfigV1 dstAoConfig : dstAoConfigs) {
					if( dstAoConfig.getId() == dstCpg.getAoConfigurationID()) {
						cpgAoConfig = dstAoConfig;
						break;
					}
				}
			}

			CapacityUnit capacityUnit     = UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-cpgs",
                    CapacityUnit.GiB);
			CpgPropViewWrapperV1 cpgWrapper = new CpgPropViewWrapperV1(dstCpg, estimatedSpace.get().getFree() , cpgAoConfig, capacityUnit);
		    cpgCapacities.add(cpgWrapper);
		}
		dstCpgView = new DestinationCpgCapacityViewWrapperV1(dstArray);
		dstCpgView.setProvTypes(provTypes);
		dstCpgView.setCpgCapacities(cpgCapacities);
		if (recommendCpg != null) {
			dstCpgView.setRecommendCpg(recommendCpg.getName());
		}
		// Marks the view as complete, which callers copy into the item's data-ready flag.
		dstCpgView.setCpgDataReady(true);
        
		return(dstCpgView);

   }
	
    /**
     * Same capacity view as for OIU destinations, with the recommended volume CPGs, remote copy
     * CPG UIDs and host name map added, and the destination remote copy targets when a group UID
     * is given.
     */
    private DestinationCpgCapacityViewWrapperV1 getDestinationCpgsView(URI reqBaseURI, String sessionToken, TPDStorageArray dstArray, String srcArrayUID, Iterable<TPDCpg> dstCpgs, List<VolumeCpgComboViewV1> volumeCpgs, String rcUsrCpgUID, String rcCopyCpgUID, Map<String, String> srcDstHostNamesMap, String rcGroupComboUID, Boolean isPrimary) throws BaseException {
    	DestinationCpgCapacityViewWrapperV1 dstCpgView = null;

    	DestinationArrayCapacityViewWrapperV1 systemCapacities = new DestinationArrayCapacityViewWrapperV1(dstArray);
    	SystemCapabilityV1 systemCapabilities = CapabilityCommunicator.getSystemCapabilitiesSingle(reqBaseURI, sessionToken, dstArray.getUID());

    	Map<String, String> provTypes = new HashMap<String, String>();
    	provTypes.put(ProvisioningType.FULL.toString(), AllocationTypeMenuEnum.PROVTYPE_FULL.getLocalizedString());
    	if (systemCapabilities != null) {
    		List<CapabilityItemV1> capabilities = systemCapabilities.getCapabilityItems();
    		for (CapabilityItemV1 capability : capabilities) {
    			if (capability.getName().compareToIgnoreCase(CapabilityType.THIN_PROVISIONING.toString()) == 0) {
    				provTypes.put(ProvisioningType.THIN.toString(), AllocationTypeMenuEnum.PROVTYPE_THIN.getLocalizedString());
    			} else if (capability.getName().compareToIgnoreCase(CapabilityType.DEDUP.toString()) == 0 && systemCapacities.hasSSD()) {
    				provTypes.put(ProvisioningType.DEDUP.toString(), AllocationTypeMenuEnum.PROVTYPE_DEDUP.getLocalizedString());
    			}
    		}
    	}

    	List<CpgPropViewV1> cpgCapacities = new ArrayList<CpgPropViewV1>();
    	List<AOConfigV1> dstAoConfigs = AoConfigCommunicator.getSystemAoConfigs(reqBaseURI, sessionToken, dstArray.getUID());
    	for (TPDCpg dstCpg : dstCpgs) {
    		Optional<TPDEstimatedSpace> estimatedSpace = null;
    		try {
    			estimatedSpace = this.federationManagerUtil.getEstimatedFreeSpace(dstArray, dstCpg);
    		} catch (TPDException ex) {
    			logger.error("get CPG estimated free space failed: ", ex);
    			continue;
    		}

    		if (estimatedSpace == null) {
    			logger.error("get CPG estimated free space returns null for CPG " + dstCpg.getName());
    			continue;
    		}

    		if (estimatedSpace.isPresent() == false) {
    			return new DestinationCpgCapacityViewWrapperV1(null);
    		}

    		AOConfigV1 cpgAoConfig = null;
    		if (TPDFeature.ADAPTIVE_OPTIMIZATION.isEnabled(dstArray.getUID())) {
    			for (AOConfigV1 dstAoConfig : dstAoConfigs) {
    				if( dstAoConfig.getId() == dstCpg.getAoConfigurationID()) {
    					cpgAoConfig = dstAoConfig;
    					break;
    				}
    			}
    		}

    		CapacityUnit capacityUnit     = UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-cpgs",
                    CapacityUnit.GiB);
    		CpgPropViewWrapperV1 cpgWrapper = new CpgPropViewWrapperV1(dstCpg, estimatedSpace.get().getFree() , cpgAoConfig, capacityUnit);
    		cpgCapacities.add(cpgWrapper);
    	}
    	dstCpgView = new DestinationCpgCapacityViewWrapperV1(dstArray);
    	dstCpgView.setProvTypes(provTypes);
    	dstCpgView.setCpgCapacities(cpgCapacities);
    	dstCpgView.setRecommendVolumeCpgs(volumeCpgs);
    	dstCpgView.setRecommendRcUsrCpgUID(rcUsrCpgUID);
    	dstCpgView.setRecommendRcCopyCpgUID(rcCopyCpgUID);
    	dstCpgView.setSrcDestHostNameMap(srcDstHostNamesMap);
    	dstCpgView.setCpgDataReady(true);

    	if (rcGroupComboUID != null) {
    		List<DestinationRcTargetV1> destRcTargets = FederationUtil.getDestinationRcTargets(reqBaseURI, sessionToken, rcGroupComboUID, dstArray.getArrayUID(), srcArrayUID, isPrimary);
    		dstCpgView.setDestinationRcTargets(destRcTargets);
    	}

    	return(dstCpgView);
    }

	/**
	 * Lists the federated systems and migration sources of a cluster as map nodes with model and
	 * state; systems the communicator cannot return are skipped. A missing cluster fails with 404.
	 */
	@Override
	public List<DeviceGet> getFederationSystems(URI reqBaseURI, String sessionToken,
			String clusterUID) throws BaseException {
        TPDFederationCluster fedCluster = this.federationManager.getFederationCluster(clusterUID);
        if (fedCluster == null) {
            throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404)
                    .setExtendedErrorMessage("Federation.0003", new String[] { clusterUID });
        }

        List<DeviceGet> fedSystems = new ArrayList<DeviceGet>();
        List<String> systemWWNs = new ArrayList<String>();
        systemWWNs.addAll(fedCluster.getFederatedSystemUIDs());
        systemWWNs.addAll(fedCluster.getMigrationSystemUIDs());
        
        for (String systemWWN : systemWWNs) {
        	try {
        		SystemV1 system = SystemCommunicator.getSystem(reqBaseURI, sessionToken, systemWWN);

        		// A minimal storage-array object carrying only UID and name is enough for the map
        		// wrapper.
        		TPDStorageArray tpdSystem = new TPDStorageArray(system.getUID());
        		tpdSystem.setArrayUID(system.getUID());
        		tpdSystem.setName(system.getName());
        		FederationSystemMapViewWrapperV1 wrapper = new FederationSystemMapViewWrapperV1(tpdSystem);
        		wrapper.setMapNodeDescription(system.getModel());
        		wrapper.setState(system.getState());
        		fedSystems.add(wrapper);
        	} catch (BaseException ex) {
        		//skip systems that cannot be retrieved
        	}
        }

        return fedSystems;
	}

    /**
     * Lists the systems configuration can be copied from: reachable OIU sources of the cluster,
     * then accessible systems outside the federation. Systems whose data cannot be read are
     * skipped.
     */
    @Override
    public List<SystemInfoV1> getSourceSystemsForCopyToFederation(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {

    	TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    	if(fedCluster == null) {
    		throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404).setExtendedErrorMessage("Federation.0003", new String[] {clusterUID}); 
    	}
    	
    	// If the federation was created by an older SSMC, this rest call 
    	// is not allowed before Upgrade is called.
    	if(fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.")
    			.setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()})
    			.setHttpStatusCode(403);    		
    	}

    	// go through the migration systems to check if they are going to be available for resync or copyTo operations in federation
    	List<SystemInfoV1> systemList = new ArrayList<SystemInfoV1>();
		List<TPDMigrationSystem> migrationSystems = fedCluster.getMigrationSystems();
		if(!TPDCollectionUtil.nullOrEmpty(migrationSystems)) {
            for(TPDMigrationSystem migrationSystem: migrationSystems) {
                if (migrationSystem.getType().equals("OIU")) {
                	// check if the migration system exist in OIU
                    OIUStorageArray oiuArray = oiuManager.getAccessibleOIUSystem(migrationSystem.getArrayUID());
                    if (oiuArray != null) {
                    	// note this only fetches the data from OIU.  SysInfo is not available.
                        systemList.add(new OIUStorageArrayWrapperV1(oiuArray));
                    }
                }
            }
		}

		Collection<String> accessibleSsmcSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
		if (!TPDCollectionUtil.nullOrEmpty(accessibleSsmcSystems)) {
			// Go through the SSMC systems for the user to check if they are going to be available for resync or copyTo operations in federation
			List<String> federatedArrayUIDs = fedCluster.getFederatedSystemUIDs();
			for (String arrayUID : accessibleSsmcSystems) {
				if (!federatedArrayUIDs.contains(arrayUID)) {
					try {
						// Arrays are read from TPDApi; a TPDException, such as after a forced
						// disconnect, drops the system.
						TPDStorageArray storageArray = TPDApi.getStorageArrayByUID(arrayUID);
						systemList.add(new SystemInfoWrapperV1(storageArray));
					} catch (TPDException e) {
						//ignore the storage array if information cannot be retrieved, like due to force disconnect
					}
				}
			}
		}
		
		return systemList;
    }
    
    /**
     * Lists the ports a create or edit request would reconfigure: free target ports named as new
     * peer ports, free initiator ports named as host ports, and, for existing members of the given
     * cluster that appear in the request with other peer ports, their stored peer pair. Maps keyed
     * by port UID keep each port once.
     */
    @Override
	public FederationPortReconfigureDlgDataViewV1 getDialogDataForPortConfigWarning(URI reqBaseURI, String sessionToken, 
    		JsonActionParameters<FederationCreateV1> parameters, String fedClusterUID) throws BaseException {

		FederationCreateWrapperV1 fedCreateWrapper = parameters.convert(FederationCreateWrapperV1.class);
		
		// find any new system to be added that uses a either one of its ports used by any host, or one of its port
		// is used as a peer port by any existing system.
		TPDFederationCluster fedCluster = null;
		Map<String, List<TPDFederationPortPair>> federatedSystemPorts = null;
		
		if ( StringUtils.isNotEmpty( fedClusterUID ) ){
			
			// Stored ports are only loaded when a cluster UID is given; a TPDException becomes a
			// BaseException.
			fedCluster = federationManager.getFederationCluster( (fedClusterUID) );
			
			try {
				federatedSystemPorts = federationManager.getFederationSystemPorts(fedCluster);
			} catch (TPDException ex) {
				throw new BaseException(ex);
			}

		}
		
		List<String> peerPorts = new ArrayList<String>();
		List<String> hostPorts = new ArrayList<String>();
		HashMap<String, FederationArrayV1> newSystems = new HashMap<String, FederationArrayV1>();
		// Each requested array contributes two peer and two host port UIDs, and is indexed by
		// array UID to find existing members.
		for ( FederationArrayV1 array : fedCreateWrapper.getFederationArrays() ) {
			peerPorts.add(array.getPeerPortUID());
			peerPorts.add(array.getPeerPairedPortUID());
			hostPorts.add(array.getHostPortUID());
			hostPorts.add(array.getHostPairedPortUID());
			newSystems.put(array.getArrayUID(), array);
		}
		
		HashMap<String, PortViewV1>  reconfigurePeer = new HashMap<String, PortViewV1>();
		HashMap<String, PortViewV1>  reconfigureHost = new HashMap<String, PortViewV1>();
		
		if (fedCluster != null) {
			
			for ( TPDFederatedSystem federatedSystem : fedCluster.getFederatedSystems() ) {
				
				if ( federatedSystemPorts != null ) {

					List<TPDFederationPortPair> systemPorts = federatedSystemPorts.get(federatedSystem.getArrayUID());
					if (systemPorts != null && systemPorts.size() == 2) {
						// 0 index is the ports configured as peer port from a federation action by the new array.
						TPDFederationPortPair peerPortPair = systemPorts.get(1);
						
						TPDFCPort peerPort = (TPDFCPort) peerPortPair.getPort();
						
						FederationArrayV1 array = newSystems.get(federatedSystem.getArrayUID());
						
						// A stored port is listed only when it is neither of the requested peer
						// ports; it then goes into the host-port list under the requested array
						// name.
						if ( array != null && !peerPort.getUID().equals(array.getPeerPortUID())  && !peerPort.getUID().equals(array.getPeerPairedPortUID())) {
							PortViewV1 port = new PortViewWrapperV1(peerPort);
							// set system name
							((PortViewWrapperV1) port).setSystemName(array.getArrayName());
							reconfigureHost.put(peerPort.getUID(), port );
						}
						
						TPDFCPort peerPortPartner = (TPDFCPort) peerPortPair.getPairedPort();

						if ( array != null && !peerPortPartner.getUID().equals(array.getPeerPortUID()) && !peerPortPartner.getUID().equals(array.getPeerPairedPortUID()) ) {

							PortViewV1 port = new PortViewWrapperV1(peerPortPartner);
							
							// set system name
							((PortViewWrapperV1)port).setSystemName(array.getArrayName());
							reconfigureHost.put(peerPortPartner.getUID(), port );
						}
					}
				}
			}
		}
		
		for ( String portUID : peerPorts) {
			TPDFCPort port = (TPDFCPort) TPDApi.getInstance().getObject(TPDFCPort.class, portUID);
			// Requested peer ports are listed only when free and in target mode.
			if ( port != null && port.isFree() ) { // only target ports can be adding peer ports
				if (port.isTarget() ) {
					TPDStorageArray array = (TPDStorageArray) TPDApi.getInstance().getObject(TPDStorageArray.class, port.getArrayUID());
					PortViewWrapperV1 portWrapper = new PortViewWrapperV1(port);
					
					// set table name, instead of using property "arrayName" the table uses "systemName" for the column
					portWrapper.setSystemName(array.getName());
					
					reconfigurePeer.put(port.getUID(), portWrapper );
				}
			}
		}
		
		for ( String portUID : hostPorts ) {
			TPDFCPort port= (TPDFCPort) TPDApi.getInstance().getObject(TPDFCPort.class, portUID);
			// Requested host ports are listed only when free and in initiator mode.
			if ( port != null && port.isFree() ){
				if (port.isInitiator() ) {
					TPDStorageArray array = (TPDStorageArray) TPDApi.getInstance().getObject(TPDStorageArray.class, port.getArrayUID());
					PortViewWrapperV1 portWrapper = new PortViewWrapperV1(port);
					
					// set table name, instead of using property "arrayName" the table uses "systemName" for the column
					portWrapper.setSystemName(array.getName());
					
					reconfigureHost.put(port.getUID(), portWrapper );
				}
			}
		}
		
		FederationPortReconfigureDlgDataViewWrapperV1 wrapper = new FederationPortReconfigureDlgDataViewWrapperV1();
		wrapper.setPeerPorts( reconfigurePeer.values() );
		wrapper.setHostPorts( reconfigureHost.values() ); // these ports are listed to let the user aware of what ports are going to be changed.
    	
    	return wrapper;
    }	
	
    /**
     * Builds the copy-configuration dialog after validateCopyConfigParams. When the cluster has no
     * reachable OIU source, some selected system outside the federation is required: with none at
     * all the error is Federation.0089, and when such systems are connected but none selected it
     * is Federation.0090, both 403.
     */
    @Override
    public FederationCopyConfigDialogDataViewV1 getDialogDataForCopyToFederation(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    	Collection<String> connectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);

    	TPDFederationCluster fedCluster = validateCopyConfigParams(reqBaseURI, sessionToken, clusterUID, accessibleSystems, connectedSystems);

		boolean hasSourceToImport = false;
		List<TPDMigrationSystem> migrationSystems = fedCluster.getMigrationSystems();
		if(!TPDCollectionUtil.nullOrEmpty(migrationSystems)) {
            for(TPDMigrationSystem migrationSystem: migrationSystems) {
                // One reachable OIU source is enough to skip the system check.
                if (migrationSystem.getType().equals("OIU")) {
                	// check if the migration system exist in OIU and is a selected system
                    OIUStorageArray oiuArray = oiuManager.getAccessibleOIUSystem(migrationSystem.getArrayUID());
                    if (oiuArray != null) {
                    	hasSourceToImport = true;
                    	break;
                    }
                }
            }
		}
		
		if (!hasSourceToImport) {
			// Go through the SSMC systems for the user to check if there are systems available and accessible for import
			// Don't print out the mgmt systems.  The only purpose is to let user know either a system not in federation
			// is not connected, or a system not in federation is disabled in system selector.

			List<String> federatedArrayUIDs = fedCluster.getFederatedSystemUIDs();
			// Copies are made so removing federation members does not alter the session lists.
			Collection<String> accessibleSystemsCopy = new HashSet<String>(accessibleSystems);
			accessibleSystemsCopy.removeAll(federatedArrayUIDs);
			if (accessibleSystemsCopy.isEmpty()) {
				// no accessible systems not in federation
				Collection<String> connectedSystemsCopy = new HashSet<String>(connectedSystems);
				connectedSystemsCopy.removeAll(federatedArrayUIDs);
				if (connectedSystemsCopy.isEmpty()) {
					// no connected systems not in federation
					throw new BaseException("There are no systems available to import configuration from.").setExtendedErrorMessage("Federation.0089", new String[] {}).setHttpStatusCode(403);
				}
				// there are connected systems but none accessible, meaning none are selected in system selector
				throw new BaseException("There are no systems available to import configuration from.  There are unselected systems in the system selector.  Check the selected systems in system selector.").setExtendedErrorMessage("Federation.0090", new String[] {}).setHttpStatusCode(403);
			}
		}
		
    	return createCopyConfigWrapper(reqBaseURI, sessionToken, fedCluster, accessibleSystems);
    }
    
    /**
     * Builds the sync dialog after validateCopyConfigParams; a federation of fewer than two
     * systems has nothing to sync and fails with 403 and Federation.0053.
     */
    @Override
    public FederationCopyConfigDialogDataViewV1 getDialogDataForSyncFederation(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    	Collection<String> connectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);
    	
    	TPDFederationCluster fedCluster = validateCopyConfigParams(reqBaseURI, sessionToken, clusterUID, accessibleSystems, connectedSystems);

    	// If there are less then two connected and accessible systems in a federation, fail
    	if (fedCluster.getFederatedSystemUIDs().size() < 2) {
			// too small for a real federation
			throw new BaseException("Federation has less than 2 systems.  No need to sync.", 403).setExtendedErrorMessage("Federation.0053", new String[] {});
    	}

		return createCopyConfigWrapper(reqBaseURI, sessionToken, fedCluster, accessibleSystems);
    }
    
	/**
	 * Resolves a cluster for copy or sync and checks it: 404 when missing, 403 when it needs
	 * upgrade, FED_EDIT on the cluster, and every federated system both connected and selected,
	 * with the disconnected message taking precedence.
	 */
	private TPDFederationCluster validateCopyConfigParams(URI reqBaseURI, String sessionToken, String clusterUID, Collection<String> accessibleSystems, Collection<String> connectedSystems) throws BaseException {
    	
    	TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    	if(fedCluster == null) {
    		throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404).setExtendedErrorMessage("Federation.0003", new String[] {clusterUID}); 
    	}
    	
    	// If the federation was created by an older SSMC, this rest call 
    	// is not allowed before Upgrade is called.
    	if(fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.")
        		.setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()})
        		.setHttpStatusCode(403); 
    	}
    	
		// Check user authorization
		FederationUtil.validateOperationAuthorized( reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_EDIT);
		
		// Go through the system list to check that each is connected and accessible
		List<String> systemWWNs = fedCluster.getFederatedSystemUIDs();
		for (String systemWWN : systemWWNs) {
			// Checking if connected happens first to pick an error message.
			if (!connectedSystems.contains(systemWWN)) {
				// fail step for disconnected system
				String systemName = fedCluster.getSystemName(systemWWN);
				throw new BaseException(String.format("The system %s is disconnected.", systemName)).setHttpStatusCode(403).setExtendedErrorMessage("Federation.0040", new String[] {systemName});
			}
			
			if (!accessibleSystems.contains(systemWWN)) {
				// fail step if a system is not in the selected systems of system selector
				String systemName = fedCluster.getSystemName(systemWWN);
				throw new BaseException(String.format("The system %s is not selected in system selector.", systemName)).setHttpStatusCode(403).setExtendedErrorMessage("Federation.0051", new String[] {systemName, fedCluster.getName()});
			}
		}
		
		return fedCluster;
    }
    
    /**
     * Builds the copy dialog data: the sum of the consistency constants for each copy operation
     * the user may perform, the SmartSAN ports of selected members, and a map of selected members
     * to their names.
     */
    private FederationCopyConfigDialogDataViewV1 createCopyConfigWrapper(URI reqBaseURI, String sessionToken, TPDFederationCluster fedCluster, Collection<String> accessibleSystems) throws BaseException {

    	FederationCopyConfigDialogDataViewWrapperV1 wrapper = new FederationCopyConfigDialogDataViewWrapperV1();
    
    	int auths = 0;
    	// Each authorized operation adds its constant; SYSTEM_MODIFY adds both NTP and SYSLOG, and
    	// SNMP needs both the manager and password rights.
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_DOMAIN)) {
    		auths += TPDFederationConsistencyUtil.DOMAINS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_DOMAIN_SET)) {
    		auths += TPDFederationConsistencyUtil.DOMAINSETS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_HOST)) {
    		auths += TPDFederationConsistencyUtil.HOSTS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_HOST_SET)) {
    		auths += TPDFederationConsistencyUtil.HOSTSETS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.USER_CREATE)) {
    		auths += TPDFederationConsistencyUtil.USERS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.SET_LDAP_CONFIG)) {
    		auths += TPDFederationConsistencyUtil.LDAP.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.SYSTEM_MODIFY)) {
    		auths += TPDFederationConsistencyUtil.NTP.intValue();
    		auths += TPDFederationConsistencyUtil.SYSLOG.intValue();
    	}
    	// if the user is not authorized to copy SNMP manager and SNMP password, disable the copy of SNMP setting
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_SNMP_MGR) && 
    		FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_SNMP_PW)) {
    		auths += TPDFederationConsistencyUtil.SNMP.intValue();
    	}    	
    	wrapper.setAuths(auths);
    	
		// get the smart SAN ports per system, filtered to the accessible systems
		try {
			// Entries for systems not selected are dropped, and each system's port map is copied
			// into a TreeMap so its ports come sorted by key.
			Map<String, Map<String, Integer>> systemSmartSanPortsMap = federationManager.getFederationSystemSmartSanPorts(fedCluster);
			if (systemSmartSanPortsMap != null && !systemSmartSanPortsMap.isEmpty()) {
				systemSmartSanPortsMap = systemSmartSanPortsMap.entrySet().stream()
						.filter(entry -> accessibleSystems.contains(entry.getKey()))
						.collect(Collectors.toMap(entry->entry.getKey(), entry->new TreeMap<String, Integer>(entry.getValue())));
			}
			wrapper.setSystemSmartSanPortsMap(systemSmartSanPortsMap);
		} catch (TPDException e) {
			throw new BaseException(e);
		}
		
		// Create the map of accessible federated systems to their names
		Map<String, String> allFederatedSystemNamesMap = fedCluster.getFederatedSystemUIDs().stream().filter(systemWWN -> accessibleSystems.contains(systemWWN)).collect(Collectors.toMap(systemWWN->systemWWN, systemWWN -> fedCluster.getSystemName(systemWWN)));
		wrapper.setAllFederatedSystemNamesMap(allFederatedSystemNamesMap);

		return wrapper;
		
    }
    
	/**
	 * Sync is allowed when any single copy right applies, or both SNMP rights together; a missing
	 * cluster fails with 404.
	 */
	@Override
	public boolean isSyncFederationAuthorized(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    	if(fedCluster == null) {
    		throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404).setExtendedErrorMessage("Federation.0003", new String[] {clusterUID}); 
    	}

    	return	// sync is authorized if any of the copy operations is authorized:
    			// domains, domain sets, hosts, host sets, users, ldap, ntp/syslog, or snmp manager together with snmp password
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_DOMAIN) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_DOMAIN_SET) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_HOST) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_HOST_SET) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.USER_CREATE) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.SET_LDAP_CONFIG) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.SYSTEM_MODIFY) ||
    			( FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_SNMP_MGR) && 
    			  FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_SNMP_PW) );
    }
    
	
	/**
	 * Each call creates a new helper object; none is kept between requests.
	 */
	@SuppressWarnings("unused")
	private GetApiObjects<FederationClusterViewV1, TPDFederationCluster> 
	getApiViewObjects() {
		return new GetFederationClusterViewApiObjects();
	}

	/**
	 * Adds an external OIU source from the request: checks username, password and address (400),
	 * refuses a duplicate (409), saves the credentials in the lock box in CONNECTING state,
	 * connects, and then stores the returned state and IDs and refreshes the OIU cache. Connection
	 * errors are classified by message text; most remove the credentials and throw, while
	 * certificate errors keep them marked CERT_VALIDATION_NEEDED and return normally so the user
	 * can accept the certificate.
	 */
	@Override
	public OIUCredentialsGetV1 addExternalSource(URI reqBaseURI,
			final String sessionToken,
			JsonActionParameters<OIUCredentialsSetV1> parameters)
			throws BaseException {

		OIUCredentialsSetWrapperV1 wrapper = (OIUCredentialsSetWrapperV1) parameters
				.convert(OIUCredentialsSetWrapperV1.class);
		logger.info("Connecting to the array with details : System address = "
				+ wrapper.getApiObject().getIpAddress()
				+ " , User = " + wrapper.getApiObject().getUserName()
				+ " , Secure mode = " + wrapper.getApiObject().isSecure()
				+ " , System Id = " + wrapper.getApiObject().getOiuArrayId());
		if (wrapper.getUserName() == null || wrapper.getUserName().isEmpty())
			throw new BaseException("Valid username must be provided", 400)
					.setExtendedErrorMessage("Foundation.0033");
		if (wrapper.getPassword() == null || wrapper.getPassword().isEmpty())
			throw new BaseException("Valid password must be provided", 400)
					.setExtendedErrorMessage("Foundation.0034");
		if (wrapper.getApiObject().getIpAddress() == null
				|| wrapper.getApiObject().getIpAddress().isEmpty())
			throw new BaseException("Valid systemAddress must be provided", 400)
					.setExtendedErrorMessage("Foundation.0036",
							wrapper.getSystemAddress(),
							String.valueOf(wrapper.getApiObject().getPort()));

		/* Basically makes sure the 3PAR credentials being uploaded is new */
		List<OIUTrustedCredentials> savedTrustedCredentials = OIUCredentialUtils.getFromLockBox();
		Iterator<OIUTrustedCredentials> itr = savedTrustedCredentials.iterator();
		// A duplicate is a saved entry with the same address that is CONNECTED and, when an array
		// ID is given, has that ID ignoring case; an address alone matches any connected entry.
		while (itr.hasNext()) {
			OIUTrustedCredentials oiuTrustedCredentials = itr.next();
			if (oiuTrustedCredentials.getIpAddress().equals(wrapper.getApiObject().getIpAddress())
					&& oiuTrustedCredentials.getConnectionState().equals(TPDConnectionState.CONNECTED)
					&& (StringUtils.isEmpty(wrapper.getOiuArrayId()) || wrapper.getOiuArrayId().equalsIgnoreCase(oiuTrustedCredentials.getOiuArrayId()))) {
				throw new BaseException("Already saved the connection detalils of the external array :" + oiuTrustedCredentials.getIpAddress())
				.setHttpStatusCode(409)
				.setExtendedErrorMessage("Foundation.0005");
			}
		}

		/* Stores the incoming info into the internal TPDOIUTrustedCredentials object */
		final OIUTrustedCredentials oiuTrustedCredentials = wrapper.getApiObject();
		// Credentials are stamped and saved before connecting, so a failure below must remove them
		// again.
		oiuTrustedCredentials.setAtlasCreated(Calendar.getInstance());
		oiuTrustedCredentials.setAtlasModified(Calendar.getInstance());
		oiuTrustedCredentials.setConnect(true);
		oiuTrustedCredentials.setConnectionState(TPDConnectionState.CONNECTING);
		oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CONNECT_IN_PROGRESS);
		oiuTrustedCredentials.setOIU(true);
		oiuTrustedCredentials.setSave(true);
		oiuTrustedCredentials.setSecure(wrapper.isSecure());

		// A supplied array ID is stored in upper case.
		if(oiuTrustedCredentials.getOiuArrayId()!=null)
			//Convert the array id to upper case if the id is present
			oiuTrustedCredentials.setOiuArrayId(wrapper.getOiuArrayId().toUpperCase());

		/* Save the credentials in the lockbox */
		updateLockBox(oiuTrustedCredentials);

		try {
			/* Use OIU Manager to connect to the external source */
			TPDConnectResponse response = oiuManager.connectToExternalSource(oiuTrustedCredentials);
			/* Save the returned connection state and array id in the TPDOIUTrustedCredentials object */
			oiuTrustedCredentials.setConnectionState(response.getConnectionState());
			oiuTrustedCredentials.setConnectionDetailState(response.getConnectionDetailState());
			// On success the array UID returned by the connection becomes both the OIU array ID
			// and the array UID.
			oiuTrustedCredentials.setOiuArrayId(response.getArrayUID());
			oiuTrustedCredentials.setArrayUID(response.getArrayUID());
			updateLockBox(oiuTrustedCredentials);

			// The OIU cache is refreshed for the new source without a cluster.
			RefreshOIUCacheExec exec = new RefreshOIUCacheExec(reqBaseURI, sessionToken,
					oiuTrustedCredentials, null);
			exec.execute();
		} catch (OIUException e) {

			BaseException newException = new BaseException(e);
			// Checks run in order and the first match wins; a null message only removes the
			// credentials, logs, and returns the wrapper without throwing.
			if (e.getMessage() != null) {
				if (e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRVSET1003"))) {
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.USER_INVALID_ROLE);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.0047",oiuTrustedCredentials.getUserName());
				} else if (e.getMessage().contains("Invalid user")) {
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Invalid username or password", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Foundation.0001", oiuTrustedCredentials.getUserName());
				} else if (e.getMessage().contains("Failed to create secure connection")) {
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Foundation.0016",oiuTrustedCredentials.getUserName());
				} else if (e.getMessage().contains(TPDI18N.getLocalizedString("Error.CERT_AUTH_FAILED"))) {
					// The text after "CERT=" is the certificate lookup key: a message ending in
					// "CERT=ab12" stores "ab12" as the fingerprint, and 5 skips the marker's
					// length.
					int idx = e.getMessage().indexOf("CERT=");
					if (idx != -1) {
						String certLookupKey = e.getMessage().substring(idx+5);
						oiuTrustedCredentials.setCertFingerprint(certLookupKey);
						oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
						oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CERT_VALIDATION_NEEDED);

						// Certificate cases keep the credentials in the lock box and do not throw,
						// so the request returns the pending state.
						updateLockBox(oiuTrustedCredentials);
					} else {
						oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
						oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CERT_VALIDATION_NEEDED);
						newException.setHttpStatusCode(400).setExtendedErrorMessage(e.getMessage());
						logger.error("Failed to update sessions with new credentials", newException);

						updateLockBox(oiuTrustedCredentials);
					}
				} else if (e.getMessage().contains(TPDI18N.getLocalizedString("Error.CERT_CA_AUTH_FAILED"))) {
					int idx = e.getMessage().indexOf("CERT=");
					if (idx != -1) {
						String certLookupKey = e.getMessage().substring(idx+5);
						oiuTrustedCredentials.setCertFingerprint(certLookupKey);
						oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
						oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CERT_VALIDATION_NEEDED);
						updateLockBox(oiuTrustedCredentials);
					} else {
						oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
						oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CACERT_UPLOAD_NEEDED);
						newException.setHttpStatusCode(400).setExtendedErrorMessage(e.getMessage());
						logger.error("Failed to update sessions with new credentials", newException);

						updateLockBox(oiuTrustedCredentials);
					}
				}else if (e.getMessage().contains("Array ID not found")) {
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Array ID not found", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0015", oiuTrustedCredentials.getUserName());
				} else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRCER0003"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Not able to fetch and publish the certificate details", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0016", oiuTrustedCredentials.getUserName());
				}else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRMSA0083"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Given MSA Array model is currently unsupported. Currently only MSA 1040, MSA 2040 and P2000 G3 Arrays are supported.", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0013", oiuTrustedCredentials.getUserName());
				}else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRAPP0025"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("SMI-S Storage Provider Connection error.", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0014", oiuTrustedCredentials.getUserName());
				} else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRDST0004"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNSUPPORTED_INFORM_VERSION);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Unsupported 3PAR storage system version. Please check the support matrix.", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0023", oiuTrustedCredentials.getUserName());
				} else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRDST0002"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("External storage system is already added. If necessary remove the array and add it again.", e);
					// An already added source is the one error reported with 409 instead of 400.
					throw new BaseException(e.getMessage()).setHttpStatusCode(409).
					setExtendedErrorMessage("Federation.OIU.0026", oiuTrustedCredentials.getUserName());
				}else{
					logger.error(5, oiuTrustedCredentials.getIpAddress()
							+ ": Unexpected exception connecting to system", e);
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Foundation.0036", oiuTrustedCredentials.getSystemAddress(), oiuTrustedCredentials.getUserName());
				}
			} else {
				oiuTrustedCredentials.setSave(false);
				oiuTrustedCredentials.setConnect(false);
				OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
				logger.error(5, oiuTrustedCredentials.getIpAddress()
						+ ": Unexpected exceptoin connecting to system", e);
			}
		}
		return new OIUCredentialsGetWrapperV1(oiuTrustedCredentials);
	}

	/**
	 * Updates the last-connect and modified stamps and stores the credentials, replacing an
	 * existing entry with the same UID by removing it first.
	 */
	private void updateLockBox(OIUTrustedCredentials createCreds) throws BaseException {
		createCreds.updateLastConnect();
		createCreds.setAtlasModified(Calendar.getInstance());
		if (OIUCredentialUtils.getFromLockBox(createCreds.getUID()) != null) {
			OIUCredentialUtils.removeFromLockBox(createCreds.getUID());
			OIUCredentialUtils.saveInLockBox(createCreds);
		} else
			OIUCredentialUtils.saveInLockBox(createCreds);
	}

	/**
	 * Returns every saved set of credentials in lock-box order, wrapped for the API.
	 */
	@Override
	public List<OIUCredentialsGetV1> getExternalSources(URI reqBaseURI)
			throws BaseException {

		List<OIUCredentialsGetV1> credentialsGetV1s=new ArrayList<>();
		List<OIUTrustedCredentials> savedTrustedCredentials = OIUCredentialUtils.getFromLockBox();
		Iterator<OIUTrustedCredentials> itr = savedTrustedCredentials.iterator();
		while (itr.hasNext()) {
			OIUTrustedCredentials oiuTrustedCredentials = itr.next();
			credentialsGetV1s.add(new OIUCredentialsGetWrapperV1(oiuTrustedCredentials));
		}
		return credentialsGetV1s;
	}

	/**
	 * Accepts the pending certificate of a saved source: stores it and connects, waits five
	 * seconds, connects again, then stores the returned state and IDs and refreshes the cache.
	 * Invalid users and unsupported versions fail with 400, as does any other connection error;
	 * each removes the credentials from the lock box.
	 */
	@Override
	public OIUCredentialsGetV1 acceptCertificateExternalSource(URI reqBaseURI, String sessionToken, String trustedCredUID)
			throws BaseException {

		OIUTrustedCredentials oiuTrustedCredentials = OIUCredentialUtils.getFromLockBox(trustedCredUID);

		oiuTrustedCredentials.getCertFingerprint();
		try {
			/*Stores the validated certificate and call the connect to external array method*/
			oiuManager.storeValidatedCertificateAndConnect(oiuTrustedCredentials);
			// An interrupt only shortens the wait.
			try {Thread.sleep(5000);}catch (InterruptedException e){/*can be ignored*/}
			/* Use OIU Manager to connect to the external source */
			TPDConnectResponse response = oiuManager.connectToExternalSource(oiuTrustedCredentials);

			oiuTrustedCredentials.setConnectionState(response.getConnectionState());
			oiuTrustedCredentials.setConnectionDetailState(response.getConnectionDetailState());
			oiuTrustedCredentials.setOiuArrayId(response.getArrayUID());
			oiuTrustedCredentials.setArrayUID(response.getArrayUID());
			updateLockBox(oiuTrustedCredentials);

			RefreshOIUCacheExec exec = new RefreshOIUCacheExec(reqBaseURI, sessionToken, oiuTrustedCredentials, null);
			exec.execute();

			return new OIUCredentialsGetWrapperV1(oiuTrustedCredentials);
		}catch (OIUException e) {
			if (e.getMessage().contains("Invalid user")) {
				logger.error("Invalid username or password", e);
				OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
				throw new BaseException(e.getMessage()).setHttpStatusCode(400)
				.setExtendedErrorMessage("Foundation.0001", oiuTrustedCredentials.getUserName());
			} else if (e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRDST0004"))) {
				oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
				oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNSUPPORTED_INFORM_VERSION);
				oiuTrustedCredentials.setSave(false);
				oiuTrustedCredentials.setConnect(false);
				OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
				logger.error("Unsupported 3PAR storage system version. Please check the support matrix.", e);
				throw new BaseException(e.getMessage()).setHttpStatusCode(400)
				.setExtendedErrorMessage("Federation.OIU.0023", oiuTrustedCredentials.getUserName());
			}else {
				oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
				oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
				logger.error("Certificate has not yet been verified", e);

				OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
				throw new BaseException(e.getMessage()).setHttpStatusCode(400).setExtendedErrorMessage("Foundation.0016", oiuTrustedCredentials.getUserName());
			}
		}

	}

	/**
	 * Rejects the pending certificate: removes it by fingerprint, marks the credentials not
	 * connected and not to be saved, and deletes them from the lock box.
	 */
	@Override
	public OIUCredentialsGetV1 rejectCertificateExternalSource(String trustedCredUID) throws BaseException {

		OIUTrustedCredentials createCreds = OIUCredentialUtils.getFromLockBox(trustedCredUID);

		String certFingerprint = createCreds.getCertFingerprint();
		oiuManager.removeCertificate(certFingerprint);
		createCreds.setConnectionState(TPDConnectionState.NOT_CONNECTED);
		createCreds.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
		createCreds.setSave(false);
		createCreds.setConnect(false);

		OIUCredentialUtils.removeFromLockBox(createCreds.getUID());

		return new OIUCredentialsGetWrapperV1(createCreds);
	}

	/**
	 * Returns the hosts of the OIU source array, leaving out peer hosts.
	 *
	 * @return list of host details; a single cache-filling entry while the cache is being filled
	 */
	@Override
	public List<OIUHostDetailsViewWrapperV1> getOiuAllHosts(URI reqBaseURI, String sessionToken, String sourceArrayType, String sourceUID)
			throws BaseException {

    	List<OIUHostDetailsViewWrapperV1> oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
    	try {

    		// The true flag is passed to the OIU manager for hosts, as for host sets and volumes
    		// below.
    		List<SrcHostVO> srcHostVOs = oiuManager.getAllHosts(sourceArrayType, sourceUID, true);
    		//do not consider peer hosts for online migration system
    		Map<String, SrcHostVO> portWWNSrcHostVOMap = federationManagerUtil.getOiuHostsPortWWNMap(srcHostVOs);
    		// Hosts that match the source's peer hosts through their port WWNs are left out by
    		// name.
    		List<SrcHostVO> peerHosts = federationManagerUtil.getPeerHosts(sourceUID, portWWNSrcHostVOMap);
    		List<String> ignoreHostNames = new ArrayList<String>();
    		peerHosts.stream().forEach(item -> ignoreHostNames.add(item.getName()));

    		if (null != srcHostVOs) {
    			for (SrcHostVO srcHostVO : srcHostVOs) {
    				if (ignoreHostNames.contains(srcHostVO.getName())) {
    					continue;
    				}
    				OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
    				oiuHostDetailsViewWrapperV1.setCacheFilling(false);
    				oiuHostDetailsViewWrapperV1.setId(srcHostVO.getId());
    				oiuHostDetailsViewWrapperV1.setName(srcHostVO.getName());
    				oiuHostDetailsViewWrapperV1.setDomain(srcHostVO.getDomain());
    				oiuHostDetailsViewWrapperV1.setInSet(srcHostVO.isInSet());
    				oiuHostDetailsViewWrapperV1.setHostSetNames(srcHostVO.getHostSetNames());
    				// A host without a presented-volume list shows a count of 0.
    				int noOfPresentedVolumes = 0;
    				if (srcHostVO.getPresentedVolumes() != null) {
    					noOfPresentedVolumes = srcHostVO.getPresentedVolumes().size();
    				}
    				oiuHostDetailsViewWrapperV1.setNoOfPresentedVolumes(Integer.toString(noOfPresentedVolumes));

    				oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
    			}
    		}

    	} catch (Exception ex) {
    		// A message containing the localized cache-filling text is not an error: one
    		// placeholder entry marked as filling is returned so the UI can retry; any other
    		// failure is a 409.
    		if (ex.getLocalizedMessage().contains(TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006", new Object[0]))) {
    			logger.warn("Cache is getting filled for array UID:" +sourceUID, ex);
    			//return that cache is getting filled
    			oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
    			OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
				oiuHostDetailsViewWrapperV1.setCacheFilling(true);
				oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
    		}
    		else {
    			logger.error("Unable to fetch hosts for array UID:" + sourceUID, ex);
    			throw new BaseException("Unable to fetch hosts for array UID:" + sourceUID, 409)
    			.setExtendedErrorMessage("Federation.OIU.0000", new String[] { sourceUID });
    		}
    	}
    	
        return oiuHostDetailsViewWrapperV1List;
    }

	/**
	 * Builds one row per source volume with its size converted from GB to the user's preferred
	 * unit; a null list gives an empty result.
	 */
	private List<OIUVolumesViewWrapperV1> getOIUVolumesViewWrapperV1(List<SrcVolumeVO> srcVolumeVOList) {
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(
				"dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
		List<OIUVolumesViewWrapperV1> oiuVolumesViewWrapperV1List = new ArrayList<OIUVolumesViewWrapperV1>();
		if (null != srcVolumeVOList) {
			for (SrcVolumeVO vol : srcVolumeVOList) {
				OIUVolumesViewWrapperV1 oiuVolumesViewWrapperV1 = new OIUVolumesViewWrapperV1();
				oiuVolumesViewWrapperV1.setCacheFilling(false);
				oiuVolumesViewWrapperV1.setName(vol.getName());
				oiuVolumesViewWrapperV1.setId(vol.getObjectID().getId());
				double value = getvolSize( vol.getAllocatedSizeInGB(), volumeCapacityUnit)	;
				oiuVolumesViewWrapperV1.setSize(String.valueOf(value));
				oiuVolumesViewWrapperV1.setDomain(vol.getDomain());
				// A volume counts as presented when it has at least one presentation.
				if (vol.getPresentations() != null && vol.getPresentations().size() > 0) {
					oiuVolumesViewWrapperV1.setHasPresentations(true);
				} else {
					oiuVolumesViewWrapperV1.setHasPresentations(false);
				}

				oiuVolumesViewWrapperV1List.add(oiuVolumesViewWrapperV1);
			}
		}
		return oiuVolumesViewWrapperV1List;
	}

	/**
	 * Converts a GB value given as text to MiB, TiB or PiB rounded to two decimals; GiB and any
	 * other unit keep the value. For "1024" shown in TiB the result is 1.0.
	 */
	private double getvolSize(String allocatedSizeInGB, CapacityUnit volumeCapacityUnit) {
		double value = Double.parseDouble(allocatedSizeInGB);
		switch (volumeCapacityUnit) {
		case MiB:
			value = Double.parseDouble(String.format("%.2f", CapacityUnit.valueOf(value, CapacityUnit.GiB, CapacityUnit.MiB)));
			break;
		case TiB:
			value = Double.parseDouble(String.format("%.2f", CapacityUnit.valueOf(value, CapacityUnit.GiB, CapacityUnit.TiB)));
			break;
		case PiB:
			value = Double.parseDouble(String.format("%.2f", CapacityUnit.valueOf(value, CapacityUnit.GiB, CapacityUnit.PiB)));
			break;
		case GiB:
			break;
		default:
			break;		
		}
		return value;

	}

	/**
	 * Builds one row per host set of the source, with member names and count and presented
	 * volumes; cache filling is reported as in getOiuAllHosts, other failures as 409 with
	 * Federation.OIU.0003.
	 */
	@Override
	public List<OIUHostDetailsViewWrapperV1> getOiuAllHostSets(URI reqBaseURI, String sessionToken, String sourceArrayType, String sourceUID)
			throws BaseException {

        List<OIUHostDetailsViewWrapperV1> oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
        try {

        	Map<String, ObjectSet> hostSetMap = oiuManager.getAllHostSets(sourceArrayType, sourceUID,true);

            if (null != hostSetMap) {

                for (Map.Entry<String, ObjectSet> entry : hostSetMap.entrySet()) {

					OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
					oiuHostDetailsViewWrapperV1.setCacheFilling(false);
                    oiuHostDetailsViewWrapperV1.setName(entry.getKey());
                    ObjectSet objectSet = entry.getValue();
                    int noOfpresentedVolumes = 0;
                    if (objectSet.getPresentedVolumes() != null) {
                        noOfpresentedVolumes = objectSet.getPresentedVolumes().size();
                    }
                    oiuHostDetailsViewWrapperV1.setNoOfPresentedVolumes("" + noOfpresentedVolumes);
                    int noOfMembers = 0;
                    if (objectSet.getMembers() != null) {
                        noOfMembers = objectSet.getMembers().size();
                    }
                    oiuHostDetailsViewWrapperV1.setMemberCount("" + noOfMembers);
                    oiuHostDetailsViewWrapperV1.setMembers(objectSet.getMembers());
                    oiuHostDetailsViewWrapperV1.setPresentedVolumeList(objectSet.getPresentedVolumes());
                    oiuHostDetailsViewWrapperV1.setDomain(objectSet.getDomain());
                    
                    oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
                }

            }
        } catch (Exception e) {
        	if (e.getLocalizedMessage().contains(TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006", new Object[0]))) {
    			logger.warn("Cache is getting filled for array UID:" +sourceUID, e);
    			//return that cache is getting filled
    			oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
    			OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
				oiuHostDetailsViewWrapperV1.setCacheFilling(true);
				oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
    		}
    		else {
    		 logger.error("Unable to fetch hostsets for array UID:" +sourceUID,e);
    			throw new BaseException("Unable to fetch hostsets for array UID:" + sourceUID, 409)
    			.setExtendedErrorMessage("Federation.OIU.0003", new String[] { sourceUID });
    		}
        }
        return oiuHostDetailsViewWrapperV1List;
	}

	/**
	 * Lists the source volumes through getOIUVolumesViewWrapperV1, returning a single
	 * cache-filling row while the cache fills and 409 with Federation.OIU.0002 on other failures.
	 */
	@Override
	public List<OIUVolumesViewWrapperV1> getOIUAllSourceVolumes(URI reqBaseURI, String sessionToken, String sourceArrayType,
			String sourceUID) throws BaseException {
    	List<OIUVolumesViewWrapperV1> oiuVolumesViewWrapperV1 = null;
        try {
        	
			List<SrcVolumeVO> oiuSrcVolumeList = oiuManager.getOIUAllSourceVolumes(sourceArrayType, sourceUID, true);
			oiuVolumesViewWrapperV1 = getOIUVolumesViewWrapperV1(oiuSrcVolumeList);
        } catch (Exception e) {
        	
			if (e.getLocalizedMessage().contains(TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006", new Object[0]))) {
				logger.warn("Cache is getting filled for array UID:" + sourceUID, e);
				oiuVolumesViewWrapperV1 = new ArrayList<OIUVolumesViewWrapperV1>();
				OIUVolumesViewWrapperV1 oiuVolumesViewWrapperV1Obj = new OIUVolumesViewWrapperV1();
				oiuVolumesViewWrapperV1Obj.setCacheFilling(true);
				oiuVolumesViewWrapperV1.add(oiuVolumesViewWrapperV1Obj);
			} else {
				logger.error("Unable to fetch volumes for array UID:" + sourceUID, e);
				throw new BaseException("Unable to fetch volumes for array UID:" + sourceUID, 409)
				.setExtendedErrorMessage("Federation.OIU.0002", new String[] { sourceUID });
			}
        }
        return oiuVolumesViewWrapperV1;
    }

	/**
	 * Builds one row per volume set of the source with the false flag; placeholder members "--"
	 * are removed from a copy before the count, so [v1, --, v2] shows 2 members.
	 */
	@Override
	public List<OIUHostDetailsViewWrapperV1> getOiuAllVolumeSets(URI reqBaseURI, String sessionToken, String sourceArrayType, String sourceUID)
			throws BaseException {
		
		
		List<OIUHostDetailsViewWrapperV1> oiuHostDetailsViewWrapperV1List = new ArrayList<>();
		
		try {

			Map<String, ObjectSet> vvSetMap = oiuManager.getAllVVSets(sourceArrayType, sourceUID,false);

			for (Map.Entry<String, ObjectSet> entry : vvSetMap.entrySet()) {
				OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
				oiuHostDetailsViewWrapperV1.setCacheFilling(false);
				oiuHostDetailsViewWrapperV1.setName(entry.getKey());
				ObjectSet objectSet = entry.getValue();

				List<String> actualMembers = objectSet.getMembers();
				List<String> actualMemberstemp = actualMembers != null ? new ArrayList<>(actualMembers) : new ArrayList<>();
				int noOfMembers = 0;
				if (null != actualMembers) {
					List<String> membersToRemove = new ArrayList<>();
					membersToRemove.add("--");
					if (actualMemberstemp.contains("--")) {
						actualMemberstemp.removeAll(membersToRemove);
					}
					oiuHostDetailsViewWrapperV1.setMembers(actualMemberstemp);
					noOfMembers = actualMemberstemp.size();
				}

				oiuHostDetailsViewWrapperV1.setMemberCount("" + noOfMembers);
				oiuHostDetailsViewWrapperV1.setNoOfPresentedVolumes(objectSet.getNoOfPresentations());
				oiuHostDetailsViewWrapperV1.setDomain(objectSet.getDomain());
                    
                    oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
                }
            } catch (Exception e) {
          	if (e.getLocalizedMessage().contains(TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006", new Object[0]))) {
    			logger.warn("Cache is getting filled for array UID:" +sourceUID, e);
    			//return that cache is getting filled
    			oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
    			OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
				oiuHostDetailsViewWrapperV1.setCacheFilling(true);
				oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
    		}
    		else {

        		logger.error("Unable to fetch vvsets for array UID:" + sourceUID, e);
        		throw new BaseException("Unable to fetch vvsets for array UID:" + sourceUID, 409)
        		.setExtendedErrorMessage("Federation.OIU.0005", new String[] { sourceUID });
        	}
        }

		return oiuHostDetailsViewWrapperV1List;
    }

	/**
	 * Flattens the persona mapping, operating system to OS mode to personas, into one row per
	 * persona; an empty or missing mapping gives an empty list.
	 */
	@Override
    public List<OIUHostPersonaDetailsViewWrapperV1> getSupportedPersona(String sourceArrayType, String sourceUID) throws BaseException {

		List<OIUHostPersonaDetailsViewWrapperV1> oiuHostPersonaDetailsViewWrapperV1List = new ArrayList<>();

		Map<String, Map<String, List<String>>> personaMap = PersonaLoaderFactory.loadPersonaMapping();
		
		if (null == personaMap || personaMap.isEmpty()) {
			return oiuHostPersonaDetailsViewWrapperV1List;//return empty array
		}
		
		for (Map.Entry<String, Map<String, List<String>>> informOsEntry : personaMap.entrySet()) {
			Map<String, List<String>> osModeMap = informOsEntry.getValue();
			if (null == osModeMap) {
				continue;
			}
			//add the personas of each OS mode of this OS
			addOSModePerFirmware(oiuHostPersonaDetailsViewWrapperV1List, informOsEntry.getKey(), osModeMap);
		}
		return oiuHostPersonaDetailsViewWrapperV1List;
	}
	
	/**
	 * Adds the personas of every mode of one operating system, skipping modes without a list.
	 */
	private void addOSModePerFirmware(List<OIUHostPersonaDetailsViewWrapperV1> oiuHostPersonaDetailsViewWrapperV1List,
			String informOs, Map<String, List<String>> osModeMap) {
		for (Map.Entry<String, List<String>> osModeEntry : osModeMap.entrySet()) {

			List<String> hostOs_personaList = osModeEntry.getValue();
			if (null != hostOs_personaList) {
				addPersonaPerOsMode(oiuHostPersonaDetailsViewWrapperV1List, informOs, osModeEntry.getKey(),
						hostOs_personaList);
			}
		}
	}

	/**
	 * One row per persona string, carrying its mode and operating system.
	 */
	private void addPersonaPerOsMode(List<OIUHostPersonaDetailsViewWrapperV1> oiuHostPersonaDetailsViewWrapperV1List,
			String informOs, String osMode, List<String> hostOs_personaList) {
		
		for (String hostOS_persona : hostOs_personaList) {

			OIUHostPersonaDetailsViewWrapperV1 oiuHostPersonaDetailsViewWrapperV1 = new OIUHostPersonaDetailsViewWrapperV1(
					osMode, informOs, hostOS_persona);
			oiuHostPersonaDetailsViewWrapperV1List.add(oiuHostPersonaDetailsViewWrapperV1);
		}
	}

	/**
	 * Returns the certificate awaiting validation for the fingerprint, or null when the
	 * fingerprint is null or nothing is pending for it.
	 */
	@Override
	public CertificateWrapperV1 getCertificateToValidate(String certFingerprint) {
		CertificateWrapperV1 cw = null;
		com.tpd.inform.data.comm.TPDCertificate certToValidate = oiuManager.getCertificateToValidate(certFingerprint);
		if (certFingerprint != null && certToValidate != null) {
			cw = new CertificateWrapperV1(certToValidate);
		}
		return cw;
	}

    /**
     * OIU: Disconnect the external source.
     * 
     * @param trustedCredUID
     *            the UID of the trusted credentials of the source to disconnect from.
     * @return the updated OIUCredentialsGetV1 instance.
     * @throws BaseException
     *             on any error condition encountered during processing.
     */
    @Override
	public OIUCredentialsGetV1 disconnectExternalSource(String  trustedCredUID) throws BaseException {

        OIUCredentialsGetV1 credentialsDetails = null;
        OIUTrustedCredentials trustedCreds;

        try {
            // Get the Trusted Credentials of the source for which
            // session needs to be disconnected.
            trustedCreds = OIUCredentialUtils.getFromLockBox(trustedCredUID);
            
            
            // Unknown credentials fail with 400 and a localized message.
            if (trustedCreds == null) {
                // Unexpected situation
                throw new BaseException(TPDI18N.getLocalizedString("OIUERRAPP00002"))
                        .setHttpStatusCode(400);
            }
            
            // block disconnect if added as migration source
            IList<TPDFederationCluster> tpdFederations = federationManager.getFederationClusters();
            // A source still used as a migration source in any cluster cannot be disconnected
            // (400).
            for (TPDFederationCluster fedCluster : tpdFederations) {
                if (fedCluster.getMigrationSystem(trustedCreds.getOiuArrayId()) != null) {
                    throw new BaseException("Array already added as a migration source", 400)
                            .setExtendedErrorMessage("OperationTaskName.REMOVE_EXTERNAL_MIGRATION_SOURCE",
                                    new String[] { });
                }
            }

            trustedCreds.updateLastConnect();
            trustedCreds.setAtlasModified(Calendar.getInstance());

            // disconnect the existing session for this source
            // note: trusted credentials can exist without an active session.
            if (trustedCreds.getConnectionState().equals(TPDConnectionState.CONNECTED))
            {
                oiuManager.disconnectExternalSource(trustedCreds);
            }

            trustedCreds.setConnect(false);
            trustedCreds.setSave(false);
            trustedCreds.setConnectionState(TPDConnectionState.NOT_CONNECTED);
            trustedCreds.setConnectionDetailState(TPDConnectionDetailState.USER_DISCONNECTED);

            OIUCredentialUtils.removeFromLockBox(trustedCredUID);

            credentialsDetails = new OIUCredentialsGetWrapperV1(trustedCreds);

        } catch (OIUException ex) {
            // Disconnect errors from the OIU manager become 400 with Federation.OIU.0012.
            BaseException newException = new BaseException(ex);
            newException.setHttpStatusCode(400).setExtendedErrorMessage(
                    "Federation.OIU.0012", new String[] {});
            logger.error("Failed to update sessions with new credentials", newException);
            throw newException;
        }

        return credentialsDetails;
    }
    
    /**
     * Refresh the Cache data for the source arrayId.
     * 
     * @param federationClusterUID
     *            the UID of the federation cluster
     * @param reqBaseURI
	 * @param sessionToken
	 * @param sourceArrayType
     * @param arrayId
     *            the id of the source array
     * 
     * @throws BaseException
     *             If any errors are encountered when attempting to refresh the cache.
     */
    @Override
	public void refreshOIUCacheData(String federationClusterUID, URI reqBaseURI, String sessionToken, String sourceArrayType, String arrayId) throws BaseException {

        try {
        	// The credentials are found by OIU array ID ignoring case; when none match, null
        	// credentials are passed to the refresh.
        	List<OIUTrustedCredentials> oiuTrustedCredentialsList = OIUCredentialUtils.getFromLockBox();
        	String systemAddress = "";
        	OIUTrustedCredentials trustedCredentialsToBeUpdated = null;
        	for(OIUTrustedCredentials oiuTrustedCredentials : oiuTrustedCredentialsList) {
        		
        		if(arrayId.equalsIgnoreCase(oiuTrustedCredentials.getOiuArrayId())) {
        			systemAddress = oiuTrustedCredentials.getSystemAddress();
        			trustedCredentialsToBeUpdated = oiuTrustedCredentials;
        			break;
        		}
        	}

        	RefreshOIUCacheExec exec = new RefreshOIUCacheExec(reqBaseURI, sessionToken,trustedCredentialsToBeUpdated, 
        			TPDApi.getInstance().getFederationManager().getFederationCluster(federationClusterUID));
            exec.execute();

        } catch (Exception ex) {
            // Any failure, including a missing cluster, is logged and reported as 409 with
            // Federation.OIU.0011.
            if (sourceArrayType != null) {
                logger.error("Unable to refresh cache for array type: " + sourceArrayType + " +array UID:" + arrayId, ex);
            } else {
                logger.error("Unable to refresh cache for array UID:" + arrayId, ex);
            }
            throw new BaseException("Unable to refresh cache for array UID:" + arrayId, 409)
                    .setExtendedErrorMessage("Federation.OIU.0011", new String[] { arrayId });
        }
    }
    
    @Override
	public OIUXPMSADetailsViewWrapperV1 isOIUXpMsaEnabled(URI reqBaseURI, String sessionToken) throws BaseException {

		// Copies the two support constants from the OIU manager interface; a failure is only
		// logged and leaves the wrapper's defaults.
		OIUXPMSADetailsViewWrapperV1 oiuXpMsaViewWrapperV1 = new OIUXPMSADetailsViewWrapperV1();
        try {
            oiuXpMsaViewWrapperV1.setXpEnable(TPDOiuManagerIfc.IS_XP_SUPPORTED);
            oiuXpMsaViewWrapperV1.setMsaEnable(TPDOiuManagerIfc.IS_MSA_SUPPORTED);
        } catch (Exception e) {
            logger.warn("Unable to read XP and HDS value");
        }
        return oiuXpMsaViewWrapperV1;
    }

    /**
     * Builds the map document of a cluster: the cluster node, its connected and selected systems
     * (federated systems and non-OIU sources), and under each system its host sets, hosts and
     * exported volumes. A node type whose total count across systems exceeds childLimit gets 0
     * instead of the limit when added. Host and volume nodes are linked to parents through
     * validators.
     */
    @Override
    public DeviceMapIndex getFederationClusterMapIndex(final UriInfo uriInfo, String sessionToken,
            String clusterUID, int childLimit, CapacityUnit capacityUnit)
            throws BaseException {

        // *** cluster ***

        // document starting point
        DeviceMapIndexWrapper mapIndex =
                new DeviceMapIndexWrapper(new String[] {"federations",
                        "hw-systems", "host-sets",
                        "hosts", "virtual-volumes"});

        FederationClusterViewV1 clusterResource = getFederationClusterWrapper(uriInfo.getBaseUri(),
                sessionToken, clusterUID);
        // add cluster to doc and return entry in map doc (e.g. cluster uri path)
        DeviceMapEntry clusterMapEntry = MapUtil.addMapEntry(mapIndex, clusterResource, uriInfo);
        // The cluster entry's URI becomes the origin of the document.
        mapIndex.setOriginURI(clusterMapEntry.getUri());

        // get all accessible systems
        Collection<String> accessibleSystemWWNs =
                SessionCommunicator.getAccessibleSystems(uriInfo.getBaseUri(), sessionToken, true);
        // Without selected systems only the cluster node is returned.
        if (TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)) {
            // no accessible systems, we are done
            return mapIndex;
        }

        // filter federation systems to get accessible systems
        List<FederationSystemViewV1> accessibleFederatedSystems = new ArrayList<>();
        List<DeviceGet> systemResources = new ArrayList<>();

        // Add federated systems
        List<FederationSystemViewV1> federatedSystems = clusterResource.getFederatedSystems();
        if (!TPDCollectionUtil.nullOrEmpty(federatedSystems)) {
            // A system is added only when connected, selected and returned by the communicator;
            // retrieval failures skip it.
            for (FederationSystemViewV1 federatedSystem : federatedSystems) {
                // check if system is connected and if we have access to it
                if (federatedSystem.getIsConnected()
                        && accessibleSystemWWNs.contains(federatedSystem.getSystemWWN())) {
                    try {
                        DeviceGet systemResource = SystemCommunicator.getSystemView(
                                uriInfo.getBaseUri(), sessionToken,
                                federatedSystem.getSystemWWN());
                        if (systemResource != null) {
                            systemResources.add(systemResource);
                            accessibleFederatedSystems.add(federatedSystem);
                        }
                    } catch (BaseException e) {
                        // systems that cannot be retrieved are skipped
                    }
                }
            }
        }

        // Add migration systems
        List<FederationSystemViewV1> migrationSources = clusterResource.getMigrationSources();
        if (!TPDCollectionUtil.nullOrEmpty(migrationSources)) {
            for (FederationSystemViewV1 migrationSource : migrationSources) {
                // skip "OIU" sources; add only connected sources we have access to
                if (!migrationSource.getType().equals("OIU")
                        && migrationSource.getIsConnected()
                        && accessibleSystemWWNs.contains(migrationSource.getSystemWWN())) {
                    try {
                        DeviceGet systemResource = SystemCommunicator.getSystemView(
                                uriInfo.getBaseUri(), sessionToken,
                                migrationSource.getSystemWWN());
                        if (systemResource != null) {
                            systemResources.add(systemResource);
                            accessibleFederatedSystems.add(migrationSource);
                        }
                    } catch (BaseException e) {
                        // systems that cannot be retrieved are skipped
                    }
                }
            }
        }

        // no accessible systems, we are done
        if (accessibleFederatedSystems.isEmpty()) {
            return mapIndex;
        }

        // Get and add system sub resources
        ArrayListMultimap<String, ObjectSetViewV1> systemWwn2hostSets = ArrayListMultimap.create();
        int overallHostSetsCount = 0;
        ArrayListMultimap<String, HostViewV1> systemWwn2hosts = ArrayListMultimap.create();
        int overallHostsCount = 0;
        ArrayListMultimap<String, VolumeV1> systemWwn2volumes = ArrayListMultimap.create();
        int overallVolumesCount = 0;

        // First pass gathers host sets, hosts and exported volumes of every system and their
        // totals, so the limit test below uses counts over all systems.
        for (DeviceGet systemResource : systemResources) {

            String systemWWN = systemResource.getSystemWWN();

            // host sets
            List<ObjectSetViewV1> hostSets = HostSetCommunicator.getViewHostSets(
                    uriInfo.getBaseUri(), sessionToken, systemWWN);
            if (!hostSets.isEmpty()) {
                // remember host sets to add to system later on
                systemWwn2hostSets.putAll(systemWWN, hostSets);
                overallHostSetsCount += hostSets.size();
            }

            // hosts
            List<HostViewV1> hosts =
                    HostCommunicator.getViewHosts(uriInfo.getBaseUri(), sessionToken, systemWWN);
            // Internal system hosts are removed before counting and mapping.
            if (!hosts.isEmpty()) {
                // remember hosts to add to system later on
                List<HostViewV1> filteredHostList =
                        hosts.stream().filter(host -> !TPDFederationConsistencyUtil
                                .isInformHost(host.getApiObject(), null))
                                .collect(Collectors.toList());
                systemWwn2hosts.putAll(systemWWN, filteredHostList);
                overallHostsCount += filteredHostList.size();
            }

            // volumes
            List<VolumeV1> volumes = VolumeCommunicator.getViewExportedVolumes(uriInfo.getBaseUri(),
                    sessionToken, systemWWN);
            if (!volumes.isEmpty()) {
                // remember volumes to add to system later on
                systemWwn2volumes.putAll(systemWWN, volumes);
                overallVolumesCount += volumes.size();
            }
        }

        // now add systems
        for (DeviceGet systemResource : systemResources) {

            String systemWWN = systemResource.getSystemWWN();

            // now add system
            DeviceMapEntry systemEntry = MapUtil.addMapEntry(mapIndex, systemResource, uriInfo,
                    clusterMapEntry);
            List<DeviceMapEntry> hostParentEntries = new ArrayList<>();
            hostParentEntries.add(systemEntry);

            // host sets
            List<ObjectSetViewV1> hostSetResources = systemWwn2hostSets.get(systemWWN);
            if (!TPDCollectionUtil.nullOrEmpty(hostSetResources)) {
                // Host sets hang under their system; a total above childLimit passes 0 as the
                // limit.
                List<DeviceMapEntry> hostSetEntries =
                        MapUtil.addMapEntries(mapIndex, hostSetResources,
                                overallHostSetsCount > childLimit ? 0 : childLimit, uriInfo,
                        Collections.singletonList(systemEntry));
                hostParentEntries.addAll(hostSetEntries);
            }

            // hosts
            List<HostViewV1> hostResources = systemWwn2hosts.get(systemWWN);
            if (!TPDCollectionUtil.nullOrEmpty(hostResources)) {

                // gather all the host > hostset uid mappings
                final Map<String, List<String>> hostParentUIDs = new HashMap<>();
                hostResources.forEach(hostResource -> {
                    List<String> parentUIDs = new ArrayList<>();
                    parentUIDs.add(systemWWN); // parent system uid
                    if (!TPDCollectionUtil.nullOrEmpty(hostResource.getSetUIDs())) {
                        parentUIDs.addAll(hostResource.getSetUIDs()); // parent host set uids
                    }
                    hostParentUIDs.put(hostResource.getUID(), parentUIDs);
                });

                // we provide a validator to add hosts to multiple host sets
                List<DeviceMapEntry> hostEntries =
                        MapUtil.addMapEntries(mapIndex, hostResources,
                                overallHostsCount > childLimit ? 0 : childLimit, uriInfo,
                                hostParentEntries, new MapEntryValidator<HostViewV1>() {
                                    @Override
                                    public boolean isChild(HostViewV1 childResource,
                                            String parentUID) {
                                        // A host is a child of a parent entry only when that
                                        // parent's UID is in its recorded parent list.
                                        return hostParentUIDs.get(childResource.getUID())
                                                .contains(parentUID);
                                    }
                                });

                // volumes
                List<VolumeV1> volumeResources = systemWwn2volumes.get(systemWWN);
                // Volumes are only added when the system has hosts, because their parents are host
                // entries.
                if (!TPDCollectionUtil.nullOrEmpty(volumeResources)) {

                    // build vlun mapping before adding children
                    Multimap<String, String> hostName2volumeNames = VlunCommunicator
                            .getExportedHost2Volumes(uriInfo.getBaseUri(), sessionToken, systemWWN);

                    // host uid to host name
                    Map<String, String> hostUid2hostName = hostResources.stream()
                            .collect(Collectors.toMap(DeviceGet::getUID, HostViewV1::getName));

                    MapUtil.addMapEntries(mapIndex, volumeResources,
                            overallVolumesCount > childLimit ? 0 : childLimit, uriInfo, hostEntries,
                            new MapEntryValidator<VolumeV1>() {

                                @Override
                                public boolean isChild(VolumeV1 childResource, String parentUID) {
                                    // A volume is a child of a host when the host's VLUN mapping
                                    // lists the volume's name.
                                    String hostName = hostUid2hostName.get(parentUID);
                                    childResource.getSystemWWN();
                                    return hostName2volumeNames
                                            .containsEntry(hostName, childResource.getName());
                                }
                            });
                }
            }
        }

        return mapIndex;
    }
}
