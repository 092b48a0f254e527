// Stand-in for the console's REST layer, the host program that loads this module (not available here):
// it loads the stand-in storage systems, opens a session, creates the four logic modules and runs calls,
// one a line ("MODULE METHOD ARG..."), printing each result as JSON the way the REST layer sends it.
package host;

import com.hp.tpd.automation.intercomm.OperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.OIUCredentialUtils;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.datastore.TPDSystemsLoader;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.ws.rs.core.UriInfo;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.jboss.resteasy.spi.ResteasyUriInfo;

public final class FederationHost {

    public static final String BASE_URI = "http://localhost:8443/api/v1/";
    public static final String DEFAULT_SYSTEMS = "stubs/systems.json";

    private static final Map<String, String> MODULE_CLASSES = new LinkedHashMap<String, String>();
    static {
        MODULE_CLASSES.put("federation", "com.hp.tpd.federation.logic.tpd.DeviceFederationLogicV1");
        MODULE_CLASSES.put("peermotion", "com.hp.tpd.federation.logic.tpd.DevicePeerMotionLogicV1");
        MODULE_CLASSES.put("federationview", "com.hp.tpd.federation.uiview.logic.tpd.DeviceFederationViewLogicV1");
        MODULE_CLASSES.put("peermotionview", "com.hp.tpd.federation.uiview.logic.tpd.DevicePeerMotionViewLogicV1");
    }

    private static final ObjectMapper MAPPER = new ObjectMapper();
    static {
        MAPPER.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        MAPPER.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
        MAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    }

    private static final Map<String, Object> modules = new LinkedHashMap<String, Object>();
    private static String sessionToken;

    private FederationHost() {
    }

    /** Step 1: loads the systems into the stand-in store, opens the session and creates the logic modules. */
    public static String loadSystems(File systems) throws IOException {
        // a fresh console: no background task waiting, no saved credentials of external sources
        OperationExecutor.discardSubmittedTasks();
        OIUCredentialUtils.clear();
        JsonNode root = TPDSystemsLoader.load(systems);
        sessionToken = SessionCommunicator.openSession(root.get("session"));
        modules.clear();
        for (Map.Entry<String, String> module : MODULE_CLASSES.entrySet()) {
            try {
                modules.put(module.getKey(), Class.forName(module.getValue()).newInstance());
            } catch (ClassNotFoundException e) {
                // not in the build: calls to it say so
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create module " + module.getKey(), e);
            }
        }
        return sessionToken;
    }

