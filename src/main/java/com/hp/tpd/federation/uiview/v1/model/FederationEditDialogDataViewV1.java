/*
 * Edit dialog data: the offered arrays inherited from the base dialog, the arrays already in the
 * federation with their ports, migration source arrays, comments and the zoning flag.
 */
package com.hp.tpd.federation.uiview.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * View holding federation edit dialog data
 */
public interface FederationEditDialogDataViewV1 extends FederationDialogDataViewV1 {

	/**
	 * Each element is an edit view, which carries a chosen host port and peer port on top of the
	 * plain array fields.
	 */
	@JsonProperty("federationArrays")
	public List<StorageArrayEditViewV1> getFederationArrays();

	@JsonProperty("migrationSources")
	public List<StorageArrayViewV1> getMigrationSources();

	@JsonProperty("comments")
	String getComments();

	@JsonProperty("isSmartSanZoned")
	boolean isSmartSanZoned();

}
