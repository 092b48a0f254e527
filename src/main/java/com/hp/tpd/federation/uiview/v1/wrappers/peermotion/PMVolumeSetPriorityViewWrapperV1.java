/*
 * Captures a migration volume set for priority views: its name, consistency-group flag, object-set
 * flag and the names of its migration volumes. Everything is taken in the constructor, and member
 * names come from setMembers.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.peermotion;

import com.hp.tpd.federation.uiview.v1.model.peermotion.PMVolumeSetPriorityViewV1;
import com.tpd.inform.data.federation.TPDMigrationVVSet;
import com.tpd.inform.data.federation.TPDMigrationVolume;

import java.util.ArrayList;
import java.util.List;

public class PMVolumeSetPriorityViewWrapperV1 implements PMVolumeSetPriorityViewV1 {
	
	private String name;
	private boolean consistency = false;
	private List<String> members = null;
	private boolean objectSetFlag = false;

	
	public PMVolumeSetPriorityViewWrapperV1(TPDMigrationVVSet vvset) {
        this.name = vvset.getName();
        this.consistency = vvset.getConsistencyGroup();
        this.objectSetFlag = vvset.getObjectSetFlag();
		setMembers(vvset.getMigrationVolumes());        
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Appends names to the existing list and creates it on the first call. A second call adds to
	 * the earlier names instead of replacing them, so repeats can appear. A null argument fails in
	 * the loop.
	 */
	public void setMembers(List<TPDMigrationVolume> vvs) {
		if (members == null) {
			members = new ArrayList<String>();
		}
		
		for (TPDMigrationVolume vv : vvs) {
			members.add(vv.getName());
		}
	}	

	@Override
	public List<String> getMembers() {
		return members;
	}
	
	@Override
	public boolean getConsistency() {
		return consistency;
	}

	@Override
	public boolean getObjectSetFlag() {
		return objectSetFlag;
	}
}
