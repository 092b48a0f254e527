/*
 * Write-only request that names a federation cluster by UID and lists, as plain strings, the
 * members to upgrade.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationUpgradeV1 {

	@JsonProperty("federationClusterUID")
	public void setFederationClusterUID(String uid);

	@JsonProperty("upgradeMembers")
	public void setUpgradeMembers(List<String> upgradeMembers);
	
}
