/*
 * JSON view of a host with its domain, type, WWPN list and persona number.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.federation.uiview.v1.model.BaseDeviceViewV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface HostDetailsViewV1 extends BaseDeviceViewV1 {
    @Override
    @JsonProperty("name")
    String getName();

    @Override
    @JsonProperty("uid")
    String getUID();

    @JsonProperty("domain")
    String getDomain();

    @JsonProperty("type")
    String getType();

    @JsonProperty("wwpnList")
    List<String> getWwpnList();

    /**
     * The list holds views of this same interface, so member hosts nest under the "hosts" key with
     * the same shape.
     */
    @JsonProperty("hosts")
    List<HostDetailsViewV1> getMemberHosts();

    @JsonProperty("persona")
    int getPersona();
}
