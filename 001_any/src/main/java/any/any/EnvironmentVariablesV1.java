/*
 * Collects environment variables into rows of one table, ANY_ENV_SYSTEM_VARIABLES_V1, whose
 * columns are a name, a value and a part number. executeV2 wraps internalExecute, which builds one
 * message per table headed by the column names. getEnvironmentVariables then loads the parameters
 * into static fields and picks a reader by operating system name. On Windows, a bundled script's
 * output is parsed into property nodes; elsewhere, a shell script is run and its stdout is read as
 * NAME=VALUE lines. Both readers filter names through requestedVariableName and emit rows through
 * addVariable, which records requested names that were found and cuts or splits long values.
 */
package any.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;
import any.common.ParseException;
import any.common.PropertiesRuntimeParser;
import any.common.ScriptRuntime;
import any.utils.DB2.StreamManager;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class EnvironmentVariablesV1 extends CollectorV2 {
    private Logger logger = new Logger(this);

    private static final int RELEASE = 1;
    private static final String[] TABLENAMES = new String[]{"ANY_ENV_SYSTEM_VARIABLES_V1"};
    private static final String DESCRIPTION = "Collects the Windows environment variables.\n";

    private static final String[] PARAMETERS = new String[]{"VARIABLE_NAMES", "SPLIT_VALUES"};
    private static final boolean DEFAULT_SPLIT_VALUES = true;
    /**
     * Overwritten from the SPLIT_VALUES parameter at the start of each run and read by
     * addVariable; being static, it is shared by every instance in the process.
     */
    private static boolean SPLIT_VALUES = true;

    /**
     * Requested names from the VARIABLE_NAMES parameter, replaced on each run; a null or empty
     * vector means every variable is collected, as requestedVariableName shows.
     */
    private static Vector VARIABLE_NAMES = null;

    private static String[] COMPATIBLE_OS = {"Windows", "LINUX", "SUNOS", "AIX", "HP-UX"};

    /**
     * Width of both VARCHAR columns; names are cut to this length, and values are cut or split by
     * it.
     */
    private static final int MAX_COLUMN_LENGTH = 1024;

    private static final String ENVIRONMENT_NODE_NAME = "environment";
    private static final String WINDOWS_SCRIPT = "windows_env.bat";
    private static final String UNIX_ENV_SCRIPT = "unix_env.sh";
    /**
     * A relative path, so /bin/sh finds the Unix script only when the process runs from the
     * directory that holds scripts/.
     */
    private static String SCRIPT_DIR = "scripts/" + EnvironmentVariablesV1.class.getName() + "/";
    private static String UNIX_SHELL = "/bin/sh";

    /**
     * Requested names that produced at least one row in the current run; emptied at the start of
     * each run.
     */
    private static final Vector variablesFound = new Vector();

    /**
     * One row per table and one entry per column; getTables copies these into new CollectorTable
     * objects on each call.
     */
    private static final CollectorTable.Column[][] TABLE_DEFINITION = new CollectorTable.Column[1][3];

    static {
        TABLE_DEFINITION[0][0] = new CollectorTable.Column("VARIABLE_NAME", Types.VARCHAR, MAX_COLUMN_LENGTH);
        TABLE_DEFINITION[0][1] = new CollectorTable.Column("VARIABLE_VALUE", Types.VARCHAR, MAX_COLUMN_LENGTH);
        TABLE_DEFINITION[0][2] = new CollectorTable.Column("PART_NR", Types.SMALLINT, 0);
    }

    public EnvironmentVariablesV1() {
        super();
    }

    /**
     * A CollectorException returns its own error messages and any other exception is turned into
     * messages, so a failed run returns errors instead of throwing; results are logged only on
     * success.
     */
    public Message[] executeV2() {
        logger.setAppendToStdout(true);

        logger.logCollectorEntryInformation();

        Message[] messages = null;

        try {
            messages = internalExecute();
        } catch (CollectorException e) {
            return e.getErrorMessages(this);
        } catch (Exception ex) {
            return CollectorException.createErrorMessagesFromException(this, ex);
        }

        logger.logResultMessages(messages);
        return messages;
    }

    private Message[] internalExecute() throws CollectorException {
        CollectorTable tables[] = getTables();
        Vector columns[] = new Vector[TABLENAMES.length];
        Message messages[] = new Message[TABLENAMES.length];

        // Row 0 of each message's data vector is the header of column names in table-definition
        // order, so every data row added later must use the same order of name, value and part
        // number.
        for (int i = 0; i < TABLENAMES.length; i++) {
            messages[i] = new Message(TABLENAMES[i]);
            columns[i] = tables[i].getColumns();
            String columnnames[] = new String[columns[i].size()];
            for (int c = 0; c < columns[i].size(); c++)
                columnnames[c] = ((CollectorTable.Column) columns[i]
                        .elementAt(c)).getName();
            messages[i].getDataVector().addElement(columnnames);
        }

        // Only the first message is filled, since TABLENAMES holds a single table.
        getEnvironmentVariables(messages[0].getDataVector());

        return messages;
    }

    private void getEnvironmentVariables(Vector data)
            throws CollectorException {
        Hashtable params = getActualParameters();

        // Parameters are read fresh on each run, and the found list is cleared before either
        // reader starts, so the placeholder rows reflect this run only.
        VARIABLE_NAMES = (Vector) params.get(PARAMETERS[0]);
        variablesFound.clear();
        // get(0) needs the parsed vector for this parameter to hold a Boolean; an empty vector
        // here would throw.
        SPLIT_VALUES = ((Boolean) ((Vector) params.get(PARAMETERS[1])).get(0))
                .booleanValue();

        String osname = System.getProperty("os.name");
        // Matches any os.name that contains "windows" in any case; every other name, including the
        // Unix names in COMPATIBLE_OS, takes the shell-script path.
        if (osname.toLowerCase().indexOf("Windows".toLowerCase()) != -1) {
            getWindowsEnvironmentVariables(WINDOWS_SCRIPT, null, data);
        } else {
            String cmd        = SCRIPT_DIR + UNIX_ENV_SCRIPT;
            // The script is given to /bin/sh as an argument, so the file needs no execute
            // permission.
            String cmdarray[] = new String[]{UNIX_SHELL, cmd};

            getUnixEnvironmentVariables(cmdarray, data);
        }
    }


    /**
     * Executes env command and retrieves environment variables printed to
     * stdout, in this format: VARIABLE_NAME=VARIABLE_VALUE showing each
     * environment variable in one line.
     *
     * @param env_command
     *        command and arguments for env command i.e. "env".
     */
    private void getUnixEnvironmentVariables(String env_command[], Vector data)
            throws CollectorException {
        // Unlike the script path, requested names that never appear produce no placeholder rows
        // here. A failure to run the script, a non-zero exit or an interrupt is wrapped. The stream
        // is closed and the process destroyed in the finally block; close failures are ignored.
        String line = null;
        InputStream in = null;
        Process process = null;
        try {
            logger.info("About to execute: " + Arrays.asList(env_command));
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(env_command);
            in = process.getInputStream();
            // Stderr is drained on its own thread while stdout is read here, so a full error pipe
            // cannot stall the child; join waits for that reader before its lines go into the
            // error message.
            StreamManager errors = new StreamManager(process.getErrorStream(), "errors");
            errors.start();
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            String VARIABLE_NAME, VARIABLE_VALUE = null;
            int i = -1;
            while ((line = bf.readLine()) != null) {
                // Splits on the first '=', so "A=b=c" gives name A and value "b=c"; lines with no
                // '=' or starting with '=' are skipped.
                i = line.indexOf('=');
                if (i > 0) {
                    VARIABLE_NAME = line.substring(0, i);
                    VARIABLE_VALUE = "";
                    if (i + 1 <= line.length())
                        VARIABLE_VALUE = line.substring(i + 1);
                    if (requestedVariableName(VARIABLE_NAME))
                        addVariable(VARIABLE_NAME, VARIABLE_VALUE, data);
                }
            }
            // Waits only after stdout reaches end of stream; a non-zero exit becomes an
            // IOException so it is wrapped like a launch failure, while rows already appended stay
            // in data.
            int exitCode = process.waitFor();
            errors.join();
            if (exitCode != 0)
                throw new IOException("Exit code " + exitCode + ": " + errors.getOutputLines());
        } catch (IOException ex) {
            CollectorException coll_ex =
                new CollectorException("HCVHC0012E",
                                       "An error occured attempting to run the {0} command",
                                       new String[]{array2String(env_command)},
                                       ex);
            logger.error(ex);
            logger.error(coll_ex);

            throw coll_ex;
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that waitFor or join cleared, then converts the
            // interrupt into a CollectorException.
            Thread.currentThread().interrupt();
            throw new CollectorException("HCVHC0012E",
                                         "An error occured attempting to run the {0} command",
                                         new String[]{array2String(env_command)},
                                         ex);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception ex) {
            }
            // Called after the stream is closed, it ends the child if it is still running, for
            // example when reading failed part way.
            if (process != null)
                process.destroy();
        }
    }

    private void getWindowsEnvironmentVariables(String script, String[] script_args, Vector data)
            throws CollectorException {
        // runs script that triggers environment printout and executes
        // corresponding parser
        ScriptRuntime runtime = new ScriptRuntime(script, this);
        if (script_args != null)
            runtime.addArgument(script_args);
        PropertiesRuntimeParser parser = new PropertiesRuntimeParser(runtime);
        try {
            parser.runAndParse();
            // Only the first node named environment is read, and each of its property names
            // becomes a candidate variable.
            ArrayList arrayList = parser.getNodesWithName(ENVIRONMENT_NODE_NAME);

            if (arrayList != null && arrayList.size() > 0) {
                PropertiesRuntimeParser.Node node =
                    (PropertiesRuntimeParser.Node)arrayList.get(0);

                for (Object o : node.getProperties()) {
                    String VARIABLE_NAME = o.toString();
                    String VARIABLE_VALUE = node.getProperty(VARIABLE_NAME);
                    if (requestedVariableName(VARIABLE_NAME))
                        addVariable(VARIABLE_NAME, VARIABLE_VALUE, data);
                }
            }
            // Each requested name that produced no row gets one placeholder row with a null value
            // and a null part number, so the result shows which requested names were absent; with
            // no requested names, nothing is added.
            if (VARIABLE_NAMES != null) {
                Iterator i = VARIABLE_NAMES.iterator();
                while (i.hasNext()) {
                    String VARIABLE_NAME = i.next().toString();
                    if (variablesFound.contains(VARIABLE_NAME) == false) {
                        if (VARIABLE_NAME.length() > MAX_COLUMN_LENGTH)
                            VARIABLE_NAME = VARIABLE_NAME.substring(0, MAX_COLUMN_LENGTH);
                        data.add(new Object[]{ VARIABLE_NAME, null, null });
                    }
                }
            }
        } catch (ParseException e) {
            // A parse failure is rewrapped with the collector's class name, the method name and
            // the exception's class.
            throw new CollectorException(
                "HCVHC0000E",
                "The {0} collector encountered an exception in the {1} method."
                    + "The following exception was not handled: {2}",
                new Object[] { getClass().getName(),
                               "getWindowsEnvironmentVariables()",
                               e.getClass().toString() }, e);
        }
    }

    /**
     * True for every name when no names were requested; otherwise true only for names equal to a
     * requested one.
     */
    private boolean requestedVariableName(String VARIABLE_NAME) {
        return (VARIABLE_NAMES == null || VARIABLE_NAMES.size() == 0)
                || (VARIABLE_NAMES != null && VARIABLE_NAMES.contains(VARIABLE_NAME));
    }

    private void addVariable(String VARIABLE_NAME, String VARIABLE_VALUE,
                             Vector data) {
        // The full name is recorded before truncation, because the Windows placeholder check
        // compares against the requested names as given.
        if (VARIABLE_NAMES != null && VARIABLE_NAMES.contains(VARIABLE_NAME))
            variablesFound.add(VARIABLE_NAME);
        if (VARIABLE_NAME.length() > MAX_COLUMN_LENGTH)
            VARIABLE_NAME = VARIABLE_NAME.substring(0, MAX_COLUMN_LENGTH);
        // With splitting off, a long value is cut to one 1024-character row, so the split branch
        // below then sees a short value.
        if (VARIABLE_VALUE.length() > MAX_COLUMN_LENGTH && !SPLIT_VALUES)
            VARIABLE_VALUE = VARIABLE_VALUE.substring(0, MAX_COLUMN_LENGTH);
        // long values are split into numbered parts of at most MAX_COLUMN_LENGTH
        if (VARIABLE_VALUE.length() > MAX_COLUMN_LENGTH) {
            // Example with 2500 characters: rest is 2, so rows get parts 0 and 1 of 1024
            // characters each, then the 452-character remainder as part 2. At exactly 2048
            // characters no remainder row is added, and values of 1024 characters or fewer give
            // one row with a null part number.
            int rest = VARIABLE_VALUE.length() / MAX_COLUMN_LENGTH;
            int i;
            String part_of_value = null;
            for (i = 0; i < rest; i++) {
                part_of_value =
                        VARIABLE_VALUE.substring(i * MAX_COLUMN_LENGTH,
                                (i + 1) * MAX_COLUMN_LENGTH);
                data.add(new Object[]{VARIABLE_NAME, part_of_value,
                        new Integer(i)});
            }
            if (VARIABLE_VALUE.length() % MAX_COLUMN_LENGTH != 0) {
                part_of_value = VARIABLE_VALUE.substring(i * MAX_COLUMN_LENGTH);
                data.add(new Object[]{VARIABLE_NAME, part_of_value,
                        new Integer(i)});
            }
        } else {
            data.add(new Object[]{VARIABLE_NAME, VARIABLE_VALUE, null});
        }
    }

    /**
     * Returns a table keyed by parameter name, each entry a Vector; a new ParameterParser on each
     * call keeps collected errors from carrying over between runs.
     */
    private Hashtable getActualParameters() throws CollectorException {
        CollectorParameter params[] = new CollectorParameter[2];
        params[0] = new CollectorParameter(PARAMETERS[0], this,
                0,
                0,
                10, null);
        params[1] = new CollectorParameter(PARAMETERS[1], this,
                0,
                1,
                11,
                new Boolean(DEFAULT_SPLIT_VALUES));

        ParameterParser parser = new ParameterParser(this);

        return parser.parseParameters(params);

    }

    /**
     * Built fresh on each call from TABLE_DEFINITION; internalExecute relies on its order matching
     * TABLENAMES.
     */
    public CollectorTable[] getTables() {
        CollectorTable[] retval = new CollectorTable[TABLENAMES.length];
        for (int i = 0; i < TABLENAMES.length; i++) {
            retval[i] = new CollectorTable(TABLENAMES[i]);

            for (int c = 0; c < TABLE_DEFINITION[i].length; c++) {
                retval[i].addColumn(TABLE_DEFINITION[i][c]);
            }
        }
        return retval;
    }

    public Vector getParameters() {
        Vector retval = new Vector(PARAMETERS.length);
        retval.addAll(Arrays.asList(PARAMETERS));
        return retval;
    }

    public int getReleaseNumber() {
        return RELEASE;
    }

    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Appends a space after every element, so {"/bin/sh", "x.sh"} gives "/bin/sh x.sh ".
     */
    private String array2String(String array[]) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; i++)
            result.append(array[i]).append(" ");
        return result.toString();
    }
}
