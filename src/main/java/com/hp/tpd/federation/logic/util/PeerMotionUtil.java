/*
 * Helpers for peer-motion views. Two of them read a migration volume's per-phase results and use
 * the same selection: the phase whose result has the latest last-updated time wins. One reports
 * that phase's state and the other its error text. Others map volume and migration states onto
 * AtlasState severity levels, look up a domain UID by name, pull an associated resource UID out of
 * a query parameter, and list AtlasState names for filtering with UNKNOWN last. The constants hold
 * action names, the host-set name prefix and a bracket pattern.
 */
package com.hp.tpd.federation.logic.util;

import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.tpd.inform.data.federation.TPDMigrationPhase;
import com.tpd.inform.data.federation.TPDMigrationResult;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.federation.TPDMigrationVolumeState;
import com.tpd.inform.data.user.TPDDomain;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.UriInfo;

/**
 * Provides utility methods and constants that are useful for peer motions
 */
public final class PeerMotionUtil {
	/**
	 * Non-greedy group capturing the text inside the first pair of brackets, e.g. "vol[12]" yields
	 * "12".
	 */
	public static final Pattern LUN_ID_PATTERN = Pattern.compile("\\[(.*?)\\]");
	public static final String HOSTSETNAME_PREFIX = "set:";
    /**
     * Length of "set:", which is 4.
     */
    public static final int HOSTSETNAME_PREFIX_LENGTH = HOSTSETNAME_PREFIX.length();
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_TAKEOVER = "takeover";
    public static final String ACTION_RESUME = "resume";
    public static final String ACTION_RETRY = "retry";
    public static final String ACTION_ABORT = "abort";
    public static final String ACTION_CHANGEPRIORITY = "changepriority";



    public static TPDMigrationVolumeState getMigrationState (TPDMigrationVolume migrationVolume) {
    	// get the current state of the migration from the latest phase

    	Map<Integer,TPDMigrationResult> migrationResults = migrationVolume.getMigrationResults();
        if (migrationResults == null) {
            // no result map is treated as the QUEUED state
            return TPDMigrationVolumeState.QUEUED;
        }

    	// Phases are visited from the highest number down, and a phase replaces the pick only if
    	// its time is strictly later. On a tie the higher phase number is kept: phase 2 at time 5
    	// and phase 1 at time 5 gives phase 2, while phase 1 at time 7 would win.
    	TreeSet<Integer> phases = new TreeSet<Integer>(migrationResults.keySet());
    	TPDMigrationPhase lastPhase = TPDMigrationPhase.UNKNOWN;
    	Calendar lastUpdatedPhase = null;
    	for (Integer phase:phases.descendingSet() ) {
	        TPDMigrationResult result = migrationResults.get(phase);
	        if (result == null) {
	            continue;
	        }
    		if (lastUpdatedPhase == null) {
    			lastPhase = TPDMigrationPhase.getPhase(phase);
    			lastUpdatedPhase = result.getLastUpdated();
    		}
    		else {
    			if ( lastUpdatedPhase.compareTo(result.getLastUpdated()) < 0 ) {
    				// found a more recent phase
    				lastPhase = TPDMigrationPhase.getPhase(phase);
        			lastUpdatedPhase = result.getLastUpdated();
    			}
    		}
    	}

        // If every result was null, lastPhase is still UNKNOWN and its phase value is used as the
        // key; a missing entry gives QUEUED.
        TPDMigrationResult phaseResult = migrationVolume.getMigrationResults().get(lastPhase.getPhaseValue());
        if (phaseResult == null) {
        	// no phase result is treated as the QUEUED state
	        return TPDMigrationVolumeState.QUEUED;
    	}

    	return phaseResult.getState();
    }

    /**
     * Uses the same latest-phase selection as getMigrationState. It returns null when there is no
     * result map, no result for the chosen phase, or no error text.
     */
    public static String getMigrationStateDescription (TPDMigrationVolume migrationVolume) {
    	// get the error of the migration from the latest phase

    	Map<Integer,TPDMigrationResult> migrationResults = migrationVolume.getMigrationResults();
        if (migrationResults == null) {
            return null;
        }
    	TreeSet<Integer> phases = new TreeSet<Integer>(migrationResults.keySet());
    	TPDMigrationPhase lastPhase = TPDMigrationPhase.UNKNOWN;
    	Calendar lastUpdatedPhase = null;
    	for (Integer phase:phases.descendingSet() ) {
	        TPDMigrationResult result = migrationResults.get(phase);
            if (result == null) {
                continue;
            }
    		if (lastUpdatedPhase == null) {
    			lastPhase = TPDMigrationPhase.getPhase(phase);
    			lastUpdatedPhase = result.getLastUpdated();
    		}
    		else {
    			if ( lastUpdatedPhase.compareTo(result.getLastUpdated()) < 0 ) {
    				// found a more recent phase
    				lastPhase = TPDMigrationPhase.getPhase(phase);
        			lastUpdatedPhase = result.getLastUpdated();
    			}
    		}
    	}

        TPDMigrationResult phaseResult = migrationVolume.getMigrationResults().get(lastPhase.getPhaseValue());
        if (phaseResult == null) {
	        return null;
    	}

        // An empty error string is treated the same as no error.
        if ((phaseResult.getError() != null) && (!phaseResult.getError().isEmpty())) {
            return phaseResult.getError();
        }

    	return null;
    }

