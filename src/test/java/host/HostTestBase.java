package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.datastore.TPDDataStore;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Before;

/**
 * Base of the job tests: each test starts from the shipped systems.json, loaded by the host's first step,
 * and runs its calls as the host does. Licences stay off unless the test grants them by its own call.
 */
public abstract class HostTestBase {

    // The sample of systems.json: federation fed1 = fedsys-a (A) + fedsys-b (B) with the migration source
    // source-c (C); spare-d (D) is free. Its migrations: pm-running (owned by another server), pm-suspended, pm-done.
    protected static final String FED1 = "6a1f4e52-3c1b-4c2e-9a51-0f3b9d2c7e11";
    protected static final String FED1_UUID = "1d7e0c44-8b2a-4f6e-a3c9-5e2b8f1a9d30";
    protected static final String A = "2FF70002AC001111", B = "2FF70002AC002222", C = "2FF70002AC003333", D = "2FF70002AC004444";
    protected static final String RUNNING = "7c3e9a10-1111-4a5b-8c9d-000000000001";
    protected static final String SUSPENDED = "7c3e9a10-2222-4a5b-8c9d-000000000002";
    protected static final String DONE = "7c3e9a10-3333-4a5b-8c9d-000000000003";

    protected static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Every test reloads the store, so calls and grants never carry over between tests.
     */
    @Before
    public void loadSystems() throws Exception {
        FederationHost.loadSystems(new File(FederationHost.DEFAULT_SYSTEMS));
    }

    /** The test's own call: grants the given licence features on every storage system. */
    protected static void grantLicences(String... features) {
        // Only the arrays in the store at call time are changed, so a reload must be followed by a
        // new grant.
        for (TPDStorageArray array : TPDDataStore.getInstance().getAll(TPDStorageArray.class)) {
            for (String feature : features) {
                array.getLicense().setLicensed(feature, true);
            }
        }
    }

    /** Grants what the federation and peer motion jobs check: federation and peer motion. */
    protected static void grantFederationLicences() {
        grantLicences(TPDLicense.FEDERATION, TPDLicense.PEER_MOTION);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T call(String line) throws Exception {
        return (T) FederationHost.call(line);
    }

    /** The call's answer as the REST layer sends it (JSON); an error fails the test. */
    protected static JsonNode json(String line) throws Exception {
        String text = FederationHost.callToText(line);
        // An error answer is plain text, not JSON, so it is caught by its prefix before parsing.
        if (text.startsWith("ERROR") || text.startsWith("FAILED")) {
            fail(line + " -> " + text);
        }
        return MAPPER.readTree(text);
    }

    /** Runs a call that must be refused, checks its HTTP code and gives the exception. */
    protected static BaseException refused(int httpCode, String line) throws Exception {
        try {
            FederationHost.call(line);
        } catch (BaseException e) {
            assertEquals(e.getMessage(), httpCode, e.getHttpStatusCode());
            return e;
        }
        // fail stays outside the try, so a call that succeeds is never mistaken for a refusal. Any
        // other exception type propagates.
        fail("not refused: " + line);
        // This line is never reached; fail always throws.
        return null;
    }

    /** Runs a call that must be refused with the given HTTP code and message key. */
    protected static void refused(int httpCode, String key, String line) throws Exception {
        // The HTTP code is checked first, inside refused, then the message key.
        assertEquals(line, key, refused(httpCode, line).getExtendedErrorMessage().getMessageKey());
    }

    protected static void assertDone(ApplicationTaskResponse task) {
        assertEquals(task.getMessages().toString(), TPDTaskState.COMPLETED, task.getState());
    }

    /** The given field of each item of a JSON list. */
    protected static List<String> fields(JsonNode items, String field) {
        List<String> values = new ArrayList<String>();
        for (JsonNode item : items) {
            // path and getTextValue give null for a missing or non-text field instead of throwing.
            values.add(item.path(field).getTextValue());
        }
        return values;
    }

    protected static List<String> names(JsonNode items) {
        return fields(items, "name");
    }

    /** Ends the sample's two active migrations through the peer motion module, as a user would. */
    protected static void abortActiveMigrations() throws Exception {
        call("peermotion performPeerMotionAction " + RUNNING + " abort");
        call("peermotion performPeerMotionAction " + SUSPENDED + " abort");
    }

    /** The sample systems as JSON, for a test that starts from a variant of them. */
    protected static ObjectNode sample() throws IOException {
        // A fresh tree is built on each call, so edits never touch the shipped file.
        return (ObjectNode) MAPPER.readTree(new File(FederationHost.DEFAULT_SYSTEMS));
    }

    /** Loads the variant through the host's first step (as with --systems FILE). */
    protected static void load(ObjectNode systems) throws IOException {
        // Every load writes a new file, which is removed only at JVM exit.
        File file = File.createTempFile("systems-", ".json");
        file.deleteOnExit();
        MAPPER.writeValue(file, systems);
        FederationHost.loadSystems(file);
    }
}
