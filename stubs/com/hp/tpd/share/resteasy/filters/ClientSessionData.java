// Stand-in for the console framework's per-request session data (outside code, not available): the
// request URI, session token, user preferences and format locale of the call being served.
package com.hp.tpd.share.resteasy.filters;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

public class ClientSessionData {

    private final UriInfo currentRequestUri;

    private final String sessionToken;

    private final Map<String, String> userPreferences;

    private final String formatLocale;

    public ClientSessionData(UriInfo currentRequestUri, String sessionToken, Map<String, String> userPreferences,
            String formatLocale) {
        this.currentRequestUri = currentRequestUri;
        this.sessionToken = sessionToken;
        this.userPreferences = userPreferences == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<String, String>(userPreferences));
        this.formatLocale = formatLocale;
    }

    public UriInfo getCurrentRequestUri() {
        return currentRequestUri;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public Map<String, String> getUserPreferences() {
        return userPreferences;
    }

    public String getFormatLocale() {
        return formatLocale;
    }
}
