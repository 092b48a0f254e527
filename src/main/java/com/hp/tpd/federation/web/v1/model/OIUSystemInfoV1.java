/*
 * Extends the system info view with a Boolean that flags an array as OIU and a string array type.
 */
package com.hp.tpd.federation.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface OIUSystemInfoV1 extends SystemInfoV1 {
    
    @JsonProperty("isOIUArray")
    public Boolean isOIUArray();
    
    @JsonProperty("arrayType")
    public String getArrayType();

}
