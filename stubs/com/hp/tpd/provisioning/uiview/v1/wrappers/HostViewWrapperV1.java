// Stand-in for the console's provisioning module view wrapper of a host (outside code, not available): a
// view of a stored TPDHost.
package com.hp.tpd.provisioning.uiview.v1.wrappers;

import com.hp.tpd.provisioning.uiview.v1.model.host.HostViewV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.host.TPDHost;

import java.util.List;

public class HostViewWrapperV1 extends DeviceGetWrapper implements HostViewV1 {

    private final List<String> setUIDs;

    public HostViewWrapperV1(TPDHost host, List<String> setUIDs) {
        super(host);
        this.setUIDs = setUIDs;
    }

    @Override
    public List<String> getSetUIDs() {
        return setUIDs;
    }

    @Override
    public TPDHost getApiObject() {
        return (TPDHost) apiObject;
    }
}
