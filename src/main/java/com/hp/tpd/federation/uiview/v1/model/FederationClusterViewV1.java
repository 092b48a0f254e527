/*
 * Cluster-level JSON view built on DeviceGet that lists federated systems and migration sources as
 * separate arrays of the same system view type, plus comments and a zoning flag.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationClusterViewV1 extends DeviceGet {

    @JsonProperty("comments")
    String getComments();

    @JsonProperty("federatedSystems")
    List<FederationSystemViewV1> getFederatedSystems();

    @JsonProperty("migrationSources")
    List<FederationSystemViewV1> getMigrationSources();

    /**
     * The annotation keeps the key isSmartSanZoned; without it, Jackson would map this boolean
     * is-getter to smartSanZoned.
     */
    @JsonProperty("isSmartSanZoned")
    boolean isSmartSanZoned();

}
