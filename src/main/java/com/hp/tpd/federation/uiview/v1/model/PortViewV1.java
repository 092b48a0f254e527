/*
 * Extends the uid and name of BaseDeviceViewV1 with a port's owning system name, state, WWNs and
 * zone data; the partner port, peer link, dialog and storage array views nest it.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PortViewV1 extends BaseDeviceViewV1 {

	@JsonProperty("systemName")
	public String getSystemName();

	@JsonProperty("state")
	public OverallState getState();

	@JsonProperty("displayName")
	public String getDisplayName();

	@JsonProperty("type")
	public String getType();

	/**
	 * smartSANType, detailState and configMode are XlatGet objects, so each serializes as a nested
	 * object rather than a plain string like type and zoneType.
	 */
	@JsonProperty("smartSANType")
	public XlatGet getSmartSANType();

	@JsonProperty("zoneType")
	public String getZoneType();

	@JsonProperty("nodeWWN")
	public String getNodeWWN();

	@JsonProperty("portWWN")
	public String getPortWWN();

	@JsonProperty("detailState")
	public XlatGet getDetailState();

	@JsonProperty("configMode")
	public XlatGet getConfigMode();

}
