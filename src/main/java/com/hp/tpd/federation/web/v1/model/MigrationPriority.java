package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.view.menu.LocalizableEnum;

/**
 * Priority of a migration or of one migrated volume. The lower-cased constant name ("low", "med",
 * "high") is the text handed to the storage API's priority lookup.
 */
public enum MigrationPriority implements LocalizableEnum {

    /**
     * Constant names are lower-cased into the API priority text and the message keys, so renaming
     * one changes both.
     */
    LOW("Low"), MED("Medium"), HIGH("High");

    private String displayValue;

    MigrationPriority(String displayValue) {
        this.displayValue = displayValue;
    }

    /**
     * Priority used when none is given.
     */
    public static MigrationPriority getDefault() {
        // MED reads back as "Medium" for a migration created without a priority.
        return MED;
    }

    /**
     * Key uses the lowercased constant name, e.g. "...priority.med"; the display text is the
     * fallback.
     */
    public String getLocalizedString() {
        return ViewUtils.localizedString("PeerMotions.priority." + this.name().toLowerCase(), displayValue);
    }
}