    /** Step 2: runs the calls, one a line, and prints each result. */
    public static void runCalls(BufferedReader calls, PrintStream out) throws IOException {
        String line;
        while ((line = calls.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            out.println(callToText(line));
        }
    }

    /** Runs one call and gives what the REST layer would send: the result as JSON, or the error. */
    public static String callToText(String line) {
        try {
            // by the result's runtime type (Jackson's default), as the REST layer writes it
            return MAPPER.writeValueAsString(call(line));
        } catch (BaseException e) {
            return "ERROR " + e.getHttpStatusCode() + " " + e.getMessage()
                    + (e.getExtendedErrorMessage() == null ? "" : " [" + e.getExtendedErrorMessage().getMessageKey() + "]");
        } catch (Exception e) {
            return "FAILED " + e;
        }
    }

    /** Runs one call, "MODULE METHOD ARG...", and gives its result object. */
    public static Object call(String line) throws Exception {
        OperationExecutor.runSubmittedTasks(); // the background work of earlier calls ends before this one
        List<String> words = split(line);
        if (words.size() < 2) {
            throw new IllegalArgumentException("a call is MODULE METHOD ARG...: " + line);
        }
        Object module = module(words.get(0));
        List<String> args = words.subList(2, words.size());
        Method method = findMethod(module.getClass(), words.get(1), args);
        Parameter[] params = method.getParameters();
        Object[] values = new Object[params.length];
        int next = 0;
        for (int i = 0; i < params.length; i++) {
            if (isFilled(params[i])) {
                values[i] = filled(params[i]);
            } else {
                values[i] = convert(args.get(next++), params[i]);
            }
        }
        try {
            return method.invoke(module, values);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    private static Object module(String name) {
        if (!MODULE_CLASSES.containsKey(name)) {
            throw new IllegalArgumentException("no module " + name + "; modules: " + MODULE_CLASSES.keySet());
        }
        Object module = modules.get(name);
        if (module == null) {
            throw new IllegalStateException("module " + name + " (" + MODULE_CLASSES.get(name) + ") is not in the build yet");
        }
        return module;
    }

    private static Method findMethod(Class<?> type, String name, List<String> args) {
        List<Method> named = new ArrayList<Method>();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && !method.isBridge()) {
                named.add(method);
            }
        }
        for (Method method : named) {
            if (fits(method, args)) {
                return method;
            }
        }
        throw new IllegalArgumentException(named.isEmpty() ? "no call " + name
                : "no form of " + name + " takes " + args.size() + " argument(s) of that shape");
    }

    private static boolean fits(Method method, List<String> args) {
        int next = 0;
        for (Parameter param : method.getParameters()) {
            if (isFilled(param)) {
                continue;
            }
            if (next >= args.size()) {
                return false;
            }
            String arg = args.get(next++);
            boolean object = arg.startsWith("{");
            boolean array = arg.startsWith("[");
            boolean json = JsonActionParameters.class.isAssignableFrom(param.getType())
                    || Map.class.isAssignableFrom(param.getType());
            boolean list = List.class.isAssignableFrom(param.getType());
            if (object != json || array != list) {
                return false;
            }
        }
        return next == args.size();
    }

    private static boolean isFilled(Parameter param) {
        String name = param.getName();
        return URI.class.equals(param.getType()) || UriInfo.class.equals(param.getType())
                || "sessionToken".equals(name) || "reqBaseURI".equals(name) || "baseUri".equals(name);
    }

    private static Object filled(Parameter param) {
        if (URI.class.equals(param.getType())) {
            return URI.create(BASE_URI);
        }
        if (UriInfo.class.equals(param.getType())) {
            return new ResteasyUriInfo(URI.create(BASE_URI), URI.create(""));
        }
        if ("sessionToken".equals(param.getName())) {
            return sessionToken;
        }
        return BASE_URI;
    }

    private static Object convert(String arg, Parameter param) throws IOException {
        Class<?> type = param.getType();
        if (JsonActionParameters.class.isAssignableFrom(type)) {
            return new JsonActionParameters<Object>(arg);
        }
        if (String.class.equals(type)) {
            return arg.startsWith("\"") ? MAPPER.readValue(arg, String.class) : ("null".equals(arg) ? null : arg);
        }
        org.codehaus.jackson.type.JavaType target = MAPPER.getTypeFactory().constructType(param.getParameterizedType());
        try {
            return MAPPER.readValue(arg, target);
        } catch (org.codehaus.jackson.JsonParseException e) {
            // a bare word, such as an enum constant
            return MAPPER.readValue(MAPPER.writeValueAsString(arg), target);
        }
    }

    /** Splits a call line into words, keeping each JSON object, array or string whole. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            int start = i;
            int depth = 0;
            boolean inString = false;
            while (i < line.length()) {
                c = line.charAt(i);
                if (inString) {
                    if (c == '\\') {
                        i++;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if (c == '}' || c == ']') {
                    depth--;
                } else if (depth == 0 && Character.isWhitespace(c)) {
                    break;
                }
                i++;
            }
            words.add(line.substring(start, i));
        }
        return words;
    }

    public static void main(String[] args) throws IOException {
        File systems = new File(DEFAULT_SYSTEMS);
        String callFile = null;
        for (int i = 0; i < args.length; i++) {
            if ("--systems".equals(args[i]) && i + 1 < args.length) {
                systems = new File(args[++i]);
            } else {
                callFile = args[i];
            }
        }
        loadSystems(systems);
        BufferedReader calls = new BufferedReader(callFile == null
                ? new InputStreamReader(System.in, "UTF-8") : new FileReader(callFile));
        try {
            runCalls(calls, System.out);
        } finally {
            calls.close();
        }
    }
}
