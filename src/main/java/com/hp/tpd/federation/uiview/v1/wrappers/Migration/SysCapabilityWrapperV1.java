/*
 * Presents a SystemCapabilityV1 through the SysCapabilityV1 interface, forwarding every getter
 * straight to the object given to the constructor, so the wrapper holds no data of its own.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.SysCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityItemV1;
import com.hp.tpd.provisioning.web.v1.model.capability.RemoteCopyCapabilityDetailV1;
import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeedV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;

import java.util.List;

public class SysCapabilityWrapperV1 extends DeviceGetWrapper implements SysCapabilityV1{

	/**
	 * Source of every value returned; stays null when the no-argument constructor is used.
	 */
	private SystemCapabilityV1 sysCapability;

	/**
	 * Leaves sysCapability null, so any getter called afterwards throws NullPointerException.
	 */
	public SysCapabilityWrapperV1() {
		super();
	}

	public SysCapabilityWrapperV1(SystemCapabilityV1 item) {
		// Stores the reference rather than a copy, so later changes to item show through the
		// getters.
		sysCapability = item;
	}
	@Override
	public List<CapabilityItemV1> getCapabilityItems() {
		return sysCapability.getCapabilityItems();
	}

	@Override
	public List<DeviceTypeAndSpeedV1> getDeviceTypeAndSpeed() {
		return sysCapability.getDeviceTypeAndSpeed();
	}

	@Override
	public int getNodeCount() {
		return sysCapability.getNodeCount();
	}

	@Override
	public RemoteCopyCapabilityDetailV1 getRemoteCopyDetails() {
		return sysCapability.getRemoteCopyDetails();
	}

	
}
