/*
 * Cluster view extended with a capabilities array, so its JSON holds every FederationClusterViewV1
 * key plus capabilities.
 */
package com.hp.tpd.federation.uiview.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationCapabilityViewV1 extends FederationClusterViewV1 {
    @JsonProperty("capabilities")
    public List<CapabilityViewV1> getCapabilities();
}
