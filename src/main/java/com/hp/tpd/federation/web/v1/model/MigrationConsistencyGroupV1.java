/*
 * Write-only JSON shape for a named consistency group and the migration volumes it holds, passed
 * as wrappers.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.federation.web.v1.wrappers.MigrationVolumeWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationConsistencyGroupV1 {

	@JsonProperty("name")
	public void setName(String value);

	@JsonProperty("migrationVolumes")
	public void setMigrationVolumes(List<MigrationVolumeWrapperV1> migrationVolumes);
}
