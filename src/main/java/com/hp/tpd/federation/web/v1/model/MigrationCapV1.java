/*
 * One migration capability as a name and value pair, with a separate display value for the value.
 */
package com.hp.tpd.federation.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationCapV1 {

	@JsonProperty("name")
	public String getName();

	@JsonProperty("value")
	public String getValue();

	@JsonProperty("displayValue")
	public String getDisplayValue();
}
