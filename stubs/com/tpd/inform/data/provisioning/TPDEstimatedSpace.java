// Stand-in for the storage system API's space estimate of a CPG (outside code, not available).
package com.tpd.inform.data.provisioning;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDEstimatedSpace {

    private Long free;

    public TPDEstimatedSpace() {
    }

    public TPDEstimatedSpace(Long free) {
        this.free = free;
    }

    /** Estimated free space in bytes. */
    public Long getFree() {
        return free;
    }

    public void setFree(Long free) {
        this.free = free;
    }
}
