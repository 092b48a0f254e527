/*
 * Port view extended with a partner's uid and display name, as listed in the storage array view's
 * partner and federation port arrays.
 */
package com.hp.tpd.federation.uiview.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PartnerPortsViewV1 extends PortViewV1 {

	@JsonProperty("partnerUID")
	String getPartnerUID();

	@JsonProperty("partnerDisplayName")
	String getPartnerDisplayName();
}
