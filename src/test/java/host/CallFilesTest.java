/*
 * Runs every file in the calls directory through FederationHost.runCalls, starting each one from
 * freshly loaded systems with three licences granted. It captures the printed output as UTF-8 and
 * requires that it starts with "> " and that no later line begins with ERROR or FAILED.
 */
package host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tpd.inform.data.array.TPDLicense;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import org.junit.Test;

/** The example call files of calls/, run through the host's two steps with the licences granted between them. */
public class CallFilesTest extends HostTestBase {

    @Test
    public void everyCallOfTheExampleFilesAnswers() throws Exception {
        // listFiles returns null when calls is missing or not a directory, and the loop then
        // throws NullPointerException.
        for (File calls : new File("calls").listFiles()) {
            loadSystems(); // each file starts from the sample
            grantLicences(TPDLicense.FEDERATION, TPDLicense.PEER_MOTION, TPDLicense.ONLINE_IMPORT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedReader in = new BufferedReader(new FileReader(calls));
            try {
                FederationHost.runCalls(in, new PrintStream(out, true, "UTF-8"));
            } finally {
                in.close();
            }
            String printed = out.toString("UTF-8");
            assertTrue(calls + " ran nothing", printed.startsWith("> "));
            assertFalse(calls + ":\n" + printed, printed.contains("\nERROR ") || printed.contains("\nFAILED "));
        }
    }
}
