/*
 * Runs RegistryInventoryV1 end to end. With a registry file pointing CIT_HOME at stubs/cit, it
 * expects three tables in a fixed order, a product row for dpkg carrying the version dpkg-query
 * reports, and no leftover scanner output. Without that file, it expects error HCVHC0000E.
 */
package any.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class RegistryInventoryV1Test {
    /**
     * CIT_INI must be set, or new File(null) throws NullPointerException when the test class is
     * instantiated.
     */
    private final File registry = new File(System.getenv("CIT_INI"));

    @After
    public void removeRegistry() {
        registry.delete();
    }

    @Test
    public void reportsInstalledPackages() throws Exception {
        FileWriter writer = new FileWriter(registry);
        writer.write("CIT_HOME=" + new File("stubs/cit").getAbsolutePath() + "\nCIT_VERSION=2.7.0.12\nCIT_EXPLOITERS=TSCM\n");
        writer.close();
        // Asks dpkg-query for the installed dpkg version, so this test needs a system with dpkg.
        Process query = new ProcessBuilder("dpkg-query", "-W", "-f=${Version}", "dpkg").start();
        String version = new BufferedReader(new InputStreamReader(query.getInputStream())).readLine();
        assertEquals(0, query.waitFor());

        Message[] result = new RegistryInventoryV1().executeV2();
        assertEquals(Arrays.asList("CIT_REG_INST_PROD_V1", "CIT_REG_INST_PATHS_V1", "CIT_REG_INST_PATCHES_V1"),
                Arrays.asList(result[0].getTableName(), result[1].getTableName(), result[2].getTableName()));
        boolean found = false;
        for (Object row : result[0].getDataVector().subList(1, result[0].getDataVector().size())) {
            Object[] cells = (Object[]) row;
            // Cell 3 must be the package name, cell 6 its version, and cell 0 an Integer.
            found |= "dpkg".equals(cells[3]) && version.equals(cells[6]) && cells[0] instanceof Integer;
        }
        assertTrue(found);
        // Only the mapping file may remain, which shows the timestamped scanner output was
        // deleted.
        assertEquals(Arrays.asList("rgMapping.xml"), Arrays.asList(new File("scripts/any.any.RegistryInventoryV1").list()));
    }

    @Test
    public void missingCitIsReported() {
        Message[] result = new RegistryInventoryV1().executeV2();
        assertEquals("HCVHC0000E", result[0].getId());
        assertEquals("Cit is not installed.", result[0].getText());
    }
}
