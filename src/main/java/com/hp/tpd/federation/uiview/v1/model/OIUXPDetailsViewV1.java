package com.hp.tpd.federation.uiview.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * OIUXPDetailsViewV1
 * This Interface represents View Object (DTO) for all properties of UI representation
 * for XP and MSA Arrays
 */
public interface OIUXPDetailsViewV1
{

	/**
	 * XP and MSA each have a flag of their own; they are separate fields rather than one value.
	 */
	@JsonProperty("isXpEnable")
	boolean isXpEnable();

	@JsonProperty("isXpEnable")
	void setXpEnable(boolean isXpEnable);

	@JsonProperty("isMsaEnable")
	boolean isMsaEnable();

	@JsonProperty("isMsaEnable")
	void setMsaEnable(boolean isMsaEnable);

}
