// Stand-in for the console's provisioning module wrapper of a volume (outside code, not available): a view of
// a stored TPDVolume.
package com.hp.tpd.provisioning.web.v1.wrappers;

import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.provisioning.TPDVolume;

public class VolumeWrapperV1 extends DeviceGetWrapper implements VolumeV1 {

    public VolumeWrapperV1(TPDVolume volume) {
        super(volume);
    }
}
