/*
 * Tests the environment-variables collector in two ways. The first calls it directly and checks
 * its table contents. The second runs it as a separate Java process and reads the tab-separated
 * standard output to see how a long value is split or cut, depending on SPLIT_VALUES.
 */
package any.any;

import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class EnvironmentVariablesV1Test {

    @Test
    public void reportsExactlyTheNamedVariables() {
        EnvironmentVariablesV1 collector = new EnvironmentVariablesV1();
        collector.setParameterValues("VARIABLE_NAMES", new Vector(Arrays.asList("HOME", "PATH")));
        Message[] result = collector.executeV2();
        Vector rows = result[0].getDataVector();
        assertEquals("ANY_ENV_SYSTEM_VARIABLES_V1", result[0].getTableName());
        // Three rows: the row of column names, then one row per named variable, in the order
        // given.
        assertEquals(3, rows.size());
        // The third column is null when a value is not split.
        assertEquals(Arrays.asList("HOME", System.getenv("HOME"), null), Arrays.asList((Object[]) rows.get(1)));
        assertEquals(Arrays.asList("PATH", System.getenv("PATH"), null), Arrays.asList((Object[]) rows.get(2)));
    }

    /** Runs the collector through the host stand-in, with a long variable in its environment. */
    private List<String> runWithLongValue(String splitValues, String value) throws Exception {
        // The classpath entries are joined with ':', the path separator on Unix-like systems.
        ProcessBuilder builder = new ProcessBuilder("java", "-cp", "stubs/target/classes:001_any/target/classes",
                "com.ibm.scm.client.SCMClient", "any.any.EnvironmentVariablesV1", "VARIABLE_NAMES=ANY_LONG", "SPLIT_VALUES=" + splitValues);
        builder.environment().put("ANY_LONG", value);
        Process process = builder.start();
        List<String> rows = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Output is read to its end before waitFor, so the child cannot stall on a full pipe. Only
        // rows for ANY_LONG are kept, and the exit status must be 0.
        for (String line; (line = reader.readLine()) != null;) {
            if (line.startsWith("ANY_LONG\t")) {
                rows.add(line);
            }
        }
        assertEquals(0, process.waitFor());
        return rows;
    }

    @Test
    public void splitsLongValuesIntoNumberedPartsOrCutsThem() throws Exception {
        char[] chars = new char[2500];
        Arrays.fill(chars, 'x');
        String value = new String(chars);
        String part = value.substring(0, 1024);
        // With splitting, 2500 characters become parts of 1024, 1024 and 452 (2500 − 2048)
        // characters, numbered 0 to 2 in the third column.
        assertEquals(Arrays.asList("ANY_LONG\t" + part + "\t0", "ANY_LONG\t" + part + "\t1", "ANY_LONG\t" + value.substring(2048) + "\t2"),
                runWithLongValue("true", value));
        // Without splitting there is one row holding the first 1024 characters, and its third
        // column prints as "null".
        assertEquals(Arrays.asList("ANY_LONG\t" + part + "\tnull"), runWithLongValue("false", value));
    }
}
