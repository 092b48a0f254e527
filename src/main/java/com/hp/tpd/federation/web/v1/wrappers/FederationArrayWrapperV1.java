/*
 * Plain holder for one array in a federation request: its name and UID, the host and peer port
 * UIDs with their paired ports, and a type. Each setter stores its argument as given and the
 * matching getter returns it unchanged.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.FederationArrayV1;

public class FederationArrayWrapperV1 implements FederationArrayV1 {
	/**
	 * All identifying fields start null, so a getter returns null for any value the request did
	 * not supply.
	 */
	private String       arrayName             = null;
	private String       arrayUID              = null;
	private String       hostPortUID           = null;
	private String       hostPairedPortUID     = null;
	private String       peerPortUID           = null;
	private String       peerPairedPortUID     = null;
	/**
	 * type is the only field with a default; it reads SSMC unless setType is called, and
	 * setType(null) clears it.
	 */
	private String       type                  = "SSMC";

	@Override
	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}

	@Override
	public String getArrayName() {
		return arrayName;
	}

	@Override
	public void setArrayUID(String arrayUID) {
		this.arrayUID = arrayUID;
	}

	@Override
	public String getArrayUID() {
		return arrayUID;
	}

	@Override
	public void setHostPortUID(String hostPortUID) {
		this.hostPortUID = hostPortUID;
	}

	@Override
	public String getHostPortUID() {
		return hostPortUID;
	}

	@Override
	public void setHostPairedPortUID(String hostPairedPortUID) {
		this.hostPairedPortUID = hostPairedPortUID;
	}

	@Override
	public String getHostPairedPortUID() {
		return hostPairedPortUID;
	}

	@Override
	public void setPeerPortUID(String peerPortUID) {
		this.peerPortUID = peerPortUID;
	}

	@Override
	public String getPeerPortUID() {
		return peerPortUID;
	}

	@Override
	public void setPeerPairedPortUID(String peerPairedPortUID) {
		this.peerPairedPortUID = peerPairedPortUID;
	}

	@Override
	public String getPeerPairedPortUID() {
		return peerPairedPortUID;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
	}

}
