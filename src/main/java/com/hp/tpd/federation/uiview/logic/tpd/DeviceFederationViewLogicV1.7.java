package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.logic.util.ValidationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeSetDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeSetDetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.data.util.TPDMapUtil;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDStringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {

	private TPDDataStoreInterface dataStore = null;
	private TPDFederationManagerUtil federationManagerUtil = null;

	/**
	 * Sets Host and Volume Set details
	 * 
	 * @param srcItemDetails
	 *            Details of a migration source item
	 * @throws BaseException
	 */
	private void setVolumeSetsDetails(MigrateSourceItemDetailsViewV1 srcItemDetails) throws BaseException {
		String systemWWN = srcItemDetails.getSystemWWN();
		String systemName = srcItemDetails.getSystemName();

		// cache host sets retrieved while processing the volumes
		Map<String, List<String>> hostSetsMap = new HashMap<String, List<String>>();
		// collect the names of all the volume sets
		Set<String> volumeSetNames = new HashSet<String>();

		// First pass: check and cache every host set that volumes export to directly. A missing or
		// empty host set fails the whole check before any volume set is examined.
		for (VolumeDetailsViewV1 volume : srcItemDetails.getVolumes()) {

			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostSetNames())) {

				for (String hostSetName : volume.getExportHostSetNames()) {

					List<String> members = null;

					// Each host set is fetched once and reused both for other volumes and for
					// volume-set exports later on.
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

		// When no volume is in a set, only the host set cache is stored. Volume set details,
		// exports and the consistency check are skipped.
		if (TPDCollectionUtil.nullOrEmpty(volumeSetNames)) {
			((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).setHostSetsMap(hostSetsMap);
			return;
		}

		Map<String, List<String>> volumeSetExportsMap = new HashMap<String, List<String>>();

		for (String volumeSetName : volumeSetNames) {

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
				for (TPDVlun vlun : volumeSetVluns) {

					// An export to a port blocks migration, even if other VLUNs are valid.
					if (vlun.isPortPresent()) {
						// Volume set {0} is exported to a port.
						throw new BaseException("Volume set " + volumeSet.getName() + " is exported to a port.")
								.setExtendedErrorMessage("MigrationPreCheck.vvsetExportedToPort",
										new String[] { volumeSet.getName() })
								.setHttpStatusCode(409);
					}

					// Template VLUNs name a host set with a "set:" prefix. Example: "set:hs1"
					// becomes host set "hs1", while anything else is taken as a host name.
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

			if (!TPDCollectionUtil.nullOrEmpty(exportHostNames)) {
				allExportHostNames.addAll(exportHostNames);
			}

			if (!TPDCollectionUtil.nullOrEmpty(exportHostSetNames)) {

				for (String exportHostSetName : exportHostSetNames) {

					List<String> members = null;
					if (hostSetsMap.containsKey(exportHostSetName)) {
						members = hostSetsMap.get(exportHostSetName);
					} else {
						// This lookup uses the volume set's array UID, while the first pass used
						// systemWWN. It also fills the shared cache.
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

					// allExportHostNames merges direct hosts with host set members, so one host
					// reached both ways counts only once.
					if (!TPDCollectionUtil.nullOrEmpty(members)) {
						allExportHostNames.addAll(members);
					}
				}
			}

			MigrationItemType itemType = ((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).getItemTypeEnum();
			// For a volume set item, an exported volume set other than the item itself means some
			// volume shares an export with another set.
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

				// For a host item, the volume set must be exported to exactly that one host. Any
				// second host, or a different host, fails the check.
				if (allExportHostNames.size() > 1 || !allExportHostNames.contains(srcItemDetails.getItemName())) {
					// The volume set {0} is exported to different hosts or host sets.
					throw new BaseException("The volume set " + volumeSetName
							+ " is exported to different hosts or host sets.")
									.setExtendedErrorMessage("MigrationPreCheck.vvsetExportedToOtherHosts",
											new String[] { volumeSetName })
									.setHttpStatusCode(409);
				}

			} else if (itemType == MigrationItemType.HOSTSETS && !TPDCollectionUtil.nullOrEmpty(allExportHostNames)) {

				// The item's own host set is checked only if it was cached during this run.
				// Otherwise the containment test is skipped.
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

			VolumeSetDetailsViewWrapperV1 volumeSetDetailsView = new VolumeSetDetailsViewWrapperV1(volumeSet);
			volumeSetDetailsView.setExportHostNames(exportHostNames);
			volumeSetDetailsView.setExportHostSetNames(exportHostSetNames);

			((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).addVolumeSet(volumeSetDetailsView);

			// The export list for this set uses plain host names followed by "set:"-prefixed host
			// set names, matching the VLUN naming.
			List<String> vvSetExports = new ArrayList<String>();

			if (!TPDCollectionUtil.nullOrEmpty(exportHostNames)) {
				vvSetExports.addAll(exportHostNames);
			}

			if (!TPDCollectionUtil.nullOrEmpty(exportHostSetNames)) {
				for (String exportHostSetName : exportHostSetNames) {
					vvSetExports.add("set:" + exportHostSetName);
				}
			}

			// Volume sets with no exports are left out of the exports map, not stored with empty
			// lists.
			if (!vvSetExports.isEmpty()) {
				volumeSetExportsMap.put(volumeSetName, vvSetExports);
			}
			
			if (StringUtils.isNotEmpty(volumeSet.getComment())) {
		        ((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).addVvSetComment(volumeSetName, volumeSet.getComment());
		    }

		}
		((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).setVolumeSetExportsMap(volumeSetExportsMap);
		((MigrateSourceItemDetailsViewWrapperV1)srcItemDetails).setHostSetsMap(hostSetsMap);

		// This runs only after every volume set has been added and both maps have been stored on
		// the wrapper.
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

		List<VolumeDetailsViewV1> volumes = srcItemDetails.getVolumes();
		List<VolumeSetDetailsViewV1> volumeSets = srcItemDetails.getVolumeSets();
		Map<String, List<String>> hostSetsMap = srcItemDetails.getHostSetsMap();

		// collect the migration types that are common to all the volumes.
		Set<MigrationType> pmMigTypes = new HashSet<MigrationType>();
		MigrationType defaultPmMigType = null;
		Set<Long> personaIds = new HashSet<Long>();

		List<String> exportHosts = new ArrayList<String>();
		boolean hasOfflineMigration = false;
		boolean hasMdmMigration = false;
		String srcSystemName = srcItemDetails.getSystemName();
		String srcSystemWWN = srcItemDetails.getSystemWWN();

		for (VolumeDetailsViewV1 volume : volumes) {
			// These are reset for each volume, so personaIds keeps only the last processed
			// volume's personas, and that set is what setPersona reports.
			personaIds.clear();
			exportHosts.clear();
			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostNames())) {
				exportHosts.addAll(volume.getExportHostNames());
			}

			if (!TPDCollectionUtil.nullOrEmpty(volume.getExportHostSetNames())) {

				for (String hostSetName : volume.getExportHostSetNames()) {
					// This relies on hostSetsMap having been filled by setVolumeSetsDetails. A
					// host set missing from it is silently skipped, not reported.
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
				// A volume also inherits the exports of every volume set it belongs to. Hosts are
				// added once, keeping first-seen order.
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

			boolean aluaHostRequired = false;
			// ALUA hosts are required only for volume-based, volume-set and remote copy group
			// items. Host and host set items skip that requirement.
			if (srcItemDetails.getItemTypeEnum() == MigrationItemType.VIRTUALVOLUMES
					|| srcItemDetails.getItemTypeEnum() == MigrationItemType.VVSETS
					|| srcItemDetails.getItemTypeEnum() == MigrationItemType.RCGROUPS) {
				aluaHostRequired = true;
			}
			List<Long> hostPersonaIds = ValidationUtil.validateHostsForMigration(hosts, aluaHostRequired);

			// Exports exist, but no persona was resolved, so the migration types cannot be
			// derived.
			if (!TPDCollectionUtil.nullOrEmpty(exportHosts) && TPDCollectionUtil.nullOrEmpty(hostPersonaIds)) {
				// Could not find host persona.
				throw new BaseException("Could not find host persona.")
						.setExtendedErrorMessage("MigrationPreCheck.personaNotFound", new String[] {})
						.setHttpStatusCode(404);
			}
			personaIds.addAll(hostPersonaIds);

			Map<MigrationType, Boolean> volMigTypesMap = getMigrationTypes(hostPersonaIds, exportHosts);

			// An empty map means the hosts' personas cannot share one migration.
			if (TPDMapUtil.nullOrEmpty(volMigTypesMap)) {
				// The hosts have different personas and cannot be migrated in
				// the same Peer Motion item.
				throw new BaseException(
						"The hosts have different personas and cannot be migrated in the same Peer Motion.")
								.setExtendedErrorMessage("MigrationPreCheck.mixedHostPersonas",
										new String[] { TPDStringUtil.getCSVString(exportHosts) })
								.setHttpStatusCode(409);
			}

			// OFFLINE is taken out of the per-volume types and recorded only as a flag. It comes
			// back as the sole type at the end only when no online type survived for any volume.
			if (volMigTypesMap.get(MigrationType.OFFLINE) != null) {
				hasOfflineMigration = true;
				volMigTypesMap.remove(MigrationType.OFFLINE);
			}

			List<MigrationType> volMigTypes = new ArrayList<MigrationType>(volMigTypesMap.keySet());

			// A volume whose only type was OFFLINE adds nothing to the intersection. Skipping it
			// keeps it from emptying pmMigTypes.
			if (volMigTypes.isEmpty()) {
				continue;
			}

			// The default is the first type mapped to true, in the map's iteration order. It is
			// null when every type is mapped to false.
			MigrationType defaultVolMigType = volMigTypesMap.entrySet().stream()
					.filter(typeMap -> typeMap.getValue()).map(Map.Entry::getKey).findFirst().orElse(null);

			// default type is null means all the types are disabled
			if (defaultPmMigType == null) {
				defaultPmMigType = defaultVolMigType;
			}

			// An empty set means no volume has contributed yet, so the first contributing volume
			// seeds the common set. If an intersection ever came out empty, the method would
			// already have thrown.
			if (pmMigTypes.isEmpty()) {
				pmMigTypes.addAll(volMigTypes);
			} else {

				// Update defaultPmMigType as ONLINE_VPORT or MDM as
				// necessary, when the volumes mix the default types
				// (ONLINE_VPORT / ONLINE or MDM)
				if (defaultPmMigType != defaultVolMigType) {
					// Reached only when the two defaults differ. If the first volume that has
					// online types has no enabled default, defaultPmMigType is null here and
					// equals() throws a NullPointerException. The same happens when only
					// defaultVolMigType is null and the first branch's test reaches its equals()
					// call.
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
				// An ONLINE and ONLINE_VPORT pair counts as compatible even though the plain
				// intersection drops it. Example: {ONLINE} meeting {ONLINE_VPORT} yields
				// {ONLINE_VPORT}, not an empty set.
				if ((pmMigTypes.contains(MigrationType.ONLINE) && volMigTypes.contains(MigrationType.ONLINE_VPORT)) ||
						(pmMigTypes.contains(MigrationType.ONLINE_VPORT)
								&& volMigTypes.contains(MigrationType.ONLINE))) {
					commonMigTypes.add(MigrationType.ONLINE_VPORT);
				}
				// MDM is kept whenever either side offers it, so a volume supporting MDM never
				// makes the common set empty.
				if (pmMigTypes.contains(MigrationType.MDM) || volMigTypes.contains(MigrationType.MDM)) {
					commonMigTypes.add(MigrationType.MDM);
				}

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

		srcItemDetails.setPersona(federationManagerUtil.getPersonaIdNameCSVString(personaIds, srcSystemWWN));

		// If any volume allowed OFFLINE and no online type is common to all volumes, the item
		// falls back to OFFLINE alone, and that becomes the default.
		if (hasOfflineMigration && pmMigTypes.isEmpty()) {
			pmMigTypes.add(MigrationType.OFFLINE);
			defaultPmMigType = MigrationType.OFFLINE;
		}

		srcItemDetails.setMigrationTypeEnum(new ArrayList<MigrationType>(pmMigTypes));
		srcItemDetails.setDefaultMigrationType(defaultPmMigType);
	}
}
