/*
 * Remote-copy target on a destination device: device identity from the base type, a translatable
 * transport type and a display name.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.XlatGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DestinationRcTargetV1 extends DeviceGet {

    @JsonProperty("transportType")
    XlatGet getTransportType();

    @JsonProperty("displayName")
    String getDisplayName();
}
