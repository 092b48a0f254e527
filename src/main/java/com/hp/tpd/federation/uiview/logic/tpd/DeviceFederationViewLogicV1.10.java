package com.hp.tpd.federation.uiview.logic.tpd;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationCpgCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.OiuSourceItemDetailsV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeCpgComboViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.DestinationCpgCapacityViewWrapperV1;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.intercomm.AoConfigCommunicator;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {
	private TPDDataStoreInterface dataStore = null;
	private TPDFederationManagerIfc federationManager = null;
	private TPDFederationManagerUtil federationManagerUtil = null;

	@Override
	public DestinationCpgCapacityViewV1 getOiuDestinationDialogDataForMigration(URI reqBaseURI, String sessionToken,
			String srcSystemWWN, List<String> dstSystemWWNs, String raidType) throws BaseException {
		// Without a source or at least one destination there is nothing to show, so null is
		// returned rather than an error.
		if (srcSystemWWN == null || TPDCollectionUtil.nullOrEmpty(dstSystemWWNs)) {
			return null;
		}

		Map<String, Map<String, String>> validDstSystemWWNs=new HashMap<String, Map<String, String>>();
		Map<String, List<TPDCpg>> dstCpgsMap = new HashMap<String, List<TPDCpg>>();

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

				IList<TPDCpg> dstCpgs = dataStore.get(TPDCpg.class, dstArray.getUID());
				if (TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
					continue;
				}

				// Sorting by name fixes the order that CPGs are shown and searched in, so the
				// earliest matching name wins ties.
				dstCpgs = dstCpgs.stream().sorted(Comparator.comparing(TPDCpg::getName)).collect(IList.collector());

				Iterator<TPDCpg> it = dstCpgs.iterator();
				while (it.hasNext()) {
					TPDCpg dstCpg = it.next();

					// CPGs in a failed, unknown, major or critical state are dropped so they are
					// never offered as targets. The filtering works in place through the iterator.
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
					// The first destination that has at least one usable CPG ends the search. It
					// returns even when no CPG of the requested RAID type was found, in which case
					// recommendCpg is null.
					return getOiuDestinationCpgsView(reqBaseURI, sessionToken, dstArray, dstCpgs, recommendCpg);
				} catch (TPDException ex) {
					// Data that is not ready yet gives an empty view instead of an error, so the
					// caller can ask again later. Other TPDExceptions move on to the next
					// destination.
					if (ex.getErrorID() == federationManagerUtil.ERROR_DATA_NOT_READY) {
						return new DestinationCpgCapacityViewWrapperV1(null);
					}
				}
			} catch (BaseException be) {
				// With several destinations, a failing destination is skipped so the next can be
				// tried. With a single destination, the caller gets its error, such as the 409 for
				// a disconnected system.
				if (dstSystemWWNs.size() == 1) {
					throw be;
				}
			}
		}

		// This fallback is reached only when the single destination returned nothing in the loop
		// above. It rebuilds the view from the cached CPGs with no recommendation.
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

	@Override
	public DestinationCpgCapacityViewV1 getDestinationDialogDataForMigration(URI reqBaseURI, String sessionToken,
			String srcSystemWWN, List<String> dstSystemWWNs, List<String> volumeUIDs,
			List<VolumeDetailsViewV1> volumeDetails, String rcGroupComboUID, Boolean isPrimary,
			String rcUsrCpgUID, String rcCopyCpgUID, OiuSourceItemDetailsV1 oiuSourceItemDetails)
					throws BaseException {
		if (TPDCollectionUtil.nullOrEmpty(dstSystemWWNs)) {
			return null;
		}
		// Volumes come either as UIDs, which are looked up here, or as ready-made details. With
		// neither there is nothing to migrate.
		if (TPDCollectionUtil.nullOrEmpty(volumeUIDs) && TPDCollectionUtil.nullOrEmpty(volumeDetails)) {
			return null;
		}

		boolean isOIU = oiuSourceItemDetails != null;
		boolean compressedVolume = false;
		boolean deDupVolume = false;
		String srcDomain = "all";
		if (!TPDCollectionUtil.nullOrEmpty(volumeUIDs)) {
			List<TPDVolume> volumes = new ArrayList<TPDVolume>();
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

				// The source domain is taken from the first volume. It stays at "all" only while
				// the volumes report that value.
				if (srcDomain != null && srcDomain.equals("all")) {
					srcDomain = volume.getDomain();
				}
			}

			// When UIDs are given, details rebuilt from the data store replace any volumeDetails
			// passed in.
			volumeDetails = this.getVolumesDetails(srcSystemWWN, volumes);
			this.setVolumesCpgsAndAos(reqBaseURI, sessionToken, srcSystemWWN, volumeDetails);
		} else if (!TPDCollectionUtil.nullOrEmpty(volumeDetails)) {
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
		if (rcUsrCpgUID != null) {
			rcUsrCpg = dataStore.get(rcUsrCpgUID);
			// A remote-copy CPG must exist on the source system; otherwise the request fails with
			// a 404.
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

				Map<String, String> srcDstHostsMap = validateDestinationForMigration(srcSystemWWN, dstArray, volumeDetails, rcUsrCpg, rcCopyCpg, oiuSourceItemDetails);
				// A destination is recorded as valid before its CPGs are checked. The later passes
				// therefore visit it, and they skip it only when no CPGs were cached for it.
				validDstSystemWWNs.put(dstSystemWWN, srcDstHostsMap);

				IList<TPDCpg> dstCpgs = dataStore.get(TPDCpg.class, dstArray.getUID());
				if (TPDCollectionUtil.nullOrEmpty(dstCpgs)) {
					continue;
				}

				dstCpgs = dstCpgs.stream().sorted((w1, w2) -> w1.getName().compareTo(w2.getName())).collect(IList.collector());

				Iterator<TPDCpg> it = dstCpgs.iterator();
				while (it.hasNext()) {
					TPDCpg dstCpg = it.next();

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

				// Compressed volumes need a destination that supports compression, and dedup
				// volumes need one with SSD drives. Other destinations get no suggestion.
				if ((compressedVolume && !dstArray.getSupportsCompression())
						|| (deDupVolume && !dstArray.getAvailableDevTypes().contains(TPDDevType.SSD))) {
					continue;
				}

				List<AOConfigV1> dstAoConfigs = AoConfigCommunicator.getSystemAoConfigs(reqBaseURI, sessionToken, dstArray.getUID());
				dstAoConfigMap.put(dstSystemWWN, dstAoConfigs);

				try {
					// First pass: match destination CPGs by the source CPG names. Every volume
					// must get a match, or the destination is skipped.
					List<VolumeCpgComboViewV1> volumeCpgs = findVolumeCpgsByName(volumeDetails, dstArray, dstCpgs, dstAoConfigs);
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
						// When the copy CPG has the same name as the user CPG, the user CPG's
						// match is reused instead of searching again.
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

		// Second pass over the valid destinations: match by type instead of name. Iteration
		// follows HashMap order, not the order of dstSystemWWNs.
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

					// The compression and dedup test is repeated because destinations that failed
					// it in the first pass are still in validDstSystemWWNs.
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

		// Third pass: match by RAID type only, the loosest rule before giving up on suggestions.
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

		// As a last resort, when exactly one destination is valid, its CPGs are shown with no
		// volume or remote-copy suggestions.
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

		for (TPDCpg dstCpg : dstCpgs) {
			String dstCpgRaidType = WrapperUtil.getFriendlyRaidText(dstCpg.getRaid());
			if (dstCpgRaidType.equals(raidType)) {
				Long cpgUsableSpace = federationManagerUtil.getEstimatedUsableSpace(dstArray, dstCpg);
				// An estimate of zero or less means the CPG cannot take data, so it is never
				// recommended.
				if (cpgUsableSpace <= 0) {
					continue;
				}
				if (bestCpg == null) {
					bestCpg = dstCpg;
				} else {
					// Device types are compared by their string form. A type other than SSD, FC or
					// NL never replaces a CPG that was already chosen.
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
}
