/*
 * Checks that JavaPropertiesV1 reports each name in PROPERTIES_NAMES with its system property
 * value, and that long values are split over several rows. run returns the data vector of the
 * JAVA_PROPERTIES message; the tests check the entries after its first one.
 */
package any.any;

import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class JavaPropertiesV1Test {

    private Vector run(String... names) {
        JavaPropertiesV1 collector = new JavaPropertiesV1();
        collector.setParameterValues("PROPERTIES_NAMES", new Vector(Arrays.asList(names)));
        Message[] result = collector.executeV2();
        assertEquals("JAVA_PROPERTIES", result[0].getTableName());
        return result[0].getDataVector();
    }

    @Test
    public void reportsTheNamedProperties() {
        Vector rows = run("java.version", "os.name");
        assertEquals(3, rows.size());
        // Each row holds the name, the value and a part number, which is 0 for a value that fits
        // in one row.
        assertEquals(Arrays.asList("java.version", System.getProperty("java.version"), 0), Arrays.asList((Object[]) rows.get(1)));
        assertEquals(Arrays.asList("os.name", System.getProperty("os.name"), 0), Arrays.asList((Object[]) rows.get(2)));
    }

    @Test
    public void splitsLongValuesIntoParts() {
        char[] chars = new char[600];
        Arrays.fill(chars, 'v');
        String value = new String(chars);
        // The property stays set in this JVM after the test ends.
        System.setProperty("any.test.long", value);
        Vector rows = run("any.test.long");
        // 600 characters split at 256: parts 0 and 1 hold 256 characters each and part 2 holds the
        // last 88, so three rows plus the first entry make 4.
        assertEquals(4, rows.size());
        assertEquals(Arrays.asList("any.test.long", value.substring(0, 256), 0), Arrays.asList((Object[]) rows.get(1)));
        assertEquals(Arrays.asList("any.test.long", value.substring(256, 512), 1), Arrays.asList((Object[]) rows.get(2)));
        assertEquals(Arrays.asList("any.test.long", value.substring(512), 2), Arrays.asList((Object[]) rows.get(3)));
    }
}
