// Stand-in for the console framework's allocation (provisioning) type menu (outside code, not available).
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.locale.ViewUtils;

public enum AllocationTypeMenuEnum implements LocalizableEnum {
    PROVTYPE_FULL("Full"),
    PROVTYPE_THIN("Thin"),
    PROVTYPE_DEDUP("Thin Deduplicated");

    private final String text;

    AllocationTypeMenuEnum(String text) {
        this.text = text;
    }

    @Override
    public String getLocalizedString() {
        return ViewUtils.localizedString("AllocationTypeMenuEnum." + name(), text);
    }
}
