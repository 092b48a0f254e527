package com.hp.tpd.federation.uiview.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * OIUHostPersonaDetailsViewV1
 * This Interface represents View Object (DTO) 
 * for all properties of UI representation
 */
public interface OIUHostPersonaDetailsViewV1
{
	@JsonProperty("osModeName")
	String getOsModeName();

	@JsonProperty("firmWareVersion")
	String getFirmWareVersion();

	/**
	 * The underscore is kept in the JSON key exactly as written.
	 */
	@JsonProperty("hostOS_persona")
	String getHostOS_persona();

}
