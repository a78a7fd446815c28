/*
 * Exercises CITInstallerV1 from end to end. Before each test, a bundle.zip is built holding the
 * stubs/cit installer wcitinst and a gzipped tar of the rest of stubs/cit named CIT_linuxIX86.spb,
 * and the MD5 of each entry is recorded. run passes either the bundle path or a REPORT_ONLY flag,
 * plus the MD5 map as "name:md5" values. report turns the first message's data entries after the
 * first one into a key-to-value map. The tests cover a full install, three kinds of checksum
 * mismatch, the package chosen by os.arch, and a report with no CIT present.
 */
package any.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CITInstallerV1Test {
    private static final String SPB = "CIT_linuxIX86.spb";
    private final File registry = new File(System.getenv("CIT_INI"));
    private File dir;
    private File bundle;
    private final Map<String, String> md5s = new LinkedHashMap<String, String>();

    /**
     * Deletes depth first, children before the directory itself, because File.delete fails on a
     * non-empty directory; for a plain file or a missing path listFiles is null, so the path is
     * just deleted.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** A bundle as CIT ships it: the installer and the .spb for this system, made from stubs/cit. */
    @Before
    public void makeBundle() throws Exception {
        // Clears what an earlier install left beside the registry file, since installs land in its
        // parent directory, so each test starts with CIT absent.
        delete(registry);
        delete(new File(registry.getParentFile(), "bin"));
        delete(new File(registry.getParentFile(), "version"));
        dir = Files.createTempDirectory("cit").toFile();
        File spb = new File(dir, SPB);
        // tar must exit with 0; wcitinst is left out because it travels beside the .spb in the
        // zip, not inside it.
        assertEquals(0, new ProcessBuilder("tar", "czf", spb.getPath(), "-C", "stubs/cit", "--exclude=wcitinst", ".").start().waitFor());
        bundle = new File(dir, "bundle.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle));
        for (File file : new File[] { new File("stubs/cit/wcitinst"), spb }) {
            zip.putNextEntry(new ZipEntry(file.getName()));
            byte[] content = Files.readAllBytes(file.toPath());
            zip.write(content);
            // BigInteger(1, ...) reads the digest as unsigned, and %032x pads it to 32 lowercase
            // hex digits, keeping any leading zeros.
            md5s.put(file.getName(), String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content))));
        }
        zip.close();
    }

    @After
    public void removeBundle() {
        delete(dir);
    }

    private Message[] run(String reportOnly, Map<String, String> md5) {
        CITInstallerV1 collector = new CITInstallerV1();
        // Without reportOnly the bundle is installed; this helper never sets REPORT_ONLY and
        // CIT_INSTALL_BUNDLE together.
        if (reportOnly == null) {
            collector.setParameterValues("CIT_INSTALL_BUNDLE", new Vector(Arrays.asList(bundle.getPath())));
        } else {
            collector.setParameterValues("REPORT_ONLY", new Vector(Arrays.asList(reportOnly)));
        }
        Vector values = new Vector();
        for (Map.Entry<String, String> entry : md5.entrySet()) {
            // The map keeps its insertion order, so the values follow the zip's entry order, each
            // of the form "wcitinst:" followed by the checksum.
            values.add(entry.getKey() + ":" + entry.getValue());
        }
        collector.setParameterValues("MD5", values);
        return collector.executeV2();
    }

    private Map<String, String> report(Message message) {
        Map<String, String> report = new LinkedHashMap<String, String>();
        // Column 0 is the key and column 1 the value; if a key repeats, only its last value is
        // kept.
        for (Object row : message.getDataVector().subList(1, message.getDataVector().size())) {
            report.put((String) ((Object[]) row)[0], (String) ((Object[]) row)[1]);
        }
        return report;
    }

    @Test
    public void installsCitFromTheBundle() {
        // Uppercasing one checksum shows that the comparison ignores hex case.
        md5s.put("wcitinst", md5s.get("wcitinst").toUpperCase());
        Map<String, String> report = report(run(null, md5s)[0]);
        assertEquals("1", report.get("CIT_INSTALLED"));
        assertEquals("2.7.0.12", report.get("CIT_VERSION"));
        assertEquals("2", report.get("CIT_MAJOR_VERSION"));
        assertEquals("7", report.get("CIT_MINOR_VERSION"));
        assertEquals("TSCM", report.get("CIT_EXPLOITER"));
        assertEquals("1", report.get("CIT_INSTALL_PROCESS"));
        File home = new File(report.get("CIT_HOME_DIR"));
        // CIT is installed into the directory that holds the registry file, which is why @Before
        // clears bin and version there.
        assertEquals(registry.getAbsoluteFile().getParentFile(), home);
        assertTrue(new File(home, "bin").isDirectory());
        assertTrue(new File(home, "version").isFile());
    }

    @Test
    public void checksumProblemsStopTheInstallation() {
        // Each case copies md5s, so the map built in @Before stays unchanged for the next case.
        Map<String, String> wrong = new LinkedHashMap<String, String>(md5s);
        wrong.put(SPB, "00000000000000000000000000000000");
        Message[] result = run(null, wrong);
        assertEquals("HCVWM0092E", result[0].getId());
        assertEquals("HCVWM0092E Md5 checksum specified for file " + SPB + " do not match unpacked file md5.", result[0].getText());
        // A checksum mismatch must stop the install before any registry is written.
        assertFalse(registry.exists());

        Map<String, String> missing = new LinkedHashMap<String, String>(md5s);
        missing.remove(SPB);
        // Leaving out the .spb's checksum gives HCVWM0093E, and naming a file the zip lacks gives
        // HCVWM0094E.
        assertEquals("HCVWM0093E", run(null, missing)[0].getId());

        Map<String, String> extra = new LinkedHashMap<String, String>(md5s);
        extra.put("other.spb", "00000000000000000000000000000000");
        assertEquals("HCVWM0094E", run(null, extra)[0].getId());
        assertFalse(registry.exists());
    }

    /** On a 64-bit Power Linux JVM the bundle must hold the PPC package, not the x86 one. */
    @Test
    public void architectureChoosesThePackage() {
        String arch = System.getProperty("os.arch");
        // ppc64le makes the installer look for CIT_linuxPPC.spb, which this bundle lacks; the
        // finally block puts back the real value so later tests see the host's architecture.
        System.setProperty("os.arch", "ppc64le");
        try {
            Message[] result = run(null, md5s);
            assertEquals("HCVWM0090E Specified zip archive do not contain required file. The file name was: CIT_linuxPPC.spb .", result[0].getText());
        } finally {
            System.setProperty("os.arch", arch);
        }
        assertFalse(registry.exists());
    }

    @Test
    public void reportOnlyWithoutCit() {
        // In report-only mode, no bundle and an empty MD5 list are enough; since @Before removed
        // CIT, the report holds only the two zero flags.
        Map<String, String> report = report(run("true", new LinkedHashMap<String, String>())[0]);
        assertEquals("0", report.get("CIT_INSTALLED"));
        assertEquals("0", report.get("CIT_INSTALL_PROCESS"));
        assertEquals(2, report.size());
    }
}
