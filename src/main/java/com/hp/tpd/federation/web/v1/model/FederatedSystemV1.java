/*
 * Adds one JSON field, stateDescription, to the shared device view, and serves as the base that
 * MigrationSystemV1 extends.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederatedSystemV1 extends DeviceGet {

    @JsonProperty("stateDescription")
    public String getStateDescription();
}
