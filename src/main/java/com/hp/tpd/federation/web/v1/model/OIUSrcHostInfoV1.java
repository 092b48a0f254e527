/*
 * Source host record of id, host name, OS name and persona, each readable and writable under the
 * same JSON key.
 */
package com.hp.tpd.federation.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface OIUSrcHostInfoV1 {
    
    @JsonProperty("id")
    public String getId();
    
    @JsonProperty("id")
    public void setId(String id);
    
    @JsonProperty("hostName")
    public String getHostName();
    
    @JsonProperty("hostName")
    public void setHostName(String id);
    
    @JsonProperty("hostOSName")
    public String getHostOSName();
    
    @JsonProperty("hostOSName")
    public void setHostOSName(String hostOSName);
    
    /**
     * persona is a boxed Long, so it may be null where the other fields are strings.
     */
    @JsonProperty("persona")
    public Long getPersona();
    
    @JsonProperty("persona")
    public void setPersona(Long id);
    
}
