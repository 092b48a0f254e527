/*
 * Data for a copy-configuration dialog, made of an auths integer, a nested map of integers and a
 * map of federated system names.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationCopyConfigDialogDataViewV1 extends BaseHypermedia {

	@JsonProperty("auths")
	Integer getAuths();

	/**
	 * Serialized as a JSON object whose values are themselves objects of string keys to integers.
	 */
	@JsonProperty("systemSmartSanPortsMap")
	Map<String, Map<String, Integer>> getSystemSmartSanPortsMap();

	@JsonProperty("allFederatedSystemNamesMap")
	Map<String, String> getAllFederatedSystemNamesMap();
}
