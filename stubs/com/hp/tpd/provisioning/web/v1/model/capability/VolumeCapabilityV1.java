// Stand-in for the console's provisioning module model of a volume's capabilities (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.capability;

import com.tpd.inform.data.base.TPDBaseObject;

public interface VolumeCapabilityV1 {

    String getProvisioningType();

    String getDeviceType();

    int getDeviceSpeed();

    String getRemoteCopyGroup();

    String getVolumeSize();

    double getSnapAllocLimit();

    double getSnapAllocWarning();

    String getPolicy();

    String getOneHost();

    String getZeroDetect();

    /** The volume the capabilities describe. */
    void setApiObject(TPDBaseObject volume);
}
