/*
 * Read view of the zones recommended between a source array and a destination array, each given by
 * UID and name, as two lists of zone elements.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RecommendedZonesV1 {

	@JsonProperty("sourceArrayUID")
	public String getSourceArrayUID();

	@JsonProperty("destinationArrayUID")
	public String getDestinationArrayUID();

	@JsonProperty("sourceArrayName")
	public String getSourceArrayName();

	@JsonProperty("destinationArrayName")
	public String getDestinationArrayName();

	@JsonProperty("zone1")
	public List<ZoneElementV1> getZone1();

	@JsonProperty("zone2")
	public List<ZoneElementV1> getZone2();
}
