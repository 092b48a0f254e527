/*
 * Extends the storage array view with the host and peer partner ports used when editing a
 * federated system. Each setter wraps the given port pair in a new partner-ports view. A null pair
 * is ignored and leaves any earlier view in place, so each getter returns null until a non-null
 * pair has been set.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.PartnerPortsViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayEditViewV1;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationPortPair;

public class StorageArrayEditViewWrapperV1 extends StorageArrayViewWrapperV1 implements
        StorageArrayEditViewV1
{
    private PartnerPortsViewV1 hostPort;
    private PartnerPortsViewV1 peerPort;

    public StorageArrayEditViewWrapperV1()
    {
        super();
    }

    public StorageArrayEditViewWrapperV1(TPDFederatedSystem apiObject, boolean accessible)
    {
        super(apiObject, accessible);
    }

    @Override
    public PartnerPortsViewV1 getHostPort()
    {
        return hostPort;
    }

    @Override
    public PartnerPortsViewV1 getPeerPort()
    {
        return peerPort;
    }

    public void setHostPort(TPDFederationPortPair port)
    {
        if (port != null)
        {
            hostPort = new PartnerPortsViewWrapperV1(port);
        }
    }

    public void setPeerPort(TPDFederationPortPair port)
    {
        if (port != null)
        {
            peerPort = new PartnerPortsViewWrapperV1(port);
        }

    }
}
