/*
 * Supplies the delete dialog with every system of a federation, built from the cluster view passed
 * in.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationDeleteDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationSystemViewV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FederationDeleteDialogDataViewWrapperV1 extends DeviceGetClient
		implements FederationDeleteDialogDataViewV1 {
	
	private FederationClusterViewV1 clusterView = null;
	
	public FederationDeleteDialogDataViewWrapperV1(FederationClusterViewV1 clusterView) {
		this.clusterView = clusterView;
	}
	
	@Override
	public List<FederationSystemViewV1> getSystems() {
		// A null cluster view gives an immutable empty list.
		if (clusterView == null) {
			return Collections.emptyList();
		}
		
		// Makes a new list with the federated systems first, then the migration sources. For
		// example, two federated systems and one migration source give three entries. Both cluster
		// view lists must be non-null.
		List<FederationSystemViewV1> systems = Stream.concat(
				clusterView.getFederatedSystems().stream(), clusterView.getMigrationSources().stream())
				.collect(Collectors.toList());
		
		return systems;
	}
}
