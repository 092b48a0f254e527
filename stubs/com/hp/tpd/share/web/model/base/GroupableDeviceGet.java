// Stand-in for the console framework's groupable device REST model (outside code, not available): a device
// resource with an overall state.
package com.hp.tpd.share.web.model.base;

import com.hp.tpd.share.web.wrappers.base.OverallState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface GroupableDeviceGet extends DeviceGet {

    @JsonProperty("state")
    OverallState getState();
}
