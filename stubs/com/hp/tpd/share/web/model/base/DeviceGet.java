// Stand-in for the console framework's device REST model (outside code, not available): a resource of a
// storage system, with its UID, name and system.
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DeviceGet extends BaseGet {

    @JsonProperty("uid")
    String getUID();

    @JsonProperty("name")
    String getName();

    @JsonProperty("systemWWN")
    String getSystemWWN();

    @JsonProperty("systemName")
    String getSystemName();
}
