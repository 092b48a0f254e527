/*
 * Delete dialog data made of the DeviceGet fields plus a systems array of federation system views.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface FederationDeleteDialogDataViewV1 extends DeviceGet {
    @JsonProperty("systems")
    public List<FederationSystemViewV1> getSystems();
}
