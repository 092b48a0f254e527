/*
 * Names a consistency group and holds the migration volumes in it.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.MigrationConsistencyGroupV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MigrationConsistencyGroupWrapperV1 implements MigrationConsistencyGroupV1 {

	private String                               name;
	private List<MigrationVolumeWrapperV1> migrationVolumes;

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setMigrationVolumes(List<MigrationVolumeWrapperV1> migrationVolumes) {
		// Each call empties the owned list and copies the argument's entries in, so it replaces
		// earlier volumes; null leaves the list empty.
		if (this.migrationVolumes == null) {
			this.migrationVolumes = new ArrayList<MigrationVolumeWrapperV1>();
		}
		this.migrationVolumes.clear();
		if (migrationVolumes != null) {
			this.migrationVolumes.addAll(migrationVolumes);
		}
	}

	public List<MigrationVolumeWrapperV1> getMigrationVolumes() {
		// An immutable empty list stands in for null until the setter runs.
		if (migrationVolumes == null) {
			return Collections.emptyList();
		}
		return migrationVolumes;
	}
}
