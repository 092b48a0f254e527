/*
 * Write-only request that names two arrays and one port on each by UID, one pair for the source
 * side and one for the destination side.
 */
package com.hp.tpd.federation.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionLinkV1 {

    @JsonProperty("sourceArrayUID")
    public void setSourceArrayUID(String value);

    @JsonProperty("sourcePortUID")
    public void setSourcePortUID(String value);

    @JsonProperty("destinationArrayUID")
    public void setDestinationArrayUID(String value);

    @JsonProperty("destinationPortUID")
    public void setDestinationPortUID(String value);
}
