/*
 * Adapts one volume of a Peer Motion migration, together with its parent migration, into the
 * volume view the UI reads. The constructor does the heavy work once. It pushes identifiers into
 * the DeviceGetClient base, normalizes the provisioning type, and caches the volume's migration
 * state and the migration's current activity. It also parses the export-to-host result text into
 * parallel lists of host names and LUN IDs. Values derived in the constructor are not refreshed
 * later, while getters that delegate to the wrapped volume or migration read them on each call,
 * scaling sizes to the user's capacity unit and localizing text with fallbacks.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.peermotion;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.logic.util.PeerMotionUtil;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionVolumeViewV1;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.client.base.DeviceGetClient;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationActivity;
import com.tpd.inform.data.federation.TPDMigrationPhase;
import com.tpd.inform.data.federation.TPDMigrationPriority;
import com.tpd.inform.data.federation.TPDMigrationResult;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.federation.TPDMigrationVolumeState;
import com.tpd.inform.data.provisioning.TPDTpType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance exposes one migration volume; its UID, name, set names, domain and capacity unit
 * live in the DeviceGetClient base and are filled through its setters during construction.
 */
public class PeerMotionVolumeViewWrapperV1 extends DeviceGetClient implements PeerMotionVolumeViewV1 {

    private static Logger logger = Logger.getLogger(PeerMotionVolumeSetViewWrapperV1.class);

    private String associatedResourceUid;
    private TPDMigrationVolume migrationVolume;
    private TPDMigration migration;
    private TPDMigrationPriority priority;
    private TPDTpType provisioningType;
    private TPDMigrationVolumeState migrationState;
    private Map<String, Long> hostExportsLunIdMap;
    private Map<String, Long> hostSetExportsLunIdMap;

    // These are set so that lists of these fields go in the same order
    private List<Integer> sourceLunIDs;
    private List<Integer> destinationLunIDs;
    private List<String> exportedHostNames;
    private List<String> exportedHostSetNames;
    /**
     * Stays null unless the migration has a non-empty source-to-destination host map; when built
     * it can hold several entries or a null placeholder per exported host, so its indexes need not
     * line up with exportedHostNames.
     */
    private List<String> sourceHostNames;

    private TPDMigrationActivity currentActivity;

    /**
     * Null when the volume has no domain; otherwise resolved from the migration's source array UID
     * and the domain name.
     */
    private String domainUID;

    /**
     * Both migrationVolume and migration are dereferenced immediately, so neither may be null; the
     * single set name becomes a one-element list and set UIDs are left empty.
     */
    public PeerMotionVolumeViewWrapperV1(TPDMigrationVolume migrationVolume, TPDMigration migration, String migVolumeSetName) {
        this.migrationVolume = migrationVolume;
        this.migration = migration;

        setFederationUID(migration.getFederationUID());
        // Concatenates with no separator, e.g. migration UID "M1" and WWN "W9" give "M1W9".
        setUID(migration.getUID() + migrationVolume.getVolumeWWN());
        setName(migrationVolume.getDestinationName());
        setSetNames(Arrays.asList(new String[]{
            migVolumeSetName
        }));
        setSetUIDs(Collections.emptyList());

        setDomain(migrationVolume.getDomain());

        // Reads the volume capacity display preference, falling back to GiB; getVirtualSize and
        // getUsedSize scale bytes by this unit.
        setCapacityUnit(UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB));

        domainUID = StringUtils.isEmpty(migrationVolume.getDomain()) ? null : PeerMotionUtil.getDomainUID(migration.getSrcArrayUID(),
            migrationVolume.getDomain());

        priority = migrationVolume.getPriority();

        // Collapses the provisioning variants into the categories the view shows: BASE, CPVV and
        // FP count as BASE, both TPVV forms as TPVV, and DEDUP and TDVV as DEDUP; anything else
        // becomes UNKNOWN, which getProvisioingType renders as a localized "Unknown".
        switch (migrationVolume.getProvisionType()) {
        case BASE:
        case CPVV:
        case FP:
            provisioningType = TPDTpType.BASE;
            break;
        case TPVV:
        case TPVV_SD1:
            provisioningType = TPDTpType.TPVV;
            break;
        case DEDUP:
        case TDVV:
            provisioningType = TPDTpType.DEDUP;
            break;
        default:
            provisioningType = TPDTpType.UNKNOWN;
            break;
        }
        migrationState = PeerMotionUtil.getMigrationState(migrationVolume);
        currentActivity = migration.getCurrentActivity();

        exportedHostNames = new ArrayList<String>();
        exportedHostSetNames = new ArrayList<String>();
        sourceLunIDs = new ArrayList<Integer>();
        destinationLunIDs = new ArrayList<Integer>();

