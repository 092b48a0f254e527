/*
 * Lists the migration modes, each with a wire value and a display value. Lookup by text goes by
 * the constant name, while toString and the localization key use the value, the reverse of
 * MigrationItemType.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.view.menu.LocalizableEnum;

public enum MigrationType implements LocalizableEnum {

    //@formatter:off	
    UNKNOWN("Unknown", "Unknown"),
    OFFLINE("Offline", "Offline"),
    ONLINE("Online", "Online"),
    /**
     * Four constants share the display value Online, so display text alone cannot tell them apart;
     * only value keeps them distinct.
     */
    ONLINE_UNZONE("OnlineUnzone", "Online"),
    ONLINE_VPORT("OnlineVPort", "Online"),
    MDM("MDM", "Online");
    //@formatter:on

    private String value;
	private String displayValue;

    MigrationType(String value, String displayValue) {
        this.value = value;
		this.displayValue = displayValue;
    }

    public String getValue() {
        return this.value;
    }

	public String getDisplayValue() {
		return this.displayValue;
	}

	/**
	 * Compares typeName with each constant's name, ignoring case: "online_vport" gives
	 * ONLINE_VPORT, but "OnlineVPort" gives UNKNOWN. Any other text also gives UNKNOWN, and
	 * typeName must be non-null.
	 */
	public static MigrationType getTypeByName(String typeName) {
        MigrationType type = UNKNOWN;

        for (MigrationType s : values()) {
            if (s.name().compareToIgnoreCase(typeName) == 0) {
                type = s;
                break;
            }
        }
        return type;
    }

    @Override
	public String toString() {
        return value;
    }

    /**
     * Builds the key from the lower-cased value, so ONLINE_VPORT gives
     * PeerMotions.filters.migrationType.onlinevport with display text Online.
     */
    public String getLocalizedString() {
        return ViewUtils.localizedString("PeerMotions.filters.migrationType." + this.getValue().toLowerCase(), this.getDisplayValue());
    }
}
