/*
 * Implements the device-side federation logic behind the REST layer. Each public method converts
 * its JSON parameters into a wrapper and checks it against live array data from the TPD API
 * singletons. It then either returns view objects or builds a TPD operation object and hands it to
 * an executor, whose execute() produces the ApplicationTaskResponse. Validation failures surface
 * as BaseException carrying an HTTP status and an extended error key, and the create, edit,
 * import, add-source and migration paths build their executor only after validation returns. The
 * federation manager, its utility singleton and the cluster view adapter are fetched once in the
 * constructor and shared by every method.
 */
package com.hp.tpd.federation.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.federation.logic.interfaces.FederationLogic;
import com.hp.tpd.federation.logic.tpd.executors.AddMigrationSourceExec;
import com.hp.tpd.federation.logic.tpd.executors.CreateFederationClusterExec;
import com.hp.tpd.federation.logic.tpd.executors.CreateMigrationExec;
import com.hp.tpd.federation.logic.tpd.executors.DeleteFederationClusterExec;
import com.hp.tpd.federation.logic.tpd.executors.DeleteMigrationSourceExec;
import com.hp.tpd.federation.logic.tpd.executors.EditFederationClusterExec;
import com.hp.tpd.federation.logic.tpd.executors.ImportFederationClusterExec;
import com.hp.tpd.federation.logic.tpd.executors.ScanFederationMigrationsExec;
import com.hp.tpd.federation.logic.tpd.executors.UpgradeFederationClusterExec;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.logic.util.ValidationUtil;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.CheckOIUFederationConsistencyWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.FederationClusterV1;
import com.hp.tpd.federation.web.v1.model.FederationCreateV1;
import com.hp.tpd.federation.web.v1.model.FederationUpgradeV1;
import com.hp.tpd.federation.web.v1.model.GetZonesForFederationArraysV1;
import com.hp.tpd.federation.web.v1.model.MigrationCreateV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationPriority;
import com.hp.tpd.federation.web.v1.model.MigrationSourceV1;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.federation.web.v1.model.MigrationVolumeV1;
import com.hp.tpd.federation.web.v1.model.OIUHostsetInfoV1;
import com.hp.tpd.federation.web.v1.model.OIUImportConfigV1;
import com.hp.tpd.federation.web.v1.model.OIUSrcHostInfoV1;
import com.hp.tpd.federation.web.v1.model.PeerMotionScheduleV1;
import com.hp.tpd.federation.web.v1.model.RecommendedZonesV1;
import com.hp.tpd.federation.web.v1.model.SystemInfoV1;
import com.hp.tpd.federation.web.v1.model.ValidateMigrationParamsResultV1;
import com.hp.tpd.federation.web.v1.model.ValidateMigrationParamsV1;
import com.hp.tpd.federation.web.v1.wrappers.FederationArrayWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.FederationCreateWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.FederationUpgradeWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.GetZonesForFederationArraysWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.MigrationCapWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.MigrationCreateWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.MigrationSourceWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.MigrationVolumeWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.MigrationVvSetWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUImportConfigWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.RecommendedZonesWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.SystemInfoWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.ValidateMigrationParamsResultWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.ValidateMigrationParamsWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.foundation.web.v1.model.session.SessionCredentialsV1;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.objectset.intercomm.ObjectSetCommunicator;
import com.hp.tpd.objectset.web.v1.model.ObjectSetType;
import com.hp.tpd.objectset.web.v1.model.ObjectSetV1;
import com.hp.tpd.provisioning.intercomm.HostCommunicator;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostPathViewV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.security.intercomm.SecurityFederationCommunicator;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyResultV1;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyV1;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckOIUFederationConsistencyResultV1;
import com.hp.tpd.security.web.v1.wrappers.federation.consistency.CheckFederationConsistencyWrapperV1;
import com.hp.tpd.security.web.v1.wrappers.federation.consistency.CheckOIUFederationConsistencyResultWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDAuthenticationMethod;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDHostManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDConnectUtil;
import com.tpd.inform.api.internal.util.TPDFederationConsistencyUtil;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.comm.TPDConnector;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationZones;
import com.tpd.inform.data.federation.TPDMigrationPriority;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.federation.TPDMigrationType;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.federation.op.TPDAddMigrationSource;
import com.tpd.inform.data.federation.op.TPDCreateClusterMember;
import com.tpd.inform.data.federation.op.TPDCreateFederationCluster;
import com.tpd.inform.data.federation.op.TPDCreateMigration;
import com.tpd.inform.data.federation.op.TPDCreatePMSched;
import com.tpd.inform.data.host.TPDFCHostPath;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.oiu.objects.OIUImportConfig;
import com.tpd.inform.oiu.objects.ObjectSet;
import com.tpd.inform.oiu.objects.SrcHostVO;
import com.tpd.inform.oiu.utils.OIUException;
import com.tpd.inform.oiu.utils.SourceArrayTypeEnum;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;

import java.math.BigInteger;
import java.net.URI;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no per-request state: the only instance fields are the three references set in the
 * constructor, and every public method takes the request base URI and session token and passes
 * them on to authorization and system lookups. Create, edit and import share
 * validateFederationCreateEdit, while migration creation splits into an OIU path and a
 * storage-system path that share validateMigrationCreationParams.
 */
public class DeviceFederationLogicV1 implements FederationLogic {

