package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.automation.web.v1.model.ScheduleType;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.logic.util.ValidationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.CpgPropViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeDetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.provisioning.intercomm.AoConfigCommunicator;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDFlashCacheManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDFlashCacheVvSetConfig;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDFlashCacheMode;
import com.tpd.inform.data.base.TPDFlashCachePolicy;
import com.tpd.inform.data.base.TPDFlashCacheState;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDQos;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.datastore.immutable.Indexes;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {

  private TPDDataStoreInterface dataStore = null;

  private TPDFederationManagerIfc federationManager = null;

  private TPDFederationManagerUtil federationManagerUtil = null;

  private void setVolumesCpgsAndAos(URI reqBaseURI, String sessionToken, String systemWWN,
      List<VolumeDetailsViewV1> volumeDetails) throws BaseException {

    // hasAoLicense is computed but the AO checks below rely on TPDFeature instead.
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
    List<AOConfigV1> aoConfigs = AoConfigCommunicator.getSystemAoConfigs(reqBaseURI, sessionToken,
        systemWWN);
    CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(
        "dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);

    for (VolumeDetailsViewV1 volume : volumeDetails) {

      VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1) volume;

      // Get CPG Properties for user CPG
      TPDCpg usrCpg = cpgsMap.get(volumeWrapper.getUsrCpgName());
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
      // AO configs are matched only when the feature is enabled for the system; otherwise the CPG
      // is wrapped with a null AO config and the volume is not marked AO.
      if (TPDFeature.ADAPTIVE_OPTIMIZATION.isEnabled(systemWWN)) {
        for (AOConfigV1 aoConfig : aoConfigs) {
          // Matches the AO config whose id equals the CPG's AO configuration id; the first match
          // wins.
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

      // The volume counts as AO if either its user CPG or its copy CPG has an AO config.
      if (null != usrCpgAoConfig || null != copyCpgAoConfig) {
        volumeWrapper.setIsAo(true);
      }
    }
  }

  private void setVolumesCopies(MigrateSourceItemDetailsViewWrapperV1 srcItemDetails)
      throws BaseException {

    for (VolumeDetailsViewV1 volume : srcItemDetails.getVolumes()) {
      VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1) volume;

      // The cast and getID assume the volume UID resolves in the data store; a missing entry fails
      // with a NullPointerException.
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

    IList<TPDScheduleTask> scheduleTasks =
        TPDDataStore.getInstance().get(TPDScheduleTask.class, systemWWN);

    if (!TPDCollectionUtil.nullOrEmpty(scheduleTasks)) {
      for (TPDScheduleTask scheduleTask : scheduleTasks) {
        // Every task's command must map to a ScheduleType constant, since valueOf throws for an
        // unknown name and aborts the whole pass.
        scheduleType = ScheduleType.valueOf(WrapperUtil.getScheduleType(scheduleTask.getCommand()))
            .getUnlocalizedString();
        // Only snapshot and consistency group snapshot schedules count; every other task is
        // skipped.
        if (!(scheduleType.equals(ScheduleType.SCHED_CREATE_SNAPSHOT.getUnlocalizedString())
            || scheduleType
                .equals(ScheduleType.SCHED_CREATE_CONSGRP_SNAPSHOT.getUnlocalizedString()))) {
          continue;
        }

        scheduleCommand = scheduleTask.getCommand();

        // The last word of the command names the volume or the volume set
        if (null != scheduleCommand) {
          // Takes the text after the last space; a command with no space yields the whole command,
          // since lastIndexOf returns -1 and the substring starts at 0.
          volumeOrSet = scheduleCommand.substring(scheduleCommand.lastIndexOf(' ') + 1);

          if (volumeOrSet.contains("set:")) {
            volumeSetSchedules.add(volumeOrSet.replace("set:", ""));
          } else {
            volumeSchedules.add(volumeOrSet);
          }
        }
      }
    }

    // Only plain volume names are matched here; names collected into volumeSetSchedules are not
    // consulted when flagging volumes.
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

    // A QoS rule named all_others applies to every volume, so when it exists each volume is
    // flagged without checking domains or sets.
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
    TPDFlashCacheManagerIfc flashCacheManager = TPDApi.getInstance().getFlashCacheManager();
    try {
      tpdFcState = flashCacheManager.getFlashCacheState(srcItemDetail.getUID());
    } catch (TPDException e) {}

    for (VolumeDetailsViewV1 volumeDetail : srcItemDetail.getVolumes()) {

      boolean isAfc = false;
      VolumeDetailsViewWrapperV1 volumeDetailWrapper = (VolumeDetailsViewWrapperV1) volumeDetail;

      // A missing state, either because the lookup threw or returned null, leaves every volume
      // marked without flash cache.
      if (null != tpdFcState
          && !tpdFcState.getConfiguredMode().equals(TPDFlashCacheMode.NOT_CONFIGURED)) {

        // A system policy of ENABLED or DISABLED marks every volume; with NONE a volume counts
        // only when one of its sets has a flash cache set configuration.
        if (tpdFcState.getSysPolicy().equals(TPDFlashCachePolicy.ENABLED)
            || tpdFcState.getSysPolicy().equals(TPDFlashCachePolicy.DISABLED)) {
          isAfc = true;
        } else if (tpdFcState.getSysPolicy().equals(TPDFlashCachePolicy.NONE)) {

          List<String> setNames = volumeDetailWrapper.getSetNames();

          if (!TPDCollectionUtil.nullOrEmpty(setNames)) {
            for (String setName : setNames) {
              for (TPDFlashCacheVvSetConfig config : tpdFcState.getVvSetConfigs()) {

                if (setName.equals(config.getName())) {
                  isAfc = true;
                  // The break leaves only the inner loop, so remaining set names are still
                  // scanned; the result is the same because isAfc only ever becomes true.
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

  private List<TPDBaseObject> getMigrationSrcItems(URI reqBaseURI, String sessionToken,
      MigrationItemType objectType, List<String> objectUids, boolean isPrimaryRc)
          throws BaseException {

    TPDBaseObject srcObject = null;
    List<TPDBaseObject> srcObjects = new ArrayList<TPDBaseObject>();
    String systemWWN = null;

    // Each UID is looked up, checked for a common system, checked for type, and remote copy groups
    // are validated before the object is added; the first failing check throws, so nothing is
    // returned partially. An empty list returns an empty result.
    for (String objectUid : objectUids) {
      if (objectType == MigrationItemType.RCGROUPS) {
        srcObject = federationManagerUtil.getRemoteCopyObject(objectUid);
      } else {
        srcObject = federationManager.getObject(objectUid);
      }

      if (null == srcObject) {
        throw new BaseException("Cannot find object with given UID. Object UID: " + objectUid)
            .setExtendedErrorMessage("MigrationPreCheck.objectNotFound", new String[] {objectUid})
            .setHttpStatusCode(404);

      } else if (null == systemWWN) {
        if (objectType == MigrationItemType.RCGROUPS) {
          if (isPrimaryRc) {
            systemWWN = ((TPDRemoteCopyGroupCombo) (Object) srcObject).getPrimaryArrayUID();
          } else {
            systemWWN = ((TPDRemoteCopyGroupCombo) (Object) srcObject).getSecondary1ArrayUID();
          }
        } else {
          systemWWN = srcObject.getArrayUID();
        }

      } else if (!systemWWN.equals(srcObject.getArrayUID())) {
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
        ValidationUtil.validateRCGroup((TPDRemoteCopyGroupCombo) (Object) srcObject, reqBaseURI,
            sessionToken);
      }

      srcObjects.add(srcObject);
    }

    return srcObjects;
  }

}
