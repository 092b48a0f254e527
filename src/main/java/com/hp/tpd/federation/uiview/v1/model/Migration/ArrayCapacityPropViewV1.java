package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Read-only view of one device type and speed on an array; freeSpace is only meaningful together
 * with capacityUnit.
 */
public interface ArrayCapacityPropViewV1 {

	/**
	 * @return Device Type
	 * 
	 */
	@JsonProperty("deviceType")
	String getDeviceType();

	/**
	 * @return Device Speed
	 * 
	 */
	@JsonProperty("deviceSpeed")
	String getDeviceSpeed();

	/**
	 * @return Free Space
	 * 
	 */
	@JsonProperty("freeSpace")
	Double getFreeSpace();

	/**
	 * @return Capacity unit to which freespace has been converted
	 */
	@JsonProperty("capacityUnit")
	CapacityUnit getCapacityUnit();

}
