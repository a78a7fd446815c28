/*
 * Checks that ParameterParser gathers every parameter problem into one CollectorException instead
 * of stopping at the first, and that %NAME% references are replaced with environment values.
 */
package any.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import any.any.EnvironmentVariablesV1;

import com.ibm.jac.Message;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ParameterParserTest {

    @Test
    public void reportsAllProblemsTogether() {
        EnvironmentVariablesV1 collector = new EnvironmentVariablesV1();
        collector.setParameterValues("SINGLE", new Vector(Arrays.asList("a", "b")));
        collector.setParameterValues("NUMBER", new Vector(Arrays.asList("twelve")));
        // Each definition fails in its own way: REQUIRED has no value at all, SINGLE is
        // single-valued but gets two values, and NUMBER has type code 1 but gets "twelve".
        CollectorParameter[] definitions = {
            new CollectorParameter("REQUIRED", collector, true, true, 10, null),
            new CollectorParameter("SINGLE", collector, 0, 1, 10, null),
            new CollectorParameter("NUMBER", collector, 0, 1, 1, null) };
        try {
            new ParameterParser(collector).parseParameters(definitions);
            fail("expected a CollectorException");
        } catch (CollectorException e) {
            Message[] messages = e.getErrorMessages(collector);
            // One message per problem, in the order of the definitions.
            assertEquals(3, messages.length);
            assertEquals("HCVHC0008E", messages[0].getId());
            assertEquals("Required parameter REQUIRED is missing.", messages[0].getText());
            assertEquals("HCVHC0010E", messages[1].getId());
            assertEquals("HCVHC0009E", messages[2].getId());
        }
    }

    @Test
    public void replacesKnownEnvironmentVariablesOnly() {
        // %HOME% is replaced from the environment map, while the unknown %NO_SUCH_VAR% stays as
        // written. The test needs HOME to be set.
        assertEquals(System.getenv("HOME") + "/x/%NO_SUCH_VAR%",
                ParameterParser.replaceEnvVars("%HOME%/x/%NO_SUCH_VAR%", ParameterParser.getEnvVariables()));
    }
}
