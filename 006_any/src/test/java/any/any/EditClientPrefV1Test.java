/*
 * Checks that EditClientPrefV1 changes one key in one section of client.pref, given as
 * "section,key,value", and that it reports bad settings. Each test starts from the same
 * client.pref in the working directory. run passes one setting with no restart, and @After removes
 * client.pref and any shutdown file.
 */
package any.any;

import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EditClientPrefV1Test {
    private final File clientPref = new File("client.pref");

    @Before
    public void writeClientPref() throws Exception {
        FileWriter writer = new FileWriter(clientPref);
        writer.write("[Client]\nPort=80\nPath=/Opt/App\n[debug]\ndebug=false\n");
        writer.close();
    }

    @After
    public void removeFiles() {
        clientPref.delete();
        new File("shutdown").delete();
    }

    private Message[] run(String setting) {
        EditClientPrefV1 collector = new EditClientPrefV1();
        collector.setParameterValues("CLIENT_PREF_SETTINGS", new Vector(Arrays.asList(setting)));
        collector.setParameterValues("SHOULD_RESTART", new Vector(Arrays.asList("false")));
        collector.setParameterValues("RESTART_TIMEOUT", new Vector(Arrays.asList("0")));
        return collector.executeV2();
    }

    @Test
    public void changesTheSetting() throws Exception {
        Message[] result = run("Client,Port,81");
        Object[] row = (Object[]) result[0].getDataVector().get(1);
        // The row holds the section, the key, the old value and the new value: Port goes from 80
        // to 81.
        assertEquals(Arrays.asList("Client", "Port", "80", "81"), Arrays.asList(row).subList(0, 4));
        // Only the Port line changes; all other lines keep their case and order.
        assertEquals(Arrays.asList("[Client]", "Port=81", "Path=/Opt/App", "[debug]", "debug=false"), Files.readAllLines(clientPref.toPath()));

        // The same value in the file's own spelling is no update, so the file is not rewritten.
        row = (Object[]) run("client,path,/Opt/App")[0].getDataVector().get(1);
        // Section and key match whatever their case, and the old value comes back as the file
        // spells it.
        assertEquals("/Opt/App", row[2]);
        assertEquals("Path=/Opt/App", Files.readAllLines(clientPref.toPath()).get(2));
    }

    @Test
    public void badSettingsAreReported() {
        // A key that the section lacks gives the warning HCVHC0035W.
        assertEquals("HCVHC0035W", run("client,host,example")[0].getId());
        // debug stands only in the later [debug] section
        assertEquals("HCVHC0035W", run("client,debug,true")[0].getId());
        // A setting with only a section name, and no key or value, gives the error HCVNA0051E.
        assertEquals("HCVNA0051E", run("client")[0].getId());
    }
}
