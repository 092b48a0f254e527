// Stand-in for the console's provisioning module view model of a host (outside code, not available).
package com.hp.tpd.provisioning.uiview.v1.model.host;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.host.TPDHost;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public interface HostViewV1 extends DeviceGet {

    @Override
    String getUID();

    @Override
    String getName();

    /** The UIDs of the host sets the host belongs to. */
    @JsonProperty("setUIDs")
    List<String> getSetUIDs();

    /** The stored host. */
    @JsonIgnore
    TPDHost getApiObject();
}
