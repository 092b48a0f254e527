// Stand-in for the console's hypermedia helpers (outside code, not available): URI templates of REST
// resources below the REST base path, with {UID} standing for the resource's UID.
package com.hp.tpd.foundation.web;

import java.net.URI;

public final class HypermediaUtil {

    /** The placeholder of a template. */
    private static final String UID_PLACEHOLDER = "{UID}";

    private HypermediaUtil() {
    }

    /**
     * The template of a resource, without a leading slash: the base URI's path, then module, service,
     * resource and (when not empty) the extra path, then {UID}; e.g. api/v1/federation/pmviewservice/peermotion/{UID}.
     */
    public static String getURITemplate(URI baseUri, String module, String service, String resource, String extra) {
        StringBuilder template = new StringBuilder();
        String basePath = baseUri == null || baseUri.getPath() == null ? "" : baseUri.getPath();
        append(template, basePath);
        append(template, module);
        append(template, service);
        append(template, resource);
        append(template, extra);
        append(template, UID_PLACEHOLDER);
        return template.toString();
    }

    /** The template with the UID put in its {UID} (added at the end when it has none). */
    public static String populateTemplate(String template, String uid) {
        if (template == null) {
            return uid;
        }
        if (template.contains(UID_PLACEHOLDER)) {
            return template.replace(UID_PLACEHOLDER, uid == null ? "" : uid);
        }
        return template + (template.endsWith("/") ? "" : "/") + uid;
    }

    private static void append(StringBuilder template, String part) {
        if (part == null) {
            return;
        }
        String trimmed = part.replaceAll("^/+", "").replaceAll("/+$", "");
        if (trimmed.isEmpty()) {
            return;
        }
        if (template.length() > 0) {
            template.append('/');
        }
        template.append(trimmed);
    }
}
