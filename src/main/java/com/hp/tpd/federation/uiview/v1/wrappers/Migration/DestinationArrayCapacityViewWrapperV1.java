/*
 * Summarises a destination storage array for migration. The array constructor collapses the
 * per-disk capacity records into one ArrayCapacityPropViewWrapperV1 per device type and speed,
 * summing free bytes. It also records SSD presence, whether all nodes are online, the license and
 * compression support. License queries delegate to the stored TPDLicense and answer false when
 * there is none. The denial reason, AO config CPG flag and scheduler flag are set by callers after
 * construction.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationArrayCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.BaseDeviceViewWrapperV1;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.array.TPDDisksCapacityByTypes;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDLicenseFeature;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class DestinationArrayCapacityViewWrapperV1 extends BaseDeviceViewWrapperV1 
	implements DestinationArrayCapacityViewV1 {
	/**
	 * Stays null when the object is built from a name and WWN only.
	 */
	private List<ArrayCapacityPropViewWrapperV1> capacity;
	private String denialReason = null;
	private boolean ssdAvailable = false;
	/**
	 * Starts true and is cleared only by an FC or NL record, so an array with no disk records, or
	 * with only SSD records, reports true.
	 */
	private boolean ssdOnly = true;
	private TPDLicense tpdLicense = null;
	private boolean nodeIsOffline = false;
	private boolean aoConfigCpg = false;
	private boolean featureScheduler = false;
	private boolean supportsCompression = false;

	/**
	 * Sets only name and UID: capacity stays null, every license check is false, and nodes count
	 * as online.
	 */
	public DestinationArrayCapacityViewWrapperV1( String systemName, String systemWWN ) {
		super.setName(systemName);
		super.setUID(systemWWN);
	}

	public DestinationArrayCapacityViewWrapperV1( TPDStorageArray array )
	{
		super.setUID(array.getArrayUID());
		super.setName(array.getName());
		ssdAvailable = false;
		String disktype = "";
		String diskspeed = "";
		String freespace = "";
		long space = 0l;
		// Holds keys made of friendly type text plus space-free speed, so each type and speed
		// group is added once.
		List<String> addedType = new ArrayList<>();
		capacity = new ArrayList<>();
		List<TPDDisksCapacityByTypes> diskCapacityByTypes = array.getDisksCapacityByTypes();
		for(TPDDisksCapacityByTypes diskCap:diskCapacityByTypes){
			disktype = WrapperUtil.getFriendlyDeviceTypeText(diskCap.getDevType());
			diskspeed = diskCap.getDevSpeed().toString().replace(" ", "");
			if (addedType.contains(disktype + diskspeed)){
				continue;
			}
			space=0l;
			// Sums free space over every record with the same raw type and speed. For example, two
			// FC/10K records with 100 and 200 free bytes and one SSD record give one FC entry of
			// 300 and one SSD entry.
			for(TPDDisksCapacityByTypes temp:diskCapacityByTypes){
				if(diskCap.getDevType().equals(temp.getDevType()) && diskCap.getDevSpeed().equals(temp.getDevSpeed())){
					space+= temp.getFree();
				}
			}	
			// The capacity unit comes from the user's system display preference, with GiB as the
			// fallback.
			capacity.add(new ArrayCapacityPropViewWrapperV1(disktype, diskspeed, space,UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-system", CapacityUnit.GiB)));
			addedType.add(disktype + diskspeed);
			if (diskCap.getDevType() == TPDDevType.SSD)
				ssdAvailable = true;
			if (diskCap.getDevType() == TPDDevType.FC || diskCap.getDevType() == TPDDevType.NL)
				ssdOnly = false;
		}
		tpdLicense = array.getLicense();
		// Nodes count as online only when the online list is non-empty and its size equals the
		// node count; a null or empty list, or fewer online nodes than the total, marks a node
		// offline.
		if(!TPDCollectionUtil.nullOrEmpty(array.getOnlineNodes()) && array.getNodesCount() == array.getOnlineNodes().size()) {
			nodeIsOffline = false;
		}else {
			nodeIsOffline = true;
		}
		setSupportsCompression(array.getSupportsCompression());
	}

	@Override
	public List<ArrayCapacityPropViewWrapperV1> getCapacity() {
		return capacity;
	}

	@Override
	public String getLocalizedDenialReason() {
		return denialReason;
	}
	
	/**
	 * Set by callers to record why this array cannot be chosen.
	 */
	public void setLocalizedDenialReason(String denialReason) {
		this.denialReason = denialReason;
	}

	@Override
	public boolean isVirtualLockEnabled() {
		if (tpdLicense != null)
			return tpdLicense.isVirtLockEnabled();
		return false;
	}

	@Override
	public boolean isAOEnabled() {
		if (tpdLicense != null)
			return tpdLicense.isAOEnabled();
		return false;
	}


	@Override
	public boolean isQOSEnabled() {
		if (tpdLicense != null)
			return tpdLicense.isQOSEnabled();
		return false;
	}

	@Override
	public boolean isThinProvEnabled() {
		if (tpdLicense != null)
			return tpdLicense.isThinProvEnabled();
		return false;
	}

	@Override
	public boolean isThinDeduplicationEnabled() {
		if (tpdLicense != null)
			return tpdLicense.isThinDeduplicationEnabled();
		return false;
	}

	/**
	 * Requires a "Thin Persistence" feature in the license that has not expired; a missing license
	 * or feature gives false.
	 */
	@Override
	public boolean isThinPersistenceEnabled() {
		if (tpdLicense == null)
			return false;
		TPDLicenseFeature feature = tpdLicense.findFeature("Thin Persistence");
		if (feature == null)
			return false;
		if (tpdLicense.isExpired(feature))
			return false;
		return true;

	}

	@Override
	public boolean hasSSD() {
		return ssdAvailable;
	}

	public boolean isSsdOnly() {
		return ssdOnly;
	}

	@Override
	public boolean isNodeOffline() {
		return nodeIsOffline;
	}

	@Override
	public boolean hasAoConfigCpg() {
		return aoConfigCpg;
	}

	public void setAoConfigCpg(boolean hasAoConfig) {
		this.aoConfigCpg = hasAoConfig;
	}

	@Override
	public boolean getFeatureScheduler() {
		return featureScheduler;
	}
	
	public void setFeatureScheduler(boolean featureScheduler) {
		this.featureScheduler = featureScheduler;
	}

	@Override
	public boolean supportsCompression() {
		return this.supportsCompression;
	}

	public void setSupportsCompression(boolean supportsCompression) {
		this.supportsCompression = supportsCompression;
	}

}
