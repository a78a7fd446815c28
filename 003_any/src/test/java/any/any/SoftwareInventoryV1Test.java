/*
 * Drives SoftwareInventoryV1 with a signatures file of pipe-separated name, version, uuid and path
 * lines. It checks which products the MODE parameter reports and how failures come back as message
 * ids. Each test gets a registry at CIT_INI pointing to stubs/cit and a fresh signatures file, and
 * @After removes both. rows runs the collector and returns the first message's data entries after
 * the first one, each as a list.
 */
package any.any;

import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SoftwareInventoryV1Test {
    private final File registry = new File(System.getenv("CIT_INI"));
    private File signatures;

    @Before
    public void registerStandInCitAndSignatures() throws Exception {
        registerCit(new File("stubs/cit"));
        signatures = File.createTempFile("signatures", ".txt");
        FileWriter writer = new FileWriter(signatures);
        // Present points at the signatures file itself, which exists, and Absent points at a path
        // that does not, so the file check decides between installed (1) and not installed (0).
        writer.write("Present|1.0|uuid-present|" + signatures.getAbsolutePath() + "\nAbsent|2.0|uuid-absent|/no/such/file\n");
        writer.close();
    }

    private void registerCit(File home) throws Exception {
        FileWriter writer = new FileWriter(registry);
        writer.write("CIT_HOME=" + home.getAbsolutePath() + "\nCIT_VERSION=2.7.0.12\nCIT_EXPLOITERS=TSCM\n");
        writer.close();
    }

    @After
    public void removeFiles() {
        registry.delete();
        signatures.delete();
    }

    private Message[] run(String signaturesFile, String mode) {
        SoftwareInventoryV1 collector = new SoftwareInventoryV1();
        collector.setParameterValues("SIGNATURES_FILE", new Vector(Arrays.asList(signaturesFile)));
        collector.setParameterValues("MODE", new Vector(Arrays.asList(mode)));
        return collector.executeV2();
    }

    private List<List<Object>> rows(String mode) {
        Message[] result = run(signatures.getPath(), mode);
        assertEquals("ANY_ANY_INV_SOFT_V1", result[0].getTableName());
        List<List<Object>> rows = new ArrayList<List<Object>>();
        // subList(1, size) drops the first entry of the data vector, so only product rows remain.
        for (Object row : result[0].getDataVector().subList(1, result[0].getDataVector().size())) {
            rows.add(Arrays.asList((Object[]) row));
        }
        return rows;
    }

    @Test
    public void modeSelectsInstalledOrNotInstalledProducts() {
        List<Object> present = Arrays.asList((Object) "Present", "1.0", "uuid-present", (short) 1);
        List<Object> absent = Arrays.asList((Object) "Absent", "2.0", "uuid-absent", (short) 0);
        // ALL keeps the file's order, Present before Absent, and each row ends with a Short flag
        // of 1 or 0.
        assertEquals(Arrays.asList(present, absent), rows("ALL"));
        assertEquals(Arrays.asList(present), rows("INSTALLED"));
        assertEquals(Arrays.asList(absent), rows("NOT_INSTALLED"));
        // File.list has no fixed order, so the names are sorted before comparing; after the three
        // runs only the two XML files remain.
        String[] left = new File("scripts/any.any.SoftwareInventoryV1").list();
        Arrays.sort(left);
        assertEquals(Arrays.asList("swConfig.xml", "swMapping.xml"), Arrays.asList(left));
    }

    /** A scanner that writes more than a pipe holds to both its streams before it scans. */
    @Test(timeout = 30000)
    public void noisyScannerDoesNotHang() throws Exception {
        File home = Files.createTempDirectory("cit").toFile();
        File scanner = new File(home, "bin/wscansw");
        scanner.getParentFile().mkdir();
        FileWriter writer = new FileWriter(scanner);
        // The same flooding as in the hardware test, here in front of wscansw.
        writer.write("#!/bin/sh\nyes noise | head -c 300000 >&2\nyes noise | head -c 300000\nexec "
                + new File("stubs/cit/bin/wscansw").getAbsolutePath() + " \"$@\"\n");
        writer.close();
        scanner.setExecutable(true);
        registerCit(home);
        // Together, INSTALLED and NOT_INSTALLED must still report both products.
        assertEquals(2, rows("INSTALLED").size() + rows("NOT_INSTALLED").size());
    }

    @Test
    public void problemsAreReported() {
        // A signatures path that does not exist gives HCVHC0003E, and a MODE outside ALL,
        // INSTALLED and NOT_INSTALLED gives HCVHC0009E.
        assertEquals("HCVHC0003E", run("/no/such/signatures", "ALL")[0].getId());
        assertEquals("HCVHC0009E", run(signatures.getPath(), "bad")[0].getId());
        // With the registry gone, the first message is HCVHC0000E with the text asserted below.
        registry.delete();
        Message[] result = run(signatures.getPath(), "ALL");
        assertEquals("HCVHC0000E", result[0].getId());
        assertEquals("Cit is not installed.", result[0].getText());
    }
}
