/*
 * Presents one volume set of a migration with an aggregate state and export details. The
 * constructor derives the set's state. A canceled migration gives CANCELED; otherwise the
 * earliest-declared state among the volumes wins, and QUEUED is used when there are none. It then
 * parses the set's export result text into index-aligned lists of exported host names, source LUN
 * IDs and destination LUN IDs. It also fills a separate list of host set names and, when the
 * migration has a host map, the source hosts that map to each exported host. Start and
 * last-updated dates are read from the migration on each call rather than cached.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.peermotion;

import com.hp.tpd.federation.logic.util.PeerMotionUtil;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionVolumeSetViewV1;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.web.client.base.DeviceGetClient;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationActivity;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.federation.TPDMigrationVolumeState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

public class PeerMotionVolumeSetViewWrapperV1 extends DeviceGetClient
		implements PeerMotionVolumeSetViewV1 {
	private static Logger logger = Logger
			.getLogger(PeerMotionVolumeSetViewWrapperV1.class);
	private String associatedResourceUid;
	private TPDMigrationVVSet migrationVolumeSet;
	private TPDMigration migration;
	private TPDMigrationVolumeState migrationState;
	private List<Integer> sourceLunIDs;
	private List<Integer> destinationLunIDs;
	private List<String> exportedHostNames;
	private List<String> exportedHostSetNames;
	private List<String> sourceHostNames;
	private LocalizedCalendar startDate;
	private LocalizedCalendar lastUpdated;

	public PeerMotionVolumeSetViewWrapperV1(TPDMigrationVVSet migrationVolumeSet,
			TPDMigration migration) {
		this.migrationVolumeSet = migrationVolumeSet;
		this.migration = migration;
		// The UID is the migration UID directly followed by the set name, with no separator.
		setUID(migration.getUID() + migrationVolumeSet.getName());
		setName(migrationVolumeSet.getName());
		migrationState = null;
		if (migration.getState().equals(TPDMigrationState.CANCELED)) {
			migrationState = TPDMigrationVolumeState.CANCELED;
		} else {
			for (TPDMigrationVolume migrationVolume : migrationVolumeSet.getMigrationVolumes()) {
			    TPDMigrationVolumeState volumeState = PeerMotionUtil
					.getMigrationState(migrationVolume);
			    // Enum compareTo follows declaration order, so the earliest-declared constant
			    // among the volumes becomes the set's state.
			    if ((migrationState == null) || (volumeState.compareTo(migrationState) < 0)) {
				migrationState = volumeState;
			    }
			}
		}
		// Reached only when the migration is not canceled and the set has no volumes.
		if (migrationState == null) {
			migrationState = TPDMigrationVolumeState.QUEUED;
		}
		sourceLunIDs = new ArrayList<Integer>();
		destinationLunIDs = new ArrayList<Integer>();
		exportedHostNames = new ArrayList<String>();
		exportedHostSetNames = new ArrayList<String>();
		if(migrationVolumeSet.getExportResult() != null) {
			String data = migrationVolumeSet.getExportResult().getData();
			if(StringUtils.isNotEmpty(data)) {
				Matcher m = PeerMotionUtil.LUN_ID_PATTERN.matcher(data);
				// Only the first match is used. With no match, the host and LUN lists stay empty
				// and sourceHostNames stays null.
				if(m.find()) {
					String[] infos = m.group(1).split(",");
					// TreeMaps make hosts come out sorted by name, and a host listed twice keeps
					// only its last LUN pair.
					TreeMap<String, int[]> hostsAndLunIds = new TreeMap<String, int[]>();
					TreeMap<String, int[]> hostSetsAndLunIds = new TreeMap<String, int[]>();
					for (String info : infos) {
						// An entry such as "x;5;7;hostA" gives source LUN 5, destination LUN 7 and
						// host hostA; parts[0] is not used. Entries without exactly four parts are
						// skipped silently.
						String[] parts = info.trim().split(";");
						if (parts.length == 4) {
							int sourceLunID = -1;
							int destinationLunID = -1;
							String hostName;
							try {
								sourceLunID = Integer.parseInt(parts[1]);
								destinationLunID = Integer.parseInt(parts[2]);
								hostName = parts[3];
							} catch (NumberFormatException e) {
								logger.error("Unable to get source and destination LUN IDs from exported result for Peer Motion "+
										migration.getName()+". Export result: "+info);
								continue;
							}
							if (hostName.startsWith("set:")) {
								if (hostName.length() > PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH) {
									// The LUN pair is stored, but only host set names are exposed.
									hostSetsAndLunIds.put(hostName.substring(PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH), new int[] { sourceLunID, destinationLunID });
								} else {
									logger.error("Invalid exported host set name in Peer Motion " + migration.getName() + "  host set: " + hostName);
								}
							} else {
								hostsAndLunIds.put(hostName, new int[] { sourceLunID, destinationLunID });
							}
						}
					}
					Map<String, String> srcDestHostsMap = migration.getSrcDstHostsMap();
					// sourceHostNames is created only when a host map exists, so callers get null
					// otherwise.
					if (srcDestHostsMap != null && !srcDestHostsMap.isEmpty()) {
						sourceHostNames = new ArrayList<String>();
					}
					// For each exported host, one source LUN and one destination LUN are added at
					// the same index. When a host map exists, the code also adds one source-host
					// entry for every source host whose mapped destination equals this exported
					// host, or a single null when none does.
					for(Map.Entry<String, int[]> entry : hostsAndLunIds.entrySet()) {
						if (srcDestHostsMap != null && !srcDestHostsMap.isEmpty()) {
							boolean found = false;
							for (Map.Entry<String, String> entrySet : srcDestHostsMap.entrySet()) {
								if (entrySet.getValue().equals(entry.getKey())) {
									sourceHostNames.add(entrySet.getKey());
									found = true;
								}
							}
							if (!found) {
								sourceHostNames.add(null); // no source host is mapped to this exported host
							}
						}
						exportedHostNames.add(entry.getKey());
						sourceLunIDs.add(entry.getValue()[0]);
						destinationLunIDs.add(entry.getValue()[1]);
					}
					for(Map.Entry<String, int[]> entry : hostSetsAndLunIds.entrySet()) {
						exportedHostSetNames.add(entry.getKey());
					}
				}
			}
		}
	}

	@Override
	public String getAssociatedResourceUid() {
		return associatedResourceUid;
	}

	@Override
	public void setAssociatedResourceUid(String associatedResourceUid) {
		this.associatedResourceUid = associatedResourceUid;
	}

	@Override
	public String getStatus() {
		// The volume state is mapped to an overall status, and UNKNOWN is used when the mapping
		// yields nothing.
		AtlasState overallState = PeerMotionUtil.getOverallState(migrationState);
		if(overallState == null) {
			return AtlasState.UNKNOWN.name();
		}
		return overallState.name();
	}

	@Override
	public String getMigrationStateEnum() {
		if(migrationState == null) {
			return OverallState.UNKNOWN.name();
		}
		return migrationState.name();
	}

	@Override
	public String getMigrationState() {
		if(migrationState == null) {
			return OverallState.UNKNOWN.getLocalizedString();
		}
		// The localization key is "VolumeMigrationState." plus the enum name, with the bare name
		// as fallback.
		return ViewUtils.localizedString("VolumeMigrationState."+migrationState.name(),
				migrationState.name());
	}

	@Override
	public Boolean isConsistencyGroup() {
		return migrationVolumeSet.getConsistencyGroup();
	}

	@Override
	public Integer getVolumeCount() {
		return migrationVolumeSet.getMigrationVolumes().size();
	}

	@Override
	public List<Integer> getSourceLunIDs() {
		return sourceLunIDs;
	}

	@Override
	public List<Integer> getDestinationLunIDs() {
		return destinationLunIDs;
	}

	@Override
	public List<String> getExportedHostNames() {
		return exportedHostNames;
	}

	@Override
	public List<String> getExportedHostUIDs() {
		return null;
	}

	@Override
	public List<String> getExportedHostSetNames() {
		return exportedHostSetNames;
	}

	@Override
	public List<String> getExportedHostSetUIDs() {
		return null;
	}

	@Override
	public List<String> getSourceHostNames() {
		return sourceHostNames;
	}

	@Override
	public LocalizedCalendar getStartDate() {
		// Built on each call from the first activity's last start, so a migration with no
		// activities throws here.
		return new LocalizedCalendar(migration.getActivities().get(0).getLastStart());
	}

	@Override
	public LocalizedCalendar getLastUpdated() {
		// Read from the migration on each call: the last completion if there is one, otherwise the
		// last start.
		TPDMigrationActivity currentActivity = migration.getCurrentActivity();
		if (currentActivity.getLastComplete() != null) {
			return new LocalizedCalendar(currentActivity.getLastComplete());
		} else {
			return new LocalizedCalendar(currentActivity.getLastStart());
		}
	}

	@Override
	public Integer getPercentCompleted() {
		return migrationVolumeSet.getPercentCompleted();
	}

}
