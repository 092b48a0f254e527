// Stand-in for the console framework's device speed REST model (outside code, not available): a drive
// speed as text.
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DeviceSpeedGet {

    @JsonProperty("text")
    String getText();
}
