/*
 * Runs the CIT software scanner executable against a signatures file and writes its XML output to
 * a temporary file. It then maps that file into table rows through a mapping file, keeping only
 * rows that match the MODE parameter, and turns the rows into collector messages. execute stores
 * the context and logger in fields that internalExecute relies on, so internalExecute must only
 * run from execute. Failures come back as error message arrays instead of thrown exceptions.
 */
package any.executors;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;
import any.executors.mapping.RecordsFilter;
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
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;

public final class CITSwCollectorExecutor implements CollectorExecutor {

	private static final String COMMON_MESSAGE_CATALOG="com.ibm.jac.msg.CollectorMessages";
	/**
	 * These relative paths resolve against the process working directory, not the collector's
	 * install location.
	 */
	private final String swScannerOutputTempFileNameStart="scripts/any.any.SoftwareInventoryV1/swScanOutTemp";
	private final String swScannerConfigFile="scripts/any.any.SoftwareInventoryV1/swConfig.xml";
	private final String mappingFileName="scripts/any.any.SoftwareInventoryV1/swMapping.xml";
	private CollectorV2 context;
	private Logger logger;
	private String scanId;
	/**
	 * Formats the start time down to milliseconds, giving a 15-digit scan id that keeps temporary
	 * output file names apart between runs.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");
	private static final String EXE_NAME="wscansw";

	/**
	 * A CollectorException supplies its own messages and any other exception is converted into
	 * messages. Both paths return early, so result messages are logged only on success.
	 */
	public Message[] execute(CollectorV2 context) {

		this.context=context;
		logger=new Logger(context);
		logger.setAppendToStdout(true);
		logger.logCollectorEntryInformation();
		Message [] results=null;

		try {
			results=internalExecute();
		} catch (CollectorException ce) {
			return ce.getErrorMessages(this.context);
		} catch (Exception e) {
			return CollectorException.createErrorMessagesFromException(this.context,e);
		} 
		logger.logResultMessages(results);		
		return results;
	}

	/**
	 * MODE values must equal these constant names exactly, because valueOf is case-sensitive.
	 */
	enum ScanMode{ALL, INSTALLED, NOT_INSTALLED};
	
	private Message [] internalExecute() throws CollectorException {

		scanId=dateFormat.format(new Date());

		// SIGNATURES_FILE has no default, while MODE defaults to the string "ALL".
		CollectorParameter[] parametersDef = {
				new CollectorParameter("SIGNATURES_FILE", context, 1,1,10, null),
				new CollectorParameter("MODE", context, 0,1,10, ScanMode.ALL.toString())
		};

		ParameterParser pp = new ParameterParser(context);
		Hashtable parameters = pp.parseParameters(parametersDef);
		// Each parameter arrives as a Vector of values, and only the first value is used.
		String signatureFilePath = (String) ( (Vector) parameters.get("SIGNATURES_FILE") ).get(0);
		String scanModeString = (String) ( (Vector) parameters.get("MODE") ).get(0);
		
		ScanMode scanMode;
		try {
			// A value such as "installed" in lower case fails here and is reported as error
			// HCVHC0009E for MODE.
			scanMode=ScanMode.valueOf(scanModeString);
			logger.debug("Scan mode: "+scanMode);
		} catch(IllegalArgumentException e){
			logger.error("Invalid value specified for scan mode: "+scanModeString);
			throw new CollectorException("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect value for parameter {0} was specified.",
					new Object[]{"MODE"});
		}

		File signatureFile = new File(signatureFilePath);
		// Both a missing path and a path that names a directory are rejected.
		if(!signatureFile.exists() || signatureFile.isDirectory()) {
			logger.error("Required signature file not found! Specified location is: "+signatureFilePath);
			throw new CollectorException("HCVHC0003E", COMMON_MESSAGE_CATALOG, "File {0} does not exist.",
					new Object[]{signatureFilePath});
		}
		CITFinder finder = new CITFinder();
		if(!finder.isCitInstalled()) {
			logger.error("CIT installation not found!");
			throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG, "Cit is not installed.",
			        new Object[]{});
		}
		File citBinDirectory=finder.getCitBinDirectory();
	
