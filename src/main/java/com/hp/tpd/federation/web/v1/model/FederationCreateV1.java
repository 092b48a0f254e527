/*
 * Write-only request for creating a federation cluster, made of a name, the member arrays,
 * comments, location and two flags for zone validation and SmartSAN use.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.federation.web.v1.wrappers.FederationArrayWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationCreateV1 {

	@JsonProperty("federationClusterName")
    public void setFederationClusterName(String value);

	/**
	 * Members are passed as FederationArrayWrapperV1, the same wrapper that
	 * GetZonesForFederationArraysV1 and MigrationSourceV1 take.
	 */
	@JsonProperty("federationArrays")
    public void setFederationArrays(List<FederationArrayWrapperV1> arrays);

	@JsonProperty("comments")
    public void setFederationComments(String comments);

	@JsonProperty("location")
    public void setFederationLocation(String location);

	@JsonProperty("validateZone")
    public void setValidateZone(boolean value);
	
	/**
	 * The Java name setUseSmartSan differs in case from the JSON key useSmartSAN; the annotation
	 * fixes the key.
	 */
	@JsonProperty("useSmartSAN")
	public void setUseSmartSan(boolean value);
}
