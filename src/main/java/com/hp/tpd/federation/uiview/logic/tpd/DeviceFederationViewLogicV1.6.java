package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeSetDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeSetDetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDStringUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;

public class DeviceFederationViewLogicV1 implements FederationViewLogic
{
    private TPDDataStoreInterface dataStore = null;
    private TPDFederationManagerIfc federationManager = null;
    private TPDFederationManagerUtil federationManagerUtil = null;

    // Check that the volumes can be migrated; throws on the first volume that cannot.
    // Volumes whose migration data is not cached yet are collected and reported together.
	private void validateVolumesForMigration(String srcSystemWWN,
			Collection<TPDVolume> volumes, String itemName,
			MigrationItemType itemType, List<String> vvolNames,
			List<String> migratedVolNames) throws TPDException, BaseException
	{
		// "all" means no domain has been picked yet. The first volume's domain is adopted, and
		// every later volume is compared with it.
		String domain = "all";
		List<String> unreadyVols = new ArrayList<>();
		// Host set members are cached here across all volumes, so each host set is looked up in
		// the data store once. The HOSTSETS check below also reads the selected set's members from
		// this cache.
		Map<String, List<String>> hostSetsMap = new HashMap<String, List<String>>();
		
		for (TPDVolume volume : volumes)
		{
			// Validate all volumes should belong to same domain
			if (domain != null && domain.equals("all"))
			{
				domain = volume.getDomain();
			}

			// Only a volume with a non-empty domain that differs from the adopted one is rejected,
			// so volumes without a domain never fail this check.
			if (!TPDStringUtil.nullOrEmptyEquals(domain, volume.getDomain())
					&& StringUtils.isNotEmpty(volume.getDomain()))
			{
				throw new BaseException(
						"All volumes should belong to same domain or they should not belong to any domain.")
						.setExtendedErrorMessage("MigrationPreCheck.volumesInDiffDomains",
								new String[] {}).setHttpStatusCode(404);
			}

			// Remote copy volumes can only be migrated with their remote copy group
			if (itemType != MigrationItemType.RCGROUPS
					&& volume.isRemoteCopy())
			{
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
			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostNames()))
			{
				exportHostNames.addAll(volume.getExportHostNames());
			}

			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostSetNames()))
			{
				// A host set that is missing or empty on the source system rejects the whole
				// request with 404.
				for (String hostSetName : volume.getExportHostSetNames())
				{
					List<String> members = null;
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
					// Export targets are compared as individual host names. Host sets are expanded
					// to their members, so a host reached directly and through a set counts once.
					exportHostNames.addAll(members);
				}
			}

			//If the migration objects are being invoked from hosts 
			if (itemType == MigrationItemType.HOSTS)
			{
				if (!TPDCollectionUtil.nullOrEmpty(exportHostNames))
				{
					// The host names include members expanded from host sets, so one host set with
					// two members already counts as more than one host.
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
				if (!TPDCollectionUtil
						.nullOrEmpty(exportHostNames))
				{
					// The selected host set's members are only in the cache if this or an earlier
					// volume is exported to that set. Otherwise this containment check is skipped.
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
				Map<String, String> kvs = federationManager
						.getCachedVolumeKeyValuePairs(srcSystemWWN, "Migration", volume.getUID());
				// data can be not ready
				if (kvs == null)
				{
					unreadyVols.add(volume.getName());
					// A volume whose cached migration data is missing skips its remaining checks.
					// It is reported with the others after the loop, but only if no later volume
					// throws first.
					continue;
				}

				// a non-empty key value set means the volume is or was being migrated
				if (!kvs.isEmpty())
				{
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
		
		// All not-ready volumes are reported together, with ERROR_DATA_NOT_READY, instead of
		// failing on the first one. Any BaseException from another volume takes precedence.
		if (!unreadyVols.isEmpty())
		{
		    throw new TPDException("Peer motion data for volumes " + unreadyVols.toString() +  " is not ready", federationManagerUtil.ERROR_DATA_NOT_READY);
        }
	}
	
	// Get the volumes details
	private List<VolumeDetailsViewV1> getVolumesDetails(String srcSystemWWN,
			Collection<TPDVolume> volumes) throws BaseException
	{
		// The user's capacity display preference for volumes is used, falling back to GiB.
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
	
			IList<TPDVlun> vluns = TPDDataStoreHelper.getTemplateVlunsByVolumes(volume.getArrayUID(), 
						Arrays.asList(volume.getName()));
			
			// If vluns to port are found, then one or more volumes have VLUN export defined in
			// source array at port level
			if (!TPDCollectionUtil.nullOrEmpty(vluns))
			{
				for(TPDVlun vlun : vluns)
				{
					// The port-level export check is repeated here, so this method also throws for
					// volumes that were never validated.
					if(vlun.isPortPresent())
					{
						throw new BaseException("Volume " + volume.getName() + " is exported to a Port.")
							.setExtendedErrorMessage("MigrationPreCheck.volumeExportedToPort",
								new String[] { volume.getName() }).setHttpStatusCode(409);
					}

					// A VLUN host name starting with "set:" names a host set. The prefix is
					// stripped, e.g. "set:hs1" becomes "hs1".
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
			if (volumeSetNames.size() == 1)
			{
				overlapSetNames = new HashSet<String>();
				overlapsMap.put(volumeSetNames.get(0), overlapSetNames);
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
					// Each set records every other set sharing this volume. For sets A, B and C, A
					// gets {B, C} and B gets {A, C}. Entries accumulate across volumes.
					overlapSetNames.addAll(volumeSetNames);
					// A set is never listed as overlapping with itself.
					overlapSetNames.remove(volumeSetName);
					overlapsMap.put(volumeSetName, overlapSetNames);
				}
			}

		}
		// The item detail must be a MigrateSourceItemDetailsViewWrapperV1, or these casts throw
		// ClassCastException.
		boolean isRcPeerMotion = ((MigrateSourceItemDetailsViewWrapperV1) srcItemDetail).getItemTypeEnum().equals(MigrationItemType.RCGROUPS);
		boolean isVvSetPeerMotion = ((MigrateSourceItemDetailsViewWrapperV1) srcItemDetail).getItemTypeEnum().equals(MigrationItemType.VVSETS);

		Map<String, List<String>> volumeSetExportsMap = srcItemDetail.getVolumeSetExportsMap();

		for (VolumeSetDetailsViewV1 volumeSet : srcItemDetail.getVolumeSets())
		{
			VolumeSetDetailsViewWrapperV1 volumeSetWrapper = (VolumeSetDetailsViewWrapperV1) volumeSet;
			String volumeSetName = volumeSetWrapper.getName();
			Set<String> vvSetOverlapsWith = overlapsMap.get(volumeSetName);

			// RC group is always consistent
			if (isRcPeerMotion && volumeSet.isRemoteCopyVvSet())
			{
				volumeSetWrapper.setConsistency(true);
				continue;
			}

			// A vv-set with no exports is marked inconsistent below, unless it was already
			// accepted as a remote copy set.
			boolean isExported = volumeSet.getExports().size() > 0;
			boolean isSelectedVvSet = srcItemDetail.getItemName().equals(volumeSetName);

			// overlapping with RC group sets is inconsistent
			boolean overlapsRcGroup = vvSetOverlapsWith.stream().anyMatch(setName -> setName.startsWith("RCP_") && isRcPeerMotion);

			if(overlapsRcGroup)
			{
				volumeSetWrapper.setConsistency(false);
				continue;
			}

			if (isExported)
			{
				// The vv-set selected for a vv-set migration stays consistent even if it overlaps
				// other exported sets.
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
}
