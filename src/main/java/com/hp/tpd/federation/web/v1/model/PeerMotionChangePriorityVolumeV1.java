/*
 * Write-only request carrying a list of ChangePriorityVolumeWrapperV1, each naming a volume and
 * its new priority.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.federation.web.v1.wrappers.ChangePriorityVolumeWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionChangePriorityVolumeV1 {

    @JsonProperty("peerMotionVolumes")
    public void setPeerMotionVolumes(List<ChangePriorityVolumeWrapperV1> value);
}
