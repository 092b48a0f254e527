package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;
import java.io.File;
import org.junit.Before;

/**
 * Base of the job tests: each test starts from the shipped systems.json, loaded by the host's first step,
 * and runs its calls as the host does. Licences stay off unless the test grants them by its own call.
 */
public abstract class HostTestBase {

    @Before
    public void loadSystems() throws Exception {
        FederationHost.loadSystems(new File(FederationHost.DEFAULT_SYSTEMS));
    }

    /** The test's own call: grants the given licence features on every storage system. */
    protected static void grantLicences(String... features) {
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

    /** Runs a call that must be refused, checks its HTTP code and gives the exception. */
    protected static BaseException refused(int httpCode, String line) throws Exception {
        try {
            FederationHost.call(line);
        } catch (BaseException e) {
            assertEquals(e.getMessage(), httpCode, e.getHttpStatusCode());
            return e;
        }
        fail("not refused: " + line);
        return null;
    }
}
