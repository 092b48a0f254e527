/*
 * JSON shape for one array in a federation: its name and UID, host and peer port UIDs each with a
 * paired port, and a type. Every field has a getter and a setter annotated with the same JSON key,
 * so a value read from a document is written back under the same key.
 */
package com.hp.tpd.federation.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationArrayV1 {

	@JsonProperty("arrayName")
    public void setArrayName(String arrayName);

	@JsonProperty("arrayName")
    public String getArrayName();

	@JsonProperty("arrayUID")
    public void setArrayUID(String arrayUID);

	@JsonProperty("arrayUID")
    public String getArrayUID();

	@JsonProperty("hostPortUID")
    public void setHostPortUID(String hostPortUID);

	@JsonProperty("hostPortUID")
    public String getHostPortUID();

	@JsonProperty("hostPairedPortUID")
    public void setHostPairedPortUID(String hostPairedPortUID);

	@JsonProperty("hostPairedPortUID")
    public String getHostPairedPortUID();

	@JsonProperty("peerPortUID")
    public void setPeerPortUID(String peerPortUID);

	@JsonProperty("peerPortUID")
    public String getPeerPortUID();

	@JsonProperty("peerPairedPortUID")
    public void setPeerPairedPortUID(String peerPairedPortUID);

	@JsonProperty("peerPairedPortUID")
    public String getPeerPairedPortUID();
	
	/**
	 * type is a free string here; no enum in this model limits its values.
	 */
	@JsonProperty("type")
	public void setType(String type);
	
	@JsonProperty("type")
	public String getType();
}
