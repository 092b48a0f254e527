// Stand-in for the console's sign-in service (outside code, not available): sessions kept in memory, each
// with its user, password, authentication method, the connected systems the user reaches, those selected
// in the system selector and the operations the user may do per system (the "session" of systems.json).
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.foundation.web.v1.model.session.SessionCredentialsV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.tpd.inform.api.TPDAuthenticationMethod;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDValidationUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.spi.ResteasyUriInfo;

public final class SessionCommunicator {

    private static final Logger logger = Logger.getLogger(SessionCommunicator.class);

    /** The REST base URI of the session data that openSession sets for the process. */
    private static final String DEFAULT_BASE_URI = "http://localhost:8443/api/v1/";

    private static final Map<String, Session> SESSIONS = new LinkedHashMap<String, Session>();

    private SessionCommunicator() {
    }

    /**
     * Opens a session for the "session" object of systems.json and returns its new token. The session also
     * becomes the one whose data (token, "preferences", "locale") the request filter store holds.
     */
    public static synchronized String openSession(JsonNode session) {
        if (session == null || !session.isObject()) {
            throw new IllegalArgumentException("a session is a JSON object with user, password, authMethod, "
                    + "accessibleSystems, selectedSystems and operations");
        }
        Session s = new Session();
        s.userName = text(session, "user");
        s.password = text(session, "password");
        String authMethod = text(session, "authMethod");
        s.authMethod = authMethod == null ? null : TPDAuthenticationMethod.valueOf(authMethod);
        s.accessibleSystems.addAll(texts(session.get("accessibleSystems")));
        s.selectedSystems.addAll(texts(session.get("selectedSystems")));
        JsonNode operations = session.get("operations");
        if (operations != null && operations.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = operations.getFields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                Set<TPDOperation> ops = EnumSet.noneOf(TPDOperation.class);
                for (String name : texts(field.getValue())) {
                    try {
                        ops.add(TPDOperation.valueOf(name));
                    } catch (IllegalArgumentException e) {
                        logger.warn("Session: unknown operation " + name + " for system " + field.getKey() + " ignored");
                    }
                }
                s.operations.put(field.getKey(), ops);
            }
        }
        Map<String, String> preferences = new LinkedHashMap<String, String>();
        JsonNode prefs = session.get("preferences");
        if (prefs != null && prefs.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = prefs.getFields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                preferences.put(field.getKey(), field.getValue().asText());
            }
        }
        String locale = text(session, "locale");
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, s);
        URI base = URI.create(DEFAULT_BASE_URI);
        ClientSessionDataStore.INSTANCE.setSessionData(new ClientSessionData(new ResteasyUriInfo(base, URI.create("")),
                token, preferences, locale == null ? "en" : locale));
        return token;
    }

    /** true: the systems selected in the system selector; false: every connected system the user reaches. */
    public static Collection<String> getAccessibleSystems(URI baseUri, String sessionToken, boolean selectedOnly)
            throws BaseException {
        Session s = session(sessionToken);
        if (!selectedOnly) {
            List<String> connected = new ArrayList<String>();
            for (String wwn : s.accessibleSystems) {
                if (!TPDValidationUtil.isArrayConnectionFailed(wwn)) {
                    connected.add(wwn);
                }
            }
            return connected;
        }
        List<String> selected = new ArrayList<String>();
        for (String wwn : s.selectedSystems) {
            if (s.accessibleSystems.contains(wwn)) {
                selected.add(wwn);
            }
        }
        return selected;
    }

    /** The systems the user has access to and has selected (as getAccessibleSystems(.., true)). */
    public static Collection<String> getAccessibleSystems(URI baseUri, String sessionToken) throws BaseException {
        return getAccessibleSystems(baseUri, sessionToken, true);
    }

    /** Whether the session's user may do the operation on the system (false for an unknown session). */
    public static boolean isOperationAuthorized(URI baseUri, String sessionToken, String systemWWN, TPDOperation op) {
        Session s;
        synchronized (SessionCommunicator.class) {
            s = sessionToken == null ? null : SESSIONS.get(sessionToken);
        }
        return s != null && s.isAuthorized(systemWWN, op);
    }

    /** The systems the user reaches on which the operation is allowed. */
    public static Collection<String> getAuthorizedSystems(URI baseUri, String sessionToken, TPDOperation op)
            throws BaseException {
        Session s = session(sessionToken);
        List<String> systems = new ArrayList<String>();
        for (String wwn : s.accessibleSystems) {
            if (s.isAuthorized(wwn, op)) {
                systems.add(wwn);
            }
        }
        return systems;
    }

    /** Refuses (401) a missing or unknown session token. */
    public static void checkSessionToken(String sessionToken) throws BaseException {
        session(sessionToken);
    }

    /**
     * Refuses (403) the operation unless the user may do it on the named system or, with no system named,
     * on at least one system the user reaches. The domain and resource narrow nothing here.
     */
    public static void checkUserPermissions(URI baseUri, String sessionToken, String systemWWN, String domain,
            String resourceUID, TPDOperation op) throws BaseException {
        Session s = session(sessionToken);
        if (systemWWN != null) {
            if (s.isAuthorized(systemWWN, op)) {
                return;
            }
        } else {
            for (String wwn : s.accessibleSystems) {
                if (s.isAuthorized(wwn, op)) {
                    return;
                }
            }
        }
        throw new BaseException("The user " + s.userName + " is not authorized to perform the operation " + op
                + (systemWWN == null ? "" : " on the system " + systemWWN) + ".", 403)
                .setExtendedErrorMessage("SessionCommunicator.notAuthorized", String.valueOf(op));
    }

    public static SessionCredentialsV1 getSessionCredentials(URI baseUri, String sessionToken) throws BaseException {
        return session(sessionToken);
    }

    private static synchronized Session session(String sessionToken) throws BaseException {
        Session s = sessionToken == null ? null : SESSIONS.get(sessionToken);
        if (s == null) {
            throw new BaseException("The session is not valid or has expired.", 401)
                    .setExtendedErrorMessage("SessionCommunicator.invalidSession");
        }
        return s;
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    private static List<String> texts(JsonNode array) {
        if (array == null || !array.isArray()) {
            return Collections.emptyList();
        }
        List<String> values = new ArrayList<String>();
        for (JsonNode value : array) {
            values.add(value.asText());
        }
        return values;
    }

    /** One signed-in user. */
    private static final class Session implements SessionCredentialsV1 {

        private String userName;

        private String password;

        private TPDAuthenticationMethod authMethod;

        private final Set<String> accessibleSystems = new LinkedHashSet<String>();

        private final Set<String> selectedSystems = new LinkedHashSet<String>();

        private final Map<String, Set<TPDOperation>> operations = new LinkedHashMap<String, Set<TPDOperation>>();

        boolean isAuthorized(String systemWWN, TPDOperation op) {
            if (systemWWN == null || op == null || !accessibleSystems.contains(systemWWN)) {
                return false;
            }
            Set<TPDOperation> ops = operations.get(systemWWN);
            return ops != null && ops.contains(op);
        }

        @Override
        public String getUserName() {
            return userName;
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public TPDAuthenticationMethod getAuthMethod() {
            return authMethod;
        }
    }
}
