/*
 * Presents one peer motion migration to views. The constructor resolves display values once: the
 * localized item type and migration type, the domain and its UID, the federation name, the source
 * and destination system names, and the exported host and host-set names parsed from export
 * results. The status, state, description and capability getters instead read the live
 * TPDMigration held by the DeviceGetWrapper base on every call. operationAuthorized is the only
 * field a caller can change after construction.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.peermotion;

import com.hp.tpd.federation.logic.util.PeerMotionUtil;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionBaseViewV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationPhase;
import com.tpd.inform.data.federation.TPDMigrationResult;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.federation.TPDMigrationType;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * Builds resource URIs for this view from its UID property.
 */
@URITemplate("{UID}")
public class PeerMotionBaseViewWrapperV1 extends DeviceGetWrapper implements PeerMotionBaseViewV1 {
	private TPDFederationCluster federationCluster;
	private String federationName;
	private String sourceItemType;
	private MigrationItemType sourceItemTypeEnum;
	private String sourceItemName;
	private String sourceSystemType;
	private MigrationType migrationTypeEnum;
	private String migrationType;
	private String sourceSystemUid;
	private String sourceSystemName;
	private TPDFederatedSystem federatedSourceSystemObj;
	private TPDFederatedSystem federatedDestSystemObj;
	private String destinationSystemUid;
	private String destinationSystemName;
	private String domainUID;
	private String domain;
	private String ownerUID;
	private String ownerName;
	private String exportedHostNames;
	private String exportedHostSetNames;
	private boolean operationAuthorized = true;

