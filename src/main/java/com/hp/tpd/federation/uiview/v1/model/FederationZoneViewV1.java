/*
 * Zone recommendations made of one RecommendedZonesV1 object for the federated systems and a
 * separate list of them for migration systems.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.federation.web.v1.model.RecommendedZonesV1;
import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationZoneViewV1 extends DeviceGet {

    @JsonProperty("federatedSystemZones")
    RecommendedZonesV1 getFederatedSystemZones();

    @JsonProperty("migrationSystemZones")
    List<RecommendedZonesV1> getMigrationSystemZones();

}
