package com.hp.tpd.federation.uiview.logic.interfaces;

import com.hp.tpd.federation.uiview.v1.model.FederationCapabilityViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationCopyConfigDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationCreateDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationDeleteDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationEditDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationEditMigratonSourceDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationOverviewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationPeerLinkViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationPolicyViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationPortReconfigureDlgDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationZoneViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationCpgCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.OiuSourceItemDetailsV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeSetDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUHostDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUHostPersonaDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUVolumesViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUXPMSADetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.FederationCreateV1;
import com.hp.tpd.federation.web.v1.model.SystemInfoV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;
import com.hp.tpd.share.security.wrappers.CertificateWrapperV1;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

/**
 * Logic layer for the FederationView package.
 */
public interface FederationViewLogic extends LogicModule {

  /**
   * Returns the list of all federation clusters that the logged-in user has access to.
   * 
   * @param baseUri
   * @param sessionToken
   * @return
   * @throws BaseException
   */
  List<FederationClusterViewV1> getFederationClusterWrappers(URI baseUri, String sessionToken)
      throws BaseException;

  /**
   * Get a Map of FederationSystemWWNs for each federationUID
   * 
   * @param baseUri
   * @param sessionToken
   * @return Map<String, List<String>> map where key is the FederationUID and value is a list of
   *         systems
   * @throws BaseException
   */
  Map<String, List<String>> getFederationSystemWWNsMap(URI baseUri, String sessionToken)
      throws BaseException;

  /**
   * Get a list of fed uids that have unselected systems
   * 
   * @param baseUri
   * @param sessionToken
   * @param systemMap
   * @return
   * @throws BaseException
   */
  List<String> getFederationsWithUnselectedSystems(URI baseUri, String sessionToken,
      Map<String, List<String>> systemMap) throws BaseException;

  /**
   * Returns the federation cluster wrapper for a particular cluster.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationClusterViewV1 getFederationClusterWrapper(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * Returns the detailed overview wrapper for a particular federation
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationOverviewV1 getFederationOverviewWrapper(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * Gets the peerlink wrapper for the specified cluster.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationPeerLinkViewV1 getFederationPeerLinkWrapper(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * Gets the FederationZoneViewV1 wrapper for the FederationZone objects associated with a
   * federationCluster.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationZoneViewV1 getFederationZoneViewWrapper(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * Gets the federation cluster capability wrapper for the specific federationUID.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationCapabilityViewV1 getFederationCapabilityWrapper(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * Gets the federation cluster policy wrapper for the specific federationUID.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationPolicyViewV1 getFederationPolicyWrapper(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * get the dialog data for a set of candidate systems given a fed uid
   * 
   * @param baseUri
   * @param sessionToken
   * @param includeUnavailable - if true then merges in any missing systems that are in the current
   *        federation
   * @param federationUID - if available then get any systems from this federation we can also edit
   * @return
   * @throws BaseException
   */
  List<StorageArrayViewV1> getDialogDataForAvailFederatedSystems(URI baseUri, String sessionToken,
      Boolean includeUnavailable, String federationUID) throws BaseException;

  /**
   * Access the separate logic layers for the service providers that assemble the data needed for
   * the federation create ui.
   * 
   * @param baseUri
   * @param sessionToken
   * @return
   * @throws BaseException
   */
  List<FederationCreateDialogDataViewV1> getDialogDataForFederationCreate(URI baseUri,
      String sessionToken) throws BaseException;

  /**
   * Access the separate logic layers for the service providers that assemble the data needed for
   * the federation edit ui.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationEditDialogDataViewV1 getDialogDataForFederationEdit(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * Get the details needed to import a system(s) into a federation
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationEditDialogDataViewV1 getDialogDataForFederationSystemsImport(URI baseUri,
      String sessionToken, String federationUID) throws BaseException;

  /**
   * Builds the data needed for a federation delete dialog.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationDeleteDialogDataViewV1 getDialogDataForFederationDelete(URI baseUri,
      String sessionToken, String federationUID) throws BaseException;

  /**
   * Gets the Federation wrapper for the specific federationUID.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationClusterViewV1 getDialogDataForFederationUpgrade(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * Gets the data needed for the add migration source dialog.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  List<StorageArrayViewV1> getDialogDataForAvailMigrationSources(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /*
   * Gets the data needed for the destination dialog.
   */
  List<StorageArrayViewV1> getDialogDataForAvailMigrationDests(URI baseUri, String sessionToken,
      String federationUID, String srcArrayId, String srcArrayHostPort) throws BaseException;

