/*
 * Serializes one capability with its name and description, plus a systems array of storage array
 * views; FederationCapabilityViewV1 lists these under capabilities.
 */
package com.hp.tpd.federation.uiview.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface CapabilityViewV1 {
    @JsonProperty("name")
    public String getName();

    @JsonProperty("description")
    public String getDescription();

    @JsonProperty("systems")
    public List<StorageArrayViewV1> getSystems();
}
