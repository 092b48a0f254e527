// Stand-in for the console's provisioning module wrapper of one system capability (outside code, not available).
package com.hp.tpd.provisioning.web.v1.wrappers;

import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityItemV1;

public class CapabilityItemWrapperV1 implements CapabilityItemV1 {

    private final String name;
    private final String description;

    public CapabilityItemWrapperV1(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