        // Export details are parsed only when the volume has at least one phase result; otherwise
        // the four lists stay empty and sourceHostNames stays null.
        Map<Integer, TPDMigrationResult> migrationResults = migrationVolume.getMigrationResults();
        if (migrationResults != null && !migrationResults.isEmpty()) {
            TreeSet<Integer> phases = new TreeSet<Integer>(migrationResults.keySet());
            TPDMigrationPhase lastPhase = TPDMigrationPhase.UNKNOWN;
            Calendar lastUpdatedPhase = null;
            // Walking phases from the highest number down with a strict comparison finds the most
            // recently updated result; null results are skipped, and on equal timestamps the
            // higher phase already chosen is kept, e.g. phases 3 and 5 both updated at T leave
            // phase 5.
            for (Integer phase : phases.descendingSet()) {
                TPDMigrationResult result = migrationResults.get(phase);
                if (result != null && (lastUpdatedPhase == null || lastUpdatedPhase.compareTo(result.getLastUpdated()) < 0)) {
                    lastPhase = TPDMigrationPhase.getPhase(phase);
                    lastUpdatedPhase = result.getLastUpdated();
                }
            }
            TPDMigrationResult migrationResult = migrationVolume.getMigrationResult(lastPhase);

            // The latest-phase result acts only as a gate: when it exists, the export-to-host
            // result is fetched in its place and is the one parsed.
            if (migrationResult != null) {
                boolean infoFound = false;

                migrationResult = migrationVolume.getMigrationResult(TPDMigrationPhase.EXPORTING_TO_HOST);
                if (migrationResult != null && StringUtils.isNotEmpty(migrationResult.getData())) {
                    // Only the first match is used, and its group 1 holds the comma-separated
                    // export entries.
                    Matcher m = PeerMotionUtil.LUN_ID_PATTERN.matcher(migrationResult.getData());
                    if (m.find()) {
                        TreeMap<String, int[]> hostsAndLunIds = (TreeMap<String, int[]>) new TreeMap();
                        TreeMap<String, int[]> hostSetsAndLunIds = (TreeMap<String, int[]>) new TreeMap();

                        String infos[] = m.group(1).split(",");
                        int sourceLunID;
                        int destinationLunID;
                        for (String info : infos) {
                            // Each entry must split on semicolons into exactly four fields: the
                            // second is the source LUN, the third the destination LUN, the fourth
                            // the host name, and the first is ignored; entries with any other
                            // field count are dropped without logging. For example "a;1;5;hostA"
                            // maps hostA to source 1 and destination 5.
                            String parts[] = info.trim().split(";");
                            if (parts.length == 4) {
                                sourceLunID = destinationLunID = -1;
                                String hostName;
                                try {
                                    sourceLunID = Integer.parseInt(parts[1]);
                                    destinationLunID = Integer.parseInt(parts[2]);
                                    hostName = parts[3];
                                } catch (NumberFormatException ex) {
                                    logger.error("Unable to get source and destination LUN IDs from exported result for Peer Motion " + migration.getName()
                                        + ". Export result: " + info);
                                    continue;
                                }

                                // Names with the set: prefix are host sets and are stored without
                                // the first HOSTSETNAME_PREFIX_LENGTH characters; a name no longer
                                // than that length is logged and dropped.
                                if (hostName.startsWith("set:")) {
                                    if (hostName.length() > PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH) {
                                        // Host set LUN IDs are kept in the map, but only the set
                                        // names reach exportedHostSetNames.
                                        hostSetsAndLunIds.put(hostName.substring(PeerMotionUtil.HOSTSETNAME_PREFIX_LENGTH),
                                                                new int[]{
                                                                    sourceLunID,
                                                                    destinationLunID
                                                                });
                                    } else {
                                        logger.error("Invalid exported host set name in Peer Motion " + migration.getName() + ". Host set: " + hostName);
                                    }
                                } else {
                                    // A TreeMap keyed by host name keeps only the last entry for a
                                    // repeated host and yields hosts in sorted name order.
                                    hostsAndLunIds.put(hostName, new int[]{
                                        sourceLunID,
                                        destinationLunID
                                    });
                                }
                            }
                        }

                        Map<String, String> srcDestHostsMap = migration.getSrcDstHostsMap();
                        if (srcDestHostsMap != null && !srcDestHostsMap.isEmpty()) {
                            sourceHostNames = new ArrayList<String>();
                        }
                        // For each exported host, every source host whose mapped destination
                        // equals that host name is appended. One exported host can therefore add
                        // several source names, or a single null when none maps to it.
                        for (Map.Entry<String, int[]> entry : hostsAndLunIds.entrySet()) {
                            if (srcDestHostsMap != null && !srcDestHostsMap.isEmpty()) {
                                boolean found = false;
                                for (Map.Entry<String, String> entrySet : srcDestHostsMap.entrySet()) {
                                    if (entrySet.getValue().equals(entry.getKey())) {
                                        sourceHostNames.add(entrySet.getKey());
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    sourceHostNames.add(null);
                                }
                            }

                            // The three appends happen in the same iteration so that index i in
                            // each list describes the same host.
                            exportedHostNames.add(entry.getKey());
                            sourceLunIDs.add(entry.getValue()[0]);
                            destinationLunIDs.add(entry.getValue()[1]);
                        }

                        // Host set names come out in sorted order, with no LUN IDs alongside them.
                        for (Map.Entry<String, int[]> entry : hostSetsAndLunIds.entrySet()) {
                            exportedHostSetNames.add(entry.getKey());
                        }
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
    public String getSrcVolName() {
        return migrationVolume.getName();
    }

    @Override
    public String getDestVolName() {
        return migrationVolume.getDestinationName();
    }

    @Override
    public String getDestVolWwn() {
        return migrationVolume.getVolumeWWN();
    }

    @Override
    public String getUserCpgName() {
        return migrationVolume.getUserCpg();
    }

    @Override
    public String getCopyCpgName() {
        return migrationVolume.getSnapCpg();
    }

    @Override
    public String getRemoteCopyGrpName() {
        return migrationVolume.getRemoteCopyGroup();
    }

    @Override
    public String getProvisioingType() {
        return provisioningType.equals(TPDTpType.UNKNOWN) ? ViewUtils.localizedString(
            "PeerMotions.filters.provisioningType.unknown", "Unknown") : provisioningType
            .toLocalizedString();
    }

    @Override
    public String getDomainUID() {
        return domainUID;
    }

    @Override
    public Double getVirtualSize() {
        // A zero or negative byte count is treated as unknown and reported as null, which
        // getVirtualSizeWithUnit then passes to FederationUtil for formatting.
        if (migrationVolume.getSizeInBytes() <= 0) {
            return null;
        }

        return WrapperUtil.getValueScaledAsDouble(migrationVolume.getSizeInBytes(), super.getCapacityUnit());
    }

    @Override
    public String getVirtualSizeWithUnit() {
        return FederationUtil.formatVolumeSizeWithUnit(getVirtualSize(), super.getCapacityUnit());
    }

    @Override
    public Double getUsedSize() {
        // Same rule as getVirtualSize: a used size of zero or less yields null rather than 0.
        if (migrationVolume.getUsedSizeInBytes() <= 0) {
            return null;
        }

        return WrapperUtil.getValueScaledAsDouble(migrationVolume.getUsedSizeInBytes(), super.getCapacityUnit());
    }

    @Override
    public String getUsedSizeWithUnit() {
        return FederationUtil.formatVolumeSizeWithUnit(getUsedSize(), super.getCapacityUnit());
    }

    @Override
    public String getPriority() {
        return priority.toLocalizedString();
    }

    /**
     * Maps the volume migration state to an AtlasState name, using UNKNOWN when PeerMotionUtil
     * returns no mapping.
     */
    @Override
    public String getStatus() {
        AtlasState overallState = PeerMotionUtil.getOverallState(migrationState);
        if (overallState == null) {
            return AtlasState.UNKNOWN.name();
        }

        return overallState.name();
    }

    /**
     * Returns the untranslated enum name, unlike getMigrationState, which returns display text.
     */
    @Override
    public String getMigrationStateEnum() {
        if (migrationState == null) {
            return OverallState.UNKNOWN.name();
        }

        return migrationState.name();
    }

    /**
     * Looks up the key VolumeMigrationState.<NAME> and falls back to the enum name itself when no
     * translation is found.
     */
    @Override
    public String getMigrationState() {
        if (migrationState == null) {
            return OverallState.UNKNOWN.getLocalizedString();
        }

        return ViewUtils.localizedString("VolumeMigrationState." + migrationState.name(), migrationState.name());
    }

    /**
     * A completed migration overrides the per-volume description with a fixed completion message.
     */
    @Override
    public String getMigrationStateDescription() {
        if (migration != null && migration.getState().equals(TPDMigrationState.COMPLETED)) {
            return ViewUtils.localizedString(
                "PeerMotions.Completed", "Peer Motion completed.");
        }
        return PeerMotionUtil.getMigrationStateDescription(migrationVolume);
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

    /**
     * Host UIDs are not resolved here; the getter always returns null, as getExportedHostSetUIDs
     * does for host sets.
     */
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

    /**
     * Uses the last start time of the migration's first activity, so the activity list must be
     * non-empty when this is called.
     */
    @Override
    public LocalizedCalendar getStartTime() {
        return new LocalizedCalendar(migration.getActivities().get(0).getLastStart());
    }

    /**
     * Prefers the current activity's completion time, then its start time; returns null when
     * neither is set or there is no current activity.
     */
    @Override
    public LocalizedCalendar getLastUpdated() {
        if (currentActivity != null) {
            if (currentActivity.getLastComplete() != null) {
                return new LocalizedCalendar(currentActivity.getLastComplete());
            } else if (currentActivity.getLastStart() != null) {
                return new LocalizedCalendar(currentActivity.getLastStart());
            }
        }

        return null;
    }

    @Override
    public Integer getPercentCompleted() {
        return migrationVolume.getPercentCompleted();
    }

    /**
     * Returns null once the migration is completed; otherwise it localizes
     * MigrationStepDesc.<activity name>, falling back to the activity's own description text.
     */
    @Override
    public String getCurrentActivity() {
        if (migration != null && migration.getState().equals(TPDMigrationState.COMPLETED)) {
            return null;
        }
        if (currentActivity != null) {
            return ViewUtils.localizedString("MigrationStepDesc." + currentActivity.getName(), currentActivity.getDescritption());
        }

        return null;
    }

}
