/*
 * Adds model, version and two Boolean flags to the shared device view; OIUSystemInfoV1 builds on
 * it.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface SystemInfoV1 extends DeviceGet {

    @JsonProperty("model")
    public String getModel();
    
    @JsonProperty("version")
    public String getVersion();
    
    /**
     * The flags are boxed Booleans, so a reader must allow for null as well as true and false.
     */
    @JsonProperty("isSsmcArray")
    public Boolean isSsmcArray();
    
    @JsonProperty("isFedArray")
    public Boolean isFedArray();
}
