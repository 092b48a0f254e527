/*
 * Presents a VolumeCapabilityV1 through the VolCapabilityV1 interface; each getter forwards to the
 * stored object, and the constructor also hands that object to its own setApiObject as a
 * TPDVolume.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.VolCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.capability.VolumeCapabilityV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.provisioning.TPDVolume;

public class VolCapabilityWrapperV1 extends DeviceGetWrapper implements VolCapabilityV1 {
	/**
	 * Null after the no-argument constructor, in which case every getter throws
	 * NullPointerException.
	 */
	private VolumeCapabilityV1 volume;
	
	
	public VolCapabilityWrapperV1() {
		super();
	}

	public VolCapabilityWrapperV1(VolumeCapabilityV1 item){
		volume = item;
		// The cast requires item to also be a TPDVolume, otherwise ClassCastException is thrown; a
		// null item passes the cast but fails here with NullPointerException.
		volume.setApiObject((TPDVolume)item);
	}

	@Override
	public String getProvisioningType() {
		return volume.getProvisioningType();
	}

	@Override
	public String getDeviceType() {
		return volume.getDeviceType();
	}

	@Override
	public int getDeviceSpeed() {
		return volume.getDeviceSpeed();
	}

	@Override
	public String getRemoteCopyGroup() {
		return volume.getRemoteCopyGroup();
	}

	@Override
	public String getVolumeSize() {
		return volume.getVolumeSize();
	}

	@Override
	public double getSnapAllocLimit() {
		return volume.getSnapAllocLimit();
	}

	@Override
	public double getSnapAllocWarning() {
		return volume.getSnapAllocWarning();
	}

	@Override
	public String getPolicy() {
		return volume.getPolicy();
	}

	@Override
	public String getOneHost() {
		return volume.getOneHost();
	}

	@Override
	public String getZeroDetect() {
		return volume.getZeroDetect();
	}
	
	


}
