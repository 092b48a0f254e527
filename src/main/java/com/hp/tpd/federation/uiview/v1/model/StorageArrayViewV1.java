/*
 * Richest array view: every FederationSystemViewV1 key plus availability messages, port lists
 * grouped by role, fan-in data, recommended ports, OIU and license flags and per-destination
 * errors. The dialog, capability and migration views nest it for arrays a user can pick.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface StorageArrayViewV1 extends FederationSystemViewV1 {

	@JsonProperty("availabilityMessages")
	public List<ExtendedErrorMessage> getAvailabilityMessages();

	@JsonProperty("federationPorts")
	public List<PartnerPortsViewV1> getFederationPorts();

	@JsonProperty("partnerHostPorts")
	public List<PartnerPortsViewV1> getPartnerHostPorts();

	@JsonProperty("partnerPeerPorts")
	public List<PartnerPortsViewV1> getPartnerPeerPorts();

	@JsonProperty("partnerFreePorts")
	public List<PartnerPortsViewV1> getPartnerFreePorts();

	/**
	 * JSON object keys are strings, so the Long keys of both free-port maps appear as decimal
	 * text, e.g. key 5 becomes "5".
	 */
	@JsonProperty("freeHostPorts")
	Map<Long, List<PortViewV1>> getFreeHostPorts();

	@JsonProperty("freePeerPorts")
	Map<Long, List<PortViewV1>> getFreePeerPorts();

	@JsonProperty("hasMigrationSource")
	public boolean hasMigrationSource();

	/**
	 * This setter is not annotated, but Jackson's default name for setHasMigrationSource is
	 * hasMigrationSource, which matches the getter's key.
	 */
	public void setHasMigrationSource(boolean hasMigrationSource);

	@JsonProperty("migrationSourceWWNs")
	List<String> getMigrationSourceWWNs();

	@JsonProperty("availFanIn")
	Integer getAvailFanIn();

	@JsonProperty("fanInMap")
	public Map<String, String> getFanInMap();

	@JsonProperty("recommendedHostPort")
	PartnerPortsViewV1 getRecommendedHostPort();

	@JsonProperty("recommendedPeerPort")
	PartnerPortsViewV1 getRecommendedPeerPort();

	@JsonProperty("oiu")
	boolean isOiu();

	@JsonProperty("oiuArrayType")
	String getOiuArrayType();

	/**
	 * hasOnlineImportLicense and hasPMStorageFedLicense follow no get or is pattern, so only the
	 * annotations make them JSON properties.
	 */
	@JsonProperty("hasOnlineImportLicense")
	boolean hasOnlineImportLicense();

	@JsonProperty("hasPMStorageFedLicense")
	boolean hasPMStorageFedLicense();

	@JsonProperty("configuredPeerPortsUnused")
	Integer getConfiguredPeerPortsUnused();
	
	@JsonProperty("destinationName")
	List<String> getDestinationName();
	
	/**
	 * This key begins with a capital D, unlike the others; JSON names are case-sensitive, so
	 * clients must read DestinationsErrorDetails exactly as written.
	 */
	@JsonProperty("DestinationsErrorDetails")
	Map<String, ExtendedErrorMessage> getDestinationsErrorDetails();

}