	public PeerMotionBaseViewWrapperV1(TPDMigration migration) {
		super(migration);
		this.federationName = "";
		this.sourceItemType = migration.getSourceItemType();
		// A null source item type maps to UNKNOWN, and any other value is converted through
		// MigrationItemType.getState.
		this.sourceItemTypeEnum = migration.getSourceItemType() == null ? MigrationItemType.UNKNOWN
				: MigrationItemType.getState(sourceItemType);
		// Overwrites the raw type with localized text, so getSourceItemType returns display text.
		// The raw value only chooses the enum.
		this.sourceItemType = this.sourceItemTypeEnum.getLocalizedString();

		TPDMigrationType tpdMigrationType = migration.getMigrationType();
		if (tpdMigrationType == null) {
			tpdMigrationType = TPDMigrationType.UNKNOWN;
		} else if (tpdMigrationType.name().startsWith("ONLINE_")) {
			// All ONLINE_* migration types are shown as ONLINE
			tpdMigrationType = TPDMigrationType.ONLINE;
		}
		// Looks up MigrationType by the TPD enum's name, so the two enums must share constant
		// names, including UNKNOWN and ONLINE.
		this.migrationTypeEnum = MigrationType.getTypeByName(tpdMigrationType.name());
		this.migrationType = this.migrationTypeEnum.getLocalizedString();
		this.sourceItemName = migration.getSourceItemName();
		this.sourceSystemUid = migration.getSrcArrayUID();
		this.sourceSystemName = "";
		this.sourceSystemType = migration.getMigrationSourceSystemType();
		this.destinationSystemUid = migration.getDstArrayUID();
		this.destinationSystemName = "";
		this.domain = migration.getDomain();
		// The domain of the first volume in the first set overrides the migration's domain. This
		// applies only when that set and volume exist.
		if (!migration.getMigrationVVSets().isEmpty() && !migration.getMigrationVVSets().get(0).getMigrationVolumes().isEmpty()) {
			this.domain = migration.getMigrationVVSets().get(0).getMigrationVolumes().get(0).getDomain();
		}

		// The domain UID is resolved against the source system UID, and only for a non-empty
		// domain. Otherwise it stays null.
		if (StringUtils.isNotEmpty(this.domain)) {
			this.domainUID = PeerMotionUtil.getDomainUID(this.sourceSystemUid, this.domain);
		}

		this.ownerUID = migration.getOwnerUID();
		this.ownerName = migration.getOwnerName();
		// With no cluster found, the federation name and both system names stay "", because the
		// storage-array fallbacks below run only inside the cluster checks.
		federationCluster = TPDApi.getInstance().getFederationManager().getFederationCluster(migration.getFederationUID());
		if (federationCluster != null) {
			this.federationName = federationCluster.getDisplayName();
		}

		if (federationCluster != null) {
			TPDFederatedSystem federationSystem = null;
			// The source system is looked for among the federated systems first and then among the
			// migration systems.
			federationSystem = federationCluster.getFederatedSystem(migration.getSrcArrayUID());
			if (federationSystem == null) {
				federationSystem = federationCluster.getMigrationSystem(migration.getSrcArrayUID());
			}

			if (federationSystem != null) {
				this.sourceSystemName = federationSystem.getName();
				this.federatedSourceSystemObj = federationSystem;
			} else {
				// Fall back to the name of a managed storage array, if any.
				TPDStorageArray srcArray = SystemUtil.getStorageArray(migration.getSrcArrayUID());
				if (srcArray != null) {
					this.sourceSystemName = srcArray.getName();
				}
			}

		}

		if (federationCluster != null) {
			TPDFederatedSystem federationSystem = null;
			// The destination system is looked for only among the federated systems before falling
			// back to a managed storage array.
			federationSystem = federationCluster.getFederatedSystem(migration.getDstArrayUID());
			if (federationSystem != null) {
				this.destinationSystemName = federationSystem.getName();
				this.federatedDestSystemObj = federationSystem;
			} else {
				TPDStorageArray destArray = SystemUtil.getStorageArray(migration.getDstArrayUID());
				if (destArray != null) {
					this.destinationSystemName = destArray.getName();
				}
			}
		}

		// Find all the exported host and set names
		this.exportedHostNames = "";
		this.exportedHostSetNames = "";

		// With no volume sets, both export strings stay "".
		if (!migration.getMigrationVVSets().isEmpty()) {
			Set<String> hosts = new HashSet<String>();
			Set<String> hostSets = new HashSet<String>();

			for (TPDMigrationVVSet migrationVolumeSet : migration.getMigrationVVSets()) {
				// Set-level export results are parsed only for sets with the object-set flag, but
				// the volume loop below runs for every set.
				if (migrationVolumeSet.getObjectSetFlag()) {
					if (migrationVolumeSet.getExportResult() != null) {
						String data = migrationVolumeSet.getExportResult().getData();
						if (StringUtils.isNotEmpty(data)) {
							// Only the first match of the pattern is used. Its group 1 is split on
							// commas into entries and each entry on semicolons. Only entries with
							// exactly four fields count, and the fourth field is the host name.
							Matcher m = PeerMotionUtil.LUN_ID_PATTERN.matcher(data);
							if (m.find()) {
								String[] infos = m.group(1).split(",");

								for (String info : infos) {
									String[] parts = info.trim().split(";");
									if (parts.length == 4) {
										String hostName = parts[3];
										// For example, the entry "a;b;c;set:g1" adds whatever
										// follows the first HOSTSETNAME_PREFIX_LENGTH characters
										// to the host sets. "a;b;c;h1" adds h1 to the hosts. A
										// "set:" name no longer than the prefix length counts as a
										// host.
										if (hostName.startsWith("set:") && hostName.length() > PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH) {
											hostSets.add(hostName.substring(PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH));
										} else {
											hosts.add(hostName);
										}
									}
								}
							}
						}
					}
				}

				// Applies the same entry parsing to each volume's result for the EXPORTING_TO_HOST
				// phase. Volumes without data for that phase are skipped.
				for (TPDMigrationVolume migrationVolume : migrationVolumeSet.getMigrationVolumes()) {
					TPDMigrationResult migrationResult = migrationVolume.getMigrationResult(TPDMigrationPhase.EXPORTING_TO_HOST);
					if (migrationResult != null && StringUtils.isNotEmpty(migrationResult.getData())) {
						Matcher m = PeerMotionUtil.LUN_ID_PATTERN.matcher(migrationResult.getData());
						if (m.find()) {
							String[] infos = m.group(1).split(",");

							for (String info : infos) {
								String[] parts = info.trim().split(";");
								if (parts.length == 4) {
									String hostName = parts[3];
									if (hostName.startsWith("set:") && hostName.length() > PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH) {
										hostSets.add(hostName.substring(PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH));
									} else {
										hosts.add(hostName);
									}
								}
							}
						}
					}
				}
			}

			// The sets drop repeated names across all sets and volumes. HashSet order is
			// unspecified, so the order of names in the ";"-joined strings can vary.
			this.exportedHostNames = StringUtils.join(hosts, ";");
			this.exportedHostSetNames = StringUtils.join(hostSets, ";");
		}
	}

	@Override
	public String getFederationName() {
		return this.federationName;
	}

	@Override
	public String getSourceItemType() {
		return this.sourceItemType;
	}

	@Override
	public MigrationItemType getSourceItemTypeEnum() {
		return this.sourceItemTypeEnum;
	}

	@Override
	public String getSourceItemName() {
		return sourceItemName;
	}

	@Override
	public MigrationType getMigrationTypeEnum() {
		return this.migrationTypeEnum;
	}

	@Override
	public String getMigrationType() {
		return this.migrationType;
	}

	@Override
	public String getSourceSystemUID() {
		return sourceSystemUid;
	}

	@Override
	public String getSourceSystem() {
		return sourceSystemName;
	}

	@Override
	public String getSourceSystemType() {
		return sourceSystemType;
	}

	@Override
	public String getDestinationSystemUID() {
		return destinationSystemUid;
	}

	@Override
	public String getDestinationSystem() {
		return destinationSystemName;
	}

	/**
	 * Returns the UNKNOWN name when no migration is held. Otherwise PeerMotionUtil maps the
	 * migration state to an overall state.
	 */
	@Override
	public String getStatus() {
		final TPDMigration migration = (TPDMigration) this.getApiObject();
		if (migration == null) {
			return OverallState.UNKNOWN.name();
		}
		return PeerMotionUtil.getOverallState(migration.getState()).name();
	}

