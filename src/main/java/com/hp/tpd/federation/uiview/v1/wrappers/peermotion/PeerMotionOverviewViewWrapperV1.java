/*
 * Builds a display summary of one migration. The constructor computes every value once and caches
 * it in a field: owner and ownership, counts, the localized current step, timestamps, the exported
 * host and host set names, and whether the source and destination systems can be reached.
 * super(migration) must run first, because the connectivity checks read the source and destination
 * systems through the base class. Only getCurrentActivity looks at the migration again when
 * called, so a migration that has completed hides its step even though the cached text is still
 * there.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.peermotion;

import com.hp.tpd.federation.logic.util.PeerMotionUtil;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionOverviewViewV1;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationActivity;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class PeerMotionOverviewViewWrapperV1 extends PeerMotionBaseViewWrapperV1
		implements PeerMotionOverviewViewV1 {
	private String username;
	private Boolean canManage;
	private List<String> hostNames = new ArrayList<String>();
	private List<String> hostSetNames = new ArrayList<String>();
	private String currentActivity;
	private LocalizedCalendar startTime;
	private LocalizedCalendar lastUpdated;
	private LocalizedCalendar scheduledDateTime;
	private Integer migrationVVSetCount;
	private Integer migrationVolumeCount;
	/**
	 * Both flags are set once, in the constructor, by isSystemAccessible, so they do not follow
	 * later connection changes.
	 */
	private boolean isSrcSystemConnectedAndAccessible;
	private boolean isDestSystemConnectedAndAccessible;
	/**
	 * Array UIDs of the systems the caller selected; a non-OIU system counts as accessible only if
	 * its UID is in here.
	 */
	private Collection<String> accessibleSystems;

	public PeerMotionOverviewViewWrapperV1(TPDMigration migration,
			Collection<String> selectedSystems) {
		super(migration);
		this.accessibleSystems = selectedSystems;
		username = migration.getUserName();
		canManage = migration.isOwnedByMe();
		setMigrationVVSetCount(migration.getMigrationVVSets());
		setCurrentActivity(migration.getCurrentActivity());
		setLastUpdated(migration.getCurrentActivity());
		// The first activity's last start is used as the migration start, so a migration with no
		// activities makes get(0) throw.
		setStartTime(migration.getActivities().get(0).getLastStart());
		setScheduledDateTime(migration.getScheduledDateTime());
		setMigrationVolumeCount(migration.getMigrationVVSets());
		setHostNames(migration.getMigrationVVSets());
		setIsSrcSystemConnectedAndAccessible();
		setIsDestSystemConnectedAndAccessible();
	}

	@Override
	public String getUserName() {
		return username;
	}

	@Override
	public Boolean canManage() {
		return canManage;
	}

	@Override
	public List<String> getHostNames() {
		return hostNames;
	}

	@Override
	public List<String> getHostSetNames() {
		return hostSetNames;
	}

	/**
	 * Collects export targets from both set-level and volume-level exports. An entry that starts
	 * with "set:" and is longer than HOSTSETNAME_PREFIX_LENGTH goes to hostSetNames, with that
	 * many leading characters removed. Anything else goes to hostNames, including a bare "set:"
	 * that is no longer than the prefix length. The contains checks drop duplicates and keep
	 * first-seen order, and calling this again appends to the existing lists.
	 */
	public void setHostNames(List<TPDMigrationVVSet> migrationVVSets) {
		for (TPDMigrationVVSet migrationVvSet : migrationVVSets) {
			for (String exportedHost : migrationVvSet.getExportHosts()) {
				if (exportedHost.startsWith("set:")
						&& exportedHost.length() > PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH) {
					String exportedHostSet = exportedHost.substring(PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH);
					if (!hostSetNames.contains(exportedHostSet)) {
						hostSetNames.add(exportedHostSet);
					}
				} else {
					if (!hostNames.contains(exportedHost)) {
						hostNames.add(exportedHost);
					}
				}
			}
			// Volumes can be exported on their own, so their hosts are merged into the same two
			// lists with the same set/host split and de-duplication.
			for(TPDMigrationVolume vol : migrationVvSet.getMigrationVolumes()) {
				for (String exportedHost : vol.getExportHosts()) {
					if (exportedHost.startsWith("set:") && exportedHost.length() > PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH) {
						String exportedHostSet = exportedHost.substring(PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH);
						if (!hostSetNames.contains(exportedHostSet)) {
							hostSetNames.add(exportedHostSet);
						}
					} else {
						if (!hostNames.contains(exportedHost)) {
							hostNames.add(exportedHost);
						}
					}
				}
			}
		}
	}

	/**
	 * Counts only sets flagged as an object set or a consistency group. For example, three sets
	 * where one is an object set, one is a consistency group and one is neither give 2. A null or
	 * empty list leaves the field unset, so the getter returns null rather than 0.
	 */
	public void setMigrationVVSetCount(List<TPDMigrationVVSet> migrationVVSets) {
		if (!TPDCollectionUtil.nullOrEmpty(migrationVVSets)) {
			int vvsetCount = 0;
			for (TPDMigrationVVSet migrationVVSet : migrationVVSets) {
				if (!(migrationVVSet.getObjectSetFlag() || migrationVVSet
						.getConsistencyGroup())) {
					continue;
				}
				vvsetCount++;
			}
			migrationVVSetCount = vvsetCount;
		}
	}

	@Override
	public Integer getMigrationVVSetCount() {
		return migrationVVSetCount;
	}

	/**
	 * Sums volumes across every set, including sets that setMigrationVVSetCount skips; sets of 3
	 * and 4 volumes give 7.
	 */
	public void setMigrationVolumeCount(List<TPDMigrationVVSet> migrationVVSets) {
		Integer vvCount = 0;
		for (TPDMigrationVVSet migrationVVset : migrationVVSets) {
			vvCount = vvCount + migrationVVset.getMigrationVolumes().size();
		}
		migrationVolumeCount = vvCount;
	}

	@Override
	public Integer getMigrationVolumeCount() {
		return migrationVolumeCount;
	}

	/**
	 * The localization key is "MigrationStepDesc." plus the activity name, with the activity's own
	 * description as the fallback text.
	 */
	public void setCurrentActivity(TPDMigrationActivity activity) {
		currentActivity = ViewUtils.localizedString("MigrationStepDesc."
				+ activity.getName(), activity.getDescritption());
	}

	@Override
	public String getCurrentActivity() {
		// State is checked on each call against the wrapped API object, so a COMPLETED migration
		// reports no current step.
		TPDMigration migration = (TPDMigration) this.getApiObject();
		if (migration != null && migration.getState().equals(TPDMigrationState.COMPLETED)) {
			return null;
		} 
		return currentActivity;
	}

	public void setScheduledDateTime(Calendar scheduledDateTime) {
		if (scheduledDateTime == null) {
			scheduledDateTime = null;
		}
		this.scheduledDateTime = new LocalizedCalendar(scheduledDateTime);
	}

	@Override
	public LocalizedCalendar getScheduledDateTime() {
		return scheduledDateTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = new LocalizedCalendar(startTime);
	}

	@Override
	public LocalizedCalendar getStartTime() {
		return startTime;
	}

	/**
	 * Uses the last completion time when the activity has finished at least once, otherwise its
	 * last start.
	 */
	public void setLastUpdated(TPDMigrationActivity currentActivity) {
		if (currentActivity.getLastComplete() != null) {
			lastUpdated = new LocalizedCalendar(currentActivity.getLastComplete());
		} else {
			lastUpdated = new LocalizedCalendar(currentActivity.getLastStart());
		}
	}

	@Override
	public LocalizedCalendar getLastUpdated() {
		return lastUpdated;
	}
	
	@Override
	public boolean getIsSrcSystemConnectedAndAccessible() {
		return isSrcSystemConnectedAndAccessible;
	}
	
	@Override
	public boolean getIsDestSystemConnectedAndAccessible() {
		return isDestSystemConnectedAndAccessible;
	}

	private void setIsSrcSystemConnectedAndAccessible() {
		isSrcSystemConnectedAndAccessible = isSystemAccessible(getFederatedSourceSystemObj());
	}
	
	private void setIsDestSystemConnectedAndAccessible() {
		isDestSystemConnectedAndAccessible = isSystemAccessible(getFederatedDestSystemObj());
	}

	private String getSystemType(TPDFederatedSystem system) {
		if (system.getType() == null) {
			return null;
		} else {
			return system.getType();
		}
	}
	
	/**
	 * A null system is never accessible. A system of type "OIU" only has to be connected, so the
	 * caller's selection is ignored. Any other system must also appear in accessibleSystems by
	 * array UID, so a null or empty selection makes every non-OIU system inaccessible.
	 */
	private boolean isSystemAccessible(TPDFederatedSystem system) {
		if (system == null) {
			return false;
		}
		
		boolean accessible = !TPDCollectionUtil.nullOrEmpty(accessibleSystems) && accessibleSystems.contains(system.getArrayUID());
		if (getSystemType(system) != null && getSystemType(system).equals("OIU")) {
			return isSystemConnected(system);
		} else {
			return accessible && isSystemConnected(system);
		}
	}
	
	/**
	 * For OIU systems, the system must be found through the OIU manager by array UID and report
	 * itself as connected. Other systems count as connected unless a connection failure is
	 * recorded for their array UID.
	 */
	private boolean isSystemConnected(TPDFederatedSystem system) {
		if (system == null) {
			return false;
		}
		if (getSystemType(system) != null && getSystemType(system).equals("OIU")) {
			OIUStorageArray oiuArray = TPDApi.getInstance().getOiuManager().getAccessibleOIUSystem(system.getArrayUID());
			return oiuArray != null && oiuArray.getIsConnected();
		} else {
			return !TPDValidationUtil.isArrayConnectionFailed(system.getArrayUID());
		}
	}
}
