/*
 * Read view of a request to create a migration: the source and destination systems by WWN, the
 * item to move, and how to place and prioritise it on the destination. It nests a
 * PeerMotionScheduleV1 and a list of MigrationVvSetV1, and ValidateMigrationParamsResultV1 returns
 * it typed through its parameter T.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationCreateV1 {

	@JsonProperty("migrationSourceType")
	public String getMigrationSourceType();

	@JsonProperty("migrationName")
	public String getMigrationName();

	@JsonProperty("peerMotionSchedule")
	public PeerMotionScheduleV1 getPeerMotionSchedule();

	/**
	 * migrationType and sourceItemType are enums whose lookup helpers fall back to UNKNOWN on text
	 * that does not match.
	 */
	@JsonProperty("migrationType")
	public MigrationType getMigrationType();

	@JsonProperty("userName")
	public String getUserName();

	@JsonProperty("password")
	public String getPassword();

	@JsonProperty("sourceSystemWWN")
	public String getSourceSystemWWN();

	@JsonProperty("sourceItemName")
	public String getSourceItemName();

	@JsonProperty("sourceItemType")
	public MigrationItemType getSourceItemType();

	/**
	 * Primitive boolean getters always yield true or false, unlike the Boolean wrappers of the
	 * validation result.
	 */
	@JsonProperty("sourceItemCleanup")
	public boolean getSourceItemCleanup();

	@JsonProperty("pausePeerMotion")
	public boolean getPausePeerMotion();
	
	@JsonProperty("vvSetCommentMap")
	public Map<String,String> getVvSetCommentMap();

	@JsonProperty("destinationSystemWWN")
	public String getDestinationSystemWWN();

	@JsonProperty("cpgName")
	public String getCpgName();

	@JsonProperty("copyCpgName")
	public String getCopyCpgName();

	@JsonProperty("provisioningType")
	public String getProvisioningType();

	@JsonProperty("priority")
	public MigrationPriority getPriority();

	/**
	 * The JSON keys needCompression and isConsistencyGroup are read through getCompression and
	 * getConsistencyGroup; only the annotation sets the key on the wire.
	 */
	@JsonProperty("needCompression")
	public boolean getCompression();

	@JsonProperty("isConsistencyGroup")
	public boolean getConsistencyGroup();

	/**
	 * The wildcard lets an implementation return a list of its own MigrationVvSetV1 subtype.
	 */
	@JsonProperty("migrationVvSets")
	public List<? extends MigrationVvSetV1> getMigrationVvSets();

	/**
	 * The three destination remote-copy fields use longer JSON keys than the Dst abbreviations in
	 * their getter names.
	 */
	@JsonProperty("destinationRcGrpUserCpgName")
	public String getDstRcGrpUserCpgName();

	@JsonProperty("destinationRcGrpCopyCpgName")
	public String getDstRcGrpCopyCpgName();

	@JsonProperty("destinationRcTargetName")
	public String getDstRcTargetName();

}
