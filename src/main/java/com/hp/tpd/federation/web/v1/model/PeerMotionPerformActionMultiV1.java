/*
 * Write-only request that applies one action, named as a string, to several peer motions given as
 * a list of strings.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionPerformActionMultiV1 {

    @JsonProperty("action")
    public void setAction(String value);

    @JsonProperty("peerMotions")
    public void setPeerMotions(List<String> value);
}
