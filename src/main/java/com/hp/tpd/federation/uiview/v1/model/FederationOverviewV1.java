/*
 * Summary of a federation for display: its federated systems and migration sources, state
 * descriptions, peer links and four migration counts split by status.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.StateDescription;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationOverviewV1 extends DeviceGet {

    @JsonProperty("federatedSystems")
    List<FederationSystemViewV1> getFederatedSystems();

    @JsonProperty("migrationSources")
    List<FederationSystemViewV1> getMigrationSources();

    /**
     * This is a list, so several state descriptions can be shown at once.
     */
    @JsonProperty("stateDescription")
    List<StateDescription> getStateDescription();

    /**
     * All four counts are boxed Integers, so each can serialize as null instead of a number when
     * an implementation leaves it unset.
     */
    @JsonProperty("runningMigrationCount")
    Integer getRunningMigrationCount();

    @JsonProperty("needAttentionMigrationCount")
    Integer getNeedAttentionMigrationCount();

    @JsonProperty("scheduledMigrationCount")
    Integer getScheduledMigrationCount();

    @JsonProperty("failedMigrationCount")
    Integer getFailedMigrationCount();

    @JsonProperty("peerLinks")
    List<PeerLinkViewV1> getPeerLinks();
}
