/*
 * Tests two parsing rules of the OpenSSH collector: pairing ListenAddress values with Port values,
 * and reading sshd command-line options into properties. pairs copies its inputs into the
 * ArrayLists that getAllListenAddressPort takes, and turns each String[] pair it returns into a
 * list.
 */
package any.any.OpenSSH;

import static org.junit.Assert.assertEquals;

import any.common.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class SSHRulesTest {

    private List<List<String>> pairs(List<String> ports, List<String> addresses) {
        List<List<String>> result = new ArrayList<List<String>>();
        for (Object pair : SSHCfgParams.getAllListenAddressPort(new ArrayList(ports), new ArrayList(addresses))) {
            result.add(Arrays.asList((String[]) pair));
        }
        return result;
    }

    @Test
    public void listenAddressesArePairedWithPorts() {
        // addresses with their own port; bracketed IPv6 is unwrapped, bare IPv6 and "::" dropped
        assertEquals(Arrays.asList(Arrays.asList("10.0.0.1", "2222"), Arrays.asList("::1", "22")),
                pairs(Arrays.asList("22"), Arrays.asList("10.0.0.1:2222", "[::1]:22", "fe80::1:22", "::")));
        // no address carries a port: every address with every port
        assertEquals(Arrays.asList(Arrays.asList("a", "22"), Arrays.asList("a", "2222"), Arrays.asList("b", "22"), Arrays.asList("b", "2222")),
                pairs(Arrays.asList("22", "2222"), Arrays.asList("a", "b")));
    }

    @Test
    public void commandLineOptionsAreRead() {
        new Logger(null);
        // -p fills the port list, -f sets the config file location, -o sets a setting whose origin
        // then reads "command line", -6 sets the address family, and -D makes isdeamon "0".
        SSHProcess process = new SSHProcess("10", "1", "/usr/sbin/sshd -p 2222 -f /no/such/sshd_config -o PermitRootLogin=no -6 -D");
        // This command line counts as MAIN_PROCESS; property names are looked up in lower case.
        assertEquals(SSHProcess.MAIN_PROCESS, process.determinInitialOptions(new HashMap()));
        assertEquals(Arrays.asList("2222"), process.getArray("port"));
        assertEquals("/no/such/sshd_config", process.getSingleProperty("cfgfilelocation"));
        assertEquals("no", process.getSingleProperty("permitrootlogin"));
        assertEquals("command line", process.getPropertyOrigin("permitrootlogin"));
        assertEquals("inet6", process.getSingleProperty("ipvxonly"));
        assertEquals("0", process.getSingleProperty("isdeamon"));

        // -4 on its own gives inet4.
        SSHProcess ipv4 = new SSHProcess("11", "1", "/usr/sbin/sshd -4");
        ipv4.determinInitialOptions(new HashMap());
        assertEquals("inet4", ipv4.getSingleProperty("ipvxonly"));
    }
}
