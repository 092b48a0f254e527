/*
 * Declares the JSON setters Jackson uses to bind a migration validation request: a destination
 * system WWN and a source item details view of type T.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;

import org.codehaus.jackson.annotate.JsonProperty;

public interface ValidateMigrationParamsV1<T extends MigrateSourceItemDetailsViewV1> {
	@JsonProperty("destinationSystemWWN")
	void setDestinationSystemWWN(String destinationSystemWWN);
	
	@JsonProperty("migrateSourceItemDetails")
	void setMigrateSourceItemDetails(T migrateSourceItemDetails);

}
