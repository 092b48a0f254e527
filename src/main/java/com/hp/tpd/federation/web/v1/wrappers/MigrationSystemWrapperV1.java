/*
 * Extends the federated system wrapper with the destination system WWNs of a TPDMigrationSystem,
 * reusing its state and description logic.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.MigrationSystemV1;
import com.tpd.inform.data.federation.TPDMigrationSystem;

import java.util.List;

public class MigrationSystemWrapperV1 extends FederatedSystemWrapperV1 implements MigrationSystemV1 {

	public MigrationSystemWrapperV1(TPDMigrationSystem apiObject) {
		super(apiObject);
	}

	@Override
	public List<String> getDestinationSystemWWNs() {
		// Null when nothing is wrapped.
		if (apiObject == null)
			return null;
		return ((TPDMigrationSystem) apiObject).getDestinationSystems();
	}

}
