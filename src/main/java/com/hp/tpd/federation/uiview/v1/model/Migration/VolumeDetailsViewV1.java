/*
 * Declares the read-only JSON shape of one volume offered for migration. Each getter is bound by
 * its annotation to a fixed key, and a Jackson 1.x mapper writes that key, not the method name. It
 * extends DeviceGet and re-declares three of that type's getters only to attach key names to them.
 * The other getters describe placement, exports, capacity and feature flags.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.federation.web.v1.model.MigrationCapV1;
import com.hp.tpd.share.json.JsonPair;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface VolumeDetailsViewV1 extends DeviceGet {
	@Override
	@JsonProperty("name")
	String getName();

	@Override
	@JsonProperty("uid")
	String getUID();

	@JsonProperty("wwn")
	String getWWN();

	@Override
    @JsonProperty("systemWWN")
	String getSystemWWN();

	@JsonProperty("domain")
	String getDomain();

	/**
	 * Serialized as "vvSets", so the key differs from the getter name; search by the key when
	 * tracing what clients read.
	 */
	@JsonProperty("vvSets")
	List<String> getSetNames();

	@JsonProperty("capacityUnit")
	CapacityUnit getCapacityUnit();

	@JsonProperty("userCpg")
	CpgPropViewV1 getUserCpg();

	@JsonProperty("copyCpg")
	CpgPropViewV1 getCopyCpg();

	@JsonProperty("provisioningType")
	MigrationCapV1 getProvisioningType();

	@JsonProperty("size")
	Double getSize();

	@JsonProperty("exportHostNames")
	List<String> getExportHostNames();

	@JsonProperty("exportHostSetNames")
	List<String> getExportHostSetNames();

	@JsonProperty("exportHostAndHostSetNames")
	List<String> getExportHostAndHostSetNames();

	/**
	 * The wildcard lets an implementation return a list of any MigrationCapV1 subtype without
	 * first typing it as List<MigrationCapV1>.
	 */
	@JsonProperty("capabilities")
	List<? extends MigrationCapV1> getCapabilityValues();

	@JsonProperty("rcGroupName")
	String getRemoteCopyGroup();

	@JsonProperty("migrationPriority")
	JsonPair<String, String> getMigrationPriority();

	/**
	 * The flags from here down to isFlashCache are primitive, so each serializes as true or false
	 * and never as null, unlike the wrapper-typed size.
	 */
	@JsonProperty("isThinProvisioned")
	boolean isThinProvisioned();

	@JsonProperty("isRetentionTimeSet")
	boolean isRetentionTimeSet();

	/**
	 * The method is named isDedup but its key is "isTdvvProvisioned".
	 */
	@JsonProperty("isTdvvProvisioned")
	boolean isDedup();

	@JsonProperty("isCompressed")
	boolean isCompressed();

	@JsonProperty("isRemoteCopy")
	boolean isRemoteCopy();

	@JsonProperty("isQos")
	boolean isQos();

	@JsonProperty("isAo")
	boolean isAo();

	@JsonProperty("isFlashCache")
	boolean isFlashCache();

	@JsonProperty("featuresNotMigrated")
	String getFeaturesNotMigrated();

	/**
	 * Each map serializes as a JSON object whose field names are the map's string keys and whose
	 * values are the long numbers.
	 */
	@JsonProperty("hostExportsLunIdMap")
	Map<String, Long> getHostExportsLunIdMap();

	@JsonProperty("hostSetExportsLunIdMap")
	Map<String, Long> getHostSetExportsLunIdMap();

	@JsonProperty("virtualSizeBytes")
	long getVirtualSizeBytes();
	
	@JsonProperty("raidType")
	MigrationCapV1 getRaidType();
	
	@JsonProperty("deviceType")
	MigrationCapV1 getDeviceType();
	
	@JsonProperty("deviceSpeed")
	String getDeviceSpeed();

	@JsonProperty("usrCpgName")
	String getUsrCpgName();

	@JsonProperty("copyCpgName")
	String getCopyCpgName();
}
