package com.hp.tpd.federation.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/* this is the base interface for ZoneElement wrapper objects for other versions of the ZoneElement 
 * informApi model object that extend ZoneElement should extend this interface to get the standard set of JSON
 * getters.
 */
public interface ZoneElementV1 {
    
    /**
     * Port System Name
     *
     * @return
     */
    @JsonProperty("systemName")
    String getSystemName();

    /**
     * Port Name 0:2:2
     *
     * @return
     */
    @JsonProperty("portName")
    String getPortName();

    /**
     * Port WWN
     *
     * @return
     */
    @JsonProperty("portWWN")
    String getPortWWN();
}
