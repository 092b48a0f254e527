package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.CpgPropViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationRcTargetV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeCpgComboViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationSystemMapViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.CpgPropViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.DestinationArrayCapacityViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.DestinationCpgCapacityViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeCpgComboViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeDetailsViewWrapperV1;
import com.hp.tpd.provisioning.intercomm.AoConfigCommunicator;
import com.hp.tpd.provisioning.intercomm.CapabilityCommunicator;
import com.hp.tpd.provisioning.web.base.ProvisioningType;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityItemV1;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityType;
import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.view.menu.AllocationTypeMenuEnum;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.DeviceSpeedGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.hp.tpd.system.intercomm.SystemCommunicator;
import com.hp.tpd.system.web.v1.model.SystemV1;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDEstimatedSpace;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

// Matches federated storage destinations to CPGs and builds the capacity and provisioning
// views for device federation.
public class DeviceFederationViewLogicV1 implements FederationViewLogic{
	protected static Logger logger        = Logger.getLogger(DeviceFederationViewLogicV1.class);

	private TPDFederationManagerIfc federationManager = null;
	private TPDFederationManagerUtil federationManagerUtil = null;

	/**
	 * Returns the first destination CPG whose AO membership, RAID text, device type and speed
	 * match the source and whose estimated usable space exceeds requiredFreeSpace, or null if none
	 * does.
	 */
	private TPDCpg findCpgByTypes(boolean srcCpgAoConfig, String srcRaidType, String srcDeviceType, String srcDeviceSpeed, TPDStorageArray dstArray, List<TPDCpg> dstCpgs, List<AOConfigV1> dstAoConfigs, Long requiredFreeSpace) throws TPDException {
		TPDCpg matchedCpg = null;
		for (TPDCpg dstCpg : dstCpgs ) {
			// A CPG qualifies only when its adaptive optimization membership matches the source's.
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

			// Device speed compares with nullOrEmptyEquals because CPGs without a known speed
			// yield null text.
			if (!dstCpgRaidType.equals(srcRaidType) || !dstCpgDevType.equals(srcDeviceType) || !TPDStringUtil.nullOrEmptyEquals(dstCpgDevSpeed, srcDeviceSpeed)) {
				continue;
			}
			Long cpgUsableSpace = this.federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
			// Usable space must be strictly greater than the requirement; equal space does not
			// match. The first qualifying CPG wins, with no preference among device types.
			if (cpgUsableSpace > requiredFreeSpace) {
				matchedCpg = dstCpg;
				break;
			}
		}
		return(matchedCpg);
	}