    public static AtlasState getOverallState(TPDMigrationVolumeState state) {
    	AtlasState overState;
    	if (state == null) {
            overState = AtlasState.UNKNOWN;
        }
        else {
            // Waiting and running volume states count as OK, suspended or canceled ones as
            // WARNING, and only FAILED as CRITICAL. Null and any unlisted value give UNKNOWN.
            switch (state) {
	        	case QUEUED:
	        	case SCHEDULED:
	        	case RUNNING:
	        	case OK:
	                overState = AtlasState.OK;
	                break;
	        	case SUSPENDED:
	        	case CANCELED:
	                overState = AtlasState.WARNING;
	                break;
	        	case FAILED:
	                overState = AtlasState.CRITICAL;
	                break;
	        	default:
	                overState = AtlasState.UNKNOWN;
	                break;
	        }
    	}
        return overState;
    }

    public static AtlasState getOverallState(TPDMigrationState state) {
    	AtlasState overState;
    	if (state == null) {
            overState = AtlasState.UNKNOWN;
        }
        else {
            // Migration states that need an operator step (rescan, unzone, shutdown), or that are
            // paused, completed with errors, suspended or canceled, count as WARNING.
            switch (state) {
	        	case NEW:
	        	case RUNNING:
				case SCHEDULED:
				case COMPLETED:
	                overState = AtlasState.OK;
	                break;
	        	case RESCAN_NEEDED:
	        	case UNZONE_NEEDED:
	        	case RESCAN_AND_UNZONE_NEEDED:
	        	case SHUTDOWN_NEEDED:
	        	case PAUSED:
	        	case COMPLETED_WITH_ERROR:
	        	case SUSPENDED:
	        	case CANCELED:
	                overState = AtlasState.WARNING;
	                break;
	        	case FAILED:
	                overState = AtlasState.CRITICAL;
	                break;
	        	default:
	                overState = AtlasState.UNKNOWN;
	                break;
	        }
    	}
        return overState;
    }



	public static String getDomainUID(String arrayUID, String domainName) {
		// The domain is looked up by name within the given array, and null is returned when it is
		// not found.
		TPDDomain domain = TPDDataStore.getInstance().getByName(TPDDomain.class, arrayUID, domainName);
		return (domain == null) ? null : domain.getUID();
	}

	public static String getAssociatedResourceUid(UriInfo uriInfo) {
		if (uriInfo.getQueryParameters().containsKey("query")) {
			String query = uriInfo.getQueryParameters().getFirst("query");
			// Word characters and slashes are accepted inside the quotes, e.g. query
			// "associatedResourceUid EQ 'a/b1'" yields "a/b1". An empty string is returned when
			// there is no query parameter or no match.
			Pattern p = Pattern.compile("associatedResourceUid EQ '([\\w\\/]+)'");
			Matcher matcher = p.matcher(query);
			if (matcher.find())
				return matcher.group(1).trim();
		}
		return "";
    }

	/**
	 * Get filterable enum for AtlasState used in Peer Motions.
	 * The unknown entry is placed at the end.
	 * @return names of all AtlasState values, with unknown last
	 */
	public static String[] getAtlasStateFilterableEnum() {

	    AtlasState[] allAtlasStates = AtlasState.class.getEnumConstants();

        // The array is sized for every constant. UNKNOWN is skipped in the loop and then written
        // to the one remaining slot, so j ends at length minus 1. The other names keep their
        // declaration order: UNKNOWN, OK, WARNING gives OK, WARNING, UNKNOWN.
        String[] filterableEnum = new String[allAtlasStates.length];

        // Add all states except unknown, then unknown at the end of the list
        int j = 0;
        for (AtlasState atlasState : allAtlasStates) {
            if (!atlasState.equals(AtlasState.UNKNOWN)) {
                filterableEnum[j] = atlasState.toString();
                j++;
            }
        }
        filterableEnum[j] = AtlasState.UNKNOWN.toString();

        return filterableEnum;
	}
}
