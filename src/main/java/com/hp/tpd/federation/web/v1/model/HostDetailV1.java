/*
 * Read view of one host: its name, id, domain and type, plus its lists of initiator identifiers.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface HostDetailV1 {

	@JsonProperty("name")
	public String getName();

	@JsonProperty("id")
	public String getId();

	@JsonProperty("domain")
	public String getDomain();

	@JsonProperty("type")
	public String getType();

	/**
	 * WWPNs and iSCSI names sit under separate keys; ValidateMigrationParamsResultV1 reports
	 * missing hosts through two lists of this type, one for each kind of identifier.
	 */
	@JsonProperty("wwpnList")
	public List<String> getWwpnList();

	@JsonProperty("iScsiNameList")
	public List<String> getIScsiNameList();
}