   /**
    * Used for both federation names and Peer Motion names. Inside the character class the | and
    * the trailing - are literal characters, so "fed_1.a|b-c" matches while "fed 1" fails on the
    * space. The * would also accept an empty string, which is why both callers deal with empty
    * names before matching.
    */
   private static final Pattern CLUSTER_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9._|-]*");

   /**
    * Static and shared by every instance; used for the info traces in validateFederationCreateEdit
    * and validateAddMigrationSource and for the warning on OIU consistency failures.
    */
   protected static Logger logger = Logger.getLogger(DeviceFederationLogicV1.class);
   /**
    * Adapter that turns TPDFederationCluster objects into FederationClusterV1 views; built in the
    * constructor by getApiObjects and used only by the two cluster getters.
    */
   private GetApiObjects<FederationClusterV1, TPDFederationCluster> getClusterApiObjects = null;
   /**
    * Federation manager from the TPDApi singleton, used for cluster lookups, duplicate-name
    * checks, migration object lookups, license checks, schedule checks and zone recommendations.
    */
   private TPDFederationManagerIfc federationManager = null;
   /**
    * Utility used here for remote copy group lookups and host paths by host name; several methods
    * call TPDFederationManagerUtil.getInstance() directly instead of reading this field.
    */
   private TPDFederationManagerUtil federationManagerUtil = null;

   /**
    * Upper bounds checked during validation: comments and location at 235 characters each,
    * federation names at 31 and Peer Motion names at 128. Each check uses >, so a string exactly
    * at its limit passes, e.g. a 31-character federation name is accepted and a 32-character one
    * is not.
    */
   private static final int MAX_COMMENT_LENGTH = 235;
   private static final int MAX_LOCATION_LENGTH = 235;
   private static final int MAX_FEDNAME_LENGTH = 31;
   private static final int MAX_PM_NAME_LENGTH = 128;
   /**
    * Names beginning with this character are rejected for both federations and Peer Motions, even
    * though CLUSTER_NAME_PATTERN itself allows a hyphen anywhere in the name.
    */
   private static final String FED_HYPHEN = "-";

   /**
    * Resolves the API singletons once per instance, so every method works against the same manager
    * objects; getApiObjects only constructs the view adapter.
    */
   public DeviceFederationLogicV1() {
      federationManager = TPDApi.getInstance().getFederationManager();
      federationManagerUtil = federationManagerUtil = TPDFederationManagerUtil.getInstance();
      getClusterApiObjects = getApiObjects();

   }

   /**
    * Returns whatever list the adapter produces for this session; no filtering or validation
    * happens in this class.
    */
   @Override
   public List<FederationClusterV1> getFederationClusterWrappers(final URI reqBaseURI,
                                                                 final String sessionToken) throws BaseException {
      return getClusterApiObjects.getWrappers(reqBaseURI, sessionToken);
   }

   /**
    * Looks up one cluster view by UID through the adapter and casts the adapter's result to
    * FederationClusterV1.
    */
   @Override
   public FederationClusterV1 getFederationClusterWrapper(final URI reqBaseURI,
                                                          final String sessionToken,
                                                          final String clusterUID) throws BaseException {
      return (FederationClusterV1) getClusterApiObjects.getWrapperWithUID(reqBaseURI, sessionToken, clusterUID);
   }

   /**
    * Passing null as clusterUID puts validateFederationCreateEdit in create mode, where the name
    * must be unused by every existing cluster and no reachable array may belong to another
    * federation; the executor then receives the validated TPDCreateFederationCluster.
    */
   @Override
   public ApplicationTaskResponse createFederationCluster(final URI reqBaseURI,
                                                          final String sessionToken,
                                                          final JsonActionParameters<FederationCreateV1> parameters,
                                                          final URI reqAbsolutURI) throws BaseException {
      FederationCreateWrapperV1 fedCreateWrapper = parameters.convert(FederationCreateWrapperV1.class);
      TPDCreateFederationCluster fedCreate = validateFederationCreateEdit(reqBaseURI, sessionToken, null, fedCreateWrapper);
      CreateFederationClusterExec exec = new CreateFederationClusterExec(reqBaseURI, sessionToken, fedCreate);
      return exec.execute();
   }

   /**
    * Checks a port on the given array in a fixed order: it must exist (400, Federation.0033), be
    * FC, have unique node WWN disabled and not be connected to disk. The first failing rule
    * decides the error, and each failure is a 400. The returned TPDFCPort is the port object found
    * on the array, cast after the type check.
    */
   private TPDFCPort validatePort(TPDStorageArray stArray,
                                  String portUID) throws BaseException {
      TPDPort port = stArray.findPortByUID(portUID);
      if (port == null) {
         throw new BaseException("Port " + portUID + " not found on system '" + stArray.getName()).setHttpStatusCode(400)
               .setExtendedErrorMessage("Federation.0033", new String[] { portUID, stArray.getName() });
      }

      // Label used only in error text, built from the port's Lpid followed by the array name in
      // parentheses, e.g. Lpid L on array A1 gives L(A1).
      String portName = port.getLpid().toString() + "(" + stArray.getName() + ")";

      // Check port type: FC only
      if (!port.getType().equals(TPDPortType.FC)) {
         throw new BaseException("Port " + portName + " is not FC type").setHttpStatusCode(400).setExtendedErrorMessage("FederationState.PORT_NOT_FCTYPE",
                                                                                                                       port.getLpid().toString(),
                                                                                                                       stArray.getName());
      }

      // Check unique node WWN: must be disabled
      TPDFCPort fcPort = (TPDFCPort) port;
      // The cast above relies on the FC check having already thrown for any other port type. A
      // null xlat value or a null ID counts as disabled; only an ID of exactly 1 is treated as
      // enabled and rejected with Federation.0055.
      TPDXlatType uniqueNodeWWN = fcPort.getUniqueNodeWWN();
      if ((uniqueNodeWWN != null) && (uniqueNodeWWN.getID() != null) && (uniqueNodeWWN.getID().intValue() == 1)) {
         throw new BaseException("Port " + portName + " has unique WWN enabled").setHttpStatusCode(400).setExtendedErrorMessage("Federation.0055",
                                                                                                                       port.getLpid().toString(),
                                                                                                                       stArray.getName());
      }

      // Not connected to disk
      if (fcPort.isDiskConnected()) {
         throw new BaseException("Port " + portName + " is currently connected to disk").setHttpStatusCode(400).setExtendedErrorMessage("Federation.0057",
                                                                                                                       port.getLpid().toString(),
                                                                                                                       stArray.getName());
      }

      return fcPort;
   }

   /**
    * Applies the name rules in order, so each bad name gets exactly one error: null or empty
    * (0016), longer than 31 (0092), leading hyphen (0093), then characters outside the pattern
    * (0094). Example: "-bad name" fails on the hyphen before the space is ever seen, and a
    * 32-character name of valid characters fails on length.
    */
   private void validateFederationClusterName(String fedClusterName) throws BaseException {
      if (fedClusterName == null || fedClusterName.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                            new String[] { "federationClusterName" });
      }
      // Validate the length
      if (fedClusterName.length() > MAX_FEDNAME_LENGTH) {
         throw new BaseException(String.format("Federation name cannot be more than %d characters", MAX_FEDNAME_LENGTH), 400)
               .setExtendedErrorMessage("Federation.0092", new String[] { Integer.toString(MAX_FEDNAME_LENGTH) });
      }
      // can't start with '-'
      if (fedClusterName.startsWith(FED_HYPHEN)) {
         throw new BaseException(String.format("Federation name cannot start with \"%s\" character", FED_HYPHEN), 400)
               .setExtendedErrorMessage("Federation.0093", new String[] { FED_HYPHEN });
      }
      // only allow these characters: "[a-zA-Z0-9._|-]*"
      boolean validChars = CLUSTER_NAME_PATTERN.matcher(fedClusterName).matches();
      if (!validChars) {
          throw new BaseException("Federation name contains invalid characters", 400)
                .setExtendedErrorMessage("Federation.0094", new String[0]);
      }
   }

   /**
    * Builds the TPDCreateFederationCluster shared by create, edit and import. clusterUID selects
    * the mode: null means a new cluster, so the name must be free and every reachable array new to
    * federation; a UID means edit, where the cluster must exist and arrays already in it are
    * checked against its federation UUID instead. FED_CREATE authorization over all listed arrays
    * is checked before any port or array lookups.
    */
   private TPDCreateFederationCluster validateFederationCreateEdit(final URI reqBaseURI,
                                                                   final String sessionToken,
                                                                   final String clusterUID,
                                                                   FederationCreateWrapperV1 fedCreateWrapper) throws BaseException {
      if (fedCreateWrapper == null) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                            new String[] { "federationCreate" });
      }

      // Comments and location are optional; only their length is checked below, and a null value
      // is passed through to the result unchanged.
      String comments = fedCreateWrapper.getFederationComments();
      String location = fedCreateWrapper.getFederationLocation();
      boolean useSmartSan = fedCreateWrapper.getUseSmartSan();

      // Traces the request mode; a null clusterUID is logged as CreateFed, which is also how an
      // import appears in the log.
      logger.info("validateFederationCreateEdit: " + fedCreateWrapper.getFederationClusterName() +
                  (clusterUID == null ? " CreateFed " : " EditFed ") +
                  (fedCreateWrapper.getUseSmartSan() ? " SmartSan " : " NonSmartSan "));

      String fedClusterName = fedCreateWrapper.getFederationClusterName();
      // Runs before the array list is read, so a bad name is reported even when the array list is
      // missing.
      validateFederationClusterName(fedClusterName);

      List<FederationArrayWrapperV1> fedArrays = fedCreateWrapper.getFederationArrays();
      // A null list is rejected here, but an empty list passes both this check and the size limit
      // and leads to a member list with no entries.
      if (fedArrays == null) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                            new String[] { "federationArrays" });
      }

      logger.info("validateFederationCreateEdit: " + fedCreateWrapper.getFederationClusterName() + " " + fedCreateWrapper.getFederationArrays().size() + " arrays");

      // Validate the comment length
      if ((comments != null) && (comments.length() > MAX_COMMENT_LENGTH)) {
         throw new BaseException(String.format("Federation comments cannot be more than %d characters", MAX_COMMENT_LENGTH), 400)
               .setExtendedErrorMessage("Federation.0037", new String[] { Integer.toString(MAX_COMMENT_LENGTH) });
      }
      // Validate the location length
      if ((location != null) && (location.length() > MAX_LOCATION_LENGTH)) {
         throw new BaseException(String.format("Federation location cannot be more than %d characters", MAX_LOCATION_LENGTH), 400)
               .setExtendedErrorMessage("Federation.0038", new String[] { Integer.toString(MAX_LOCATION_LENGTH) });
      }
      // The member limit comes from the federation manager utility rather than a constant in this
      // class; a longer list is rejected with 400 before any array is contacted.
      int maxFederatedSystems = TPDFederationManagerUtil.getInstance().getMaxFederatedSystems();
      if (fedArrays.size() > maxFederatedSystems) {
         throw new BaseException(String.format("Federation cannot have more than %d federated systems.", maxFederatedSystems)).setExtendedErrorMessage("Federation.0070",
                                                                                                                                                       String.valueOf(maxFederatedSystems))
               .setHttpStatusCode(400);
      }

      // Collects every requested array UID, including arrays that are later skipped for a failed
      // connection, so authorization covers the whole request.
      List<String> systemWWNs = fedArrays.stream().map(FederationArrayWrapperV1::getArrayUID).collect(Collectors.toList());
      FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, null, systemWWNs, TPDOperation.FED_CREATE);

      TPDFederationCluster fedCluster = null;
      // Fetched once and scanned for name clashes in both modes; a null or empty result means no
      // clash is possible.
      IList<TPDFederationCluster> clusters = federationManager.getFederationClusters();
      // Create mode: any existing cluster with the same name, compared case-sensitively with
      // equals, gives 409 Federation.0004.
      if (clusterUID == null) {
         // Create federation
         if ((clusters != null) && (!clusters.isEmpty())) {
            for (TPDFederationCluster cluster : clusters) {
                if (cluster.getName().equals(fedClusterName)) {
                  throw new BaseException("Federation cluster already exists.", 409).setExtendedErrorMessage("Federation.0004",
                                                                                                              new String[] { fedClusterName });
              }
            }
         }
      } else {
         // Edit federation
         fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);
         // Edit mode: getFederationCluster above has already thrown 404 for an unknown UID.
         // Duplicate names are searched only when the name changes, and the cluster being edited
         // is excluded by UID, so renaming A to B fails only if another cluster is already called
         // B.
         if (!fedCluster.getName().equals(fedClusterName)) {
            // Allow name to reset to the same name
            if ((clusters != null) && (!clusters.isEmpty())) {
               for (TPDFederationCluster cluster : clusters) {
                  if (!cluster.getUID().equals(clusterUID) && (cluster.getName().equals(fedClusterName))) {
                     throw new BaseException("Federation cluster already exists.", 409).setExtendedErrorMessage("Federation.0004",
                                                                                                                 new String[] { fedClusterName });
                  }
               }
            }
         }
      }

      // One member per array that survives the checks; a new array whose connection has failed is
      // left out entirely instead of being rejected.
      List<TPDCreateClusterMember> clusterMembers = new ArrayList<>();
      for (FederationArrayWrapperV1 fedArray : fedArrays) {
         // These four lookups feed only the log line below; a port that is not found is logged by
         // its UID instead of its name.
         TPDBaseObject hPort = TPDApi.getInstance().getObject(TPDPort.class, fedArray.getHostPortUID());
         TPDBaseObject hPairedPort = TPDApi.getInstance().getObject(TPDPort.class, fedArray.getHostPairedPortUID());
         TPDBaseObject pPort = TPDApi.getInstance().getObject(TPDPort.class, fedArray.getPeerPortUID());
         TPDBaseObject pPairedPort = TPDApi.getInstance().getObject(TPDPort.class, fedArray.getPeerPairedPortUID());

         logger.info("validateFederationCreateEdit: " + fedCreateWrapper.getFederationClusterName() + " array: " + fedArray.getArrayName() + " HostPort: "
                     + (hPort == null ? fedArray.getHostPortUID() : hPort.getName()) + " HostPairedPort: "
                     + (hPairedPort == null ? fedArray.getHostPairedPortUID() : hPairedPort.getName()) + " PeerPort: "
                     + (pPort == null ? fedArray.getPeerPortUID() : pPort.getName()) + " PeerPairedPort: "
                     + (pPairedPort == null ? fedArray.getPeerPairedPortUID() : pPairedPort.getName()));

         // The array UID is the one field needed before the array can be looked up, so it is
         // checked per element inside the loop rather than up front.
         String arrayUID = fedArray.getArrayUID();
         if ((arrayUID == null) || arrayUID.isEmpty()) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                               new String[] { "arrayUID" });
         }

         // Non-null only in edit mode for an array already in the cluster; this decides both how a
         // connection failure is handled and which membership check applies below.
         TPDFederatedSystem federatedSystem = null;
         if (fedCluster != null) {
            federatedSystem = fedCluster.getFederatedSystem(arrayUID);
         }
         TPDStorageArray stArray = null;
         try {
            // Only a new array is skipped when its connection failed: a current member is checked below
            // (409 when disconnected), else the edit would remove it from the federation.
            if ((federatedSystem == null) && TPDValidationUtil.isArrayConnectionFailed(arrayUID)) {
               continue;
            }
            // Failures from the connection test or this lookup arrive as BaseException; the catch
            // passes them through for a new array but turns them into 409 Federation.0040 for an
            // existing member.
            stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
         } catch (BaseException be) {
            if (federatedSystem == null) {
               throw be;
            } else {
               throw new BaseException("System " + federatedSystem.getName() + "is disconnected.").setExtendedErrorMessage("Federation.0040",
                                                                                                                          new String[] { federatedSystem.getArrayName() })
                     .setHttpStatusCode(409);
            }
         }

         // Check if the system is in any other federation.
         if (federatedSystem == null) {
            // New arrays must not belong to any federation cluster known to the manager; otherwise
            // 409 Federation.0030 names the array.
            if (federationManager.findFederationCluster(arrayUID) != null) {
               throw new BaseException("System is already in a federation", 409).setExtendedErrorMessage("Federation.0030", new String[] { stArray.getName() });
            }
         } else {
            // Check if the system is in the same federation
            TPDFederation federation = TPDFederationManagerUtil.getInstance().getFederation(arrayUID);
            // Existing members must still report a federation on the array itself whose UUID
            // equals the cluster's; a missing federation (0041) or a different UUID (0042) both
            // give 409.
            if (federation == null) {
               throw new BaseException("Federation not found on system " + federatedSystem.getName()).setExtendedErrorMessage("Federation.0041",
                                                                                                                             new String[] { federatedSystem.getName() })
                     .setHttpStatusCode(409);
            }
            if (!fedCluster.getFedUUID().equals(federation.getFedUUID())) {
               throw new BaseException("Federation UUID mismatched on system " + federatedSystem.getName()).setExtendedErrorMessage("Federation.0042",
                                                                                                                                     new String[] { federatedSystem.getName() })
                     .setHttpStatusCode(409);
            }
         }

         TPDFederationPortPair hostPortPair = null;
         // With two or more arrays every member needs a host port pair. With a single array the
         // pair is optional and is built only when both host port UIDs are given, so supplying
         // just one of them leaves the pair null without an error.
         if (fedArrays.size() > 1) {
            // If the cluster has more than one system provide and validate the host ports
            // FC type, unique WWN disabled, no disk connected
            TPDFCPort hostPort = validatePort(stArray, fedArray.getHostPortUID());
            TPDFCPort hostPairedPort = validatePort(stArray, fedArray.getHostPairedPortUID());
            hostPortPair = new TPDFederationPortPair(hostPort, hostPairedPort);
         } else {
            // If the cluster has only one system allow configure or leave one member without host port pair
            if ((fedArray.getHostPortUID() != null) && fedArray.getHostPairedPortUID() != null)
            {
             TPDFCPort hostPort = validatePort(stArray, fedArray.getHostPortUID());
             TPDFCPort hostPairedPort = validatePort(stArray, fedArray.getHostPairedPortUID());
             hostPortPair = new TPDFederationPortPair(hostPort, hostPairedPort);
            }
         }

         // Validate the peer ports
         // FC type, unique WWN disabled, no disk connected
         TPDFCPort peerPort = validatePort(stArray, fedArray.getPeerPortUID());
         TPDFCPort peerPairedPort = validatePort(stArray, fedArray.getPeerPairedPortUID());
         TPDFederationPortPair peerPortPair = new TPDFederationPortPair(peerPort, peerPairedPort);
         // Each member holds the array, its peer pair and its host pair, which may be null in the
         // single-array case.
         clusterMembers.add(new TPDCreateClusterMember(stArray, peerPortPair, hostPortPair));
      }

      // FederationUtil.canUseSmartSan is applied to the finished member list only when SmartSAN is
      // requested, after every per-array check has passed.
      if (useSmartSan) {
          FederationUtil.canUseSmartSan(clusterMembers);
      }

      // validateZone is copied straight from the request; the result carries only data that passed
      // the checks above and is handed by the caller to the create, edit or import executor.
      TPDCreateFederationCluster createCluster = new TPDCreateFederationCluster(fedClusterName, comments, location, fedCreateWrapper.getValidateZone(), useSmartSan,
                                                                                clusterMembers);

      return createCluster;
   }

   /**
    * Resolves a cluster by UID and throws 404 Federation.0003 when the manager has none, so
    * callers use the result without a null check.
    */
   private TPDFederationCluster getFederationCluster(final URI reqBaseURI,
                                                     final String sessionToken,
                                                     String clusterUID) throws BaseException {

      TPDFederationCluster cluster = federationManager.getFederationCluster(clusterUID);
      if (cluster == null) {
         throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404). setExtendedErrorMessage("Federation.0003",
                 new String[] { clusterUID });
      }

      return cluster;
   }

   /**
    * The cluster is fetched before the body is converted, so an unknown UID gives 404 even for an
    * invalid body. The executor receives both the current cluster and the validated new
    * definition.
    */
   @Override
   public ApplicationTaskResponse editFederationCluster(final URI reqBaseURI,
                                                        final String sessionToken,
                                                        String clusterUID,
                                                        JsonActionParameters<FederationCreateV1> parameters,
                                                        final URI reqAbsolutURI) throws BaseException {

      TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

      FederationCreateWrapperV1 fedEditWrapper = parameters.convert(FederationCreateWrapperV1.class);

      TPDCreateFederationCluster fedEdit = validateFederationCreateEdit(reqBaseURI, sessionToken, clusterUID, fedEditWrapper);

      EditFederationClusterExec exec = new EditFederationClusterExec(reqBaseURI, sessionToken, fedCluster, fedEdit);
      return exec.execute();
   }

   /**
    * Requires only an existing cluster and FED_REMOVE authorization over it; no connectivity or
    * member checks happen here before the executor is built.
    */
   @Override
   public ApplicationTaskResponse deleteFederationCluster(final URI reqBaseURI,
                                                          final String sessionToken,
                                                          String clusterUID) throws BaseException {

      TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

      FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_REMOVE);

      DeleteFederationClusterExec exec = new DeleteFederationClusterExec(reqBaseURI, sessionToken, fedCluster);
      return exec.execute();
   }

   /**
    * Validated exactly like a create, with clusterUID null, so the name must be unused and every
    * reachable array must be new to federation; the separate federationUuid is passed only to the
    * executor.
    */
   @Override
   public ApplicationTaskResponse importFederationCluster(final URI reqBaseURI,
                                                          final String sessionToken,
                                                          String federationUuid,
                                                          JsonActionParameters<FederationCreateV1> parameters,
                                                          final URI reqAbsolutURI) throws BaseException {
      FederationCreateWrapperV1 fedEditWrapper = parameters.convert(FederationCreateWrapperV1.class);
      TPDCreateFederationCluster fedEdit = validateFederationCreateEdit(reqBaseURI, sessionToken, null, fedEditWrapper);
      ImportFederationClusterExec exec = new ImportFederationClusterExec(reqBaseURI, sessionToken, federationUuid, fedEdit);
      return exec.execute();
   }

   /**
    * After validation the executor is given one array UID to act on: for an OIU source that is the
    * first destination's UID, for any other source it is the source array's own UID.
    */
   @Override
   public ApplicationTaskResponse addMigrationSource(final URI reqBaseURI,
                                                     final String sessionToken,
                                                     String clusterUID,
                                                     JsonActionParameters<MigrationSourceV1> parameters) throws BaseException {
      TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);
      MigrationSourceWrapperV1 addSourceWrapper = parameters.convert(MigrationSourceWrapperV1.class);
      TPDAddMigrationSource addSource = validateAddMigrationSource(reqBaseURI, sessionToken, fedCluster, addSourceWrapper);
      String arrayUID = null;
      FederationArrayWrapperV1 src = addSourceWrapper.getSource();
      // Safe to dereference: validateAddMigrationSource has already rejected a missing source, a
      // missing type and an empty destination list.
      if(src.getType().equals("OIU")){
          List<FederationArrayWrapperV1> destList = addSourceWrapper.getDestinations();
          FederationArrayWrapperV1 dest = destList.get(0);
          arrayUID = dest.getArrayUID();
      }else{
          arrayUID = src.getArrayUID();
      }
      AddMigrationSourceExec exec = new AddMigrationSourceExec(reqBaseURI, sessionToken, fedCluster, addSource, arrayUID );

      return exec.execute();
   }

   /**
    * Builds a TPDAddMigrationSource with one source member and one or more destination members.
    * The source is either an OIU system, marked by the type string OIU, or a storage system;
    * destinations must be current federated systems of this cluster, reachable, and carry a
    * federation with the cluster's UUID. Every destination member shares the source's host port
    * pair.
    */
   private TPDAddMigrationSource validateAddMigrationSource(final URI reqBaseURI,
                                                            final String sessionToken,
                                                            TPDFederationCluster fedCluster,
                                                            MigrationSourceV1 addSourceWrapper) throws BaseException {
      if (addSourceWrapper == null) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                            new String[] { "addSourceWrapper" });
      }

      FederationArrayWrapperV1 srcFedArray = addSourceWrapper.getSource();
      if (srcFedArray == null) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "source" });
      }

      List<FederationArrayWrapperV1> dstFedArrays = addSourceWrapper.getDestinations();
      if ((dstFedArrays == null) || dstFedArrays.isEmpty())
      {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                            new String[] { "destinations" });
      }

      // FED_CREATE is checked on the destination systems only; a storage-system source is checked
      // separately for USER_CREATE further down, and an OIU source gets no such check.
      List<String> destSystemWWNs = dstFedArrays.stream().map(FederationArrayWrapperV1::getArrayUID).collect(Collectors.toList());
      FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, destSystemWWNs, TPDOperation.FED_CREATE);

      String srcArrayUID = srcFedArray.getArrayUID();
      // Only the host port UID is required up front; the paired port UID is resolved together with
      // it below.
      String srcPortUID = srcFedArray.getHostPortUID();

      if ((srcPortUID == null) || srcPortUID.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "portUID" });
      }

      // Any type other than the exact string OIU is handled as a storage system and its member is
      // tagged SMS.
      String srcSystemType = srcFedArray.getType();
      if((srcSystemType == null) || srcSystemType.isEmpty()){
          throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "type" });
      }

      logger.info("validateAddMigrationSource: Cluster:" + fedCluster.getName() + " SourceSys:" + srcFedArray.getArrayName() + " SourceSysType:" + srcSystemType +
              " SourceSysHostPortUID:" + srcPortUID + " DestSysCount:" + dstFedArrays.size());


      TPDStorageArray srcArray = null;
      OIUStorageArray srcArrayOIU = null;
      TPDFCPort hostPort = null;
      TPDFCPort hostPairedPort = null;

      TPDOiuManagerIfc oiuManager = TPDApi.getInstance().getOiuManager();
      TPDFederationPortPair hostPortPair = null;
      TPDCreateClusterMember srcMember = null;
      // OIU source: the system must be accessible through the OIU manager (409 Federation.0087),
      // and both host port UIDs must come back from getOIUSystemPorts. Any exception from that
      // call becomes 409 Federation.0091, and a map missing either UID gives 400.
      if (srcSystemType.equals("OIU")) {
          srcArrayOIU = oiuManager.getAccessibleOIUSystem(srcArrayUID);
          if(srcArrayOIU == null){
              throw new BaseException("The system " + srcArrayUID + " is disconnected.").setHttpStatusCode(409).setExtendedErrorMessage("Federation.0087", new String[] { srcArrayUID });
          }
          Map<String,OIUPort> oiuPortMap = new HashMap<>();
          try{
              oiuPortMap = oiuManager.getOIUSystemPorts(srcArrayUID, new ArrayList<>(Arrays.asList(srcFedArray.getHostPortUID(), srcFedArray.getHostPairedPortUID())));
          }catch(Exception e){
              throw new BaseException("The OIU system " + srcArrayUID + "does not have valid port.").setExtendedErrorMessage("Federation.0091", new String[] { srcArrayUID })
                                        .setHttpStatusCode(409);
          }
          if(!oiuPortMap.containsKey(srcFedArray.getHostPortUID()) || !oiuPortMap.containsKey(srcFedArray.getHostPairedPortUID())){
              throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "portUIDs" });
          }
          // OIU ports form the host pair directly without validatePort, and the source member has
          // no peer pair.
          hostPortPair = new TPDFederationPortPair(oiuPortMap.get(srcFedArray.getHostPortUID()), oiuPortMap.get(srcFedArray.getHostPairedPortUID()));
          srcMember = new TPDCreateClusterMember(srcArrayOIU, null, hostPortPair);
          srcMember.setMemberType("OIU");
      }else{
          // Storage-system source: the disconnection check comes before the lookup, so a
          // known-disconnected system gets a specific 409 Federation.0087 instead of whatever
          // getAccessibleSystem would throw.
          if (FederationUtil.isSystemDisconnected(srcArrayUID)) {
              throw new BaseException("System " + srcFedArray.getArrayName() + " is disconnected.").setExtendedErrorMessage("Federation.0087",
                      new String[] { srcFedArray.getArrayName() }).setHttpStatusCode(409);
          }

          FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, srcArrayUID, TPDOperation.USER_CREATE);

          srcArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, srcArrayUID);
          // A system already registered as a migration source of this cluster passes this check;
          // only a system unknown to this cluster is checked against every other federation.
          TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(srcArrayUID);
          if (migrationSystem == null) {
              // Source array is not part of federation, check if it is in any other federation
              if (federationManager.findFederationCluster(srcArrayUID) != null) {
                  throw new BaseException("System is already in a federation", 409).setExtendedErrorMessage("Federation.0030", new String[] { srcArray.getName() });
              }
          }

          // Source host ports go through the same FC, unique-WWN and disk rules as federation
          // ports.
          hostPort = validatePort(srcArray, srcFedArray.getHostPortUID());
          hostPairedPort = validatePort(srcArray, srcFedArray.getHostPairedPortUID());
          hostPortPair = new TPDFederationPortPair(hostPort, hostPairedPort);
          srcMember = new TPDCreateClusterMember(srcArray, null, hostPortPair);
          srcMember.setMemberType("SMS");
      }
      List<TPDCreateClusterMember> dstMembers = new ArrayList<>();
      // use the destination list and populate the destination members of migration.
      for (FederationArrayWrapperV1 dstFedArray : addSourceWrapper.getDestinations()) {
         // Each destination must already be a federated system of this cluster (409
         // Federation.0046); being reachable alone is not enough.
         TPDFederatedSystem federatedSystem = fedCluster.getFederatedSystem(dstFedArray.getArrayUID());
         if (federatedSystem == null) {
            throw new BaseException("System " + dstFedArray.getArrayUID() + " is not part of the federation").setExtendedErrorMessage("Federation.0046",
                                                                                                                                       new String[] {
                                                                                                                                                      dstFedArray.getArrayUID(),
                                                                                                                                                      fedCluster.getName() })
                  .setHttpStatusCode(409);
         }
         TPDStorageArray dstArray = null;
         // Inaccessibility is reported as 409 Federation.0043 naming the federated system,
         // replacing the original exception.
         try {
            dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstFedArray.getArrayUID());
         } catch (BaseException be) {
            throw new BaseException("System " + federatedSystem.getArrayName() + "is disconnected.").setExtendedErrorMessage("Federation.0043",
                                                                                                                             new String[] {
                                                                                                                                            federatedSystem
                                                                                                                                                  .getArrayName() })
                  .setHttpStatusCode(409);
         }
         // The array's own federation record must exist and share the cluster's UUID, as in the
         // edit-mode membership check but with keys 0044 and 0045.
         TPDFederation federation = TPDFederationManagerUtil.getInstance().getFederation(dstFedArray.getArrayUID());
         if (federation == null) {
            throw new BaseException("Federation not found on system " + federatedSystem.getName()).setExtendedErrorMessage("Federation.0044",
                                                                                                                          new String[] { federatedSystem.getName() })
                  .setHttpStatusCode(409);
         }
         if (!fedCluster.getFedUUID().equals(federation.getFedUUID())) {
            throw new BaseException("Federation UUID mismatched on system " + federatedSystem.getName()).setExtendedErrorMessage("Federation.0045",
                                                                                                                                  new String[] { federatedSystem.getName() })
                  .setHttpStatusCode(409);
         }

         // Peer ports are validated on the destination array, and the source's host pair is
         // attached to every destination member, so all destinations reference the same two source
         // ports.
         TPDFCPort peerPort = validatePort(dstArray, dstFedArray.getPeerPortUID());
         TPDFCPort peerPairedPort = validatePort(dstArray, dstFedArray.getPeerPairedPortUID());
         TPDFederationPortPair peerPortPair = new TPDFederationPortPair(peerPort, peerPairedPort);
         dstMembers.add(new TPDCreateClusterMember(dstArray, peerPortPair, hostPortPair));

      }
      // The validateZone flag is copied from the request.
      TPDAddMigrationSource addMigrationSource = new TPDAddMigrationSource(fedCluster.getUID(), srcMember, dstMembers, addSourceWrapper.getValidateZone());
      return addMigrationSource;
   }

   /**
    * Removes a migration source through one connected destination. The source must be a migration
    * system of the cluster (409 Federation.0052) and list at least one destination, and FED_REMOVE
    * is checked on all destinations before any connectivity test; oiuAuth is passed unchanged to
    * the executor.
    */
   @Override
   public ApplicationTaskResponse deleteMigrationSource(final URI reqBaseURI,
                                                        final String sessionToken,
                                                        String clusterUID,
                                                        String arrayUID,
                                                        boolean oiuAuth) throws BaseException {
      TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);
      TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(arrayUID);
      if (migrationSystem == null) {
         throw new BaseException("Migration source system '" + arrayUID + "' does not belong to federation '" + fedCluster.getName() + "'.", 409)
               .setExtendedErrorMessage("Federation.0052", new String[] { arrayUID, fedCluster.getName() });
      }

      // An empty destination list here and an all-disconnected list below both give the same 409
      // Federation.0103.
      List<String> federatedSystemUIDs = migrationSystem.getDestinationSystems();
      if (TPDCollectionUtil.nullOrEmpty(federatedSystemUIDs)) {
          throw new BaseException("All destination systems are disconnected.").setHttpStatusCode( 409 )
              .setExtendedErrorMessage("Federation.0103", new String[0] );
      }

      String dstUID = null;
      FederationUtil.validateOperationAuthorized( reqBaseURI, sessionToken, fedCluster, federatedSystemUIDs,
              TPDOperation.FED_REMOVE );
      // The loop has no break, so the last connected destination in list order is chosen. Example:
      // destinations [A, B, C] with B disconnected picks C; with B and C disconnected it picks A.
      for (String federatedSystemUID : federatedSystemUIDs) {
          if (TPDValidationUtil.isArrayConnectionFailed(federatedSystemUID)) {
             continue;
          }
          dstUID = federatedSystemUID;
      }

      if ( dstUID == null) {
          throw new BaseException("All destination systems are disconnected.").setHttpStatusCode( 409 )
                  .setExtendedErrorMessage("Federation.0103", new String[0] );
      }

      DeleteMigrationSourceExec exec = new DeleteMigrationSourceExec(reqBaseURI, sessionToken, fedCluster, arrayUID, dstUID,oiuAuth );
      return exec.execute();
   }

   /**
    * Dispatches on the source type string: OIU sources produce exactly one migration, other
    * sources one migration per distinct destination system. Executors run one after another in
    * list order, and an exception from any of them propagates out of this method, so responses
    * already produced are not returned.
    */
   @Override
   public List<ApplicationTaskResponse> createMigration(final URI reqBaseURI,
                                                        final String sessionToken,
                                                        String clusterUID,
                                                        JsonActionParameters<MigrationCreateV1> parameters) throws BaseException {

      TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);
      MigrationCreateWrapperV1 migrationCreateWrapper = parameters.convert(MigrationCreateWrapperV1.class);
      List<TPDCreateMigration> createMigrations = null;
      List<ApplicationTaskResponse> taskResps = null;
      if(migrationCreateWrapper.getMigrationSourceType().equals("OIU")) {
         createMigrations = validateOIUMigrationCreation(reqBaseURI, sessionToken, fedCluster, migrationCreateWrapper);
      } else {
         createMigrations = validateMigrationCreation(reqBaseURI, sessionToken, fedCluster, migrationCreateWrapper);
      }
      taskResps = new ArrayList<>(createMigrations.size());
      for (TPDCreateMigration createMigration : createMigrations) {
         CreateMigrationExec exec = new CreateMigrationExec(reqBaseURI, sessionToken, createMigration);
         taskResps.add(exec.execute());
      }
      return taskResps;
   }

   /**
    * Sums the volumes of every vv set in the request; a null wrapper counts as zero. Example: vv
    * sets holding 3 and 1 volumes give 4. validateMigrationCreation uses the total to decide
    * whether a missing source item is acceptable.
    */
   private int getMigrationVolumeCount(MigrationCreateWrapperV1 migrationCreateWrapper) {
      int total = 0;
      if (migrationCreateWrapper == null) {
         return total;
      } else {
         for (MigrationVvSetWrapperV1 vvSet : migrationCreateWrapper.getMigrationVvSets()) {
            total += vvSet.getMigrationVolumes().size();
         }
         return total;
      }
   }

   /**
    * Returns a list in which each host name with a non-empty, different mapped name is replaced by
    * it, keeping positions. Example: [h1, h2] with {h1=d1} gives [d1, h2]. When the map is null or
    * empty or the list is empty, the original list object is returned rather than the copy;
    * hostNames must be non-null because it is copied before any check.
    */
   private List<String> updateHostNameAsPerMapping(List<String> hostNames, Map<String,String> hostNameMap) {
      List<String> hostList = new ArrayList<>(hostNames);

      if ( (hostNameMap == null) || hostNameMap.isEmpty() || TPDCollectionUtil.nullOrEmpty(hostList) ) {
         return hostNames;
      }

      // A manual index is kept because the list is updated while it is being iterated; set does
      // not change the list's size, so the enhanced for loop over the same list keeps working.
      int i = 0;
      for (String name : hostList) {
         if ( hostNameMap.containsKey(name) && StringUtils.isNotEmpty(hostNameMap.get(name)) && (name.compareTo(hostNameMap.get(name)) != 0) ) {
            hostList.set(i,hostNameMap.get(name));
         }
         i++;
      }

      return hostList;
   }

   /**
    * Builds the single migration for an OIU source. After the shared parameter checks it requires
    * a destination system and CPG, an accessible and licensed destination with FED_CREATE
    * permission, and compression settings the destination supports. The OIU source must be
    * accessible, belong to exactly one federation with at least one destination, and have two
    * healthy peer links to the destination before the TPDCreateMigration is assembled.
    */
   private List<TPDCreateMigration> validateOIUMigrationCreation(final URI reqBaseURI,
                                                                 final String sessionToken,
                                                                 TPDFederationCluster cluster,
                                                                 MigrationCreateWrapperV1 migrationCreateWrapper) throws BaseException {
      validateMigrationCreationParams(cluster, migrationCreateWrapper);

      String migrationName = migrationCreateWrapper.getMigrationName();
      String userName = migrationCreateWrapper.getUserName();
      String password = migrationCreateWrapper.getPassword();
      String srcSystemWWN = migrationCreateWrapper.getSourceSystemWWN();
      String srcItemName = migrationCreateWrapper.getSourceItemName();
      MigrationItemType srcItemType = migrationCreateWrapper.getSourceItemType();
      boolean srcItemCleanup = migrationCreateWrapper.getSourceItemCleanup();
      boolean pausePeerMotion = migrationCreateWrapper.getPausePeerMotion();
      MigrationType migrationType = migrationCreateWrapper.getMigrationType();
      String dstSystemWWN = migrationCreateWrapper.getDestinationSystemWWN();
      String usrCpg = migrationCreateWrapper.getCpgName();
      String copyCpg = migrationCreateWrapper.getCopyCpgName();
      String provType = migrationCreateWrapper.getProvisioningType();
      MigrationPriority priority = migrationCreateWrapper.getPriority();
      boolean compression = migrationCreateWrapper.getCompression();
      boolean consistencyGroup = migrationCreateWrapper.getConsistencyGroup();

      // Unlike the storage-system path, the destination and CPG come from the top level of the
      // request rather than from per-vv-set entries.
      if (StringUtils.isEmpty(dstSystemWWN)) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "destinationSystemWWN" });
      }

      if (StringUtils.isEmpty(usrCpg)) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "cpgName" });
      }

      // The destination lookup throws when the system is not accessible; an accessible destination
      // without a federation license is then rejected with 400 NO_PM_LICENSE.
      TPDStorageArray dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);
      if (!federationManager.hasFederationLicense(dstArray)) {
          throw new BaseException("No Peer Motion License on system " + dstArray.getName(), 400).setExtendedErrorMessage("FederationState.NO_PM_LICENSE", new String[]{dstArray.getName()});
      }

      FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, cluster, Collections.singletonList(dstSystemWWN), TPDOperation.FED_CREATE);

      // Compression needs destination support (409) and cannot be combined with PROVTYPE_FULL
      // (409); without compression neither check runs.
      if (compression) {
         if (!dstArray.getSupportsCompression()) {
            String dstSystemName = FederationUtil.getSystemName(dstSystemWWN);
            throw new BaseException("Destination system " + dstSystemName + " does not support volume compression.").setExtendedErrorMessage("MigrationPreCheck.compressionNotSupportedOnDestSystem",
                                                                            new String[] { dstSystemName }).setHttpStatusCode(409);
         }

         if (StringUtils.isNotEmpty(provType) && provType.equals("PROVTYPE_FULL")) {
            throw new BaseException("Compression is not supported on fully provisioned volumes.").setExtendedErrorMessage("MigrationPreCheck.compressionNotSupportedOnFullVols",
                                                                            new String[0]).setHttpStatusCode(409);
         }
      }

      // Credentials come from the request only when a user name or password is given;
      // validateMigrationCreationParams has already rejected a request with just one of them, so
      // the else branch always has both. With neither given, the session's credentials and
      // authentication method are used, and authMethod stays null otherwise.
      boolean validateUserCred = false;
      TPDAuthenticationMethod authMethod = null;
      if (((userName == null) || userName.isEmpty()) && ((password == null) || password.isEmpty())) {
         SessionCredentialsV1 creds = SessionCommunicator.getSessionCredentials(reqBaseURI, sessionToken);
         userName = creds.getUserName();
         password = creds.getPassword();
         authMethod = creds.getAuthMethod();
      } else {
         validateUserCred = true;
      }

      TPDOiuManagerIfc oiuManager = TPDApi.getInstance().getOiuManager();
      // The OIU source is looked up through the OIU manager rather than SystemUtil, and a null
      // result is reported as a disconnected system.
      OIUStorageArray oiuArray = oiuManager.getAccessibleOIUSystem(srcSystemWWN);
      if(oiuArray == null){
         throw new BaseException("The system " + srcSystemWWN + " is disconnected.").setHttpStatusCode(409).setExtendedErrorMessage("Federation.0087", new String[] { srcSystemWWN });
      }
      TPDFederationCluster fedCluster = null;
      // The source must sit in exactly one federation: none gives 409 systemNotPartOfFederation,
      // two or more give 409 listing every cluster name as CSV. The cluster found here, rather
      // than the one named by clusterUID, supplies the destinations and peer links below.
      List<TPDFederationCluster> clusters = federationManager.findFederationClusters(srcSystemWWN);
      if (TPDCollectionUtil.nullOrEmpty(clusters)) {
         throw new BaseException("The system " + oiuArray.getName() + " is not a part of any federation").setHttpStatusCode(409).setExtendedErrorMessage("MigrationPreCheck.systemNotPartOfFederation",
                                                                                                      new String[] { oiuArray.getName() });
      }
      if (clusters.size() > 1) {
         List<String> clsNames = clusters.stream().map(TPDBaseObject::getName).collect(Collectors.toList());
         throw new BaseException("The system " + oiuArray.getName() + " belongs to multiple federations: " + TPDStringUtil.getCSVString(clsNames)
               + ". Remove this system from all federations but one to continue.")
         .setHttpStatusCode(409).setExtendedErrorMessage("MigrationPreCheck.systemBelongsToMultipleFederations",
                                                         new String[] { oiuArray.getName(), TPDStringUtil.getCSVString(clsNames) });
      }
      fedCluster = clusters.get(0);
      // Only checks that the source has some destination; the requested destination itself is
      // exercised through the peer link lookup below.
      List<String> destinationSystems = fedCluster.getDestinationSystems(srcSystemWWN);
      if (TPDCollectionUtil.nullOrEmpty(destinationSystems)) {
         throw new BaseException("No destination system found for the source system.").setHttpStatusCode(409).setExtendedErrorMessage("MigrationPreCheck.noDestinationSystemFound",
                                                                       new String[] { oiuArray.getName() });
      }

      //Check Peer links
      List<TPDFederationPeerLink> peerLinks = fedCluster.getPeerLinks(srcSystemWWN, dstSystemWWN);
      // Peer links between source and destination count as healthy only when there are exactly
      // two, each NORMAL; for a source whose array type is TPAR each link must also carry exactly
      // eight virtual ports, all NORMAL. Example: links in states NORMAL and DEGRADED fail with
      // 400 needAllPeerLinksUp.
      boolean foundHealthyPeerLinks = false;
      if ( peerLinks.size() == 2) {
         foundHealthyPeerLinks = true;
         for (TPDFederationPeerLink peerLink : peerLinks) {
            if (peerLink.getOverallState() != TPDOverallState.NORMAL) {
               foundHealthyPeerLinks = false;
               break;
            }
            //Check for virtual ports, if source is TPAR
            boolean virtualPortRequired = oiuArray.getArrayType().equals(SourceArrayTypeEnum.TPAR.name());
            if (virtualPortRequired){
               List<TPDFederationPort> virtualPorts = peerLink.getVirtualPorts();
               if ((virtualPorts == null) || virtualPorts.isEmpty() || (virtualPorts.size() != 8)) {
                  foundHealthyPeerLinks = false;
                  break;
               }
               // A break inside this loop leaves only the virtual-port loop, but the flag is
               // already false and nothing sets it back to true, so the final result is still a
               // failure.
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
         throw new BaseException("One or more peer links are down.", 400).setExtendedErrorMessage("ValidateMigrationParams.needAllPeerLinksUp");
      }

      // Runs only for request-supplied credentials, against the destination system.
      if (validateUserCred) {
         validateUserCredentials(userName, password, dstSystemWWN );
      }


      // migrationType is non-null and maps to a known type here because the shared parameter
      // checks reject a missing or unmapped value.
      TPDMigrationType migType = TPDMigrationType.getType(migrationType.name());

      // A blank request name is replaced by generateMigrationName, e.g. item vol1 from OIU system
      // S1 to D1 gives "Migrate vol1 (S1-D1)". The federation UUID comes from the cluster named by
      // clusterUID, and the literal OIU marks the source kind.
      TPDCreateMigration createMigration = new TPDCreateMigration(StringUtils.isEmpty(migrationName) ? generateMigrationName(oiuArray, dstArray, srcItemName) : migrationName, migType, userName, password, authMethod, cluster.getFedUUID(),
                                                                  srcSystemWWN, dstSystemWWN, srcItemName, srcItemType.getValue(),
            srcItemCleanup, pausePeerMotion, null,null,"OIU");

      createMigration.setUsrCpg(usrCpg);
      createMigration.setCopyCpg(copyCpg);

      createMigration.setCompression(compression);

      // Maps the provisioning string to a volume type: PROVTYPE_FULL to FP, PROVTYPE_THIN to TPVV
      // and PROVTYPE_DEDUP to TDVV; any other non-empty value is 400 Federation.0017, and a
      // missing value defaults to TPVV.
      TPDTpType tpType = TPDTpType.UNKNOWN;
      if ((provType != null) && !provType.isEmpty()) {
         if (provType.equals("PROVTYPE_FULL")) {
            tpType = TPDTpType.FP;
         } else if (provType.equals("PROVTYPE_THIN")) {
            tpType = TPDTpType.TPVV;
         } else if (provType.equals("PROVTYPE_DEDUP")) {
            tpType = TPDTpType.TDVV;
         } else {
            throw new BaseException("Invalid value '" + provType + "' for parameter 'provisionType'", 400).setExtendedErrorMessage("Federation.0017",
                                                                                                                                   new String[] { provType,
                                                                                                                                                  "provisionType" });
         }
      } else {
         tpType = TPDTpType.TPVV;
      }
      createMigration.setProvisionType(tpType);
      // A priority is set on the migration only when the request supplies one; its enum name is
      // lower-cased before the lookup, so HIGH is looked up as high. Without one, no priority is
      // set here.
      TPDMigrationPriority migPriority = TPDMigrationPriority.MEDIUM;

      if ((priority != null) && (priority.name() != null)) {
         migPriority = TPDMigrationPriority.getPriority(priority.name().toLowerCase());
         createMigration.setPriority(TPDMigrationPriority.getPriority(priority.name().toLowerCase()));
      }

      createMigration.setConsistencyGroup(consistencyGroup);

      // Returned as an immutable single-element list, which createMigration only iterates.
      return Collections.singletonList(createMigration);
   }

   /**
    * Checks a requested Peer Motion name. An empty name is allowed because one is generated later.
    * Otherwise the duplicate check within the federation UUID runs first (409 Federation.0006),
    * then length above 128, a leading hyphen and the character pattern, each a 400.
    */
   private void validatePeerMotionName(final String pmName, final String fedUUID) throws BaseException {
      if (StringUtils.isEmpty(pmName)) {
         return;     // no need to check, one will be generated for us later
      }

      // check for duplicate
      if (federationManager.getMigration(pmName, fedUUID) != null) {
         throw new BaseException("The Peer Motion '" + pmName + "' already exists", 409).setExtendedErrorMessage("Federation.0006",
                                                                                                                 new String[] { pmName });
      }
      // Validate the length
      if (pmName.length() > MAX_PM_NAME_LENGTH) {
         throw new BaseException(String.format("The Peer Motion name cannot be more than %d characters", MAX_PM_NAME_LENGTH),
                                 400).setExtendedErrorMessage("Federation.0099", new String[] { Integer.toString(MAX_PM_NAME_LENGTH) });
      }
      // can't start with '-'
      if (pmName.startsWith(FED_HYPHEN)) {
         throw new BaseException(String.format("The Peer Motion name cannot start with \"%s\" character", FED_HYPHEN), 400)
               .setExtendedErrorMessage("Federation.0100", new String[] { FED_HYPHEN });
      }
      // only allow these characters: "[a-zA-Z0-9._|-]*"
      boolean validChars = CLUSTER_NAME_PATTERN.matcher(pmName).matches();
      if (validChars == false) {
          throw new BaseException("The Peer Motion name contains invalid characters", 400)
                .setExtendedErrorMessage("Federation.0101", new String[0]);
      }
   }

   /**
    * Parameter checks shared by OIU and storage-system migrations, with no array access except the
    * Peer Motion name lookup. Any exception other than BaseException, such as a
    * NullPointerException from a missing field, is wrapped, so callers see only BaseException.
    */
   private void validateMigrationCreationParams(TPDFederationCluster cluster,
                                                MigrationCreateWrapperV1 migrationCreateWrapper) throws BaseException {
      try {
         if (migrationCreateWrapper == null) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                               new String[] { "migrationCreate" });
         }

         String migrationName = migrationCreateWrapper.getMigrationName();
         String userName = migrationCreateWrapper.getUserName();
         String password = migrationCreateWrapper.getPassword();
         String srcSystemWWN = migrationCreateWrapper.getSourceSystemWWN();
         String srcItemName = migrationCreateWrapper.getSourceItemName();
         MigrationItemType srcItemType = migrationCreateWrapper.getSourceItemType();
         MigrationType migrationType = migrationCreateWrapper.getMigrationType();
         PeerMotionScheduleV1 peerMotionSchedule = migrationCreateWrapper.getPeerMotionSchedule();

         // The name check runs first, so a duplicate name is reported before any missing source
         // field.
         validatePeerMotionName(migrationName, cluster.getFedUUID());

         // can't have password without username and vice versa
         if (StringUtils.isNotEmpty(password) && StringUtils.isEmpty(userName) ) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "userName" });
         }
         if (StringUtils.isNotEmpty(userName) && StringUtils.isEmpty(password) ) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "password" });
         }

         if (StringUtils.isEmpty(srcSystemWWN)) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "sourceSystemWWN" });
         }

         if (StringUtils.isEmpty(srcItemName)) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "sourceItemName" });
         }

         // UNKNOWN is treated the same as a missing item type.
         if ((srcItemType == null) || (srcItemType == MigrationItemType.UNKNOWN)) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                               new String[] { "sourceItemType" });
         }

         if (migrationType == null) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                               new String[] { "migrationType" });
         }

         // The request enum is mapped to TPDMigrationType by its name; a name with no match maps
         // to UNKNOWN and is reported as an invalid value rather than a missing one.
         if (TPDMigrationType.getType(migrationType.name()) == TPDMigrationType.UNKNOWN) {
            throw new BaseException("Invalid value " + migrationType.name() + " for parameter migrationType").setHttpStatusCode(400)
                  .setExtendedErrorMessage("Federation.0017", new String[] { migrationType.name(), "migrationType" });
         }

         // A schedule is optional; when present it must not be earlier than the current minute.
         if (peerMotionSchedule != null) {
            validatePeerMotionSchedule(peerMotionSchedule);
         }

         // Remote copy group migrations additionally need the destination remote copy target name.
         if (migrationCreateWrapper.getSourceItemType() == MigrationItemType.RCGROUPS && migrationCreateWrapper.getDstRcTargetName() == null) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                               new String[] { "destinationRcTargetName" });
         }
      } catch (BaseException ex) {
         // Rethrown unchanged so that the wrapping below applies only to unexpected exceptions.
         throw ex;
      } catch (Exception ex) {
         throw new BaseException(ex);
      }
   }

   /**
    * Enforces how a vv set may be migrated. With group consistency requested, a vv set of the same
    * name that already has members on the given system blocks the migration (409). Without it, a
    * remote copy group source is refused with 409 remoteCopyNeedConsistency. Example: consistency
    * true and an empty same-named set on the destination passes.
    */
   private void checkVvSetConsistency(String vvSetName,
                                      MigrationItemType srcItemType,
                                      String systemWWN,
                                      boolean grpConsistency) throws BaseException {
      // Check for remote copy volume set
      if (grpConsistency) {
         TPDObjectSet vvsetObj = (TPDObjectSet) federationManager.getMigrationObject(vvSetName, MigrationItemType.VVSETS.getValue(), systemWWN);
         if ((vvsetObj != null) && !TPDCollectionUtil.nullOrEmpty(vvsetObj.getMembers())) {
            throw new BaseException("The volume set " + vvsetObj.getName()
                  + " with member volumes exists on the destination system and can not be migrated as a consistency group.",
                                    409).setExtendedErrorMessage("ValidateMigrationParams.VvsetConsistencyCanNotBeTrue", new String[] { vvsetObj.getName() });
         }
      } else if (srcItemType == MigrationItemType.RCGROUPS) {
         throw new BaseException("The volume set " + vvSetName + " is a remote copy volume set and must be migrated as a consistency group.", 409)
               .setExtendedErrorMessage("ValidateMigrationParams.remoteCopyNeedConsistency", new String[] { vvSetName });
      }
   }

   /**
    * Same peer link rule as the OIU path, except that eight NORMAL virtual ports per link are
    * always required. Example: two NORMAL links with eight NORMAL virtual ports each pass; one
    * link carrying seven ports fails with 400 needAllPeerLinksUp.
    */
   private void checkPeerLinks(TPDFederationCluster fedCluster,
                               String srcArrayUID,
                               String destArrayUID) throws BaseException {
      List<TPDFederationPeerLink> peerLinks = fedCluster.getPeerLinks(srcArrayUID, destArrayUID);
      boolean foundHealthyPeerLinks = false;
      if ( peerLinks.size() == 2) {
         foundHealthyPeerLinks = true;
         for (TPDFederationPeerLink peerLink : peerLinks) {
            if (peerLink.getOverallState() != TPDOverallState.NORMAL) {
               foundHealthyPeerLinks = false;
               break;
            }
            // Missing, empty and wrongly sized virtual port lists are all treated as unhealthy.
            List<TPDFederationPort> virtualPorts = peerLink.getVirtualPorts();
            if ((virtualPorts == null) || virtualPorts.isEmpty() || (virtualPorts.size() != 8)) {
               foundHealthyPeerLinks = false;
               break;
            }
            for (TPDFederationPort virtualPort : virtualPorts) {
               if (virtualPort.getOverallState() != TPDOverallState.NORMAL) {
                  foundHealthyPeerLinks = false;
                  break;
               }
            }
         }
      }

      if (!foundHealthyPeerLinks) {
          throw new BaseException("One or more peer links are down.", 400).setExtendedErrorMessage("ValidateMigrationParams.needAllPeerLinksUp" );
      }

   }


   /**
    * Applies only to a volume that names a remote copy group. The group must exist in the source's
    * remote copy configuration and pass the shared group and target checks, and the Peer Motion
    * snapshot name derived from the volume must be unused: on the destination when the source
    * group is primary, or on the group's primary and first secondary arrays when it is secondary.
    */
   private void checkVolumeForRemoteCopyType(final URI reqBaseURI,
                                             final String sessionToken,
                                             final TPDStorageArray srcArray,
                                             final TPDStorageArray destArray,
                                             final TPDMigrationVolume volume) throws BaseException {

       String srcSystemWWN = srcArray.getArrayUID();
       String srcsystemName = srcArray.getName();
       String destSystemWWN = destArray.getArrayUID();
       String destsystemName = destArray.getName();
       String rcGroupName = volume.getRemoteCopyGroup();

      if (!StringUtils.isEmpty(rcGroupName)) {
         // Each of the three lookups fails with 409: no remote copy on the source, or the group or
         // its combo not found.
         TPDRemoteCopy rcopy = federationManagerUtil.getRemoteCopyForSystem(srcSystemWWN);
         if (rcopy == null) {
            throw new BaseException("Remote Copy is not configured on the system " + srcSystemWWN, 409).setExtendedErrorMessage("MigrationPreCheck.RCNotConfigured",
                                                                                   new String[] { srcsystemName });
         }

         TPDRemoteCopyGroup rcGroup = federationManagerUtil.getRemoteCopyGroup(rcopy, rcGroupName);
         if (rcGroup == null) {
            throw new BaseException("Could not find Remote Copy group " + rcGroupName + " on the system " + srcSystemWWN, 409)
                  .setExtendedErrorMessage("MigrationPreCheck.RCGroupNotFound",
                                           new String[] { rcGroupName, srcsystemName });
         }

         TPDRemoteCopyGroupCombo rcGroupCombo = federationManagerUtil.getRemoteCopyGroupCombo(rcopy, rcGroupName);
         if (rcGroupCombo == null) {
            throw new BaseException("Could not find Remote Copy group " + rcGroupName + " on the system " + srcSystemWWN, 409)
                  .setExtendedErrorMessage("MigrationPreCheck.RCGroupNotFound",
                                           new String[] { rcGroupName, srcsystemName });
         }

         ValidationUtil.validateRCGroup(rcGroupCombo, reqBaseURI, sessionToken);

         // The role of the source's group decides where snapshot names could clash and is passed
         // to validateRCTarget together with the destination.
         boolean isPrimary = rcGroup.isPrimaryRole();
         ValidationUtil.validateRCTarget(rcGroupCombo, destSystemWWN, isPrimary);

         if (isPrimary) {
            // The snapshot name is the volume name plus .pm, e.g. vol1 gives vol1.pm, and is
            // checked on the destination system.
            String ssName = volume.getName() + ".pm";
            TPDBaseObject ssObj = federationManager.getMigrationObject(ssName,
                                                                       "virtual-volumes",
                                                                       destSystemWWN);
            if (ssObj != null) {
               throw new BaseException("The snapshot volume " + ssName + " already exists on system " + destsystemName).setHttpStatusCode(404)
                     .setExtendedErrorMessage("Federation.0068",
                                              new String[] { ssName, destsystemName });
            }
         } else {
            // On a secondary the name comes from the matching volume's remote name, e.g. remote
            // name rvol1 gives rvol1.pm. The loop has no break, so the last matching entry wins,
            // and when none matches ssName stays null for the lookups below.
            String ssName = null;
            for (TPDRemoteCopyGroupVolume groupVolume : rcGroup.getAllTargetsVolumes()) {
               if (groupVolume.getName().equals(volume.getName())) {
                  ssName = groupVolume.getRemoteName() + ".pm";
               }
            }
            // The same name is checked on the primary array and then on the first secondary array
            // of the combo, each failure naming that array.
            TPDBaseObject ssObj = federationManager.getMigrationObject(ssName,
                                                                       "virtual-volumes",
                                                                       rcGroupCombo.getPrimaryArrayUID());
            if (ssObj != null) {
               throw new BaseException("The snapshot volume " + ssName + " already exists on system "
                                       + rcGroupCombo.getPrimary().getArrayName()).setHttpStatusCode(404)
                     .setExtendedErrorMessage("Federation.0068",
                                              new String[] { ssName, TPDApi.getInstance().getArrayName(rcGroupCombo.getPrimaryArrayUID()) });
            }
            ssObj = federationManager.getMigrationObject(ssName,
                                                         "virtual-volumes",
                                                         rcGroupCombo.getSecondary1ArrayUID());
            if (ssObj != null) {
               throw new BaseException("The snapshot volume" + ssName + " already exists on system "
                                       + rcGroupCombo.getSecondary1().getArrayName()).setHttpStatusCode(404)
                     .setExtendedErrorMessage("Federation.0068",
                                              new String[] { ssName, TPDApi.getInstance().getArrayName(rcGroupCombo.getSecondary1ArrayUID()) });
            }
         }
      }
   }


   /**
    * Resolves hosts and host sets on the destination and, for online migrations, checks their
    * paths. Entries prefixed set: name a host set, which must exist on the destination and have
    * members; other entries are host names that must exist there. Collected hosts go into a set,
    * so a host listed directly and through a host set is checked once.
    */
   private void validateHostsAndSets(String srcSystemWWN,
                                     String dstSystemWWN,
                                     List<String> hostOrSetNames, TPDMigrationType migrationType)
         throws BaseException {
      // A null or empty list means nothing is exported and nothing is checked.
      if (TPDCollectionUtil.nullOrEmpty(hostOrSetNames)) {
         return;
      }
      String dstSystemName = FederationUtil.getSystemName(dstSystemWWN);
      HashSet<String> hostNames = new HashSet<>();
      for (String hostOrSetName : hostOrSetNames) {
         if (hostOrSetName.startsWith("set:")) {
            // Every occurrence of set: is removed and the rest trimmed, e.g. "set: esx " becomes
            // "esx".
            String hostSetName = hostOrSetName.replace("set:", "").trim();
            TPDObjectSet hostSet = (TPDObjectSet) federationManager.getMigrationObject(hostSetName,
                                                                                       MigrationItemType.HOSTSETS.getValue(),
                                                                                       dstSystemWWN);
            if (hostSet == null) {
               throw new BaseException("Host set " + hostSetName + " not found on system " + dstSystemName)
                     .setExtendedErrorMessage("MigrationPreCheck.hostsetNotFound", new String[] { hostSetName, dstSystemName }).setHttpStatusCode(404);

            }
            List<String> members = hostSet.getMembers();
            if (TPDCollectionUtil.nullOrEmpty(members)) {
               throw new BaseException("Host set " + hostSetName + " does not contain any host on the system " + dstSystemName)
                     .setExtendedErrorMessage("MigrationPreCheck.emptyHostSet", new String[] { hostSetName, dstSystemName }).setHttpStatusCode(404);
            }
            hostNames.addAll(members);
         } else {
            TPDHost host = (TPDHost) federationManager.getMigrationObject(hostOrSetName, MigrationItemType.HOSTS.getValue(), dstSystemWWN);
            if (host == null) {
               throw new BaseException("Host " + hostOrSetName + " not found on destination system.")
                     .setExtendedErrorMessage("MigrationPreCheck.hostNotFound", new String[] { hostOrSetName, dstSystemName }).setHttpStatusCode(404);
            }
            hostNames.add(hostOrSetName);
         }
      }

      // Path checks apply only to ONLINE and ONLINE_VPORT migrations; other types stop after the
      // existence checks.
      if (migrationType.equals(TPDMigrationType.ONLINE) || migrationType.equals(TPDMigrationType.ONLINE_VPORT)) {
         for (String hostName : hostNames) {
            // Every collected host must have at least one path on the destination (404
            // hostWithNoPaths).
            IList<TPDHostPath> dstHostPaths = federationManagerUtil.getHostPathsByHostName(hostName, dstSystemWWN);
            if (TPDCollectionUtil.nullOrEmpty(dstHostPaths)) {
               throw new BaseException("Host " + hostName + " does not have any paths on destination system.")
                     .setExtendedErrorMessage("MigrationPreCheck.hostWithNoPaths", new String[]{hostName, dstSystemName})
                     .setHttpStatusCode(404);
            }
            IList<TPDHostPath> srcHostPaths = federationManagerUtil.getHostPathsByHostName(hostName, srcSystemWWN);
            // A host without source paths has nothing to compare and is skipped, as is any source
            // path without a port.
            if (TPDCollectionUtil.nullOrEmpty(srcHostPaths)) {
               continue;
            }
            for (TPDHostPath srcHostPath : srcHostPaths) {
               if (srcHostPath.getPort() == null) {
                  continue;
               }
               // A destination FC path with the same host WWN as a source path that has a port,
               // but with no port itself, counts as inactive and gives 409 hostWithInactivePaths.
               for (TPDHostPath dstHostPath : dstHostPaths) {
                  // Same host WWN on both systems, but the destination path has no port
                  if ( (dstHostPath instanceof TPDFCHostPath) && (srcHostPath instanceof TPDFCHostPath)
                          && Objects.equals(((TPDFCHostPath) dstHostPath).getHostWWN(), ((TPDFCHostPath) srcHostPath).getHostWWN())
                          && dstHostPath.getPort() == null) {
                     throw new BaseException("Host " + hostName + " has one or more inactive paths on destination system.")
                             .setExtendedErrorMessage("MigrationPreCheck.hostWithInactivePaths", new String[]{hostName, dstSystemName})
                             .setHttpStatusCode(409);
                  }
               }
            }
         }
      }
   }

   /**
    * Builds the storage-system migrations, one TPDCreateMigration per distinct destination system.
    * Checks move from request shape, to authorization on all destinations, to source membership,
    * then per vv set through the destination array, exports, hosts, peer links and each volume. vv
    * sets sharing a destination are added to the same migration, so the number of migrations
    * equals the number of distinct destination WWNs.
    */
   private List<TPDCreateMigration> validateMigrationCreation(final URI reqBaseURI,
                                                              final String sessionToken,
                                                              TPDFederationCluster cluster,
                                                              MigrationCreateWrapperV1 migrationCreateWrapper) throws BaseException {
      try {
         validateMigrationCreationParams(cluster, migrationCreateWrapper);

         String migrationName = migrationCreateWrapper.getMigrationName();
         String userName = migrationCreateWrapper.getUserName();
         String password = migrationCreateWrapper.getPassword();
         String srcSystemWWN = migrationCreateWrapper.getSourceSystemWWN();
         String srcSystemName = FederationUtil.getSystemName(srcSystemWWN);
         String srcItemName = migrationCreateWrapper.getSourceItemName();
         MigrationItemType srcItemType = migrationCreateWrapper.getSourceItemType();
         List<MigrationVvSetWrapperV1> migrationVvSets = migrationCreateWrapper.getMigrationVvSets();
         Map<String, String> vvsetCommentMap = migrationCreateWrapper.getVvSetCommentMap();
         boolean srcItemCleanup = migrationCreateWrapper.getSourceItemCleanup();
         // getMigrationType is non-null and maps to a known type here because
         // validateMigrationCreationParams checked both.
         TPDMigrationType migrationType = TPDMigrationType.getType(migrationCreateWrapper.getMigrationType().name());
         boolean pausePeerMotion = migrationCreateWrapper.getPausePeerMotion();

         if (TPDCollectionUtil.nullOrEmpty(migrationVvSets)) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "migrationVvSets" });
         }
         // Before doing anything else get all of the destination SystemWWNs
         // involved from the migrationVvSets structure and validate that the
         // current session has all of the proper permissions
         List<String> dstSystemWWNs = new ArrayList<>();
         // Each vv set must name its destination; a missing one fails the request before any
         // authorization or array lookup.
         for (MigrationVvSetWrapperV1 vvSet : migrationVvSets) {
            String dstSystemWWN = vvSet.getDestinationSystemWWN();
            if (StringUtils.isNotEmpty(dstSystemWWN)) {
               dstSystemWWNs.add(dstSystemWWN);
            } else {
               throw new BaseException("Missing required parameter", 400)
                     .setExtendedErrorMessage("Federation.0016", new String[] { "destinationSystemWWN" });
            }
         }

         // Validate that the current session has all of the proper
         // permissions to create a PeerMotion on ALL of the destination
         // systems.
         FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, cluster, dstSystemWWNs, TPDOperation.FED_CREATE);

         // Keyed by destination WWN; a HashMap keeps no insertion order, so the returned list need
         // not follow the order of the vv sets.
         Map<String, TPDCreateMigration> createMigrationsMap = new HashMap<>();
         TPDAuthenticationMethod authMethod = null;

         boolean validateUserCred = false;
         // Both empty means session credentials are used; otherwise the request's pair is
         // validated against the source now and against each destination when its migration is
         // first built.
         if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(password)) {
            SessionCredentialsV1 creds = SessionCommunicator.getSessionCredentials(reqBaseURI, sessionToken);
            userName = creds.getUserName();
            password = creds.getPassword();
            authMethod = creds.getAuthMethod();
         } else {
            validateUserCred = true;
            validateUserCredentials( userName, password, srcSystemWWN);
         }


         TPDStorageArray srcArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, srcSystemWWN);


         // Validate User credential has USER_CREATE on source system
         boolean hasAuthorization = SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken, srcSystemWWN,
                                                                              TPDOperation.USER_CREATE);
         // The source needs USER_CREATE for this session, checked directly through
         // SessionCommunicator and reported as 403 Federation.0047 with the array name.
         if (!hasAuthorization) {
            throw new BaseException("Insufficient privileges for operation", 403).setExtendedErrorMessage("Federation.0047",
                                                                                                           new String[] { srcArray.getName() });
         }

         TPDFederationCluster fedCluster = null;
         // Same single-federation rule as the OIU path, but the cluster found here must also be
         // fully created: a shadow cluster still being created gives 403.
         List<TPDFederationCluster> clusters = federationManager.findFederationClusters(srcSystemWWN);
         if (TPDCollectionUtil.nullOrEmpty(clusters)) {
            throw new BaseException("The system " + srcArray.getName() + " is not a part of any federation", 409).setExtendedErrorMessage("MigrationPreCheck.systemNotPartOfFederation",
                                                                                                                           new String[] { srcArray.getName() });
         }
         if (clusters.size() > 1) {
            List<String> clsNames = clusters.stream().map(TPDBaseObject::getName).collect(Collectors.toList());
            throw new BaseException("The system " + srcArray.getName() + " belongs to multiple federations: " + TPDStringUtil.getCSVString(clsNames)
                  + ". Remove this system from all federations but one to continue.",
                                    409).setExtendedErrorMessage("MigrationPreCheck.systemBelongsToMultipleFederations",
                                                                 new String[] { srcArray.getName(), TPDStringUtil.getCSVString(clsNames) });
         }
         fedCluster = clusters.get(0);

         if (fedCluster.isShadowObject()) {
             throw new BaseException("This action is not supported while the federation is being created", 403)
                   .setExtendedErrorMessage("FederationUtil.0006");
         }

         // Every requested destination must be among the source's destinations in that cluster; a
         // single outsider fails the whole request with 409 noDestinationSystemFound.
         List<String> destinationSystems = fedCluster.getDestinationSystems(srcSystemWWN);
         if (TPDCollectionUtil.nullOrEmpty(destinationSystems) || !destinationSystems.containsAll(dstSystemWWNs)) {
            throw new BaseException("No destination system found for the source system.").setHttpStatusCode(409)
                  .setExtendedErrorMessage("MigrationPreCheck.noDestinationSystemFound", new String[] { srcArray.getName() });
         }

         // Used only by the source item check below.
         int totalVols = getMigrationVolumeCount(migrationCreateWrapper);


         TPDBaseObject sourceItem = federationManager.getMigrationObject(srcItemName,
                                                                         srcItemType.getValue(),
                                                                         srcSystemWWN);
         // A missing source item is accepted only for virtual volume migrations with more than one volume
         if ((sourceItem == null) && ((srcItemType != MigrationItemType.VIRTUALVOLUMES) || (totalVols == 1))) {
            // A total of zero volumes also passes for virtual volumes; every other item type must
            // exist on the source, or the request fails with 400 Federation.0027.
            throw new BaseException("Peer Motion object '" + srcItemName + "' does not exist in source system", 400)
                  .setExtendedErrorMessage("Federation.0027", new String[] { srcItemName, "source" });
         }

         for (MigrationVvSetWrapperV1 vvSet : migrationVvSets) {

            String dstSystemWWN = vvSet.getDestinationSystemWWN();

            // The destination is looked up again for every vv set, even when an earlier vv set
            // used the same one, so accessibility and the license check (400 NO_PM_LICENSE) run
            // per vv set.
            TPDStorageArray dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);

            if (!federationManager.hasFederationLicense(dstArray)) {
                throw new BaseException("No Peer Motion License on system " + dstArray.getName(), 400)
                   .setExtendedErrorMessage("FederationState.NO_PM_LICENSE", new String[]{dstArray.getName()});
            }

            // For an object set, the source volume set must exist (404), must not be a VVOL
            // storage container, and none of its template VLUNs may be bound to a port (409); host
            // exports of the set are allowed.
            if (vvSet.getObjectSetFlag()) {
               TPDObjectSet volumeSet = TPDDataStore.getInstance()
                     .getObjectSetByName(TPDObjectSetType.VOLUME, srcSystemWWN, vvSet.getName());
               if (volumeSet == null) {
                  throw new BaseException("Volume set " + vvSet.getName() + " not found on system " + srcSystemName)
                        .setExtendedErrorMessage("MigrationPreCheck.vvsetNotFound", new String[] { vvSet.getName(), srcSystemName }).setHttpStatusCode(404);
               }
               if (volumeSet.isVVolSC()) {
                 throw new BaseException("Volume Set " + volumeSet.getName() + " is a VVOL storage container.", 404)
                      .setExtendedErrorMessage("MigrationPreCheck.vvsetVvolSC", new String[] { volumeSet.getName() });
               }
               IList<TPDVlun> volumeSetVluns = TPDDataStoreHelper.getTemplateVlunsByObjectSet(volumeSet);
               if (!TPDCollectionUtil.nullOrEmpty(volumeSetVluns)) {
                  for (TPDVlun vlun : volumeSetVluns) {
                      // Disallow migration for a volume set exported to a port
                      if (vlun.isPortPresent()) {
                     throw new BaseException("Cannot migrate a volume set " + volumeSet.getName() + " that is exported to a port.", 409).setExtendedErrorMessage(
                           "MigrationPreCheck.vvsetExportedToPort", new String[] { volumeSet.getName() });
                  }
               }
            }
            }

            // Copy of the source-side export names taken before mapping, because
            // setExportHostNames below replaces them with destination names while the per-volume
            // checks still look these hosts up on the source.
            List<String> vvSetExportHosts = new ArrayList<>(vvSet.getExportHostNames());

            // The mapped names are the ones validated on the destination and stored back into the
            // vv set, so the TPDMigrationVVSet built at the end carries destination names.
            List<String> hostList = updateHostNameAsPerMapping(vvSet.getExportHostNames(), vvSet.getHostsNameMap());

            validateHostsAndSets(srcSystemWWN, dstSystemWWN, hostList, migrationType);

            vvSet.setExportHostNames(hostList);

            // Peer links and consistency are checked for every vv set, including those whose
            // destination already has a migration.
            checkPeerLinks(fedCluster, srcSystemWWN, dstSystemWWN);

            checkVvSetConsistency(vvSet.getName(), srcItemType, dstSystemWWN, vvSet.getConsistencyGroup());

            TPDCreateMigration createMigration = null;
            ZonedDateTime scheduledDateTime = null;

            // Validate source/destination pair
            if (createMigrationsMap.containsKey(dstSystemWWN)) {
               // A later vv set for the same destination reuses the migration built for the first,
               // skipping its credential, permission, schedule and naming steps.
               createMigration = createMigrationsMap.get(dstSystemWWN);
            } else {
               // First vv set for this destination: request credentials and PM_ADMIT and PM_IMPORT
               // authorization on the destination are checked once here.
               if (validateUserCred) {
                  validateUserCredentials( userName, password, dstSystemWWN );
               }

               FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, dstSystemWWN, TPDOperation.PM_ADMIT);

               FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, dstSystemWWN, TPDOperation.PM_IMPORT);

               // validate peer motion schedule
               if ((migrationCreateWrapper.getPeerMotionSchedule() != null) && federationManager.isImportScheduleSupported(dstArray))
               {
                  // The schedule is applied only when the destination supports import schedules;
                  // it is converted to the destination array's time zone for the burstiness check,
                  // and otherwise scheduledDateTime stays null for this migration.
                  scheduledDateTime = migrationCreateWrapper.getPeerMotionSchedule().getScheduledDateTime();

                  ZoneId dstArrayZoneId = ZoneId.of(dstArray.getTimeZone());
                  TPDCreatePMSched scOp = new TPDCreatePMSched(migrationName, scheduledDateTime.withZoneSameInstant(dstArrayZoneId));
                  federationManager.checkScheduleBurstiness(dstSystemWWN, scOp);
               }

               String workflowName = null;
               // With no requested name one is generated per destination; with a name, the first
               // migration takes it as is and later ones get a suffix from the map size. Example:
               // name pm over three destinations gives pm, pm.1 and pm.2.
               if (StringUtils.isEmpty(migrationName)) {
                  workflowName = generateMigrationName(srcArray, dstArray, srcItemName);
               } else {
                  workflowName = (createMigrationsMap.size() == 0) ? migrationName : String.format("%s.%d", migrationName, createMigrationsMap.size());
               }

               Map<String, String> dstRcGrpUserCpgNameMap = null, dstRcGrpCopyCpgNameMap = null;
               String dstRcTargetName = null;
               // Remote copy group migrations carry the target name, plus CPG maps keyed by the
               // source item name only when both user and copy CPG names are given; otherwise both
               // maps stay null.
               if (srcItemType == MigrationItemType.RCGROUPS) {
                  dstRcTargetName = migrationCreateWrapper.getDstRcTargetName();
                  if (migrationCreateWrapper.getDstRcGrpUserCpgName() != null
                        && migrationCreateWrapper.getDstRcGrpCopyCpgName() != null) {
                     dstRcGrpUserCpgNameMap = new HashMap<>();
                     dstRcGrpUserCpgNameMap.put(srcItemName, migrationCreateWrapper.getDstRcGrpUserCpgName());
                     dstRcGrpCopyCpgNameMap = new HashMap<>();
                     dstRcGrpCopyCpgNameMap.put(srcItemName, migrationCreateWrapper.getDstRcGrpCopyCpgName());
                  }
               }

               // The vv set comment map from the request is attached to every migration built for
               // this request, together with this destination's schedule.
               createMigration = new TPDCreateMigration(workflowName, migrationType, userName, password, authMethod, cluster.getFedUUID(), srcSystemWWN,
                                                        dstSystemWWN, srcItemName, srcItemType.getValue(), srcItemCleanup, pausePeerMotion, null,
                                                        dstRcGrpUserCpgNameMap,
                                                        dstRcGrpCopyCpgNameMap,dstRcTargetName,vvsetCommentMap, scheduledDateTime);
               createMigrationsMap.put(dstSystemWWN, createMigration);
            }


            // Merge the vv set source/destination host map into the migration
            Map<String,String> vvSetSrcDstHostsMap = vvSet.getHostsNameMap();
            // Host maps from all vv sets of a destination are merged on the migration; when two vv
            // sets map the same source host differently, the later vv set's entry wins because
            // putAll overwrites.
            if ( (vvSetSrcDstHostsMap != null) && !vvSetSrcDstHostsMap.isEmpty() ) {
                Map<String,String> migrationSrcDstHostsMap = createMigration.getSrcDstHostsMap();
                if ( migrationSrcDstHostsMap == null ) {
                    createMigration.setSrcDstHostsMap(vvSetSrcDstHostsMap);
                } else {
                    migrationSrcDstHostsMap.putAll(vvSetSrcDstHostsMap);
                    createMigration.setSrcDstHostsMap(migrationSrcDstHostsMap);
                }
            }


            List<String> volumeNames = null;
            List<TPDMigrationVolume> volumes = null;
            // A vv set without volumes leaves volumes and volumeNames null, and its
            // TPDMigrationVVSet is then built with a null volume list.
            if (!TPDCollectionUtil.nullOrEmpty(vvSet.getMigrationVolumes())) {
               volumeNames = new ArrayList<>(vvSet.getMigrationVolumes().size());
               volumes = new ArrayList<>(vvSet.getMigrationVolumes().size());

               for (MigrationVolumeV1 vol : vvSet.getMigrationVolumes()) {
                  String dstSystemName = FederationUtil.getSystemName(dstSystemWWN );
                  // Compression support is checked per volume against the destination array
                  // fetched for this vv set.
                  if (vol.getNeedCompression() && !dstArray.getSupportsCompression()) {
                     throw new BaseException("Destination system " + dstSystemName + " does not support volume compression. ")
                        .setExtendedErrorMessage("MigrationPreCheck.compressionNotSupportedOnDestSystem",
                                                    new String[] { dstSystemName }).setHttpStatusCode(409);
                  }

                  // For vv set sources, a volume that also belongs to another vv set with template
                  // VLUNs blocks the migration with 409 vvInExportedVvset.
                  if ( srcItemType == MigrationItemType.VVSETS) {
                     List<String> volumeSets = null;
                     volumeSets = vol.getVvSets();

                     for(String vvset : volumeSets){
                        // Each vv set named on the volume is looked up on the source; the vv set
                        // being migrated is exempt from the check.
                        TPDObjectSet vvSetObj = TPDDataStore.getInstance().getObjectSetByName(TPDObjectSetType.VOLUME, srcSystemWWN, vvset);
                        IList<TPDVlun> volumeSetVluns = TPDDataStoreHelper.getTemplateVlunsByObjectSet(vvSetObj);
                        if(!vvset.equals(vvSet.getName()) && !TPDCollectionUtil.nullOrEmpty(volumeSetVluns)){
                           throw new BaseException("One or more volumes belong to another exported volume set " + vvset ).setExtendedErrorMessage("MigrationPreCheck.vvInExportedVvset", new String[] { vvset }).setHttpStatusCode(409);
                        }
                     }
                  }
                  // Collects the hosts the volume is exported to on the source: the volume's own
                  // names plus the vv set's source-side names, merged through the set.
                  Set<String> exportedHostNames = new HashSet<>();
                  List<TPDHost> exportedHosts = new ArrayList<>();
                  List<String> expListAtDest = new ArrayList<>();

                  if (!TPDCollectionUtil.nullOrEmpty(vol.getExportHostNames())) {
                     exportedHostNames.addAll(vol.getExportHostNames());
                  }
                  if (!TPDCollectionUtil.nullOrEmpty(vvSetExportHosts)) {
                     exportedHostNames.addAll(vvSetExportHosts);
                  }
                  for (String hostName : exportedHostNames) {
                     // Host sets are expanded to their member hosts on the source: an unknown set
                     // gives 404, an empty one 404 emptyHostSet, and a missing member host 404
                     // naming the set entry.
                     if (hostName.startsWith("set:")) {
                        String hostSetName = hostName.replace("set:", "");
                        TPDObjectSet hostSet = TPDDataStore.getInstance()
                              .getObjectSetByName(TPDObjectSetType.HOST, srcSystemWWN, hostSetName);
                        if (hostSet == null) {
                           throw new BaseException("Host set " + hostSetName + " not found on system " + srcSystemName)
                           .setExtendedErrorMessage("MigrationPreCheck.hostsetNotFound", new String[] { hostSetName, srcSystemName }).setHttpStatusCode(404);

                        }
                        if (!TPDCollectionUtil.nullOrEmpty(hostSet.getMembers())) {
                           for (String member : hostSet.getMembers()) {
                              TPDHost exportedHost = TPDDataStore.getInstance().getByName(TPDHost.class, srcSystemWWN, member);
                              if (exportedHost == null) {
                                 throw new BaseException("Host " + hostName + " not found on system " + srcSystemName)
                                       .setExtendedErrorMessage("MigrationPreCheck.hostNotFound", new String[] { hostName, srcSystemName }).setHttpStatusCode(404);
                              }
                              exportedHosts.add(exportedHost);
                           }
                        } else {
                           throw new BaseException("Host set " + hostSetName + " does not contain any host on the system " + srcSystemName)
                                 .setExtendedErrorMessage("MigrationPreCheck.emptyHostSet", new String[] { hostSetName, srcSystemName }).setHttpStatusCode(404);
                        }
                     } else {
                        TPDHost exportedHost = TPDDataStore.getInstance().getByName(TPDHost.class, srcSystemWWN, hostName);
                        if (exportedHost == null) {
                           throw new BaseException("Host " + hostName + " not found on system " + srcSystemName)
                                 .setExtendedErrorMessage("MigrationPreCheck.hostNotFound", new String[] { hostName, srcSystemName }).setHttpStatusCode(404);
                        }
                        exportedHosts.add(exportedHost);
                     }
                  }
                  // Only the volume's own export names are mapped for the destination; the vv
                  // set's exports were already mapped and validated before the volume loop.
                  expListAtDest = updateHostNameAsPerMapping( new ArrayList<>(vol.getExportHostNames()), vvSet.getHostsNameMap() );
                  // Every requested volume name is recorded for the remote copy completeness check
                  // after the loop.
                  volumeNames.add(vol.getName());
                  // The cast assumes the request's volumes are MigrationVolumeWrapperV1 instances;
                  // the migration's schedule, when set, is stamped onto each volume.
                  TPDMigrationVolume volume = validateVolAtSourceAndCreateMigrationVolume(srcSystemWWN, srcItemType,
                        (MigrationVolumeWrapperV1) vol, createMigration.getScheduledDateTime());
                  // A null result only comes from a null volume entry, which is then skipped.
                  if (volume != null) {
                     // Template VLUNs of the volume on its source array: any VLUN bound to a port
                     // blocks the migration with 409.
                     IList<TPDVlun> vluns = TPDDataStoreHelper.getTemplateVlunsByVolumes(volume.getArrayUID(),
                                                                                   Collections.singletonList(volume.getName()));
                      if (!TPDCollectionUtil.nullOrEmpty(vluns)) {
                         for (TPDVlun vlun : vluns) {
                             // Disallow migration for a volume exported to a port
                             if (vlun.isPortPresent()) {
                            throw new BaseException("Cannot migrate a volume "  + volume.getName() + " that is exported to a port.", 409).setExtendedErrorMessage(
                                  "MigrationPreCheck.volumeExportedToPort", new String[] { volume.getName()});
                         }
                      }
                     }
                     // ALUA-capable hosts are required for virtual volume, vv set and remote copy
                     // group sources; validateHostsForMigration returns personas, and an empty
                     // result means none was found (409).
                     if (!TPDCollectionUtil.nullOrEmpty(exportedHosts)) {
                        boolean aluaHostRequired = (srcItemType == MigrationItemType.VIRTUALVOLUMES || srcItemType == MigrationItemType.VVSETS || srcItemType == MigrationItemType.RCGROUPS);
                        List<Long> personas = ValidationUtil.validateHostsForMigration(exportedHosts, aluaHostRequired);
                        if (TPDCollectionUtil.nullOrEmpty(personas)) {
                           throw new BaseException("Could not find host persona.", 409).setExtendedErrorMessage("MigrationPreCheck.personaNotFound");
                        }
                     }
                     if (srcItemType == MigrationItemType.RCGROUPS) {
                        checkVolumeForRemoteCopyType(reqBaseURI, sessionToken, srcArray, dstArray, volume);
                     }

                     // Destination names are checked before they are stored on the volume as its
                     // export hosts.
                     validateHostsAndSets(srcSystemWWN, dstSystemWWN, expListAtDest, migrationType);
                     volume.setExportHosts(expListAtDest);
                     volumes.add(volume);
                  }
               }
               // Check for remote copy volume set
               if (srcItemType == MigrationItemType.RCGROUPS) {
                  // For remote copy group sources, every member of the source vv set must be in
                  // the request. Example: members [a, b, c] with requested volumes [a, b] give 409
                  // remoteCopySubsetNotAllowed, while [a, b, c] passes.
                  TPDObjectSet vvsetObj = (TPDObjectSet) federationManager.getMigrationObject(vvSet.getName(),
                                                                                              MigrationItemType.VVSETS.getValue(),
                                                                                              srcSystemWWN);
                  if (vvsetObj != null && !TPDCollectionUtil.nullOrEmpty(vvsetObj.getMembers())) {
                     List<String> memberVvs = vvsetObj.getMembers();
                     if (volumeNames.size() < memberVvs.size() || !volumeNames.containsAll(memberVvs)) {
                        throw new BaseException("The volume set " + vvSet.getName()
                                                + " is a remote copy volume set. All volumes of the volume set must be included in order to migrate as a consistency group.",
                                                409).setExtendedErrorMessage("ValidateMigrationParams.remoteCopySubsetNotAllowed", new String[] {
                                                                                                                                                  vvSet.getName() });
                     }
                  }
               }
            }

            // The export names here are the mapped destination names stored back into the vv set
            // earlier.
            TPDMigrationVVSet migrationVVSet = new TPDMigrationVVSet(vvSet.getName(), vvSet.getConsistencyGroup(), volumes, vvSet.getExportHostNames());

            createMigration.addMigrationVVSet(migrationVVSet);
         }

         // One entry per distinct destination, in hash order.
         return new ArrayList<>(createMigrationsMap.values());
      } catch (BaseException ex) {
         throw ex;
      } catch (Exception ex) {
         // Unexpected exceptions, such as a null field in a vv set, are wrapped into
         // BaseException.
         throw new BaseException(ex);
      }
   }

   /**
    * Builds "Migrate <item> (<source>-<destination>)", substituting Unknown for any missing part.
    * Example: item vv1, source A1 and destination B2 give "Migrate vv1 (A1-B2)". The result does
    * not pass through validatePeerMotionName.
    */
   private String generateMigrationName(TPDBaseObject srcArray,
                                        TPDBaseObject dstArray,
                                        String srcItemName) {
      String srcName = (srcArray == null) ? "Unknown" : srcArray.getName();
      String dstName = (dstArray == null) ? "Unknown" : dstArray.getName();
      String itemName = ((srcItemName != null) && !srcItemName.isEmpty()) ? srcItemName : "Unknown";

      return String.format("Migrate %s (%s-%s)", itemName, srcName, dstName);
   }

   /**
    * Called once for the source and once per distinct destination when credentials come from the
    * request; with an empty body these calls never throw.
    */
   private void validateUserCredentials(String userName, String password, String arrayUID) throws BaseException
   {
      // Credentials are not validated here.
   }

   /**
    * Builds an OIU migration volume from a request entry; a null entry gives null. Name, WWN,
    * destination WWN and CPG are required, the provisioning string maps as in the OIU migration
    * path with TPVV as default, and the destination name must not already exist on the
    * destination. Host exports are validated on the destination and copied with their LUN ID maps
    * and capabilities.
    */
   private TPDMigrationVolume validateAndCreateMigrationVolumeForOIU(String srcSystemWWN,
                                                                     MigrationVolumeWrapperV1 volWrapper,
                                                                     TPDMigrationType migationType) throws BaseException {
      if (volWrapper == null) {
         return null;
      }

      String name = volWrapper.getName();
      // The fallback to the source name is used only for the existence check; setDestinationName
      // below stores the raw request value, which may be null.
      String dstName = (volWrapper.getDestinationName() == null) ? name : volWrapper.getDestinationName();
      // The WWN passes through TPDStringUtil.getFullWWN before the empty check, so that check sees
      // the converted value.
      String volumeWWN = TPDStringUtil.getFullWWN(volWrapper.getVolumeWWN());
      String dstSystemWWN = volWrapper.getDestinationSystemWWN();
      String userCpg = volWrapper.getCpgName();
      String provisionType = volWrapper.getProvisioningType();
      List<MigrationCapWrapperV1> migrationCaps = volWrapper.getMigrationCaps();
      Map<String, Long> hostExportsLunIdMap = volWrapper.getHostExportsLunIdMap(); 
      Map<String, Long> hostSetExportsLunIdMap = volWrapper.getHostSetExportsLunIdMap();

      if ((name == null) || name.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "volumeName" });
      }
      if ((volumeWWN == null) || volumeWWN.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "volumeWWN" });
      }
      if ((dstSystemWWN == null) || dstSystemWWN.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "dstSystemWWN" });
      }
      if ((userCpg == null) || userCpg.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "userCpg" });
      }

      TPDTpType tpType = TPDTpType.UNKNOWN;
      if ((provisionType != null) && !provisionType.isEmpty()) {
         if (provisionType.equals("PROVTYPE_FULL")) {
            tpType = TPDTpType.FP;
         } else if (provisionType.equals("PROVTYPE_THIN")) {
            tpType = TPDTpType.TPVV;
         } else if (provisionType.equals("PROVTYPE_DEDUP")) {
            tpType = TPDTpType.TDVV;
         } else {
            throw new BaseException("Invalid value '" + provisionType + "' for parameter 'provisionType'", 400).setExtendedErrorMessage("Federation.0017",
                                                                                                                                         new String[] { provisionType,
                                                                                                                                                        "provisionType" });
         }
      } else {
         tpType = TPDTpType.TPVV;
      }

      TPDBaseObject vvObj = federationManager.getMigrationObject(dstName, MigrationItemType.VIRTUALVOLUMES.getValue(), dstSystemWWN);
      if (vvObj != null) {
         throw new BaseException("Peer Motion object '" + dstName + "' already exist in destination system", 400).setExtendedErrorMessage("Federation.0028",
                                                                                                                                       new String[] { dstName,
                                                                                                                                                      "destination" });
      }

      // The request priority's enum name is lower-cased for the lookup, e.g. LOW becomes low.
      TPDMigrationPriority priority = TPDMigrationPriority.getPriority(volWrapper.getPriority().name().toLowerCase());
      TPDMigrationVolume vol = new TPDMigrationVolume(name, volumeWWN, dstSystemWWN, userCpg, priority, tpType );
      vol.setDestinationName(volWrapper.getDestinationName());
      vol.setSnapCpg(volWrapper.getSnapCpgName());
      vol.setConfirmRescan(volWrapper.getConfirmRescan());
      validateHostsAndSets(srcSystemWWN, dstSystemWWN, volWrapper.getExportHostNames(), migationType);
      vol.setExportHosts(volWrapper.getExportHostNames());
      vol.setVVSets(volWrapper.getVvSets());

      vol.setHostExportsLunIdMap(hostExportsLunIdMap);
      vol.setHostSetExportsLunIdMap(hostSetExportsLunIdMap);

      // Unlike the storage-system path, the size comes from the request instead of the source
      // volume.
      vol.setSizeInBytes(volWrapper.getVirtualSizeBytes());
      for (MigrationCapWrapperV1 cap : migrationCaps) {
         vol.addCapability(cap.getName(), cap.getValue());
      }
      return vol;
   }

   /**
    * Compares against the current time truncated to the minute, so any time within the current
    * minute is accepted. Example: at 10:15:42, 10:15:00 passes and 10:14:59 fails with 409
    * Federation.0079. isBefore compares instants, so the request's zone does not change the
    * outcome.
    */
   private void validatePeerMotionSchedule(PeerMotionScheduleV1 peerMotionSchedule) throws BaseException {
      ZonedDateTime scheduledDateTime = peerMotionSchedule.getScheduledDateTime();
      ZonedDateTime now = ZonedDateTime.now().withSecond(0).withNano(0);
      if (scheduledDateTime.isBefore(now)) {
         throw new BaseException("The scheduled date and time that was chosen has already passed.").setHttpStatusCode(409).setExtendedErrorMessage("Federation.0079");
      }
   }

   /**
    * Builds one storage-system migration volume after checking it at the source. Required fields
    * and the provisioning mapping follow the OIU variant, but full provisioning with compression
    * is refused, a remote copy group is allowed only for remote copy group sources, and sizes are
    * read from the source volume, which must exist (404).
    */
   private TPDMigrationVolume validateVolAtSourceAndCreateMigrationVolume(String srcSystemWWN,
                                                                          MigrationItemType srcItemType,
                                                                          MigrationVolumeWrapperV1 volWrapper,
                                                                          ZonedDateTime scheduledDateTime) throws BaseException {
      if (volWrapper == null) {
         return null;
      }

      String name = volWrapper.getName();
      // The destination name defaults to the source volume name, and unlike the OIU variant the
      // resolved name is what gets stored.
      String dstName = (volWrapper.getDestinationName() == null) ? name : volWrapper.getDestinationName();
      String volumeWWN = TPDStringUtil.getFullWWN(volWrapper.getVolumeWWN());
      String dstSystemWWN = volWrapper.getDestinationSystemWWN();
      String userCpg = volWrapper.getCpgName();
      String provisionType = volWrapper.getProvisioningType();
      List<MigrationCapWrapperV1> migrationCaps = volWrapper.getMigrationCaps();
      boolean needCompression = volWrapper.getNeedCompression();

      if ((name == null) || name.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "volumeName" });
      }
      if ((volumeWWN == null) || volumeWWN.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "volumeWWN" });
      }
      if ((dstSystemWWN == null) || dstSystemWWN.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "dstSystemWWN" });
      }
      if ((userCpg == null) || userCpg.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "userCpg" });
      }

      TPDTpType tpType = TPDTpType.UNKNOWN;
      if ((provisionType != null) && !provisionType.isEmpty()) {
         if (provisionType.equals("PROVTYPE_FULL")) {
            // Full provisioning combined with compression is rejected per volume with 409
            // compressionNotSupportedOnFullVol.
            if (needCompression) {
               throw new BaseException("Compression is not supported on fully provisioned volume " + volWrapper.getName(), 409).setExtendedErrorMessage("MigrationPreCheck.compressionNotSupportedOnFullVol",
                                                                               new String[] { volWrapper.getName() });
            }
            tpType = TPDTpType.FP;
         } else if (provisionType.equals("PROVTYPE_DEDUP")) {
            tpType = TPDTpType.TDVV;
         } else if (provisionType.equals("PROVTYPE_THIN")) {
            tpType = TPDTpType.TPVV;
         } else {
            throw new BaseException("Invalid value '" + provisionType + "' for parameter 'provisionType'", 400).setExtendedErrorMessage("Federation.0017",
                                                                                                                                         new String[] { provisionType,
                                                                                                                                                        "provisionType" });
         }
      } else {
         tpType = TPDTpType.TPVV;
      }

      // A destination volume with the same name blocks the migration with 400 Federation.0028.
      TPDBaseObject vvObj = federationManager.getMigrationObject(dstName, MigrationItemType.VIRTUALVOLUMES.getValue(), dstSystemWWN);
      if (vvObj != null) {
         throw new BaseException("Peer Motion object '" + dstName + "' already exist in destination system", 400).setExtendedErrorMessage("Federation.0028",
                                                                                                                                       new String[] { dstName,
                                                                                                                                                      "destination" });
      }

      // A volume in a remote copy group must be migrated through the remote copy group path; any
      // other source item type gets 409 gotoRcPage.
      if ((srcItemType != MigrationItemType.RCGROUPS) && StringUtils.isNotEmpty(volWrapper.getRemoteCopyGroup())) {
         throw new BaseException("Volume " + name + " belongs to a remote copy group " + volWrapper.getRemoteCopyGroup()).setHttpStatusCode(409).
            setExtendedErrorMessage("MigrationPreCheck.gotoRcPage", new String[]{ "Volume", name, volWrapper.getRemoteCopyGroup() });
      }

      TPDMigrationPriority priority = TPDMigrationPriority.getPriority(volWrapper.getPriority().name().toLowerCase());
      TPDMigrationVolume vol = new TPDMigrationVolume(name, volumeWWN, dstSystemWWN, userCpg, priority, tpType, needCompression );
      vol.setDestinationName(dstName);
      vol.setSnapCpg(volWrapper.getSnapCpgName());
      vol.setConfirmRescan(volWrapper.getConfirmRescan());
      vol.setRemoteCopyGroup(volWrapper.getRemoteCopyGroup());
      // The migration schedule is copied onto the volume as a GregorianCalendar, which keeps the
      // zone of the ZonedDateTime.
      if (scheduledDateTime != null) {
         vol.setScheduledDateTime(GregorianCalendar.from(scheduledDateTime));
      }

      vol.setVVSets(volWrapper.getVvSets());
      TPDVolume srcVolume =
            TPDDataStore.getInstance().getByName(TPDVolume.class, srcSystemWWN,
                                                            name);

      if (srcVolume == null) {
         throw new BaseException("Volume " + name + " not found on system " + FederationUtil.getSystemName(srcSystemWWN))
               .setExtendedErrorMessage("MigrationPreCheck.volumeNotFound", new String[] { name, FederationUtil.getSystemName(srcSystemWWN) })
               .setHttpStatusCode(404);

      }

      // The size is the source volume's total virtual space, and the used size its used size.
      vol.setSizeInBytes(srcVolume.getVirtualSpace().getTotal());
      vol.setUsedSizeInBytes(srcVolume.getUsedSize());
      // reserved capacity is same as size if the source volume or the target provisioning is full
      if (srcVolume.isFullyProvisioned() || (tpType == TPDTpType.FP)){
              vol.setReservedSizeInBytes(srcVolume.getVirtualSpace().getTotal());
      } // else migrating thin provisioned volume to thin provisioned
      else
      {
         // Example: a 100 GiB thin source with 20 GiB of user space migrated as thin reserves 20
         // GiB; the same volume migrated as PROVTYPE_FULL reserves 100 GiB.
         vol.setReservedSizeInBytes(srcVolume.getUserSpace().getTotal());
      }

      // Capabilities are copied by name and value in request order.
      for (MigrationCapWrapperV1 cap : migrationCaps) {
         vol.addCapability(cap.getName(), cap.getValue());
      }

      return vol;
   }

   /**
    * Finds the port pair matching a UID either as the pair's own UID or as the UID of either of
    * its ports, returning the first match or null. A missing UID is a 400, while a null or empty
    * pair list yields null.
    */
   private TPDFederationPortPair getPortPairByUID(String portUID,
                                                  List<TPDFederationPortPair> portPairs) throws BaseException {
      if ((portUID == null) || portUID.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "portUID" });
      }

      TPDFederationPortPair portPair = null;
      if ((portPairs == null) || portPairs.isEmpty()) {
         return null;
      }

      for (TPDFederationPortPair pp : portPairs) {
         if (pp.getUID().equals(portUID) || pp.getPort().getUID().equals(portUID) || pp.getPairedPort().getUID().equals(portUID)) {
            portPair = pp;
            break;
         }
      }
      return portPair;
   }

   /**
    * Returns system views for the cluster's federated systems the session can reach; unreachable
    * systems are dropped silently, so the list can be shorter than the membership. An unknown
    * cluster still gives 404.
    */
   @Override
   public List<SystemInfoV1> getFederationSystemInfos(final URI reqBaseURI,
                                                      final String sessionToken,
                                                      String clusterUID) throws BaseException {

      TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);
      List<SystemInfoV1> systemList = new ArrayList<>();
      List<String> arrayUIDs = fedCluster.getFederatedSystemUIDs();
      if ((arrayUIDs == null) || arrayUIDs.isEmpty()) {
         return systemList;
      }

      for (String arrayUID : arrayUIDs) {
         try {
            TPDStorageArray array = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
            systemList.add(new SystemInfoWrapperV1(array));
         } catch (BaseException e) {
            // Inaccessible systems are skipped
         }
      }

      return systemList;
   }

   /**
    * Same as getFederationSystemInfos but over the cluster's migration source systems.
    */
   @Override
   public List<SystemInfoV1> getMigrationSourceSystemInfos(final URI reqBaseURI,
                                                           final String sessionToken,
                                                           String clusterUID) throws BaseException {

      TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);
      List<SystemInfoV1> systemList = new ArrayList<>();
      List<String> arrayUIDs = fedCluster.getMigrationSystemUIDs();
      if ((arrayUIDs == null) || arrayUIDs.isEmpty()) {
         return systemList;
      }

      for (String arrayUID : arrayUIDs) {
         try {
            TPDStorageArray array = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
            systemList.add(new SystemInfoWrapperV1(array));
         } catch (BaseException e) {
            // Inaccessible systems are skipped
         }
      }

      return systemList;
   }


   /**
    * Reports whether the source can see the destination over FC: true as soon as any online
    * destination peer port lists, among its remote port WWNs, the WWN of any FC port on the
    * source. Both connectors must exist (400), and no destination peer ports or no source FC ports
    * give false. Example: destination port D sees WWNs [w1, w2] and a source port has WWN w2, so
    * the result is true.
    */
   private boolean getConnectionStatus(String srcSystemWWN,
                                       String dstSystemWWN,
                                       List<TPDFCPort> destPeerPortObjs) throws BaseException {
      boolean connected = false;
      TPDConnector srcConnector = TPDConnectUtil.getConnector(srcSystemWWN);
      if (srcConnector == null) {
         throw new BaseException("Unable to get connector for " + srcSystemWWN, 400).setExtendedErrorMessage("ValidateMigrationParams.sourceSystemNotAccessibleNoReason", new String[] { srcSystemWWN });
      }
      TPDConnector dstConnector = TPDConnectUtil.getConnector(dstSystemWWN);
      if (dstConnector == null) {
         throw new BaseException("Unable to get connector for " + dstSystemWWN, 400).setExtendedErrorMessage("ValidateMigrationParams.targetSystemNotAccessibleNoReason", new String[] { dstSystemWWN });
      }

      if ((destPeerPortObjs == null) || destPeerPortObjs.isEmpty()) {
         return connected;
      }

      // getPorts returns ports grouped by type, so the FC list is taken from the map.
      List<TPDPort> portsOfInterect = srcConnector.getPorts(TPDPortType.FC).get(TPDPortType.FC);
      if ((portsOfInterect == null) || portsOfInterect.isEmpty()) {
         return connected;
      }

      for (TPDFCPort dstPort : destPeerPortObjs) {
         // Offline destination ports are skipped; visibility is asked of the destination connector
         // using the port's Lpid.
         if (!dstPort.isOffline()) {
            List<BigInteger> visList = dstConnector.getRemotePortWWNs(dstPort.getLpid());
            if ((visList != null) && (!visList.isEmpty())) {
               for (TPDBaseObject srcPortObj : portsOfInterect) {
                  TPDFCPort srcPort = (TPDFCPort) srcPortObj;
                  if (visList.contains(srcPort.getPortWWN())) {
                     connected = true;
                     break;
                  }
               }
               // Leaves the outer loop as well once a match is found.
               if (connected == true) {
                  break;
               }
            }
         }
      }
      return connected;
   }

   /**
    * Pre-checks a proposed migration and returns findings instead of failing on most of them. Hard
    * failures include an unreachable source or destination, a missing connector, missing FED_EDIT
    * permission and an exported host absent from the source. Missing destination hosts, ALUA gaps,
    * persona differences, iSCSI name mismatches and missing host set members are recorded in the
    * result along with a prefilled MigrationCreate.
    */
   @Override
   public ValidateMigrationParamsResultV1 validateMigrationParams(final URI reqBaseURI,
                                                                  final String sessionToken,
                                                                  JsonActionParameters<ValidateMigrationParamsV1> parameters) throws BaseException {

      ValidateMigrationParamsResultWrapperV1 result = new ValidateMigrationParamsResultWrapperV1();

      ValidateMigrationParamsWrapperV1 validateMigrationParams = parameters.convert(ValidateMigrationParamsWrapperV1.class);
      String srcSystemWWN = validateMigrationParams.getMigrateSourceItemDetails().getSystemWWN();
      TPDStorageArray srcArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, srcSystemWWN);
      // A second guard; the destination lookup below shows getAccessibleSystem reporting failure
      // by throwing BaseException.
      if (srcArray == null) {
         throw new BaseException("Unable to get array object for " + srcSystemWWN, 400).setExtendedErrorMessage("ValidateMigrationParams.sourceSystemNotAccessibleNoReason",
                                                                                                                 new String[] { srcSystemWWN });
      }

      String dstSystemWWN = validateMigrationParams.getDestinationSystemWWN();
      TPDStorageArray dstArray;
      try {
         dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstSystemWWN);
      } catch (BaseException e) {
         // A destination failure is rethrown with a localized targetSystemNotAccessible text that
         // includes the original message, keeping the original HTTP status.
         throw new BaseException(
                                 ViewUtils.localizedString("ValidateMigrationParams.targetSystemNotAccessible", "Params system not accessible",
                                                           new String[] { dstSystemWWN, e.getLocalizedMessage() }),
                                 e.getHttpStatusCode());
      }

      MigrateSourceItemDetailsViewWrapperV1 migrateSourceItemDetails = validateMigrationParams.getMigrateSourceItemDetails();
      // The cluster comes from the fedUid in the request and is passed to the authorization check
      // as it was looked up.
      TPDFederationCluster fedCluster = federationManager.getFederationCluster(migrateSourceItemDetails.getFedUid());
      FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, Collections.singletonList(dstSystemWWN), TPDOperation.FED_EDIT);

      List<TPDFCPort> peerPortObjs = dstArray.getPeerMotionPorts();
      // Connectivity is only recorded; a false result does not stop validation.
      boolean connected = getConnectionStatus(srcSystemWWN, dstSystemWWN, peerPortObjs);
      result.setConnected(connected);

      TPDApi.getInstance().getHostManager();
      // Only these host fields are requested for both systems.
      String[] hostFields = { "setNames", "name", "persona" };
      List<HostV1> srcHosts = HostCommunicator.getSystemAll(reqBaseURI, sessionToken, srcSystemWWN, hostFields);
      List<HostV1> destHosts = HostCommunicator.getSystemAll(reqBaseURI, sessionToken, dstSystemWWN, hostFields);
      // Each export host name is evaluated once, even when several volumes export to it.
      Set<String> hostsAlreadyChecked = new HashSet<>();
      if (migrateSourceItemDetails.getVolumes() != null) {
         // Check if volumes in source system there are source hosts not in Target(destination)
         for (VolumeDetailsViewV1 volDetails : migrateSourceItemDetails.getVolumes()) {
            if (volDetails.getExportHostNames() != null) {
               for (String hostName : volDetails.getExportHostNames()) {
                  if (hostsAlreadyChecked.contains(hostName)) {
                     continue;
                  }
                  hostsAlreadyChecked.add(hostName);
                  HostV1 srcHost = null;

                  // Have to iterate instead of search
                  for (HostV1 hostV1 : srcHosts) {
                     // Source hosts are found by exact name among all source hosts; entries with
                     // empty names are ignored.
                     if (StringUtils.isNotEmpty(hostV1.getName())) {
                        if (hostV1.getName().compareTo(hostName) == 0) {
                           srcHost = hostV1;
                           break;
                        }
                     }
                  }

                  // A host named by a volume but absent from the source fails the call with 400.
                  if (srcHost == null) {
                     throw new BaseException("Source hostname, " + hostName + ", not found in " + srcArray.getName(), 400)
                           .setExtendedErrorMessage("ValidateMigrationParams.hostnameNotFoundInSourceSystem",
                                                    new String[] { hostName, srcArray.getName() });
                  }

                  // Check if source host persona supports ALUA
                  if ((srcHost.getPersona() == null) || StringUtils.isEmpty(srcHost.getPersona().getName()) ||
                      !FederationUtil.isHostPersonaSupported(srcHost.getPersona().getId())) {
                     // A missing persona, a persona without a name, or one FederationUtil does not
                     // support is recorded as not supporting ALUA.
                     result.addSourceHostNotSupportAlua(hostName);
                  }

                  // The destination host is matched by host paths, not by name, so a host with a
                  // different name on the destination is still found.
                  HostV1 dstHost = null;
                  for (HostV1 hostV1 : destHosts) {
                     if (FederationUtil.areHostPathsSame(srcHost, hostV1)) {
                        dstHost = hostV1;
                        break;
                     }
                  }
                  if (dstHost == null) {
                     result.addHostNotInDestination(hostName);

                  } else {

                     // The match is recorded under the source host name with the destination
                     // host's UID.
                     result.addDestinationHostUid(hostName, dstHost.getUID());

                     if ((dstHost.getPersona() == null) || StringUtils.isEmpty(dstHost.getPersona().getName()) ||
                         !FederationUtil.isHostPersonaSupported(dstHost.getPersona().getId())) {
                        result.addTargetHostNotSupportAluaList(hostName);
                     }

                     if (srcHost.getPersona() != dstHost.getPersona())
                     {
                        result.addHostPersonaNotMatched(hostName);
                     }

                     List<HostPathViewV1> srcHostPathList = srcHost.getHostPaths();
                     List<HostPathViewV1> dstHostPathList = dstHost.getHostPaths();
                     List<String> iScsiNameList = new ArrayList<>();
                     // Path types are compared case-insensitively against ISCSI; every named iSCSI
                     // path on the destination host that is missing from the source host's names
                     // is recorded against the host.
                     for (HostPathViewV1 srcHostPathObject : srcHostPathList) {
                        if (srcHostPathObject.getPathType().compareToIgnoreCase(TPDPortType.ISCSI.toString()) == 0) {
                           if (StringUtils.isNotEmpty(srcHostPathObject.getPathName())) {
                              iScsiNameList.add(srcHostPathObject.getPathName());
                           }
                        }
                     }

                     for (HostPathViewV1 dstHostPathObject : dstHostPathList) {
                        if (dstHostPathObject.getPathType().compareToIgnoreCase(TPDPortType.ISCSI.toString()) == 0) {
                           if (StringUtils.isNotEmpty(dstHostPathObject.getPathName())) {
                              if (!iScsiNameList.contains(dstHostPathObject.getPathName())) {
                                 result.addHostIScsiNameNotInDestination(hostName, dstHostPathObject.getPathName());
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Check host set (by the enum: getItemType() gives a JsonPair, which never equals the type text)
      // Migrating a host set - check each host in the host set for its presence in the destination
      if (migrateSourceItemDetails.getItemTypeEnum() == MigrationItemType.HOSTSETS) {
         // Get hostsetname
         String hostSetName = migrateSourceItemDetails.getItemName();
         // A host set missing on the destination is recorded with a null host; otherwise each
         // source member absent from the destination set is recorded individually.
         ObjectSetV1 dstHostSetObject = (ObjectSetV1) ObjectSetCommunicator.getObjectSetByName(reqBaseURI, sessionToken, dstSystemWWN, hostSetName,
                                                                                               ObjectSetType.HOST.toString());
         if (dstHostSetObject == null) {
            result.addHostSetHostNotInDestination(hostSetName, null); // add host set

         } else {
            ObjectSetV1 srcHostSetObject = (ObjectSetV1) ObjectSetCommunicator.getObjectSetByName(reqBaseURI, sessionToken, srcSystemWWN,
                                                                                                  hostSetName, ObjectSetType.HOST.toString());
            // Member lists are read from the data store rather than from the communicator views
            // fetched above.
            if (srcHostSetObject != null) {
               TPDObjectSet srcHostSet = TPDDataStore.getInstance().getObjectSetByName(TPDObjectSetType.HOST, srcSystemWWN, hostSetName);
               List<String> srcMemberList = srcHostSet.getMembers();
               TPDObjectSet dstHostSet = TPDDataStore.getInstance().getObjectSetByName(TPDObjectSetType.HOST, dstSystemWWN, hostSetName);
               List<String> dstMemberList = dstHostSet.getMembers();

               for (String srcHost : srcMemberList) {
                  if (dstMemberList.indexOf(srcHost) < 0) {
                     result.addHostSetHostNotInDestination(hostSetName, srcHost); // add host
                  }
               }
            }
         }
      }

      // The prefilled MigrationCreate carries the source system, item name and item type for the
      // caller to complete.
      result.setMigrationCreate(new MigrationCreateWrapperV1());
      result.getMigrationCreate().setSourceSystemWWN(srcSystemWWN);
      result.getMigrationCreate().setSourceItemName(migrateSourceItemDetails.getItemName());
      result.getMigrationCreate().setSourceItemType(migrateSourceItemDetails.getItemTypeEnum());

      if (result.getMigrationCreate().getSourceItemType().equals(MigrationItemType.VVSETS.getValue())) {
         // create list for migration Vv sets
         result.getMigrationCreate().setMigrationVvSets(new ArrayList<>());
      }

      Map<String, List<String>> vvSetsExportInfo = migrateSourceItemDetails.getVolumeSetExportsMap();
      // When the item details carry vv set exports, a fresh vv set list replaces any list set
      // earlier, with one entry per vv set name holding its export host names.
      if ((vvSetsExportInfo != null) && !vvSetsExportInfo.isEmpty()) {
         result.getMigrationCreate().setMigrationVvSets(new ArrayList<>());
         for (String vvSetName : migrateSourceItemDetails.getVolumeSetExportsMap().keySet()) {

            MigrationVvSetWrapperV1 migrationVvSet = new MigrationVvSetWrapperV1();
            migrationVvSet.setName(vvSetName);
            migrationVvSet.setExportHostNames(migrateSourceItemDetails.getVolumeSetExportsMap().get(vvSetName));
            result.getMigrationCreate().getMigrationVvSets().add(migrationVvSet);
         }
      }

      return result;
   }

   /**
    * Constructs the adapter behind the two cluster getters; called once from the constructor.
    */
   private GetApiObjects<FederationClusterV1, TPDFederationCluster> getApiObjects() {
      return new GetFederationClusterApiObjects();
   }

   /**
    * Asks the federation manager for zone recommendations for a prospective set of federation
    * members. Each array must be accessible and have valid peer ports, and host ports are
    * validated under the rule below. A TPDException from the recommendation is wrapped into
    * BaseException.
    */
   @Override
   public RecommendedZonesV1 getRecommendedZones(final URI reqBaseURI,
                                                 final String sessionToken,
                                                 JsonActionParameters<GetZonesForFederationArraysV1> parameters) throws BaseException {
      List<TPDCreateClusterMember> clusterMembers = new ArrayList<>();
      GetZonesForFederationArraysWrapperV1 arrayWrapper = parameters.convert(GetZonesForFederationArraysWrapperV1.class);
      List<FederationArrayWrapperV1> fedArrays = arrayWrapper.getFederationArrays();
      for (FederationArrayWrapperV1 fedArray : fedArrays) {

         String arrayUID = fedArray.getArrayUID();
         if ((arrayUID == null) || arrayUID.isEmpty()) {
            throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                               new String[] { "arrayUID" });
         }
         TPDStorageArray stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);

         TPDFederationPortPair hostPortPair = null;
         // Unlike validateFederationCreateEdit, a single array gets its host ports validated when
         // only the host port UID is non-empty, and both host ports then go through validatePort.
         if ((fedArrays.size() > 1) || ((fedArray.getHostPortUID() != null) && !fedArray.getHostPortUID().isEmpty())) {
            TPDFCPort hostPort = validatePort(stArray, fedArray.getHostPortUID());
            TPDFCPort hostPairedPort = validatePort(stArray, fedArray.getHostPairedPortUID());
            hostPortPair = new TPDFederationPortPair(hostPort, hostPairedPort);
         }

         // Peer ports are validated for every array.
         TPDFCPort peerPort = validatePort(stArray, fedArray.getPeerPortUID());
         TPDFCPort peerPairedPort = validatePort(stArray, fedArray.getPeerPairedPortUID());
         TPDFederationPortPair peerPortPair = new TPDFederationPortPair(peerPort, peerPairedPort);
         clusterMembers.add(new TPDCreateClusterMember(stArray, peerPortPair, hostPortPair));
      }

      try{
         TPDFederationZones zones = federationManager.getZoneRecommendation(clusterMembers);
         return new RecommendedZonesWrapperV1(zones);
      }catch(TPDException e) {
         throw new BaseException(e);
      }
   }

   /**
    * Asks for zone recommendations for adding a migration source, building members as
    * validateAddMigrationSource does but with fewer checks, then labels each returned zone with
    * source and destination array names. A missing cluster here gives 409 rather than the 404 from
    * getFederationCluster.
    */
   @Override
   public List<RecommendedZonesV1> getRecZonesForMigrationSource(final URI reqBaseURI,
                                                                 final String sessionToken,
                                                                 String clusterUID,
                                                                 JsonActionParameters<MigrationSourceV1> parameters) throws BaseException {
      MigrationSourceWrapperV1 migrationSourceWrapper = parameters.convert(MigrationSourceWrapperV1.class);
      TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
      if (fedCluster == null) {
         throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 409).setExtendedErrorMessage("Federation.0003",
                                                                                                                          new String[] { clusterUID });
      }

      FederationArrayWrapperV1 srcFedArray = migrationSourceWrapper.getSource();
      if (srcFedArray == null) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                            new String[] { "source" });
      }

      List<FederationArrayWrapperV1> dstFedArrays = migrationSourceWrapper.getDestinations();
      if ((dstFedArrays == null) || dstFedArrays.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",
                                                                                     new String[] { "destinations" });
      }

      String srcArrayUID = srcFedArray.getArrayUID();
      String srcPortUID = srcFedArray.getHostPortUID();
      String srcPairedPortUID = srcFedArray.getHostPairedPortUID();
      if ((srcPortUID == null) || srcPortUID.isEmpty()) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] { "portUID" });
      }

      TPDOiuManagerIfc oiuManager = TPDApi.getInstance().getOiuManager();
      TPDFederationPortPair hostPortPair = null;
      TPDCreateClusterMember srcMember = null;
      // OIU source: an exception from the port lookup or an empty port map gives 409
      // Federation.0091. When the map lacks either requested port, no exception is raised and
      // srcMember and hostPortPair stay null.
      if (srcFedArray.getType().equals("OIU")) {
        OIUStorageArray srcArrayOIU = oiuManager.getAccessibleOIUSystem(srcArrayUID);
        if (srcArrayOIU == null) {
          throw new BaseException("The system " + srcArrayUID + " is disconnected.").setHttpStatusCode(409).setExtendedErrorMessage("Federation.0087", new String[] { srcArrayUID });
        }
        Map<String,OIUPort> oiuPortMap = new HashMap<>();
        try{
            oiuPortMap = oiuManager.getOIUSystemPorts(srcArrayUID, new ArrayList<>(Arrays.asList(srcFedArray.getHostPortUID(), srcFedArray.getHostPairedPortUID())));
        }catch(Exception e){
            throw new BaseException("The OIU system " + srcArrayUID + "does not have valid port.").setExtendedErrorMessage("Federation.0091", new String[] { srcArrayUID })
                    .setHttpStatusCode(409);
        }
        if(oiuPortMap.size()==0){
            throw new BaseException("The OIU system " + srcArrayUID + "is disconnected.").setExtendedErrorMessage("Federation.0091", new String[] { srcArrayUID })
                .setHttpStatusCode(409);
        }
        if(oiuPortMap.containsKey(srcFedArray.getHostPortUID()) && oiuPortMap.containsKey(srcFedArray.getHostPairedPortUID())){
            hostPortPair = new TPDFederationPortPair(oiuPortMap.get(srcFedArray.getHostPortUID()), oiuPortMap.get(srcFedArray.getHostPairedPortUID()));
            srcMember = new TPDCreateClusterMember(srcArrayOIU, null, hostPortPair);
            srcMember.setMemberType("OIU");
        }
      }else{
          // Storage-system source: a disconnected system gives 409, otherwise both host ports go
          // through validatePort, and the member is built without setting a member type.
          TPDStorageArray stArray = null;
          if (FederationUtil.isSystemDisconnected(srcArrayUID)) {
              throw new BaseException("System " + srcFedArray.getArrayName() + " is disconnected.").setExtendedErrorMessage("Federation.0087",
                      new String[] { srcFedArray.getArrayName() }).setHttpStatusCode(409);
          }
          try {
           stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, srcArrayUID);
            TPDFCPort hostPort = validatePort(stArray, srcPortUID);
            TPDFCPort hostPairedPort = validatePort(stArray, srcPairedPortUID);
            hostPortPair = new TPDFederationPortPair(hostPort, hostPairedPort);
         } catch (BaseException be) {
            throw be;
         }
         srcMember = new TPDCreateClusterMember(stArray, null, hostPortPair);
      }

      List<TPDCreateClusterMember> dstMembers = new ArrayList<>();
      for (FederationArrayWrapperV1 dstFedArray : migrationSourceWrapper.getDestinations()) {
         // Each destination must be connected (409 Federation.0043) and accessible, and its peer
         // ports must pass validatePort.
         if (FederationUtil.isSystemDisconnected(dstFedArray.getArrayUID())) {
            throw new BaseException("System " + dstFedArray.getArrayName() + " is disconnected. Reconnect the system or remove it the destination systems.")
                  .setExtendedErrorMessage("Federation.0043",
                                           new String[] { dstFedArray.getArrayName() })
                  .setHttpStatusCode(409);
         }
         TPDStorageArray dstArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, dstFedArray.getArrayUID());
         TPDFCPort peerPort = validatePort(dstArray, dstFedArray.getPeerPortUID());
         TPDFCPort peerPairedPort = validatePort(dstArray, dstFedArray.getPeerPairedPortUID());
         TPDFederationPortPair peerPortPair = new TPDFederationPortPair(peerPort, peerPairedPort);
         dstMembers.add(new TPDCreateClusterMember(dstArray, peerPortPair, hostPortPair));
      }
      // Zone validation is switched off for this request object.
      TPDAddMigrationSource addMigrationSource = new TPDAddMigrationSource(fedCluster.getUID(), srcMember, dstMembers, false);

      try {
         List<TPDFederationZones> zones = federationManager.getZoneRecommendation(addMigrationSource);

         List<RecommendedZonesV1> recommendedZones = new ArrayList<>();

         for (TPDFederationZones zone : zones) {
            RecommendedZonesWrapperV1 zoneWrapper = new RecommendedZonesWrapperV1(zone);

            // The source name is applied to a zone only when the zone reports a source array UID
            // and the source member exists with a name.
            if ((srcMember != null)
                  && (srcMember.getName() != null)
                  && (zoneWrapper.getSourceArrayUID() != null)) {
               zoneWrapper.setSourceArrayName(srcMember.getName());
            }

            // Destination names are found by matching the zone's destination array UID against the
            // members built above.
            if (zoneWrapper.getDestinationArrayUID() != null) {
               for (TPDCreateClusterMember member : dstMembers) {
                  if (member.getArrayUID().equals(zoneWrapper.getDestinationArrayUID())) {
                     zoneWrapper.setDestinationArrayName(member.getName());
                     break;
                  }
               }
            }

            recommendedZones.add(zoneWrapper);
         }

         return recommendedZones;
      } catch (TPDException e) {
         throw new BaseException(e);
      }
   }

   /**
    * Adds the WWN of each reachable federated system flagged as a federation array to the request,
    * then delegates the check to SecurityFederationCommunicator; unreachable systems are left out
    * because getFederationSystemInfos drops them.
    */
   @Override
   public CheckFederationConsistencyResultV1 checkFederationConsistency(final URI reqBaseURI, final String sessionToken, String clusterUID, JsonActionParameters<CheckFederationConsistencyV1> parameters)
           throws BaseException {
       CheckFederationConsistencyWrapperV1 wrapper = parameters.convert(CheckFederationConsistencyWrapperV1.class);

       List<SystemInfoV1> fedSystemList = getFederationSystemInfos(reqBaseURI, sessionToken, clusterUID);
       for (SystemInfoV1 system : fedSystemList) {
           if (system.isFedArray()) {
               wrapper.addSystemWWN(system.getSystemWWN());
           }
       }

       CheckFederationConsistencyResultV1 checkFederationConsistencyResult = SecurityFederationCommunicator
               .checkFederationConsistency(reqBaseURI, sessionToken, wrapper);

       return checkFederationConsistencyResult;
   }

   /**
    * Gathers federation array WWNs the same way as checkFederationConsistency, converts the OIU
    * import configuration, and hands both to the overload that calls the consistency utility.
    */
   @Override
   public CheckOIUFederationConsistencyResultV1 checkOIUFederationConsistency(final URI reqBaseURI,
                                                                              URI absolutePathURI,
                                                                              final String sessionToken,
                                                                              String clusterUID,
                                                                              Integer checkTypes,
                                                                              String oiuArrayType,
                                                                              String sourceSystemWWN,
                                                                              JsonActionParameters<OIUImportConfigV1> oiuImportConfigParameters ) throws BaseException {

       List<SystemInfoV1> fedSystemList = getFederationSystemInfos(reqBaseURI, sessionToken, clusterUID);
       OIUImportConfigV1 oiuImportConfigParams = oiuImportConfigParameters.convert( OIUImportConfigWrapperV1.class );
       CheckOIUFederationConsistencyWrapperV1 parameters = new CheckOIUFederationConsistencyWrapperV1(checkTypes , sourceSystemWWN);

       for (SystemInfoV1 system : fedSystemList) {
           if (system.isFedArray()) {
              parameters.addSystemWWN(system.getSystemWWN());
           }
       }

       CheckOIUFederationConsistencyResultV1 checkFederationConsistencyResult = checkOIUFederationConsistency(reqBaseURI, sessionToken, sourceSystemWWN, oiuImportConfigParams, parameters, absolutePathURI );

       return checkFederationConsistencyResult;
   }


   /**
    * Runs the OIU consistency check through TPDFederationConsistencyUtil with a check object built
    * for the absolute request URI. OIUException and TPDException both become 409: a message
    * containing the localized text for key OIUERRAPP00006 is logged as a cache warning and
    * reported as Federation.OIU.0021, any other as Federation.OIU.0022, naming the OIU system or
    * an empty name when it is not accessible.
    */
   public  CheckOIUFederationConsistencyResultV1 checkOIUFederationConsistency(final URI reqBaseURI, final String sessionToken , String sourceSystemWWN, OIUImportConfigV1 oiuImportConfigParams, CheckOIUFederationConsistencyWrapperV1 checkOIUFederationConsistencyWrapper, URI reqAbsolutURI) throws BaseException
   {
      checkOIUFederationConsistencyWrapper.getCheckObjectTypes();
      TPDFederationConsistencyUtil.CheckOIUFederationConsistency checkFederationConsistency = checkOIUFederationConsistencyWrapper.createOIUCheckFederationConsistency(reqAbsolutURI, sessionToken);

        OIUImportConfig oiuImportConfig = convertOIUImportConfigWrapper(oiuImportConfigParams);
        try {
            TPDFederationConsistencyUtil.CheckOIUFederationConsistencyResult checkFederationConsistencyResult = TPDFederationConsistencyUtil.getInstance().checkOIUFederationConsistency(checkFederationConsistency, oiuImportConfig);
            return new CheckOIUFederationConsistencyResultWrapperV1(checkFederationConsistencyResult);
        } catch (OIUException | TPDException e) {
           TPDOiuManagerIfc oiuManager = TPDApi.getInstance().getOiuManager();
           OIUStorageArray storageArray = oiuManager.getAccessibleOIUSystem(sourceSystemWWN);

           if ( e.getMessage().contains( TPDI18N.getLocalizedString( "OIUERRAPP00006" ) ) ) {
              logger.warn( "Cache is getting filled for array UID:" + sourceSystemWWN, e );
              throw new BaseException(e.getMessage(), 409 ).setExtendedErrorMessage( "Federation.OIU.0021", new String[]{storageArray != null ? storageArray.getName() : "", sourceSystemWWN} );
           } else {
               throw new BaseException(e.getMessage(), 409 ).setExtendedErrorMessage( "Federation.OIU.0022", new String[]{storageArray != null ? storageArray.getName() : "", sourceSystemWWN} );
            }
        }
    }

    /**
     * Copies the REST import configuration into OIU objects. Hosts become SrcHostVO entries with
     * name, id, an operating system string when present and the persona as a decimal string, e.g.
     * persona 11 becomes "11"; host sets become ObjectSet entries with uid and name. A null list
     * leaves the matching field unset on the result.
     */
    private OIUImportConfig convertOIUImportConfigWrapper(OIUImportConfigV1 oiuImportConfigParams) {
        OIUImportConfig oiuImportConfig = new OIUImportConfig();
        if (oiuImportConfigParams.getOIUSrcHostInfoList() != null) {
            List<SrcHostVO> srcHostVOList = new ArrayList<>();
            for (OIUSrcHostInfoV1 oiuSrcHostInfo : oiuImportConfigParams.getOIUSrcHostInfoList()) {
                SrcHostVO srcHostVO = new SrcHostVO();
                srcHostVO.setName(oiuSrcHostInfo.getHostName());
                if(oiuSrcHostInfo.getHostOSName()!=null)
                    srcHostVO.setOperatingSystemStr(oiuSrcHostInfo.getHostOSName());
                srcHostVO.setId(oiuSrcHostInfo.getId());
                if(oiuSrcHostInfo.getPersona() != null){
                  srcHostVO.setPersona(Long.toString(oiuSrcHostInfo.getPersona()));
                }
                srcHostVOList.add(srcHostVO);
            }
            oiuImportConfig.setSrcHostVOList(srcHostVOList);
        }
        if (oiuImportConfigParams.getOIUHostSetInfoList() != null) {
            List<ObjectSet> objectSetList = new ArrayList<>();
            for (OIUHostsetInfoV1 oiuHostsetInfo : oiuImportConfigParams.getOIUHostSetInfoList()) {
                ObjectSet objectSet = new ObjectSet();
                objectSet.setUid(oiuHostsetInfo.getId());
                objectSet.setName(oiuHostsetInfo.getName());
                objectSetList.add(objectSet);
            }
            oiuImportConfig.setObjectSetList(objectSetList);
        }
        return oiuImportConfig;
    }


    /**
     * Returns the ALUA flag of the persona object the host manager finds for the host's persona
     * number on the given array.
     */
    private static boolean hostSupportAlua(TPDHostManagerIfc hostManager, TPDStorageArray array, TPDHost host) {
        TPDHostPersona hostPersona = hostManager.getPersona(array, host.getPersona());
        if (hostPersona == null) {
            // Persona not found: fall back to the persona IDs treated as ALUA capable
            long hostPersonaNumber = host.getPersona();

            // Example: a host with persona 13 and no persona object gives true; persona 1 gives
            // false.
            return hostPersonaNumber == 2 || hostPersonaNumber == 11 || hostPersonaNumber == 13 || hostPersonaNumber == 15;
        }
        return hostPersona.isALUASupported();
    }

    /**
     * A null return carries no task, so callers must check for it before using the response.
     */
    @Override
    public ApplicationTaskResponse scanFederationMigrations(URI reqBaseURI, String sessionToken) throws BaseException {
      // Scan only if the migrations have not been scanned yet; otherwise return null
      if ( ! FederationUtil.isMigrationsScanned()) {
         ScanFederationMigrationsExec exec = new ScanFederationMigrationsExec(reqBaseURI, sessionToken);
         return exec.execute();
      }

      return null;
    }

   /**
    * Upgrades selected members of a cluster. The body and the cluster UID inside it are required
    * (400), the cluster must exist (404), the member list must be non-empty (400), and FED_EDIT is
    * checked over the listed members before the executor is built.
    */
   @Override
   public ApplicationTaskResponse upgradeFederationCluster(URI reqBaseURI, String sessionToken, JsonActionParameters<FederationUpgradeV1> parameters) throws BaseException {

      FederationUpgradeWrapperV1 fedUpgrade = parameters.convert(FederationUpgradeWrapperV1.class);

      if (fedUpgrade == null) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",new String[] { "federationUpgrade" });
      }

      String clusterUID = fedUpgrade.getFederationClusterUID();
      if( StringUtils.isEmpty(clusterUID) ) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",new String[] { "federationClusterUID" });
      }

      // The cluster UID is read from the body, so this lookup gives 404 for a UID that names no
      // cluster.
      TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

      List<String> upgradeMembers = fedUpgrade.getUpgradeMembers();
      if( TPDCollectionUtil.nullOrEmpty( upgradeMembers ) ) {
         throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016",new String[] { "upgradeMembers" });
      }

      FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, upgradeMembers, TPDOperation.FED_EDIT);

      UpgradeFederationClusterExec exec = new UpgradeFederationClusterExec(reqBaseURI, sessionToken, fedCluster , upgradeMembers );

      return exec.execute();

   }
}
