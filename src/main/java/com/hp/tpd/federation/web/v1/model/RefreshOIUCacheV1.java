/*
 * Write-only request to refresh an OIU cache for one federation cluster, naming arrays by type and
 * id.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RefreshOIUCacheV1 {

	@JsonProperty("federationClusterUID")
	public void setFederationClusterUID(String uid);

	/**
	 * The map sends, for each array type key, a list of id strings, beside the single arrayType
	 * and arrayId setters.
	 */
	@JsonProperty("arrayTypeIdMap")
	public void setArrayTypeIdMap(Map<String, List<String>> arrayTypeIdMap);

	@JsonProperty("arrayType")
    public void setArrayType(String arrayType);

    @JsonProperty("arrayId")
    public void setArrayId(String arrayId);
}
