// Stand-in for the console's object set module view wrapper of a host set or volume set (outside code, not
// available): a view of a stored TPDObjectSet.
package com.hp.tpd.objectset.uiview.v1.wrappers;

import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.objset.TPDObjectSet;

public class ObjectSetViewWrapperV1 extends DeviceGetWrapper implements ObjectSetViewV1 {

    public ObjectSetViewWrapperV1(TPDObjectSet set) {
        super(set);
    }
}
