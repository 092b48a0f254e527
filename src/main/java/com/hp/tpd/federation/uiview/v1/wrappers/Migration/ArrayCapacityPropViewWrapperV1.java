/*
 * Holds one device type and speed with its free space in bytes, and reports that space scaled into
 * the capacity unit given at construction.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.ArrayCapacityPropViewV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;

public class ArrayCapacityPropViewWrapperV1 implements ArrayCapacityPropViewV1 {
	private String deviceType;
	private String deviceSpeed;
	private long freeSpaceBytes;
	private CapacityUnit capacityUnit;

	public ArrayCapacityPropViewWrapperV1(String deviceType, String deviceSpeed, long freeSpaceBytes, CapacityUnit capacityUnit) {
		this.deviceType = deviceType;
		this.deviceSpeed = deviceSpeed;
		this.freeSpaceBytes = freeSpaceBytes;
		this.capacityUnit = capacityUnit;
	}

	@Override
	public String getDeviceType() {
		return deviceType;
	}

	@Override
	public String getDeviceSpeed() {
		return deviceSpeed;
	}

	@Override
	public Double getFreeSpace() {
		// The byte count is stored unscaled and converted on every call through WrapperUtil using
		// getCapacityUnit(), so the constructor's unit alone decides the reported figure.
		return WrapperUtil.getValueScaledAsDouble(freeSpaceBytes, getCapacityUnit());
	}


	@Override
	public CapacityUnit getCapacityUnit() {
		return capacityUnit;
	}

}
