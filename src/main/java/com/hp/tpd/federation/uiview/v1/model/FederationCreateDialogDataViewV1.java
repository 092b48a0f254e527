/*
 * Federation create dialog data: the DeviceGet fields plus the name, uuid and location of a
 * federation to import.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * View holding federation create dialog data
 */
public interface FederationCreateDialogDataViewV1 extends DeviceGet {

    /**
     * The JSON key is federationName, not importFederationName, and the uuid and location below
     * are shortened the same way to federationUuid and federationLocation.
     */
    @JsonProperty("federationName")
    String getImportFederationName();

    @JsonProperty("federationUuid")
    String getImportFederationUuid();

    @JsonProperty("federationLocation")
    String getImportFederationLocation();

}
