package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.CpgPropViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.OiuSourceItemDetailsV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeCpgComboViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.CpgPropViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeCpgComboViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeDetailsViewWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.user.TPDDomain;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDStringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {
    private TPDDataStoreInterface dataStore = null;
    private TPDFederationManagerUtil federationManagerUtil = null;

    /**
     * Get export host names from vvset and the name starts with "set:" is host set name. Otherwise it's export hostname.
     */
    private List<String> getExportHostNamesForVvSet(String systemWWN, String vvSetName) throws BaseException {
        // An empty or null set name has no exports, so no lookup is done.
        if (StringUtils.isEmpty(vvSetName)) {
            return Collections.emptyList();
        }
        String systemName = FederationUtil.getSystemName(systemWWN);

        TPDObjectSet volumeSet = dataStore.getObjectSetByName(TPDObjectSetType.VOLUME, systemWWN, vvSetName);
        if (volumeSet == null) {
            throw new BaseException("Volume set " + vvSetName + " not found on system " + systemName)
                    .setExtendedErrorMessage("MigrationPreCheck.vvsetNotFound", new String[] { vvSetName, systemName })
                    .setHttpStatusCode(404);
        }

        // A VVOL storage container set is rejected as not found (404) rather than as a conflict.
        if (volumeSet.isVVolSC()) {
            throw new BaseException("Volume Set " + volumeSet.getName() + " is a VVOL storage container.")
                    .setExtendedErrorMessage("MigrationPreCheck.vvsetVvolSC", new String[] { vvSetName })
                    .setHttpStatusCode(404);
        }

        List<String> exportHostNames = new ArrayList<String>();
        IList<TPDVlun> volumeSetVluns = TPDDataStoreHelper.getTemplateVlunsByObjectSet(volumeSet);
        if (volumeSetVluns != null) {
            for (TPDVlun vlun : volumeSetVluns) {
                // Any port-level export of the set rejects the whole migration. Host names are
                // kept once each, in first-seen order.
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
        boolean isOIU = oiuSourceItemDetails != null;
        String srcDomainName = "all";
        Set<String> srcHostNames = new HashSet<String>();
        Set<String> srcHostSetNames = new HashSet<String>();
        Set<String> dstHostSetNames = new HashSet<String>();

        for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
            TPDVolume dstVolume = (TPDVolume) dataStore.getByName(TPDVolume.class, dstArray.getArrayUID(), volumeDetail.getName());
            if (dstVolume != null) {
                throw new BaseException("Volume " + volumeDetail.getName() + " already exist on destination system.")
                        .setExtendedErrorMessage("MigrationPreCheck.volumeExists", new String[] { volumeDetail.getName(), dstArray.getName() })
                        .setHttpStatusCode(409);
            }

            VolumeDetailsViewWrapperV1 volumeDetailWrapper = (VolumeDetailsViewWrapperV1) volumeDetail;

            // The domain is taken from the first volume only, while the value is still the "all"
            // placeholder. If that volume's domain is null, no domain is later required on the
            // destination, and null is compared against host domains.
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

                    // Only remote copy volumes' sets named with "RCP_" are checked for existence
                    // on the destination, and only a set with members there causes a conflict.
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
                    vvSetExportHostNames = getExportHostNamesForVvSet(srcSystemWWN, vvSetName);

                    if (!TPDCollectionUtil.nullOrEmpty(vvSetExportHostNames)) {
                        for (String hostName : vvSetExportHostNames) {
                            // Export entries prefixed with "set:" name a host set. The prefix is
                            // stripped before the name is recorded. Every other entry is a plain
                            // host name.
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

        // Host set members on the source are added to the host list, so each member host gets the
        // same path and domain checks as a directly exported host.
        if (!TPDCollectionUtil.nullOrEmpty(srcHostSetNames)) {
            for (String srcHostSetName : srcHostSetNames) {
                TPDObjectSet hostset = dataStore.getObjectSetByName(TPDObjectSetType.HOST, srcSystemWWN, srcHostSetName);
                if (hostset != null && !TPDCollectionUtil.nullOrEmpty(hostset.getMembers())) {
                    srcHostNames.addAll(hostset.getMembers());
                }
            }
        }

        if (srcDomainName != null) {
            TPDDomain destDomain = (TPDDomain) dataStore.getByName(TPDDomain.class, dstArray.getArrayUID(), srcDomainName);
            if (destDomain == null) {
                throw new BaseException("Domain " + srcDomainName + " not found on destination system.")
                        .setExtendedErrorMessage("MigrationPreCheck.domainNotFound", new String[] { srcDomainName, dstArray.getName() })
                        .setHttpStatusCode(404);
            }
        }
        Map<String, String> srcDstHostNamesMap = new HashMap<String, String>();

        if (!TPDCollectionUtil.nullOrEmpty(srcHostNames)) {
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
                // The destination host name comes from the first matched path. This map lets a
                // source host with a different name on the destination be resolved.
                dstHostName = dstHostPaths.get(0).getHostName();
                srcDstHostNamesMap.put(srcHostName, dstHostName);
                TPDHost dstHost = federationManagerUtil.getHostByName(dstHostName, dstArray.getUID());
                if (dstHost == null) {
                    throw new BaseException("Host " + dstHostName + " not found on destination system.")
                            .setExtendedErrorMessage("MigrationPreCheck.hostNotFound", new String[] { dstHostName, dstArray.getName() })
                            .setHttpStatusCode(404);
                }

                // When the domains differ, the error message depends on whether the source domain
                // is empty, so the client can show which side lacks a domain.
                if (!TPDStringUtil.nullOrEmptyEquals(dstHost.getDomain(), srcDomainName)) {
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
                if (!TPDCollectionUtil.nullOrEmpty(dstHost.getSetNames())) {
                    dstHostSetNames.addAll(dstHost.getSetNames());
                }
            }
        }

        // A destination host set counts only if it contains at least one of the checked
        // destination hosts, because dstHostSetNames is collected from those hosts.
        if (!TPDCollectionUtil.nullOrEmpty(srcHostSetNames) && !dstHostSetNames.containsAll(srcHostSetNames)) {
            throw new BaseException("One or more host sets " + TPDStringUtil.getCSVString(srcHostSetNames) + " not found on destination system.")
                    .setExtendedErrorMessage("MigrationPreCheck.hostsetsNotFound",
                            new String[] { TPDStringUtil.getCSVString(srcHostSetNames), dstArray.getName() })
                    .setHttpStatusCode(404);
        }
        return srcDstHostNamesMap;
    }

    private List<VolumeCpgComboViewV1> findVolumeCpgsByName(List<VolumeDetailsViewV1> volumeDetails, TPDStorageArray dstArray,
            Iterable<TPDCpg> dstCpgs, List<AOConfigV1> dstAoConfigs) throws TPDException {
        // Sum up the space required per source user CPG, so each destination CPG is checked against the total
        Map<String, Long> requiredSpacesMap = new HashMap<String, Long>();
        for (VolumeDetailsViewV1 volumeDetail : volumeDetails) {
            VolumeDetailsViewWrapperV1 volumeWrapper = (VolumeDetailsViewWrapperV1) volumeDetail;
            Long volumeSizeBytes = volumeWrapper.getVirtualSizeBytes();
            String srcUsrCpgName = volumeWrapper.getUsrCpgName();
            // Volumes without a source user CPG are grouped under the fixed key "OIU-NON-3PAR".
            // The second loop applies the same substitution so the lookup at the space check finds
            // this entry.
            if (srcUsrCpgName == null) {
                srcUsrCpgName = "OIU-NON-3PAR";
            }
            // Sizes of all volumes sharing one source user CPG name are added, e.g. two 10 GiB
            // volumes on "cpgA" yield 20 GiB under "cpgA". A null virtual size here would fail on
            // unboxing.
            if (requiredSpacesMap.containsKey(srcUsrCpgName)) {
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
            // A source CPG already mapped was space-checked once for the whole group, so only the
            // compression and dedup support is re-checked per volume.
            if (srcDstCpgsMap.containsKey(srcUsrCpgName)) {
                dstUsrCpg = srcDstCpgsMap.get(srcUsrCpgName);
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
                // The check is strict, so a CPG whose estimated usable space exactly equals the
                // summed requirement is rejected. The requirement is the total for every volume
                // sharing this source CPG name, e.g. volumes of 100 and 50 bytes on "cpgA" need
                // more than 150 bytes free.
                if (cpgUsableSpace <= requiredSpacesMap.get(srcUsrCpgName)) {
                    return matchedVolumeCpgs;
                }
                srcDstCpgsMap.put(srcUsrCpgName, dstUsrCpg);
            }

            dstCopyCpg = null;
            String srcCopyCpgName = volumeDetail.getCopyCpgName();
            if (srcCopyCpgName != null) {
                // Copy CPGs share the map with user CPGs, so a copy CPG with the same name as an
                // earlier user CPG reuses that destination CPG. Copy CPGs get no space check.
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

    private TPDCpg findCpgByName(String srcCpgName, Iterable<TPDCpg> dstCpgs) {
        if (srcCpgName == null) {
            return null;
        }
        TPDCpg matchedCpg = null;
        for (TPDCpg dstCpg : dstCpgs) {
            // Names must match exactly and case-sensitively. The first match in iteration order
            // wins.
            if (dstCpg.getName().equals(srcCpgName)) {
                matchedCpg = dstCpg;
                break;
            }
        }

        return matchedCpg;
    }

    /**
     * Recommends destination user and copy CPGs by RAID, device type and speed when names cannot
     * be matched. Like the name-based search, it stops at the first volume that cannot be placed.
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
            // Without a source user CPG, the OIU user CPG type string is used as the grouping key.
            // The RAID, device type and speed for the search then come from the volume itself.
            if (srcUsrCpg == null) {
                // use oiuUserCpgType to match different types of cpgs
                cpgType = ((VolumeDetailsViewWrapperV1) volumeDetail).getOiuUserCpgType();
            } else {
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
                // The summed requirement for this type is handed to the search, so the space check
                // happens inside findCpgByTypes.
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
                // The map is keyed by type, so a copy CPG of the same type as an earlier user CPG
                // reuses that destination user CPG.
                cpgType = srcCopyCpg.getRaidDeviceTypeAndSpeed();
                if (srcDstCpgsMap.containsKey(cpgType)) {
                    dstCopyCpg = srcDstCpgsMap.get(cpgType);
                } else {
                    // Copy CPGs are searched with a required space of 0, so only their type has to
                    // match.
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

    private TPDCpg findRcCpgByTypes(TPDCpg srcCpg, TPDStorageArray dstArray, List<TPDCpg> dstCpgs) throws TPDException {
        if (srcCpg == null) {
            return null;
        }

        TPDCpg dstRcCpg = null;

        for (TPDCpg dstCpg : dstCpgs) {
            String dstCpgDevSpeed = null;
            // A speed of -1 or null is treated as unknown and compared as null, so unknown speed
            // on both sides still matches.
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
                // The first CPG of matching type with any positive estimated space is taken.
                // Capacity beyond that is not checked.
                if (cpgUsableSpace > 0L) {
                    dstRcCpg = dstCpg;
                    break;
                }
            }
        }

        return dstRcCpg;
    }
}
