// Stand-in for the console's provisioning module wrapper of an Adaptive Optimization configuration (outside
// code, not available): a configuration as the stand-in derives it from the CPGs that carry its id.
package com.hp.tpd.provisioning.web.v1.wrappers;

import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOTierV1;

public class AOConfigWrapperV1 implements AOConfigV1 {

    private final Long id;
    private final String uid;
    private final String name;
    private final AOTierV1[] tiers;

    public AOConfigWrapperV1(long id, String uid, String name, AOTierV1 tier0, AOTierV1 tier1, AOTierV1 tier2) {
        this.id = Long.valueOf(id);
        this.uid = uid;
        this.name = name;
        this.tiers = new AOTierV1[] {tier0, tier1, tier2};
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getUID() {
        return uid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AOTierV1 getTier0() {
        return tiers[0];
    }

    @Override
    public AOTierV1 getTier1() {
        return tiers[1];
    }

    @Override
    public AOTierV1 getTier2() {
        return tiers[2];
    }
}
