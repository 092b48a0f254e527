// Stand-in for the console's provisioning module provisioning types (outside code, not available).
package com.hp.tpd.provisioning.web.base;

import com.hp.tpd.share.locale.ViewUtils;

public enum ProvisioningType {
    FULL("Full"),
    THIN("Thin"),
    DEDUP("Thin Deduplication");

    private final String defaultText;

    ProvisioningType(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getLocalizedString() {
        return ViewUtils.localizedString("ProvisioningType." + name(), defaultText);
    }
}
