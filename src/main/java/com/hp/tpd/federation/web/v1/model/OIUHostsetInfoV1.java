/*
 * Host set reference as an id and name pair, with getter and setter on matching JSON keys.
 */
package com.hp.tpd.federation.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface OIUHostsetInfoV1 {
    
    @JsonProperty("id")
    public String getId();
    
    @JsonProperty("id")
    public void setId(String id);
    
    @JsonProperty("name")
    public String getName();
    
    @JsonProperty("name")
    public void setName(String name);

}
