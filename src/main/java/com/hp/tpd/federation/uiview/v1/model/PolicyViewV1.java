/*
 * Policy reduced to a single name field in JSON.
 */
package com.hp.tpd.federation.uiview.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PolicyViewV1 {

    @JsonProperty("name")
    String getName();

}
