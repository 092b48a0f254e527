// Stand-in for the console's object set module view model of a host set or volume set (outside code, not
// available).
package com.hp.tpd.objectset.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

public interface ObjectSetViewV1 extends DeviceGet {
}
