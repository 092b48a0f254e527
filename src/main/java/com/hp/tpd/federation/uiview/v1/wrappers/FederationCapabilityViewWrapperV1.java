/*
 * Extends the federation cluster view with a capabilities list, which is set up right after the
 * cluster view is built.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.CapabilityViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationCapabilityViewV1;
import com.tpd.inform.data.federation.TPDFederationCluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jboss.resteasy.spi.touri.URITemplate;

@URITemplate("{UID}")
public class FederationCapabilityViewWrapperV1 extends FederationClusterViewWrapperV1 implements FederationCapabilityViewV1 {

	private List<CapabilityViewV1> capabilities = null;

	public FederationCapabilityViewWrapperV1(TPDFederationCluster apiObject, Collection<String> accessibleSystemWWNs) {
		super(apiObject, accessibleSystemWWNs);
		// This runs after the superclass constructor. A null cluster leaves capabilities null, and
		// any other cluster gets an empty list. Nothing in this class adds entries to it.
		init(apiObject);
	}

	@Override
	public List<CapabilityViewV1> getCapabilities() {
		return capabilities;
	}

	private void init(TPDFederationCluster cluster) {
		if (cluster == null)
			return;
		capabilities = new ArrayList<>();
	}
}
