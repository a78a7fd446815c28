/*
 * Tests that the collector deletes a client.security file in the working directory and reports its
 * absolute path. When there is no such file, it reports an empty string instead.
 */
package any.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.jac.Message;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class PurgeSSLCertificateV1Test {
    private final File certificate = new File("client.security");

    /**
     * Deleting after each test keeps a file left behind by a failed run from affecting the next
     * test. File.delete just returns false when the file is absent.
     */
    @After
    public void removeFile() {
        certificate.delete();
    }

    private String run() {
        PurgeSSLCertificateV1 collector = new PurgeSSLCertificateV1();
        collector.setParameterValues("SHOULD_RESTART", new Vector(Arrays.asList("false")));
        collector.setParameterValues("RESTART_TIMEOUT", new Vector(Arrays.asList("0")));
        Message[] result = collector.executeV2();
        // Index 1 of the first message's data vector is the row after the header, and its first
        // cell holds the reported path.
        return (String) ((Object[]) result[0].getDataVector().get(1))[0];
    }

    @Test
    public void deletesTheCertificate() throws Exception {
        certificate.createNewFile();
        assertEquals(certificate.getAbsolutePath(), run());
        assertFalse(certificate.exists());
    }

    @Test
    public void reportsEmptyPathWhenThereIsNone() {
        assertEquals("", run());
    }
}