  /**
   * Gets the data needed for the remove a migration source dialog.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  List<StorageArrayViewV1> getDialogDataForRemoveMigrationSource(URI baseUri, String sessionToken,
      String federationUID) throws BaseException;

  /**
   * Gets the data needed for the edit a migration source dialog.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @param oiuSourceUID
   * @return
   * @throws BaseException
   */
  FederationEditMigratonSourceDialogDataViewV1 getDialogDataForMigrationSourceEdit(URI baseUri,
      String sessionToken, String federationUID, String oiuSourceUID) throws BaseException;

  /**
   * Gets the data for migration wrappers which are in the federation context
   */
  public List<StorageArrayViewV1> getDialogDataForFederationMigrationSystems(URI baseUri,
      String sessionToken, String federationUID) throws BaseException;

  /**
   * Gets the data for OIU migration wrappers which are in the federation context
   */
  public List<StorageArrayViewV1> getDialogDataForFederationOIUMigrationSystems(URI baseUri,
      String sessionToken, String federationUID) throws BaseException;

  /**
   * Source-item dialog data looked up through a peer motion and a session ID. Unlike
   * getSourceItemDialogDataForMigration, it takes no includeSnapshots flag.
   */
  public MigrateSourceItemDetailsViewV1 getOiuSourceItemDialogDataForMigration(URI baseUri,
      String sessionToken, String fedUid, String sessionID, String peerMotionUID,
      List<String> volSetUIDList) throws BaseException;

  /**
   * Source-item dialog data keyed by federation and volume set UIDs. includeSnapshots is a
   * Boolean, so callers may pass null as well as true or false.
   */
  public MigrateSourceItemDetailsViewV1 getSourceItemDialogDataForMigration(URI baseUri,
      String sessionToken, String federationUID, List<String> volSetUIDList,
      Boolean includeSnapshots) throws BaseException;

  /**
   * Gets the volume set details for the given volume sets of a peer motion.
   */
  public VolumeSetDetailsViewV1 getPeerMotionVvSetWrapper(URI baseUri, String sessionToken,
      String federationUID, List<String> volumeSetUIDList) throws BaseException;

  /**
   * Gets the data needed for the destination dialog. Returns the CPG destinations.
   */
  public DestinationCpgCapacityViewV1 getDestinationDialogDataForMigration(URI baseUri,
      String sessionToken, String federationUID, List<String> volumeSetUIDList,
      List<String> srcVolList, List<VolumeDetailsViewV1> volDetails, String dstArrayId,
      Boolean updateBaseSnapShot, String peerMotionUID, String migrationGroup,
      OiuSourceItemDetailsV1 sourceItemDetails) throws BaseException;

  /**
   * A narrower destination lookup than getDestinationDialogDataForMigration. It takes only the
   * volume sets and one system UID, with no volume details, peer motion or migration group.
   */
  public DestinationCpgCapacityViewV1 getOiuDestinationDialogDataForMigration(URI baseUri,
      String sessionToken, String federationUID, List<String> volumeSetUIDList, String systemUID)
      throws BaseException;

  /**
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return Systems of the specified federation
   * @throws BaseException
   */
  List<DeviceGet> getFederationSystems(URI baseUri, String sessionToken, String federationUID)
      throws BaseException;

  /**
   * Gets the source systems for the copy to federation dialog.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  public List<SystemInfoV1> getSourceSystemsForCopyToFederation(URI baseUri, String sessionToken,
      final String federationUID) throws BaseException;

  /**
   * Gets the data needed for the copy to federation dialog
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return
   * @throws BaseException
   */
  FederationCopyConfigDialogDataViewV1 getDialogDataForCopyToFederation(URI baseUri,
      String sessionToken, String federationUID) throws BaseException;

  /**
   * Gets the data needed for the sync configuration dialog.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @return FederationCopyConfigDialogDataViewV1
   * @throws BaseException
   */
  FederationCopyConfigDialogDataViewV1 getDialogDataForSyncFederation(URI baseUri,
      String sessionToken, String federationUID) throws BaseException;

  /**
   * Checks whether the sync federation action is authorized.
   * 
   * @param uriInfo
   * @param sessionToken
   * @param sourceUID
   * @return boolean
   * @throws BaseException
   */
  boolean isSyncFederationAuthorized(URI uriInfo, String sessionToken, String sourceUID)
      throws BaseException;

  /**
   * Builds port reconfiguration warning data for one system from a pending federation create
   * request. The request is passed as JSON parameters rather than an existing federation UID.
   */
  FederationPortReconfigureDlgDataViewV1 getDialogDataForPortConfigWarning(URI baseUri,
      String sessionToken, JsonActionParameters<FederationCreateV1> fedcreateJson,
      String systemUID) throws BaseException;

  /**
   * Adds an OIU external source from the given credentials.
   * 
   * @param baseUri
   * @param sessionToken
   * @param actionParameters JsonActionParameters<OIUCredentialsSetV1>
   * @return OIUCredentialsGetV1
   * @throws BaseException
   */
  OIUCredentialsGetV1 addExternalSource(URI baseUri, String sessionToken,
      JsonActionParameters<OIUCredentialsSetV1> actionParameters) throws BaseException;

