// Stand-in for the console's provisioning module wrapper of an Adaptive Optimization tier (outside code, not
// available): the tier's CPG.
package com.hp.tpd.provisioning.web.v1.wrappers;

import com.hp.tpd.provisioning.web.v1.model.ao.AOTierV1;
import com.tpd.inform.data.provisioning.TPDCpg;

public class AOTierWrapperV1 implements AOTierV1 {

    private final TPDCpg cpg;

    public AOTierWrapperV1(TPDCpg cpg) {
        this.cpg = cpg;
    }

    @Override
    public String getCpgName() {
        return cpg.getName();
    }

    @Override
    public Object getRaidType() {
        return cpg.getRaid();
    }

    @Override
    public Object getDeviceType() {
        return cpg.getDeviceType();
    }

    @Override
    public Object getDeviceRPM() {
        return cpg.getDeviceSpeed();
    }
}
