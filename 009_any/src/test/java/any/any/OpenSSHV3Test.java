/*
 * Runs OpenSSHV3 against a real sshd started for each test, so ssh-keygen and /usr/sbin/sshd must
 * be present and the test must be able to create /run/sshd. @Before writes a config with known
 * settings into a temporary directory, picks a free port, starts sshd in the foreground and reads
 * its pid from the pid file. @After stops sshd and deletes the directory. rows keeps only a
 * table's entries whose first cell is that pid, since other sshd processes on the machine may be
 * reported too.
 */
package any.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OpenSSHV3Test {
    private File dir;
    private Process sshd;
    private String pid;
    private int port;

    @Before
    public void startSshd() throws Exception {
        dir = Files.createTempDirectory("openssh").toFile();
        // sshd will not start while this directory is missing; mkdirs does nothing if it already
        // exists.
        new File("/run/sshd").mkdirs();
        // -N "" makes a host key with no passphrase, which sshd can load unattended.
        assertEquals(0, new ProcessBuilder("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", dir + "/hostkey").start().waitFor());
        FileWriter config = new FileWriter(new File(dir, "sshd_config"));
        config.write("ListenAddress 127.0.0.1\nHostKey " + dir + "/hostkey\nPidFile " + dir + "/sshd.pid\nUsePAM no\n"
                + "PermitRootLogin no\nX11Forwarding yes\nPasswordAuthentication no\nLoginGraceTime 1m30s\n"
                + "AllowUsers alice bob\nCiphers aes128-ctr,aes256-ctr\nSubsystem sftp /usr/lib/openssh/sftp-server\n");
        config.close();
        // Port 0 lets the system choose a free port; the socket is closed so that sshd can bind
        // it.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        // -D keeps sshd in the foreground, so the Process is sshd itself and destroy in @After
        // stops it; -p adds the port on top of the file's settings.
        sshd = new ProcessBuilder("/usr/sbin/sshd", "-f", dir + "/sshd_config", "-p", "" + port, "-D").inheritIO().start();
        File pidFile = new File(dir, "sshd.pid");
        // Waits up to 100 times 100 ms for sshd to write its pid; a missing or empty file has
        // length 0.
        for (int i = 0; i < 100 && pidFile.length() == 0; i++) {
            Thread.sleep(100);
        }
        pid = new String(Files.readAllBytes(pidFile.toPath())).trim();
    }

    @After
    public void stopSshd() throws Exception {
        sshd.destroy();
        sshd.waitFor();
        // The directory holds only plain files, so one level of deletes empties it before it is
        // removed.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
    }

    /** The rows of the table that belong to the started sshd, first column its pid. */
    private List<List<Object>> rows(Message message) {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (Object row : message.getDataVector()) {
            // String.valueOf lets the pid cell match whatever its type.
            if (pid.equals(String.valueOf(((Object[]) row)[0]))) {
                rows.add(Arrays.asList((Object[]) row));
            }
        }
        return rows;
    }

    @Test
    public void reportsTheRunningSshdAndItsSettings() throws Exception {
        Message[] result = new OpenSSHV3().executeV2();
        // 14 tables come back, and the indexes used below are fixed positions in that array.
        assertEquals(14, result.length);
        List<List<Object>> process = rows(result[0]);
        assertEquals(1, process.size());
        Object fileId = process.get(0).get(1);
        // The process row holds the pid, a file id, the full command line and a version that
        // starts with digits, a dot and digits.
        assertEquals("/usr/sbin/sshd -f " + dir + "/sshd_config -p " + port + " -D", process.get(0).get(2));
        assertTrue(String.valueOf(process.get(0).get(3)).matches("\\d+\\.\\d+.*"));
        boolean fileListed = false;
        // Table 1 links file ids to paths; one of its rows must pair this sshd's file id with the
        // config path.
        for (Object row : result[1].getDataVector()) {
            fileListed |= Arrays.asList(fileId, dir + "/sshd_config").equals(Arrays.asList((Object[]) row));
        }
        assertTrue(fileListed);

        List<Object> params = rows(result[2]).get(0);
        // The first entry of table 2 holds the column names, so each setting is looked up by name.
        List<String> columns = Arrays.asList((String[]) result[2].getDataVector().get(0));
        assertEquals("no", params.get(columns.indexOf("PERMIT_ROOT_LOGIN")));
        // yes and no become 1 and 0, while PermitRootLogin keeps its text.
        assertEquals(1, params.get(columns.indexOf("X11_FORWARDING")));
        assertEquals(0, params.get(columns.indexOf("PASSWORD_AUTHENTICATION")));
        // 1m30s is 60 + 30 = 90 seconds.
        assertEquals(90, params.get(columns.indexOf("LOGIN_GRACE_TIME")));
        // IS_DEAMON is 0 because sshd runs with -D.
        assertEquals(0, params.get(columns.indexOf("IS_DEAMON")));

        // The file's ListenAddress is paired with the -p port; these tables hold string cells,
        // hence fileId.toString().
        assertEquals(Arrays.asList(Arrays.asList(pid, fileId.toString(), "127.0.0.1", "" + port)), rows(result[3]));
        // AllowUsers splits on spaces and Ciphers on commas, one row for each value.
        assertEquals(Arrays.asList(Arrays.asList(pid, fileId.toString(), "alice"), Arrays.asList(pid, fileId.toString(), "bob")), rows(result[4]));
        assertEquals(Arrays.asList(Arrays.asList(pid, fileId.toString(), "aes128-ctr"), Arrays.asList(pid, fileId.toString(), "aes256-ctr")), rows(result[8]));
        assertEquals(Arrays.asList(Arrays.asList(pid, fileId.toString(), "sftp", "/usr/lib/openssh/sftp-server")), rows(result[11]));
        assertEquals(Arrays.asList(Arrays.asList(pid, fileId.toString(), dir + "/hostkey")), rows(result[13]));
    }

    /** The config file, edited since sshd started, holds a Subsystem with no path. */
    @Test
    public void subsystemWithoutPathIsRead() throws Exception {
        // true opens the file for appending, so the original settings stay.
        FileWriter config = new FileWriter(new File(dir, "sshd_config"), true);
        config.write("Subsystem internal\n");
        config.close();
        Message[] result = new OpenSSHV3().executeV2();
        assertEquals(14, result.length);
        String fileId = rows(result[0]).get(0).get(1).toString();
        // The new subsystem comes after sftp, with an empty string as its path.
        assertEquals(Arrays.asList(Arrays.asList(pid, fileId, "sftp", "/usr/lib/openssh/sftp-server"), Arrays.asList(pid, fileId, "internal", "")), rows(result[11]));
    }

    @Test
    public void unknownPrecedenceOrderIsReported() {
        OpenSSHV3 collector = new OpenSSHV3();
        // An unrecognised PRECEDENCE_ORDER gives a single HCVHC0030E message and no tables.
        collector.setParameterValues("PRECEDENCE_ORDER", new Vector(Arrays.asList("sometimes")));
        Message[] result = collector.executeV2();
        assertEquals(1, result.length);
        assertEquals("HCVHC0030E", result[0].getId());
    }
}
