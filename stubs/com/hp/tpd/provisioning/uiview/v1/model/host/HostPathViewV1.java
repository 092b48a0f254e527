// Stand-in for the console's provisioning module view model of a host path (outside code, not available).
package com.hp.tpd.provisioning.uiview.v1.model.host;

import org.codehaus.jackson.annotate.JsonProperty;

public interface HostPathViewV1 {

    /** The path's FC WWN or iSCSI name. */
    @JsonProperty("pathName")
    String getPathName();

    /** The path's port type name: "FC" or "ISCSI". */
    @JsonProperty("pathType")
    String getPathType();
}
