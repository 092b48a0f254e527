/*
 * A federated system that also lists, as WWN strings, the destination systems it can migrate to.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationSystemV1 extends FederatedSystemV1 {

    @JsonProperty("destinationSystemWWNs")
    public List<String> getDestinationSystemWWNs();
}
