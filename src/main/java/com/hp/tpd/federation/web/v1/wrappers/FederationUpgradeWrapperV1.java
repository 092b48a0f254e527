/*
 * Carries a federation cluster UID and the UIDs of the arrays to upgrade.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.FederationUpgradeV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FederationUpgradeWrapperV1 implements FederationUpgradeV1 {
	private String       federationClusterUID = null;
	private List<String> upgradeMembers       = null;
	
	@Override
	public void setFederationClusterUID(String federationClusterUID) {
		this.federationClusterUID = federationClusterUID;
	}

	public String getFederationClusterUID() {
		return federationClusterUID;
	}

	@Override
	public void setUpgradeMembers(List<String> fedArrayUIDs) {
		// Replaces rather than appends: the list is created once, cleared on later calls and
		// refilled from the argument, with null giving an empty list.
		if (upgradeMembers == null) {
			upgradeMembers = new ArrayList<String>();
		} else {
			upgradeMembers.clear();
		}
		if (fedArrayUIDs != null) {
			upgradeMembers.addAll(fedArrayUIDs);
		}
	}

	public List<String> getUpgradeMembers() {
		// Returns an immutable empty list until the setter has run.
		if (upgradeMembers == null) {
			return Collections.emptyList();
		}
		return upgradeMembers;
	}
}
