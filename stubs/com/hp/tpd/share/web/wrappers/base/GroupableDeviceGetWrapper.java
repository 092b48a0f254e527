// Stand-in for the console framework's groupable device wrapper base (outside code, not available): a
// device wrapper whose resource has an overall state.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.GroupableDeviceGet;
import com.tpd.inform.data.base.TPDBaseObject;

public class GroupableDeviceGetWrapper extends DeviceGetWrapper implements GroupableDeviceGet {

    public GroupableDeviceGetWrapper() {
    }

    public GroupableDeviceGetWrapper(TPDBaseObject apiObject) {
        super(apiObject);
    }
}
