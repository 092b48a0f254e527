/*
 * Cluster view with a policies array, each element serializing only a name.
 */
package com.hp.tpd.federation.uiview.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationPolicyViewV1 extends FederationClusterViewV1 {

	@JsonProperty("policies")
	public List<PolicyViewV1> getPolicies();
}
