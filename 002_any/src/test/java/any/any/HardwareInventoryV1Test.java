/*
 * Runs HardwareInventoryV1 against the CIT installation under stubs/cit and compares its memory
 * and processor tables with /proc, so it needs Linux. Before each test, registerCit writes the
 * registry file named by the CIT_INI environment variable. run sets every parameter group to "0",
 * turns on only Memory and Processor, and then calls executeV2. Further tests put a noisy wscanhw
 * in front of the usual one and feed a non-boolean group value.
 */
package any.any;

import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class HardwareInventoryV1Test {

    @Before
    public void registerStandInCit() throws Exception {
        registerCit(new File("stubs/cit"));
    }

    /**
     * Overwrites the registry on each call, so the last call decides which CIT home the collector
     * sees; without CIT_INI set, the FileWriter gets a null path and fails.
     */
    private void registerCit(File home) throws Exception {
        FileWriter registry = new FileWriter(System.getenv("CIT_INI"));
        registry.write("CIT_HOME=" + home.getAbsolutePath() + "\nCIT_VERSION=2.7.0.12\nCIT_EXPLOITERS=TSCM\n");
        registry.close();
    }

    private Message[] run(String memory) {
        HardwareInventoryV1 collector = new HardwareInventoryV1();
        // Each group is set to "0" first so that only the two groups enabled below yield data
        // rows.
        for (Object group : collector.getParameters()) {
            collector.setParameterValues((String) group, new Vector(Arrays.asList("0")));
        }
        collector.setParameterValues("Memory", new Vector(Arrays.asList(memory)));
        collector.setParameterValues("Processor", new Vector(Arrays.asList("1")));
        return collector.executeV2();
    }

    @Test
    public void scansMemoryAndProcessors() throws Exception {
        Message[] result = run("1");
        // 34 messages come back even with most groups off; every table apart from memory and
        // processor holds only its first entry, as the else branch checks.
        assertEquals(34, result.length);
        long processors = 0;
        String memTotal = null;
        // Counts lines such as "processor : 3" in /proc/cpuinfo; the processor table needs one
        // entry per processor plus its first entry.
        for (String line : Files.readAllLines(new File("/proc/cpuinfo").toPath())) {
            processors += line.matches("processor\\s*:.*") ? 1 : 0;
        }
        for (String line : Files.readAllLines(new File("/proc/meminfo").toPath())) {
            // Keeps the number from the MemTotal line, so "MemTotal: 16314428 kB" gives
            // "16314428", which is compared as a Long with the memory table's second entry.
            memTotal = line.startsWith("MemTotal:") ? line.split("\\s+")[1] : memTotal;
        }
        for (Message message : result) {
            Vector rows = message.getDataVector();
            if (message.getTableName().equals("ANY_ANY_HW_MEMORY")) {
                assertEquals(2, rows.size());
                assertEquals("TotalPhysical", ((Object[]) rows.get(0))[0]);
                assertEquals(Long.valueOf(memTotal), ((Object[]) rows.get(1))[0]);
            } else if (message.getTableName().equals("ANY_ANY_HW_PROCESSOR")) {
                assertEquals(processors + 1, rows.size());
            } else {
                assertEquals(message.getTableName(), 1, rows.size());
            }
        }
        // After the scan, the script directory must hold only hwMapping.xml.
        assertEquals(Arrays.asList("hwMapping.xml"), Arrays.asList(new File("scripts/any.any.HardwareInventoryV1").list()));
    }

    /** A scanner that writes more than a pipe holds to both its streams before it scans. */
    @Test(timeout = 30000)
    public void noisyScannerDoesNotHang() throws Exception {
        File home = Files.createTempDirectory("cit").toFile();
        File scanner = new File(home, "bin/wscanhw");
        scanner.getParentFile().mkdir();
        FileWriter writer = new FileWriter(scanner);
        // The script sends 300000 bytes to stderr and then to stdout, and only then execs the
        // wscanhw under stubs/cit with the same arguments; unless both streams are drained while
        // it runs, it blocks and the 30-second timeout fails the test.
        writer.write("#!/bin/sh\nyes noise | head -c 300000 >&2\nyes noise | head -c 300000\nexec "
                + new File("stubs/cit/bin/wscanhw").getAbsolutePath() + " \"$@\"\n");
        writer.close();
        scanner.setExecutable(true);
        // Registered after the script exists, this replaces the registry that @Before wrote.
        registerCit(home);
        Message[] result = run("1");
        assertEquals(34, result.length);
        assertEquals(Arrays.asList("hwMapping.xml"), Arrays.asList(new File("scripts/any.any.HardwareInventoryV1").list()));
    }

    @Test
    public void groupValueMustBeABoolean() {
        // "yes" for Memory, instead of the "0" or "1" used elsewhere, makes executeV2 return a
        // single error message in place of tables.
        Message[] result = run("yes");
        assertEquals(1, result.length);
        assertEquals("HCVHC0009E", result[0].getId());
        assertEquals("Incorrect values for parameter Memory were specified.", result[0].getText());
    }
}
