// Stand-in for the console's provisioning module model of a host (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.host;

import com.hp.tpd.provisioning.uiview.v1.model.host.HostPathViewV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface HostV1 {

    @JsonProperty("name")
    String getName();

    @JsonProperty("uid")
    String getUID();

    /** The host's persona, or null when none is set. */
    @JsonProperty("persona")
    HostPersonaV1 getPersona();

    /** The host's paths (FC WWNs and iSCSI names). */
    @JsonProperty("hostPaths")
    List<HostPathViewV1> getHostPaths();
}
