/*
 * Sets up a migration source array and its destination arrays, all as federation array wrappers,
 * plus a zone-validation flag.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.federation.web.v1.wrappers.FederationArrayWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationSourceV1 {

    @JsonProperty("source")
    public void setSource(FederationArrayWrapperV1 value);
    
    /**
     * The getters carry no annotation, so the JSON keys come only from the setters.
     */
    public FederationArrayWrapperV1 getSource();

    @JsonProperty("destinations")
    public void setDestinations(List<FederationArrayWrapperV1> value);
    
    public List<FederationArrayWrapperV1> getDestinations();
    
    @JsonProperty("validateZone")
    public void setValidateZone(boolean value);
    
    public boolean getValidateZone();
}
