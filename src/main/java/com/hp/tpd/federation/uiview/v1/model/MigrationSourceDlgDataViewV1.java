/*
 * Migration source dialog data: the arrays offered as sources and those offered as destinations,
 * as two lists of storage array views.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationSourceDlgDataViewV1 extends DeviceGet {

	@JsonProperty("availableSources")
	List<StorageArrayViewV1> getAvailableSources();

	@JsonProperty("availableDestinations")
	List<StorageArrayViewV1> getAvailableDestinations();

}
