/*
 * Represents one remote copy target system by name, UID and transport type, with the name and UID
 * kept in the DeviceGetClient base.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationRcTargetV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.base.TPDXlatType;

public class DestinationRcTargetWrapperV1 extends DeviceGetClient implements DestinationRcTargetV1 {

    public DestinationRcTargetWrapperV1(String name, String uid, TPDXlatType transportType) {
        setName(name);
        setUID(uid);
        this.transportType = transportType;
    }

    @Override
    public XlatGet getTransportType() {
        // The stored TPDXlatType is converted afresh on each call.
        return WrapperUtil.makeXlat(transportType);
    }

    public void setTransportType(TPDXlatType transportType) {
        this.transportType = transportType;
    }

    @Override
    public String getDisplayName() {
        // Formats the name followed by the transport type's toString in parentheses, so a target
        // named arrayA shows as arrayA(...), and a null type prints as arrayA(null).
        return String.format("%s(%s)", getName(), transportType);
    }

    /**
     * The target system transport type.
     */
    private TPDXlatType transportType;

}
