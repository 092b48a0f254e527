/*
 * JSON view of a device reduced to its uid and name; PortViewV1 extends it.
 */
package com.hp.tpd.federation.uiview.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface BaseDeviceViewV1 {

	@JsonProperty("uid")
	public String getUID();

	@JsonProperty("name")
	public String getName();
}
