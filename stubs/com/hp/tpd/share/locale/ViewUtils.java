// Stand-in for the console framework's localization helpers (outside code, not available). No message
// catalogue exists, so a localized string is the default text with its {0}, {1}... filled in.
package com.hp.tpd.share.locale;

import java.text.MessageFormat;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The default text with the arguments put in its {0}, {1}... placeholders (java.text.MessageFormat;
     * apostrophes stay as written). A text without placeholders, or one that is no valid pattern, comes
     * back as it is; a missing default text gives the key.
     */
    public static String localizedString(String key, String fallbackText, String... args) {
        if (fallbackText == null) {
            return key;
        }
        if (args == null || args.length == 0 || fallbackText.indexOf('{') < 0) {
            return fallbackText;
        }
        try {
            return new MessageFormat(fallbackText.replace("'", "''")).format(args);
        } catch (IllegalArgumentException e) {
            return fallbackText;
        }
    }
}
