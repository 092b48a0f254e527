/*
 * Captures one migration volume for priority views, with all values fixed in the constructor. The
 * size comes from the matching TPDVolume in the data store, looked up by array UID and volume
 * name, or from the migration volume's own byte count when no such volume is stored. The byte
 * count is then scaled to the user's capacity unit for volumes.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.peermotion;

import com.hp.tpd.federation.uiview.v1.model.peermotion.PMVolumePriorityViewV1;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.federation.TPDMigrationVolume;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.List;

public class PMVolumePriorityViewWrapperV1 implements PMVolumePriorityViewV1 {
	
	private String name;
	private Double size;
	private String priority;
	private List<String> vvsetNames = new ArrayList<String>();

	
	public PMVolumePriorityViewWrapperV1(TPDMigrationVolume vv) {
        this.name = vv.getName();
        // The priority is read through getValue on the result of getPriority, so the migration
        // volume must carry a priority.
        this.priority = vv.getPriority().getValue();
        
        TPDDataStore ds = TPDDataStore.getInstance();
        TPDVolume vol = ds.getByName(TPDVolume.class, vv.getArrayUID(), vv.getName());
        long volSize = 0;
        if (vol != null) {
        	// Uses the total virtual space of the stored volume, which takes precedence over the
        	// migration volume's size.
        	volSize = vol.getVirtualSpace().getTotal();
        } else {
        	// The volume does not exist so rely on the size from the migration volume.
        	volSize = vv.getSizeInBytes();
        }
        // Falls back to GiB when the user has no preference stored for this display key.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
		this.size = WrapperUtil.getValueScaledAsDouble(volSize, capacityUnit);        
		// Replaces the empty list set at declaration with whatever getVVSets returns.
		this.vvsetNames = vv.getVVSets();        
	}
	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public Double getSize() {
		return size;
	}
	@Override
	public String getPriority() {
		return priority;
	}
	@Override
	public List<String> getVVSetNames() {
		return vvsetNames;
	}
}
