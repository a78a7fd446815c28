package any.any;

import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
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
        FileWriter writer = new FileWriter(registry);
        writer.write("CIT_HOME=" + new File("stubs/cit").getAbsolutePath() + "\nCIT_VERSION=2.7.0.12\nCIT_EXPLOITERS=TSCM\n");
        writer.close();
        signatures = File.createTempFile("signatures", ".txt");
        writer = new FileWriter(signatures);
        writer.write("Present|1.0|uuid-present|" + signatures.getAbsolutePath() + "\nAbsent|2.0|uuid-absent|/no/such/file\n");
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
        for (Object row : result[0].getDataVector().subList(1, result[0].getDataVector().size())) {
            rows.add(Arrays.asList((Object[]) row));
        }
        return rows;
    }

    @Test
    public void modeSelectsInstalledOrNotInstalledProducts() {
        List<Object> present = Arrays.asList((Object) "Present", "1.0", "uuid-present", (short) 1);
        List<Object> absent = Arrays.asList((Object) "Absent", "2.0", "uuid-absent", (short) 0);
        assertEquals(Arrays.asList(present, absent), rows("ALL"));
        assertEquals(Arrays.asList(present), rows("INSTALLED"));
        assertEquals(Arrays.asList(absent), rows("NOT_INSTALLED"));
        String[] left = new File("scripts/any.any.SoftwareInventoryV1").list();
        Arrays.sort(left);
        assertEquals(Arrays.asList("swConfig.xml", "swMapping.xml"), Arrays.asList(left));
    }

    @Test
    public void problemsAreReported() {
        assertEquals("HCVHC0003E", run("/no/such/signatures", "ALL")[0].getId());
        assertEquals("HCVHC0009E", run(signatures.getPath(), "bad")[0].getId());
        registry.delete();
        Message[] result = run(signatures.getPath(), "ALL");
        assertEquals("HCVHC0000E", result[0].getId());
        assertEquals("Cit is not installed.", result[0].getText());
    }
}