		File configFile = new File(swScannerConfigFile);
		String outputFileName = swScannerOutputTempFileNameStart+scanId+".xml";
		
		logger.debug("CIT executables found in dir: "+citBinDirectory.getAbsolutePath());
		String [] environment = Utils.prepareEnvironement(citBinDirectory.getAbsolutePath());
		
		// Passing the arguments as an array keeps paths that contain spaces as single arguments
		// for Runtime.exec.
		String [] command=new String [7];
		command[0]=citBinDirectory.getAbsolutePath()+File.separator+EXE_NAME;
		command[1]="-i";
		command[2]=signatureFile.getAbsolutePath();
		command[3]="-c";
		command[4]=configFile.getAbsolutePath();
		command[5]="-o";
		command[6]=outputFileName;
		
		// The joined command, with a trailing space, is used only for logging and error messages.
		StringBuilder formattedCommand=new StringBuilder();
		for(String s:command) {
			formattedCommand.append(s);
			formattedCommand.append(" ");
		}
		logger.debug("CIT software scanner command: "+formattedCommand);
		
		Process p =null;
		try {
			p = Runtime.getRuntime().exec(command, environment);
		}catch(IOException e) {
			logger.error("Error running the command. Reason: "+e);
			throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG, "An error occurred running the {0} command.",
					new Object[]{formattedCommand.toString()});
		}

		try {
			Utils.waitForScanner(p, EXE_NAME);
		} catch(InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException cleared, so callers
			// can still see the interrupt.
			Thread.currentThread().interrupt();
			logger.error("Error running the command. Reason: "+e);
			throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG, "An error occurred running the {0} command.",
					new Object[]{formattedCommand.toString()});
		} finally {
			// destroy closes the process's streams and ends a scanner still running after an
			// interrupt.
			p.destroy();
		}

		int exitVal=p.exitValue();
		// Only exit code 0 counts as success. Any other code raises HCVHC0014E with the command
		// and the code, before the output file is read.
		if (0==exitVal) {
			logger.debug("Command execution completed with success. Processing output file...");
		}
		else {
			logger.error("Invalid exit code from the command. Code: "+exitVal+" . Expected: 0");
			throw new CollectorException("HCVHC0014E", COMMON_MESSAGE_CATALOG, "The {0} executable file returned the following error code: {1}.",
					new Object [] {formattedCommand.toString(), ""+exitVal});
		}
	
		File outputFile = new File(outputFileName);
		File mappingFile= new File(mappingFileName);
		List tables=null;
		RecordsFilter filter=null;
		
		/* In scanner output each product entry has a flag that represents whether given product is installed or not.
		 */
		
		filter = new RecordsFilter() {
			public boolean shouldFilter(Document record) {
				return false;
			}
			public boolean shouldFilter(Object [] record){
				boolean isInstalled=false;
				if (1==((Short)record[3]).shortValue())
					isInstalled=true;
				
				if(scanMode.equals(ScanMode.ALL))
					return false;
				else if (scanMode.equals(ScanMode.INSTALLED))
					return !isInstalled;
				else
					return isInstalled;
			}
		};
		
		
		// A mapping error returns error messages instead of throwing. The finally block deletes
		// the temporary output after mapping whether it succeeds or fails, but earlier failures
		// never reach this deletion.
		try {
			tables=new ScannerOutputMapper(mappingFile).mapOutputFile(outputFile, filter);
		} catch (ExecutorException e) {
			logger.error("Error occured while parsing output file. Reason: "+(e.getCause()==null?e.getMessage():e.getCause().getMessage()));
			return CollectorException.createErrorMessagesFromException(context, e);
		} finally {
		   outputFile.delete();
		}
		logger.debug("Processing complete");
		return Utils.listOfTablesToMessages(tables);

	}

}
