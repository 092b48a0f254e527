/*
 * Carries the two port collections a port reconfiguration dialog shows, peer ports and host ports,
 * each set by reference through its own setter.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.FederationPortReconfigureDlgDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.PortViewV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;

import java.util.Collection;
import java.util.Collections;

@SuppressWarnings("serial")
public class FederationPortReconfigureDlgDataViewWrapperV1 extends DeviceGetClient
                implements FederationPortReconfigureDlgDataViewV1 {

    /**
     * A null or never-set collection is returned as an immutable empty list, so the dialog can
     * iterate without a null check. A collection that has been set is returned as the same
     * reference.
     */
    @Override
    public Collection<PortViewV1> getPeerPorts() {
        if (peerPorts == null) {
            return Collections.emptyList();
        }
        return peerPorts;
    }

    public void setPeerPorts(Collection<PortViewV1> peerPorts) {
        this.peerPorts = peerPorts;
    }

    private Collection<PortViewV1> peerPorts;

    /**
     * Uses the same null handling as getPeerPorts.
     */
    @Override
    public Collection<PortViewV1> getHostPorts() {
        if (hostPorts == null) {
            return Collections.emptyList();
        }
        return hostPorts;
    }

    public void setHostPorts(Collection<PortViewV1> hostPorts) {
        this.hostPorts = hostPorts;
    }

    private Collection<PortViewV1> hostPorts;
}
