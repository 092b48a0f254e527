package com.hp.tpd.federation.uiview.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * OIUVolumesViewV1
 * This Interface represents View Object (DTO) 
 * for all properties of UI representation
 */
public interface OIUVolumesViewV1 {

	@JsonProperty("id")
	String getId();

	@JsonProperty("name")
	String getName();

	/**
	 * The getter is named isHasPresentations; the annotation keeps the key "hasPresentations".
	 */
	@JsonProperty("hasPresentations")
	boolean isHasPresentations();

	@JsonProperty("size")
	String getSize();

	@JsonProperty("domain")
	String getDomain();

	/**
	 * Only this flag has a setter in this view; the others are read-only.
	 */
	@JsonProperty("isCacheFilling")
	boolean isCacheFilling();

	@JsonProperty("isCacheFilling")
	void setCacheFilling(boolean isCacheFilling);

}
