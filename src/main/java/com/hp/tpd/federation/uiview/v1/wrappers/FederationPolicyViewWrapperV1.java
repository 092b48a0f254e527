/*
 * Exposes a federation cluster's policies as a REST view, with the resource URI built from the UID
 * template. The policy list stays null for a null cluster; otherwise init sets it to an empty
 * list, and nothing here adds entries.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationPolicyViewV1;
import com.hp.tpd.federation.uiview.v1.model.PolicyViewV1;
import com.tpd.inform.data.federation.TPDFederationCluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jboss.resteasy.spi.touri.URITemplate;

@URITemplate("{UID}")
public class FederationPolicyViewWrapperV1 extends FederationClusterViewWrapperV1 implements FederationPolicyViewV1 {

    /**
     * Left null when no cluster is given, so getPolicies can return null.
     */
    private List<PolicyViewV1> policies = null;

    public FederationPolicyViewWrapperV1(TPDFederationCluster apiObject, Collection<String> accessibleSystemWWNs) {
        super(apiObject, accessibleSystemWWNs);
        init(apiObject);
    }

    @Override
    public List<PolicyViewV1> getPolicies() {
        return policies;
    }

    private void init(TPDFederationCluster cluster) {
        if (cluster == null) {
            return;
        }

        policies = new ArrayList<PolicyViewV1>();
    }
}
