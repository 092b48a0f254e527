// Stand-in for the console's provisioning module model of one system capability (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.capability;

import org.codehaus.jackson.annotate.JsonProperty;

public interface CapabilityItemV1 {

    /** A CapabilityType name. */
    @JsonProperty("name")
    String getName();

    /** The capability's value on the system, e.g. a RAID or device type text, or "Available". */
    @JsonProperty("description")
    String getDescription();
}
