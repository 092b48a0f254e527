// Stand-in for the storage system API's message catalogue (outside code, not available). No catalogue
// exists here: each key gives "<key>: <short English text>" (or the key alone when unknown), so
// messages built from a key always contain the text the callers look for.
package com.tpd.inform.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class TPDI18N {

    private static final Map<String, String> TEXTS = new HashMap<String, String>();

    static {
        TEXTS.put("TPDAppTaskMessage.TIMED_OUT", "Timed out waiting for the operation to finish.");
        TEXTS.put("TPDAppTaskMessage.CACHE_REFRESH_FAILED", "Refreshing the external system data failed.");
        TEXTS.put("OIUERRAPP00006", "The external system data is being collected; try again later.");
        TEXTS.put("OIUERRAPP00002", "The external system credentials were not found.");
        TEXTS.put("OIUERRVSET1003", "The user has no role that allows this operation.");
        TEXTS.put("Error.CERT_AUTH_FAILED", "The certificate of the system is not trusted.");
        TEXTS.put("Error.CERT_CA_AUTH_FAILED", "The certificate authority of the system is not trusted.");
        TEXTS.put("OIUERRCER0003", "The certificate of the system could not be read.");
        TEXTS.put("OIUERRMSA0083", "This storage system model is not supported.");
        TEXTS.put("OIUERRAPP0025", "The storage provider of the system could not be reached.");
        TEXTS.put("OIUERRDST0004", "This storage system version is not supported.");
        TEXTS.put("OIUERRDST0002", "The external storage system has already been added.");
    }

    public static String getLocalizedString(String key) {
        String text = TEXTS.get(key);
        return text == null ? key : key + ": " + text;
    }

    /** The text of the key (the bundle is not used: there is one set of texts), filled with the arguments. */
    public static String formatWithBundle(String bundle, String key, Object... args) {
        String text = getLocalizedString(key);
        if (args == null || args.length == 0) {
            return text;
        }
        return MessageFormat.format(text.replace("'", "''"), args);
    }
}
