/*
 * Holds the volumes of a change-priority request, copying any list it is given into a list it
 * owns.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.PeerMotionChangePriorityVolumeV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeerMotionChangePriorityVolumeWrapperV1 implements PeerMotionChangePriorityVolumeV1 {
    private List<ChangePriorityVolumeWrapperV1> volumes;

    @Override
    public void setPeerMotionVolumes(List<ChangePriorityVolumeWrapperV1> peerMotionVolumes) {
        // The first call creates the list and later calls empty it, so each call replaces the
        // earlier contents. The caller's list is copied, not kept, and a null argument throws
        // NullPointerException in addAll.
        if (volumes == null) {
            volumes = new ArrayList<ChangePriorityVolumeWrapperV1>();
        } else {
            volumes.clear();
        }

        if (volumes != null) {
            volumes.addAll(peerMotionVolumes);
        }
    }

    public List<ChangePriorityVolumeWrapperV1> getPeerMotionVolumes() {
        // Returns an immutable empty list until the setter has run.
        if(volumes == null) {
            return Collections.emptyList();
        }

        return volumes;
    }
}
