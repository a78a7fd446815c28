/*
 * Checks that ScannerOutputMapper applies a mapping XML of tables and typed columns to a scanner
 * output XML and returns typed rows. It also checks that a malformed mapping fails with
 * ExecutorException. The mapper is built from the mapping file, and then mapOutputFile reads the
 * output file.
 */
package any.executors.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import any.executors.utils.ExecutorException;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ScannerOutputMapperTest {

    /**
     * Each call makes a new temp file holding the given text; deleteOnExit removes it only when
     * the JVM ends, so every file stays for the whole run.
     */
    private File write(String content) throws Exception {
        File file = File.createTempFile("mapper", ".xml");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(content);
        writer.close();
        return file;
    }

    @Test
    public void convertsValuesByColumnType() throws Exception {
        // The assertions show how each type code picks the Java type of a column's values: 12
        // gives a String, 5 a Short, 4 an Integer and -5 a Long; path '@s' reads an attribute, the
        // other paths read child elements of each record.
        File mapping = write("<mapping><table name='T' records='/Out/Rec'>"
                + "<column name='S' type='12' path='@s'/><column name='SH' type='5' path='sh'/>"
                + "<column name='I' type='4' path='i'/><column name='B' type='-5' path='b'/></table></mapping>");
        // 5000000000 is beyond int range, so column B must come out as a Long; the second Rec has
        // only <i>, so its other three cells are null.
        File output = write("<Out><Rec s='text'><sh>3</sh><i>70000</i><b>5000000000</b></Rec><Rec><i>1</i></Rec></Out>");
        List tables = new ScannerOutputMapper(mapping).mapOutputFile(output);
        ScannerOutputMapper.Table table = (ScannerOutputMapper.Table) tables.get(0);
        assertEquals("T", table.getName());
        assertEquals(Arrays.asList("S", "SH", "I", "B"), Arrays.asList(table.getColumnNames()));
        assertEquals(Arrays.asList("text", (short) 3, 70000, 5000000000L), Arrays.asList((Object[]) table.getRows().get(0)));
        assertEquals(Arrays.asList(null, null, 1, null), Arrays.asList((Object[]) table.getRows().get(1)));
    }

    @Test
    public void badMappingFileIsAnExecutorException() throws Exception {
        File output = write("<Out/>");
        // One mapping is cut-off XML and the other has the non-numeric type 'x'; both must surface
        // as ExecutorException, whether from the constructor or from mapOutputFile.
        for (String mapping : new String[] { "<mapping><table", "<mapping><table name='T' records='/Out'><column name='C' type='x' path='a'/></table></mapping>" }) {
            try {
                new ScannerOutputMapper(write(mapping)).mapOutputFile(output);
                fail("expected an ExecutorException for " + mapping);
            } catch (ExecutorException e) {
                // expected
            }
        }
    }
}
