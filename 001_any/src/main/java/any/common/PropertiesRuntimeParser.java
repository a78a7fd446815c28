/*
 * Runs a ScriptRuntime and turns the script's standard output into an ordered list of named nodes,
 * each a map of properties, which getNodesWithName then searches. runAndParse must run before any
 * lookup. Each call appends to the same list, so a second run adds its nodes after the first run's
 * rather than replacing them.
 */
package any.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a script and reads its output: a line "[name]" opens a node, and the "key=value" lines
 * after it are that node's properties. Blank lines are skipped; any other line is a
 * ParseException.
 */
public class PropertiesRuntimeParser {
    private final ScriptRuntime runtime;
    /**
     * Every parsed node in output order; a name that appears twice gives two separate nodes.
     */
    private final List nodes = new ArrayList();

    public PropertiesRuntimeParser(ScriptRuntime runtime) {
        this.runtime = runtime;
    }

    public void runAndParse() throws ParseException {
        BufferedReader reader = null;
        try {
            runtime.start();
            reader = new BufferedReader(new InputFixableStreamReader(runtime.getProcess().getInputStream()));
            Node node = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // The '=' is found in the untrimmed line, so key and value keep their spaces:
                // "name = x" gives key "name " and value " x".
                int eq = line.indexOf('=');
                if (trimmed.length() == 0) {
                    continue;
                } else if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                    node = new Node(trimmed.substring(1, trimmed.length() - 1));
                    nodes.add(node);
                } else if (node != null && eq > 0) {
                    node.put(line.substring(0, eq), line.substring(eq + 1));
                } else {
                    throw new ParseException("Unexpected script output: " + line);
                }
            }
            // The process is waited for only after its output has been read to the end; waiting
            // first could leave the script stalled on a full output pipe.
            runtime.getProcess().waitFor();
        } catch (IOException e) {
            throw new ParseException("Cannot run or read the script: " + e, e);
        } catch (InterruptedException e) {
            throw new ParseException("Interrupted waiting for the script", e);
        } finally {
            // reader stays null when start or getInputStream failed, so there is nothing to close.
            // A failure to close is swallowed so it does not replace the exception already being
            // thrown.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The nodes with that name, in output order. */
    public ArrayList getNodesWithName(String name) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            if (((Node) nodes.get(i)).name.equals(name)) {
                result.add(nodes.get(i));
            }
        }
        return result;
    }

    public static class Node {
        private final String name;
        /** Property name to value, in output order. */
        private final Map values = new LinkedHashMap();

        Node(String name) {
            this.name = name;
        }

        void put(String key, String value) {
            // A repeated key in one node keeps its first position in the order but takes the later
            // value.
            values.put(key, value);
        }

        /** The property names, in output order. */
        public ArrayList getProperties() {
            // A new list, so a caller that changes it does not change the node.
            return new ArrayList(values.keySet());
        }

        public String getProperty(String name) {
            return (String) values.get(name);
        }
    }
}
