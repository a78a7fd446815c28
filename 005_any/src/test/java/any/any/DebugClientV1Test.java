/*
 * Checks that DebugClientV1 rewrites the [debug] section of client.pref in the working directory
 * and triggers a restart. run writes the given client.pref, turns client debug on and collector
 * debug off, asks for a restart with timeout 0 and calls executeV2. @After removes client.pref and
 * the shutdown file that the restart creates. A second test checks the warning for a file with no
 * [debug] section.
 */
package any.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class DebugClientV1Test {
    private final File clientPref = new File("client.pref");
    private final File shutdown = new File("shutdown");

    @After
    public void removeFiles() {
        clientPref.delete();
        shutdown.delete();
    }

    private Message[] run(String content) throws Exception {
        FileWriter writer = new FileWriter(clientPref);
        writer.write(content);
        writer.close();
        DebugClientV1 collector = new DebugClientV1();
        collector.setParameterValues("NEW_CLIENT_DEBUG", new Vector(Arrays.asList("true")));
        collector.setParameterValues("NEW_COLLECTOR_DEBUG", new Vector(Arrays.asList("false")));
        collector.setParameterValues("SHOULD_RESTART", new Vector(Arrays.asList("true")));
        collector.setParameterValues("RESTART_TIMEOUT", new Vector(Arrays.asList("0")));
        return collector.executeV2();
    }

    @Test
    public void rewritesDebugSectionAndRestarts() throws Exception {
        Message[] result = run("[client]\nport=80\n[debug]\ndebug=false\ncollector.debug=true\n");
        // Entry 1 follows the data vector's first entry; its first four cells are the old client
        // and collector values followed by the new ones.
        Object[] row = (Object[]) result[0].getDataVector().get(1);
        assertEquals(Arrays.asList("false", "true", "true", "false"), Arrays.asList(row).subList(0, 4));
        // Only the two debug keys change; the [client] section and the line order stay as written.
        assertEquals(Arrays.asList("[client]", "port=80", "[debug]", "debug=true", "collector.debug=false"),
                Files.readAllLines(clientPref.toPath()));
        // The shutdown file may appear after executeV2 returns, so the test polls up to 50 times
        // every 100 ms, 5 seconds in all.
        for (int i = 0; i < 50 && !shutdown.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shutdown.exists());
    }

    @Test
    public void missingDebugSectionIsReported() throws Exception {
        // Without a [debug] section, the only message is the warning asserted below.
        Message[] result = run("[client]\nport=80\n");
        assertEquals(1, result.length);
        assertEquals("HCVHC0035W", result[0].getId());
        assertEquals("The file client.pref exists but does not contain the required entry: [debug].", result[0].getText());
    }
}
