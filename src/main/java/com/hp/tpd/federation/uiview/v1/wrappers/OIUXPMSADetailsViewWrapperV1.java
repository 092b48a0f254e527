/*
 * Carries two flags, XP enabled and MSA enabled, for the OIU details view; both are false until
 * their setters are called.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.OIUXPDetailsViewV1;

public class OIUXPMSADetailsViewWrapperV1 implements OIUXPDetailsViewV1 {

    private boolean isXpEnable;
    private boolean isMsaEnable;

    @Override
    public boolean isXpEnable() {

        return this.isXpEnable;
    }

    @Override
    public void setXpEnable(boolean isXpEnable) {

        this.isXpEnable = isXpEnable;
    }

    @Override
    public boolean isMsaEnable() {

        return this.isMsaEnable;
    }

    @Override
    public void setMsaEnable(boolean isMsaEnable) {

        this.isMsaEnable = isMsaEnable;
    }
}
