// Stand-in for the storage system API's space estimate of a CPG (outside code, not available).
package com.tpd.inform.data.provisioning;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDEstimatedSpace {

    private final Long free;

    public TPDEstimatedSpace(Long free) {
        this.free = free;
    }

    /** Estimated free space in bytes. */
    public Long getFree() {
        return free;
    }
}
