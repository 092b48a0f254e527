/*
 * Setter-only view, so Jackson fills it from JSON with the uids of a source array and port and a
 * destination array and port.
 */
package com.hp.tpd.federation.uiview.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionLinkViewV1 {

	@JsonProperty("sourceArrayUID")
	void setSourceArrayUID(String uid);

	@JsonProperty("sourcePortUID")
	void setSourcePortUID(String id);

	@JsonProperty("destinationArrayUID")
	void setDestinationArrayUID(String uid);

	@JsonProperty("destinationPortUID")
	void setDestinationPortUID(String id);
}
