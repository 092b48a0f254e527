/*
 * Read view of a federation cluster, made of the shared device fields plus federated systems,
 * migration systems and peer links, each under its own JSON key. Because MigrationSystemV1 extends
 * FederatedSystemV1, migration systems carry a state description too.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationClusterV1 extends DeviceGet {

    @JsonProperty("federatedSystems")
    public List<FederatedSystemV1> getFederatedSystems();

    @JsonProperty("migrationSystems")
    public List<MigrationSystemV1> getMigrationSystems();

    @JsonProperty("peerLinks")
    public List<PeerLinkV1> getPeerLinks();
}
