/*
 * Read view of an import configuration made of two lists: source hosts and host sets.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface OIUImportConfigV1 {
    
    @JsonProperty("oiuSrcHostInfoList")
    public List<? extends OIUSrcHostInfoV1> getOIUSrcHostInfoList();
    
    @JsonProperty("oiuHostSetInfoList")
    public List<? extends OIUHostsetInfoV1> getOIUHostSetInfoList();

}
