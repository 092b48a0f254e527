/*
 * Adds the name, UUID and location of a federation to import on top of the base dialog data. Each
 * is a plain string that stays null until its setter is called.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationCreateDialogDataViewV1;

public class FederationCreateDialogDataViewWrapperV1 extends FederationDialogDataViewWrapperV1
		implements FederationCreateDialogDataViewV1 {

	/**
	 * Backs getImportFederationName and setImportFederationName even though the field name is
	 * shorter.
	 */
	private String federationName = null;
	private String federationUuid = null;
	private String federationLocation = null;

	@Override
	public String getImportFederationName() {
		return federationName;
	}

	public void setImportFederationName(String federationName) {
		this.federationName = federationName;
	}

	@Override
	public String getImportFederationUuid() {
		return federationUuid;
	}

	public void setImportFederationUuid(String federationUuid) {
		this.federationUuid = federationUuid;
	}

	@Override
	public String getImportFederationLocation() {
		return federationLocation;
	}

	public void setImportFederationLocation(String federationLocation) {
		this.federationLocation = federationLocation;
	}

}
