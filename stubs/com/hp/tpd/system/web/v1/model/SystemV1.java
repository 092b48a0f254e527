// Stand-in for the console's system module model of a storage system (outside code, not available).
package com.hp.tpd.system.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface SystemV1 extends DeviceGet {

    /** The system's UID, its WWN. */
    @Override
    String getUID();

    @Override
    String getName();

    @JsonProperty("model")
    String getModel();

    @JsonProperty("state")
    OverallState getState();
}
