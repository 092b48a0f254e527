/*
 * Lists the kinds of source item a migration can move, each tied to a lower-case hyphenated value.
 * Lookup goes by that value, while the localization key is built from the constant name, so the
 * two spellings must be kept apart when adding a constant.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.view.menu.LocalizableEnum;

public enum MigrationItemType implements LocalizableEnum {

	UNKNOWN("unknown"), VIRTUALVOLUMES("virtual-volumes"), VVSETS("vv-sets"), HOSTS("hosts"), HOSTSETS("host-sets"), RCGROUPS("rc-groups");

    private String value = "";

	MigrationItemType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches on value, ignoring case, and returns UNKNOWN when nothing matches: "VV-Sets" gives
	 * VVSETS, but "vvsets" gives UNKNOWN because the constant name is never checked. text must be
	 * non-null, since it is passed to compareToIgnoreCase.
	 */
	public static MigrationItemType getState(String text) {
		MigrationItemType state = UNKNOWN;
		for (MigrationItemType s : values()) {
			if (s.value.compareToIgnoreCase(text) == 0) {
				state = s;
				break;
			}
		}
		return state;
	}

	@Override
	public String toString() { return value; }

    /**
     * Builds the key from the lower-cased constant name and passes the raw value alongside it, so
     * VVSETS gives key PeerMotions.filters.resourceType.vvsets and value vv-sets.
     */
    public String getLocalizedString() {
        return ViewUtils.localizedString("PeerMotions.filters.resourceType." + this.name().toLowerCase(), getValue());
    }

}
