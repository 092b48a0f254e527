/*
 * Base dialog data holding the arrays offered for selection; the edit dialog view extends it, so
 * availableArrays appears there too.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * View holding federation dialog data
 */
public interface FederationDialogDataViewV1 extends DeviceGet {

	@JsonProperty("availableArrays")
	public List<StorageArrayViewV1> getAvailableArrays();

}
