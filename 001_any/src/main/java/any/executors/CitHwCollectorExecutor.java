/*
 * Runs the CIT hardware scanner once per collector call and turns the XML it writes into result
 * messages. execute stores the context and a logger in fields, then calls internalExecute, which
 * reads them, so execute must run first. internalExecute sets a scan id, writes a scanner
 * configuration built from the collector parameters, runs the scanner with that configuration and
 * an output path named from the same id, and checks the exit code. It then maps the output through
 * a mapping file and returns the tables as messages. The configuration and output files are
 * deleted once the scanner or the mapper is done with them.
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class CitHwCollectorExecutor implements CollectorExecutor {
    private static final String COMMON_MESSAGE_CATALOG =
        "com.ibm.jac.msg.CollectorMessages";

    /**
     * These paths are relative, so they resolve against the process working directory. The scan id
     * and ".xml" are appended to the first two to form each run's file names.
     */
    private final String hwScannerOutputTempFileNameStart = "scripts/any.any.HardwareInventoryV1/hwScanOutTemp";
    private final String hwScannerConfigTempFileNameStart = "scripts/any.any.HardwareInventoryV1/hwScanConfTemp";
    private final String mappingFileName = "scripts/any.any.HardwareInventoryV1/hwMapping.xml";

    /**
     * This factory is shared across calls and is used only to create the builder for the
     * configuration document.
     */
    private final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    private CollectorV2 context;
    private Logger logger;
    private String scanId;
    /**
     * The pattern gives a 15-digit timestamp down to milliseconds, so runs in different
     * milliseconds get different temporary file names.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");

    private final static String EXE_NAME = "wscanhw";

    /**
     * Parameters missing from this map keep their own name as the group name.
     */
    private Map parametersToGroupNames = new HashMap();
    {
        parametersToGroupNames.put("Operating CSIDL", "Operating System CSIDL");
    }

    /**
     * A CollectorException returns its own messages, and any other exception is converted into
     * error messages. In both cases the messages are returned without being logged as results.
     */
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
        // This must run before buildHwScannerConfFile, which reads scanId to name the
        // configuration file.
        scanId = dateFormat.format(new Date());

        CITFinder citFinder = new CITFinder();

        // The check comes before any file is written, so a missing installation leaves nothing to
        // clean up.
        if (!citFinder.isCitInstalled()) {
            logger.error("CIT installation not found!");
            throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG, "Cit is not installed.", new Object[0]);
        }

        File citBinDir = citFinder.getCitBinDirectory();
        File configurationFile = buildHwScannerConfFile();
        String resultFileName = hwScannerOutputTempFileNameStart + scanId + ".xml";
        File resultFile = new File(resultFileName);

        logger.debug("CIT executables found in dir: " + citBinDir.getAbsolutePath());

        // Passing an array gives each path to the process as a single argument, so spaces in paths
        // do not split it. The joined string below is used only in error messages.
        String[] commandArgs = new String[]{
                                                citBinDir.getAbsolutePath() + File.separator + EXE_NAME,
                                                "-c",
                                                configurationFile.getAbsolutePath(),
                                                "-o",
                                                resultFileName

        };
        StringBuilder command = new StringBuilder();
        for(String part : commandArgs) {
            command.append(part).append(" ");
        }
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(commandArgs);
        }
        catch (IOException e) {
            // The scanner never started, so only the configuration file exists at this point and
            // it is removed.
            configurationFile.delete();
            logger.error("Error running the command. Reason: " + e);
            throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG,
                    "An error occurred running the {0} command.", new Object[] { command.toString() });
        }

        try {
            Utils.waitForScanner(proc, EXE_NAME);
        } catch (InterruptedException e) {
            // This restores the interrupt flag that the catch cleared, so callers further up can
            // still see the interrupt.
            Thread.currentThread().interrupt();
            throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG,
                "An error occurred running the {0} command.", new Object[] { command.toString() });
        } finally {
            // destroy closes the process's streams and ends a scanner still running after an
            // interrupt; the configuration is not needed once the scanner has ended.
            proc.destroy();
            configurationFile.delete();
        }

        int exitCode = proc.exitValue();

        if (exitCode != 0) {
            // A failed scan's output is never mapped, so it is removed here before throwing.
            resultFile.delete();
            logger.error("Invalid exit code from the command. Code: " +
                     exitCode + " . Expected: 0");
            throw new CollectorException("HCVHC0014E", COMMON_MESSAGE_CATALOG,
                "The {0} executable file returned the following error code: {1}.",
                new Object [] { command.toString(), "" + exitCode });
        }


        logger.debug("Command execution completed with success. Processing output file...");

        List tables = null;

        try {
            // The mapping file is read again on every run.
            ScannerOutputMapper mapper = new ScannerOutputMapper(new File(mappingFileName));
            tables = mapper.mapOutputFile(resultFile);
        } catch (ExecutorException e) {
            logger.error("Error occured while parsing output file. Reason: " + (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
            // A parse failure is returned instead of thrown, so execute logs these error messages
            // as if they were normal results.
            return CollectorException.createErrorMessagesFromException(this.context, e);
        } finally {
            // The output file is deleted whether mapping succeeds or fails.
            resultFile.delete();
        }

        return Utils.listOfTablesToMessages(tables);
    }

    /**
     * Builds an IBM/CIT/Hardware (version 1.0) document with one Group element per enabled
     * parameter and writes it to a file named from scanId. A parameter with no value or a single
     * value "1"/"true" is enabled, and "0"/"false" leaves it out. For example, "Operating
     * CSIDL"="TRUE" yields Group Name="Operating System CSIDL", "Memory"="0" yields nothing,
     * "Memory"="yes" throws HCVHC0009E, and two values throw HCVHC0010E.
     */
    private File buildHwScannerConfFile() throws CollectorException {
        DocumentBuilder builder = null;
        try {
             builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }

        Document document = builder.newDocument();

        Element ibm = document.createElement("IBM");
        document.appendChild(ibm);

        Element cit = document.createElement("CIT");
        ibm.appendChild(cit);

        Element hardware = document.createElement("Hardware");
        hardware.setAttribute("version", "1.0");
        cit.appendChild(hardware);

        Vector<String> inputParameters = context.getParameters();

        for (String parameter : inputParameters) {
            Vector values = context.getParameterValues(parameter);
            String groupName = (String)parametersToGroupNames.get(parameter);

            if (groupName == null) {
                groupName = parameter;
            }
            if (values.isEmpty()) {
                Element group = document.createElement("Group");
                group.setAttribute("Name", groupName);
                hardware.appendChild(group);
            } else if (values.size() == 1) {
                // "true" and "false" are matched without regard to case, while "1" and "0" must
                // match exactly.
                if ("1".equals(values.get(0)) || "true".equals(((String)values.get(0)).toLowerCase())) {
                    Element group = document.createElement("Group");
                    group.setAttribute("Name", groupName);
                    hardware.appendChild(group);
                } else if ("0".equals(values.get(0)) || "false".equals(((String)values.get(0)).toLowerCase())) {
                    //do nothing
                } else {
                    throw new CollectorException("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified.", new Object[] { parameter });
                }
            } else {
                throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] { parameter });
            }
        }

        File tempFile = new File(hwScannerConfigTempFileNameStart + scanId + ".xml");
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            // File and transformer failures are thrown as unchecked exceptions, and execute's
            // general catch turns them into error messages.
            throw new RuntimeException("Temporary configuration file for cit hardware scanner could not be created:" + e.getMessage(),e);
        }

        TransformerFactory transFactory = TransformerFactory.newInstance();

        Transformer trans = null;
        try {
            trans = transFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException("Could not create transormer object:" + e.getMessage(),e);
        }

        DOMSource source = new DOMSource(document);
        StreamResult streamResult = new StreamResult(os);

        try {
            trans.transform(source, streamResult);
        } catch (TransformerException e) {
            throw new RuntimeException("Problem occured while saving cit hardware scanner to temporary configuration file:" + e.getMessage(),e);
        }
        finally {
            // The stream is closed whether or not the transform succeeds. A close failure throws
            // its own exception, which replaces any transform exception already in flight.
            try {
                os.close();
            } catch (IOException e) {
                throw new RuntimeException("Problem occured while saving cit hardware scanner to temporary configuration file:" + e.getMessage(),e);
            }
        }
        return tempFile;
    }

}
