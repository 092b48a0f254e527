/*
 * Edit-migration-source dialog data: one source array, its host port and the list of destination
 * arrays, each written as a nested JSON object.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationEditMigratonSourceDialogDataViewV1 extends DeviceGet {

	@JsonProperty("sourceHostPort")
	PortViewV1 getSourceHostPort();

	@JsonProperty("source")
	StorageArrayViewV1 getSource();

	@JsonProperty("destinations")
	List<StorageArrayViewV1> getDestinations();

}
