/*
 * Builds the view used to change transfer priority within a migration. The constructor walks the
 * migration's volume sets twice. The first pass wraps each set into a list kept in migration
 * order. The second pass wraps every volume of every set into a map keyed by the volume's WWN. The
 * getters hand back these same collections, and the capacity unit is read from the user's
 * preference on each call.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.peermotion;

import com.hp.tpd.federation.uiview.v1.model.peermotion.PMVolumePriorityViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PMVolumeSetPriorityViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionChangePriorityViewV1;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerMotionChangePriorityViewWrapperV1 implements
		PeerMotionChangePriorityViewV1 {
	private TPDMigration migration;
	/**
	 * Keyed by volume WWN; if two volumes share a WWN, the one met later in set order replaces the
	 * earlier one. HashMap iteration order is unspecified.
	 */
	private Map<String, PMVolumePriorityViewV1> pmVolumes = new HashMap<String, PMVolumePriorityViewV1>();
	/**
	 * One wrapper per volume set, in the order the migration returns them.
	 */
	private List<PMVolumeSetPriorityViewV1> pmVolumeSets = new ArrayList<PMVolumeSetPriorityViewV1>();

	public PeerMotionChangePriorityViewWrapperV1(TPDMigration migration) {
		this.migration = migration;
		setPeerMotionVolumeSets();
		setPeerMotionVolumes();
	}

	@Override
	public String getMigrationName() {
		return migration.getName();
	}

	@Override
	public String getCapacityUnit() {
		// GiB is passed as the fallback for this preference key; the chosen unit is then turned
		// into its display string.
		CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(
				"dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
		return CapacityUnit.units(capacityUnit);
	}

	@Override
	public Map<String, PMVolumePriorityViewV1> getPMVolumes() {
		return pmVolumes;
	}

	private void setPeerMotionVolumes() {
		for (TPDMigrationVVSet migrationVVset : migration
				.getMigrationVVSets()) {
			for (TPDMigrationVolume vol : migrationVVset.getMigrationVolumes()) {
				PMVolumePriorityViewWrapperV1 pmVolume = new PMVolumePriorityViewWrapperV1(
						vol);
				pmVolumes.put(vol.getVolumeWWN(), pmVolume);
			}
		}
	}

	@Override
	public List<PMVolumeSetPriorityViewV1> getPMVolumeSets() {
		return pmVolumeSets;
	}

	private void setPeerMotionVolumeSets() {
		for (TPDMigrationVVSet migrationVVset : migration
				.getMigrationVVSets()) {
			pmVolumeSets.add(new PMVolumeSetPriorityViewWrapperV1(
					migrationVVset));
		}
	}
}
