/*
 * Storage array view that also carries one host port and one peer port, used in the edit dialog's
 * federationArrays list.
 */
package com.hp.tpd.federation.uiview.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface StorageArrayEditViewV1 extends StorageArrayViewV1 {

	@JsonProperty("hostPort")
	PortViewV1 getHostPort();

	@JsonProperty("peerPort")
	PortViewV1 getPeerPort();
}
