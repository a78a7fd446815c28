/*
 * Finds the CIT installation, runs its wscanvpd registry scanner into a temporary XML file and
 * maps that file into table Messages through an XML mapping file. execute stores the context and a
 * logger in fields and then delegates to internalExecute, which reads both, so internalExecute
 * works only after execute has set them. A CollectorException becomes its own error messages; any
 * other exception becomes generic ones. The temporary file is named from a timestamp and is
 * deleted after a non-zero exit code and after mapping, whether mapping succeeds or fails.
 */
package any.executors;

import any.common.CollectorException;
import any.common.Logger;
import any.executors.mapping.ScannerOutputMapper;
import any.executors.utils.ExecutorException;
import any.executors.utils.Utils;
import any.utils.CIT.CITFinder;
import any.utils.CIT.CollectorExecutor;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Runs the CIT registry scanner (wscanvpd) and maps its output into the RegistryInventoryV1
 * tables.
 */
public final class CitRgCollectorExecutor implements CollectorExecutor {
    private static final String COMMON_MESSAGE_CATALOG =
        "com.ibm.jac.msg.CollectorMessages";

    private final String rgScannerOutputTempFileNameStart = "scripts/any.any.RegistryInventoryV1/rgScanOutTemp";
    private final String mappingFileName = "scripts/any.any.RegistryInventoryV1/rgMapping.xml";

    private CollectorV2 context;
    private Logger logger;
    private String scanId;
    /**
     * Formats to 15 digits: two each for year, month, day, hour, minute and second, then three for
     * milliseconds. SimpleDateFormat is not thread-safe, and this instance is shared by every call
     * on the executor.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");

    private final static String EXE_NAME = "wscanvpd";

    /** Offered on Windows only: the Windows Update catalog the scanner reads patches from. */
    private final static String WUA_CAB_FILE = "WUA_CAB_FILE";

    public Message[] execute(CollectorV2 context) {
        this.context = context;
        logger = new Logger(context);
        logger.setAppendToStdout(true);

        logger.logCollectorEntryInformation();

        Message[] result = null;

        try {
            result = internalExecute();
        }
        catch(CollectorException e) {
            return e.getErrorMessages(this.context);
        }
        catch(Exception e) {
            return CollectorException.createErrorMessagesFromException(this.context, e);
        }

        logger.logResultMessages(result);

        return result;
    }

    private Message[] internalExecute() throws CollectorException {
        scanId = dateFormat.format(new Date());

        CITFinder citFinder = new CITFinder();

        if (!citFinder.isCitInstalled()) {
            logger.error("CIT installation not found!");
            throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG, "Cit is not installed.", new Object[0]);
        }

        File citBinDir = citFinder.getCitBinDirectory();
        // The result is rgScanOutTemp followed by the 15-digit scanId and .xml, a path relative to
        // the working directory.
        String resultFileName = rgScannerOutputTempFileNameStart + scanId + ".xml";
        File resultFile = new File(resultFileName);

        logger.debug("CIT executables found in dir: " + citBinDir.getAbsolutePath());
        String[] environment = Utils.prepareEnvironement(citBinDir.getAbsolutePath());

        List commandArgs = new ArrayList();
        commandArgs.add(citBinDir.getAbsolutePath() + File.separator + EXE_NAME);
        commandArgs.add("-o");
        commandArgs.add(resultFileName);
        Vector cabFile = context.getParameterValues(WUA_CAB_FILE);
        // The cab file is optional: with no value, the scanner runs without -w. Only the first
        // value is used, and it is made absolute.
        if (!cabFile.isEmpty()) {
            commandArgs.add("-w");
            commandArgs.add(new File((String) cabFile.get(0)).getAbsolutePath());
        }
        String[] command = (String[]) commandArgs.toArray(new String[commandArgs.size()]);

        // The space-joined command, with a trailing space, serves only the log and the error
        // message arguments. exec gets the array, so paths containing spaces stay single
        // arguments.
        StringBuilder formattedCommand = new StringBuilder();
        for (String part : command) {
            formattedCommand.append(part).append(" ");
        }
        logger.debug("CIT registry scanner command: " + formattedCommand);

        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(command, environment);
        }
        catch (IOException e) {
            logger.error("Error running the command. Reason: " + e);
            throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG,
                    "An error occurred running the {0} command.", new Object[] { formattedCommand.toString() });
        }

        try {
            Utils.waitForScanner(proc, EXE_NAME);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see the interruption.
            Thread.currentThread().interrupt();
            throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG,
                "An error occurred running the {0} command.", new Object[] { formattedCommand.toString() });
        } finally {
            // destroy closes the process's streams and ends a scanner still running after an
            // interrupt.
            proc.destroy();
        }

        // exitValue throws IllegalThreadStateException if the process has not ended. That
        // exception would reach execute's generic catch rather than the CollectorException path.
        int exitCode = proc.exitValue();

        if (exitCode != 0) {
            logger.error("Invalid exit code from the command. Code: " +
                     exitCode + " . Expected: 0");
            // Removes any partial output before failing, because the finally below is reached only
            // on the mapping path.
            resultFile.delete();
            throw new CollectorException("HCVHC0014E", COMMON_MESSAGE_CATALOG,
                "The {0} executable file returned the following error code: {1}.",
                new Object [] { formattedCommand.toString(), "" + exitCode });
        }

        logger.debug("Command execution completed with success. Processing output file...");

        List tables = null;

        try {
            ScannerOutputMapper mapper = new ScannerOutputMapper(new File(mappingFileName));
            tables = mapper.mapOutputFile(resultFile);
        } catch (ExecutorException e) {
            logger.error("Error occured while parsing output file. Reason: " + (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
            // Mapping errors come back as error messages instead of a thrown CollectorException.
            // The finally still deletes the output file before the method returns.
            return CollectorException.createErrorMessagesFromException(this.context, e);
        } finally {
            resultFile.delete();
        }

        // tables is always set here, because a mapping failure returns from the catch.
        return Utils.listOfTablesToMessages(tables);
    }
}