  /**
   * Gets OIU Cached data.
   * 
   * @param baseUri
   * @return List<OIUCredentialsGetV1>
   * @throws BaseException
   */
  List<OIUCredentialsGetV1> getExternalSources(URI baseUri) throws BaseException;

  /**
   * Accepts a certificate already provided for the OIU source.
   * 
   * @param uriInfo
   * @param sessionToken
   * @param oIUSourceUID
   * @return OIUCredentialsGetV1
   * @throws BaseException
   */
  OIUCredentialsGetV1 acceptCertificateExternalSource(URI uriInfo, String sessionToken,
      String oIUSourceUID) throws BaseException;

  /**
   * Rejects the certificate provided for the OIU source.
   * 
   * @param oIUSourceUID
   * @return OIUCredentialsGetV1
   * @throws BaseException
   */
  OIUCredentialsGetV1 rejectCertificateExternalSource(String oIUSourceUID) throws BaseException;

  /**
   * Retrieve all hosts configured on the a specific OIU source machine.
   * 
   * @param baseUri
   * @param sessionToken
   * @param oIUSourceUID
   * @param federationUid
   * @return List<OIUHostDetailsViewWrapperV1>
   * @throws BaseException
   */
  List<OIUHostDetailsViewWrapperV1> getOiuAllHosts(URI baseUri, String sessionToken,
      String oIUSourceUID, String federationUid) throws BaseException;

  /**
   * Get super set of all host sets available on this OIU source.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUID
   * @param sourceUID
   * @return List<OIUHostDetailsViewWrapperV1>
   * @throws BaseException
   */
  List<OIUHostDetailsViewWrapperV1> getOiuAllHostSets(URI baseUri, String sessionToken,
      String federationUID, String sourceUID) throws BaseException;

  /**
   * Retrieves the list of source volumes from OIU source.
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUid
   * @param sourceUID
   * @return List<OIUVolumesViewWrapperV1>
   * @throws BaseException
   */
  List<OIUVolumesViewWrapperV1> getOIUAllSourceVolumes(URI baseUri, String sessionToken,
      String federationUid, String sourceUID) throws BaseException;

  /**
   * Returns a list of all volume sets on the specific OIU source system
   * 
   * @param baseUri
   * @param sessionToken
   * @param federationUid
   * @param sourceUID
   * @return List<OIUHostDetailsViewWrapperV1>
   * @throws BaseException
   */
  List<OIUHostDetailsViewWrapperV1> getOiuAllVolumeSets(URI baseUri, String sessionToken,
      String federationUid, String sourceUID) throws BaseException;

  /**
   * retrieves list of supported host personas on OIU
   * 
   * @param baseUri
   * @param sessionToken
   * @return List<OIUHostPersonaDetailsViewWrapperV1>
   * @throws BaseException
   */
  List<OIUHostPersonaDetailsViewWrapperV1> getSupportedPersona(String baseUri, String sessionToken)
      throws BaseException;

  /**
   * GetCertificate method to retrieve Certificate details from OIU source machine.
   * 
   * @param sourceUID
   * @return CertificateWrapperV1
   */
  CertificateWrapperV1 getCertificateToValidate(String sourceUID);

  /**
   * Disconnects the OIU source with this UID and returns its credentials view. Unlike most methods
   * here, it takes no baseUri or session token.
   */
  OIUCredentialsGetV1 disconnectExternalSource(String oiuSourceUID) throws BaseException;

  /**
   * Refreshes the oiu cached details for specific OiuSourceUID
   * 
   * @param federationUID
   * @param baseUri
   * @param sourceUID
   * @param peerMotionUID
   * @param sessionToken
   * @throws BaseException
   */
  void refreshOIUCacheData(String federationUID, URI baseUri, String sourceUID,
      String peerMotionUID, String sessionToken) throws BaseException;

  /**
   * Returns flag indicating whether OIU Xp/MSA enabled or not
   * 
   * @param baseUri
   * @param sessionToken
   * @return OIUXPMSADetailsViewWrapperV1
   * @throws BaseException
   */
  OIUXPMSADetailsViewWrapperV1 isOIUXpMsaEnabled(URI baseUri, String sessionToken)
      throws BaseException;

  /**
   * @param uriInfo - the UriInfo from the inbound URI
   * @param sessionToken
   * @param federationUID
   * @param maxDimension - the maximum logical dimension of the map
   * @param capacityUnit - gigabytes or terabytes
   * @return DeviceMapIndex - the federation cluster map corresponding to the federation UID
   * @throws BaseException
   */
  DeviceMapIndex getFederationClusterMapIndex(UriInfo uriInfo, String sessionToken,
      String federationUID, int maxDimension, CapacityUnit capacityUnit) throws BaseException;
}
