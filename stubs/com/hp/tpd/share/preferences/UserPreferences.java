// Stand-in for the console framework's user preferences (outside code, not available): the current user's
// UI preferences, taken from the session data of the call being served (the "preferences" of the session).
package com.hp.tpd.share.preferences;

import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

public final class UserPreferences {

    private UserPreferences() {
    }

    /** The unit named by the preference (a CapacityUnit constant), else the default. */
    public static CapacityUnit getUserCapacityUnit(String prefKey, CapacityUnit defaultUnit) {
        String value = getPreferenceValue(prefKey);
        if (value != null) {
            for (CapacityUnit unit : CapacityUnit.values()) {
                if (unit.name().equalsIgnoreCase(value.trim())) {
                    return unit;
                }
            }
        }
        return defaultUnit;
    }

    /** The preference's value, or null when the user has none. */
    public static String getPreferenceValue(String prefKey) {
        ClientSessionData data = ClientSessionDataStore.INSTANCE.getSessionData();
        if (data == null || data.getUserPreferences() == null) {
            return null;
        }
        return data.getUserPreferences().get(prefKey);
    }
}