	private List<VolumeCpgComboViewV1> findVolumeCpgsByRaidType(List<VolumeDetailsViewV1> volumeDetails, TPDStorageArray dstArray, List<TPDCpg> dstCpgs, List<AOConfigV1> dstAoConfigs) throws TPDException {
		// First pass: total required bytes per RAID type, keyed by the user CPG's RAID type or,
		// when a volume has no user CPG, by the volume's own RAID type.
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
			// A match found for a RAID type is reused for every later volume of that type, so each
			// type maps to one destination CPG.
			if (srcDstCpgsMap.containsKey(cpgType)) {
				dstUsrCpg = srcDstCpgsMap.get(cpgType);
			} else {
				// Space needed is the sum of every volume's virtual size in the same RAID type, so
				// one destination CPG must hold them all; e.g. two 100 GiB RAID 6 volumes need a
				// CPG with more than 200 GiB usable. The first type with no match ends the search
				// and returns only the volumes matched so far.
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
					// Copy CPGs are matched with zero required space, so any CPG of that RAID type
					// with some usable space qualifies. A copy CPG sharing a RAID type already in
					// the map reuses that user CPG match.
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
	 * Picks a destination CPG for remote copy by raw RAID equality, preferring SSD over FC over NL
	 * among CPGs with positive usable space. Ties keep the earlier CPG. Returns null for a null
	 * source CPG or when nothing qualifies.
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
	 * Like findCpgByTypes but ignores device type and speed: among CPGs with matching AO
	 * membership and RAID text and usable space above requiredFreeSpace, prefers SSD, then FC,
	 * then NL. Device types other than these never replace an earlier pick.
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
				// Equal space is rejected here too, so a zero requirement still needs some
				// positive usable space.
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

	private boolean isCpgPartOfAOConfig(List<AOConfigV1> dstAoConfigs, TPDCpg dstCpg) {
		boolean result = false;
		// With no AO configs on the array, no CPG counts as AO-managed.
		if (TPDCollectionUtil.nullOrEmpty(dstAoConfigs)) return false;
		// Membership also requires the AO feature to be enabled on the CPG's array; otherwise a
		// matching configuration ID is ignored.
		if (TPDFeature.ADAPTIVE_OPTIMIZATION.isEnabled(dstCpg.getArrayUID())) {
			for (AOConfigV1 dstAoConfig : dstAoConfigs) {
				// IDs are compared with ==, which on boxed values compares references rather than
				// values.
				if (dstAoConfig.getId() == dstCpg.getAoConfigurationID()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private boolean cpgSupportCompressionAndDedup(List<AOConfigV1> dstAoConfigs, TPDCpg dstUsrCpg) {
		boolean result = false;
		// Only SSD CPGs outside any AO configuration report support for compression and dedup.
		if ((dstUsrCpg.getDeviceType() == TPDDevType.SSD) && (!isCpgPartOfAOConfig(dstAoConfigs, dstUsrCpg))) {
			result = true;
		}
		return result;
	}
	
    /**
     * Builds the destination CPG capacity view with an optional recommended CPG. CPGs whose
     * free-space estimate throws or returns null are logged and skipped. An empty estimate for any
     * CPG discards all collected data and returns a view with no array.
     */
    private DestinationCpgCapacityViewWrapperV1 getOiuDestinationCpgsView(URI reqBaseURI, String sessionToken, TPDStorageArray dstArray, Iterable<TPDCpg> dstCpgs, TPDCpg recommendCpg) throws BaseException {
    	DestinationCpgCapacityViewWrapperV1 dstCpgView = null;
    	
		DestinationArrayCapacityViewWrapperV1 systemCapacities = new DestinationArrayCapacityViewWrapperV1(dstArray);
		SystemCapabilityV1 systemCapabilities = CapabilityCommunicator.getSystemCapabilitiesSingle(reqBaseURI, sessionToken, dstArray.getUID());
		
		// Full provisioning is always offered. Thin is added when the array reports that
		// capability, and dedup only when the array also has SSD capacity.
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
			// The utility may return a null Optional as well as an empty one; the two cases are
			// handled differently.
			if (estimatedSpace == null) {
				logger.error("get CPG estimated free space returns null for CPG " + dstCpg.getName());
				continue;
			}
			
			// An absent estimate means capacity data is not available yet, so the whole view is
			// returned without data instead of a partial list.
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
		if (recommendCpg != null) {
			dstCpgView.setRecommendCpg(recommendCpg.getName());
		}
		// Set only after every CPG has been processed, so the flag marks complete capacity data.
		dstCpgView.setCpgDataReady(true);
        
		return(dstCpgView);

   }
	
    /**
     * Same capacity view as getOiuDestinationCpgsView, plus recommended volume-to-CPG matches,
     * remote copy CPGs and the source-to-destination host name map. Remote copy targets are
     * fetched only when a group combo UID is given.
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

    		// An absent estimate discards all collected data and returns a view with no array, as
    		// in the view above.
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

	@Override
	public List<DeviceGet> getFederationSystems(URI reqBaseURI, String sessionToken,
			String clusterUID) throws BaseException {
        // Throws 404 when the cluster is unknown. The result lists federated systems, then
        // migration systems, in that order.
        TPDFederationCluster fedCluster = this.federationManager.getFederationCluster(clusterUID);
        if (fedCluster == null) {
            throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404)
                    .setExtendedErrorMessage("Federation.0003", new String[] { clusterUID });
        }

        List<DeviceGet> fedSystems = new ArrayList<DeviceGet>();
        List<String> systemWWNs = new ArrayList<String>();
        // A system listed as both federated and migration appears twice.
        systemWWNs.addAll(fedCluster.getFederatedSystemUIDs());
        systemWWNs.addAll(fedCluster.getMigrationSystemUIDs());
        
        for (String systemWWN : systemWWNs) {
        	try {
        		// A system that fails to load is left out silently, so the list can be shorter
        		// than the cluster's system count.
        		SystemV1 system = SystemCommunicator.getSystem(reqBaseURI, sessionToken, systemWWN);

        		// Builds a minimal array carrying only UID and name, enough for the map view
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
	
}
