/*
 * Pairs one source array with its destination arrays and a zone validation flag for a migration
 * source request.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.MigrationSourceV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MigrationSourceWrapperV1 implements MigrationSourceV1 {
	private FederationArrayWrapperV1       srcArray;
	private List<FederationArrayWrapperV1> dstArrays;
	/**
	 * Zone validation is off unless setValidateZone(true) is called.
	 */
	private boolean                        validateZone = false;

	@Override
	public void setSource(FederationArrayWrapperV1 srcArray) {
		this.srcArray = srcArray;
	}

	@Override
	public FederationArrayWrapperV1 getSource() {
		return srcArray;
	}

	@Override
	public void setDestinations(List<FederationArrayWrapperV1> dstArrays) {
		// Each call replaces the destinations by clearing the owned list and copying the argument
		// in; null leaves it empty.
		if (this.dstArrays == null) {
			this.dstArrays = new ArrayList<FederationArrayWrapperV1>();
		} else {
			this.dstArrays.clear();
		}
		if (dstArrays != null) {
			this.dstArrays.addAll(dstArrays);
		}
	}

	@Override
	public List<FederationArrayWrapperV1> getDestinations() {
		// Returns an immutable empty list before any destinations are set.
		if (dstArrays == null) {
			return Collections.emptyList();
		}
		return dstArrays;
	}

	@Override
	public void setValidateZone(boolean validateZone) {
		this.validateZone = validateZone;
	}

	@Override
	public boolean getValidateZone() {
		return validateZone;
	}
}
