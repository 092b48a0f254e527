// Stand-in for the console's system module wrapper of a storage system (outside code, not available): a
// view of a stored TPDStorageArray.
package com.hp.tpd.system.web.v1.wrappers;

import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.system.web.v1.model.SystemV1;
import com.tpd.inform.data.array.TPDStorageArray;

public class SystemWrapperV1 extends DeviceGetWrapper implements SystemV1 {

    public SystemWrapperV1(TPDStorageArray array) {
        super(array);
    }

    /** A system's WWN is its UID. */
    @Override
    public String getSystemWWN() {
        return apiObject.getUID();
    }

    @Override
    public String getModel() {
        return ((TPDStorageArray) apiObject).getModel();
    }

    /** UNKNOWN when the system reports no state. */
    @Override
    public OverallState getState() {
        return OverallState.getState(apiObject.getOverallState());
    }
}