	@Override
	public String getMigrationState() {
		final TPDMigration migration = (TPDMigration) this.getApiObject();
		if (migration == null) {
			return OverallState.UNKNOWN.getLocalizedString();
		}
		// The lookup key is "MigrationState." plus the state name, and the raw name serves as the
		// fallback text.
		return ViewUtils.localizedString("MigrationState." + migration.getState().name(), migration.getState().name());
	}

	@Override
	public String getMigrationStateEnum() {
		// Returns the raw state name, except that a missing migration gives the localized UNKNOWN
		// text rather than a name.
		final TPDMigration migration = (TPDMigration) this.getApiObject();
		if (migration == null) {
			return OverallState.UNKNOWN.getLocalizedString();
		}
		return migration.getState().name();
	}

	@Override
	public String getStateDescription() {
		TPDMigration migration = (TPDMigration) this.getApiObject();
		if (migration == null) {
			return null;
		}
		TPDMigrationState migrationState = migration.getState();
		// Six states map to fixed localized messages and are checked in order. Any other state
		// returns the last error when it is non-empty, and otherwise null.
		if (migrationState.equals(TPDMigrationState.COMPLETED)) {
			return ViewUtils.localizedString("PeerMotions.Completed", "Peer Motion completed.");
		}
		if (migrationState.equals(TPDMigrationState.RESCAN_NEEDED)) {
			return ViewUtils.localizedString("PeerMotions.HostRescan", "Host rescan is required.");
		}
		if (migrationState.equals(TPDMigrationState.RESCAN_AND_UNZONE_NEEDED)) {
			return ViewUtils.localizedString("PeerMotions.HostRescanUnzone", "Host rescan and unzone are required.");
		}
		if (migrationState.equals(TPDMigrationState.UNZONE_NEEDED)) {
			return ViewUtils.localizedString("PeerMotions.HostUnzone", "Host unzone is required.");
		}
		if (migrationState.equals(TPDMigrationState.SHUTDOWN_NEEDED)) {
			return ViewUtils.localizedString("PeerMotions.HostShutdown", "Host shutdown is required.");
		}
		if (migrationState.equals(TPDMigrationState.SCHEDULED)) {
			return ViewUtils.localizedString("PeerMotions.Scheduled", "Volume imports have been scheduled.");
		}
		if (migration.getLastError() != null && !migration.getLastError().isEmpty()) {
			return migration.getLastError();
		} else {
			return null;
		}
	}

	@Override
	public String getOwnerUID() {
		return ownerUID;
	}

	@Override
	public String getOwnerName() {
		return ownerName;
	}

	public String getDomain() {
		return domain;
	}

	@Override
	public String getDomainUID() {
		return domainUID;
	}

	@Override
	public Integer getPercentCompleted() {
		// Reads the live migration on each call without a null check, so it requires the api
		// object to be present.
		return ((TPDMigration) this.getApiObject()).getPercentCompleted();
	}

	@Override
	public boolean getIsVolumeImported() {
		return ((TPDMigration) this.getApiObject()).isVolumeImported();
	}

	@Override
	public String getExportedHostNames() {
		return exportedHostNames;
	}

	@Override
	public String getExportedHostSetNames() {
		return exportedHostSetNames;
	}

	@Override
	public boolean isTakeOwnershipSupported() {
		// Each capability flag is delegated to the held migration on every call, so the answer
		// follows the migration's current state.
		return ((TPDMigration) this.apiObject).isTakeOwnershipSupported();
	}

	@Override
	public boolean isChangePrioritySupported() {
		return ((TPDMigration) this.apiObject).isChangePrioritySupported();
	}

	@Override
	public boolean isResumable() {
		return ((TPDMigration) this.apiObject).isResumable();
	}

	@Override
	public boolean isRetryable() {
		return ((TPDMigration) this.apiObject).isRetryable();
	}

	@Override
	public boolean isDeletable() {
		return ((TPDMigration) this.apiObject).isDeletable();
	}

	@Override
	public boolean isCancelable() {
		return ((TPDMigration) this.apiObject).isCancelable();
	}

	/**
	 * Set only when the source was found in the cluster. It stays null when the name came from the
	 * storage-array fallback or when there is no cluster.
	 */
	public TPDFederatedSystem getFederatedSourceSystemObj() {
		return this.federatedSourceSystemObj;
	}

	public TPDFederatedSystem getFederatedDestSystemObj() {
		return this.federatedDestSystemObj;
	}

	@Override
	public boolean isOperationAuthorized() {
		return this.operationAuthorized;
	}

	@Override
	public void setOperationAuthorized(boolean operationAuthorized) {
		this.operationAuthorized = operationAuthorized;
	}

	@Override
	public TPDFederationCluster getFederationCluster() {
		return this.federationCluster;
	}

	/**
	 * Fixed category string for every peer motion view.
	 */
	public String getCategory() {
		return "peer-motions";
	}
}
