/*
 * Carries a list of federation array wrappers, with a getter and setter on the same JSON key, so
 * the same object can hold the request's arrays and read them back.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.federation.web.v1.wrappers.FederationArrayWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface GetZonesForFederationArraysV1 {

	@JsonProperty("federationArrays")
	public void setFederationArrays(List<FederationArrayWrapperV1> arrays);

	@JsonProperty("federationArrays")
	public List<FederationArrayWrapperV1> getFederationArrays();
}
