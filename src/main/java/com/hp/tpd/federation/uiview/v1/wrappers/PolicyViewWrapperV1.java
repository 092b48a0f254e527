/*
 * Supplies a policy view whose name is always the fixed value assigned in the constructor, since
 * nothing else writes it.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.PolicyViewV1;

public class PolicyViewWrapperV1 implements PolicyViewV1
{
    private String name = null;
    
    public PolicyViewWrapperV1()
    {
        name = "FederationPolicy1";
    }

    @Override
    public String getName()
    {
        return name;
    }
}
