// Stand-in for the console's provisioning module model of a volume (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.volume;

import com.hp.tpd.share.web.model.base.DeviceGet;

public interface VolumeV1 extends DeviceGet {

    @Override
    String getSystemWWN();

    @Override
    String getName();
}
