/*
 * Per-system JSON view on GroupableDeviceGet with version, model, type, usage percentage,
 * destination strings and status flags for access, connection, migration-source role, federation
 * removal and uuid mismatch; StorageArrayViewV1 extends it.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.GroupableDeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationSystemViewV1 extends GroupableDeviceGet {

	@JsonProperty("version")
	public String getVersion();

	@JsonProperty("model")
	public String getModel();

	@JsonProperty("type")
	public String getType();

	/**
	 * Jackson would derive isAccessible from getIsAccessible by default, and the annotation fixes
	 * that name in place.
	 */
	@JsonProperty("isAccessible")
	public boolean getIsAccessible();

	@JsonProperty("isConnected")
	public boolean getIsConnected();

	@JsonProperty("isMigrationSource")
	public boolean getIsMigrationSource();

	@JsonProperty("isFederationRemoved")
	public boolean getIsFederationRemoved();

	@JsonProperty("hasUuidMismatched")
	public boolean getHasUuidMismatched();

	@JsonProperty("destinations")
	public List<String> getDestinations();

	/**
	 * The lowercase u in getusedPercentage does not reach the JSON, because the key is fixed as
	 * usedPercentage; as a primitive int, it is never null.
	 */
	@JsonProperty("usedPercentage")
	public int getusedPercentage();
}
