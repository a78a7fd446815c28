package any.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Cleans client's SSL certificate by deleting file 'client.security'
 * form client directory.
 * Optionally restarting client after end of data collection to download new
 * certificate from server.
 * Supports parameters:
 * <ul>
 * <li>SHOULD_RESTART - if set to true client is restarted by creating an empty
 * shutdown file.</li>
 * <li>RESTART_TIMEOUT - waiting time, after which file for shutdown
 * is raised (to allow to end data collection).<li>
 * </ul>
 * <p />
 * <div class=td >Command-line parameters</div>
 * <div class=tabrow0>SHOULD_RESTART</div>
 * <div class=tabrow1>Set to TRUE if data collector should restart client after
 * writing its results to server.</div>
 * <div class=tabrow0>RESTART_TIMEOUT</div>
 * <div class=tabrow1>Time is seconds between times data collection and client restart.</div>
 */
public class PurgeSSLCertificateV1 extends CollectorV2 {

	/** global release number */ 
	private final static int RELEASE = 1;
	
	/** table name */
	private final static String[] TABLENAME = 
		{"CLEANUP_CLIENT_CERTIFICATE_V1"};
	
	/** global and table specific parameters */
	private final static String[] PARAMETERS =
	{
		"SHOULD_RESTART",
		"RESTART_TIMEOUT"
	};
	
	/** brief description of the collector */
	private final static String DESCRIPTION =
		"Cleans client's SSL certificate by"+
		"deleting file 'client.security' form client directory and restarting"+
		"client to download new certificate from server.";
	
	/** compatible operating systems */
	private static final String[] COMPATIBLE_OS =
	{
		"AIX",
		"HP-UX",
		"LINUX", 
		"NetWare", 
		"SUNOS", 
		"Windows Server 2003",
		"Windows 2000",
		"Windows NT",
		"Windows 2000 (unknown)",
		"Windows XP",
		"Windows Vista",
		"Windows"
	};
	
	/** maximum allowed path length */
	private static final int MAX_PATH_LENGTH = 512;
	
	
	/** column definitions for data tables */
	private final static CollectorTable.Column[][] TABLE_DEFINITION =
		{{
			new CollectorTable.Column(
				"PATH", Types.VARCHAR, MAX_PATH_LENGTH, "not null"),
			new CollectorTable.Column(
				"TIME", Types.TIMESTAMP, 0, "not null")
			
		}};

	/** logger of the collector */
	Logger log = new Logger(this);

	/** name of the file to delete */
	private final static String CERT_FILE_NAME = "client.security";
	
	
	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getCompatibleOS()
	 */
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getReleaseNumber()
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	private final static String SHUTDOWN_FILE_NAME = "shutdown";
	
	
	/** get global and specific parameters of data collector. */
	public Vector getParameters() {
		Vector param = new Vector();
		param.addAll(Arrays.asList(PARAMETERS));
		return param;
	}


	/** get tables definitions */
	public CollectorV2.CollectorTable[] getTables() {
		// TABLENAME and TABLE_DEFINITION are indexed in parallel, one column list per table.
		CollectorTable[] table = new CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; i++) {
			table[i] = new CollectorTable(TABLENAME[i]);
			// create master table definition
			for (int j = 0; j<TABLE_DEFINITION[i].length;j++) {
				// create columns
				table[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return table;
	}	


	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#executeV2()
	 */
	public Message[] executeV2() {
		// we have nowhere to send error messages
		log.setAppendToStdout(true);
		
		// log entry, so the user know that the collector was started
		log.logCollectorEntryInformation();

		Message[] result = null;
		// Every failure is returned as error messages instead of being thrown to the caller.
		try {
			result = internalExecute();
		} catch (CollectorException ce) {
			return ce.getErrorMessages(this);
		} catch (Exception e) {
			return CollectorException.createErrorMessagesFromException(
					this,
					e
			);
		}
		// log result messages
		log.logResultMessages(result);
		
		return result;
	}



	/** internal execution of data collector */
	public Message[] internalExecute() throws CollectorException {
		// create table definitions
		CollectorTable[] tableDef = getTables();
		// convert columns definition into Vector for further usage
		Vector[] columns = new Vector[TABLENAME.length];
		// create data definitions
		Message[] message = new Message[TABLENAME.length];
		
		// fill in message description & column names
		for (int i = 0; i < TABLENAME.length; i++) {
			// The first element of each data vector is the header row of column names, and data
			// rows follow it.
			message[i] = new Message(TABLENAME[i]);
			columns[i] = tableDef[i].getColumns();
			// create strings with column names
			String[] columnNames = new String[columns[i].size()];
			for (int j = 0; j < columns[i].size(); j++) {
				columnNames[j] =
					((CollectorTable.Column)columns[i].elementAt(j)).getName();
			}
			// add column names to message
			message[i].getDataVector().addElement(columnNames);
		}
		
		// get parameters vector for table populating
		Vector dataVector = message[0].getDataVector();

		// table row with global elements
		final int globalRow = 0;
		
		// get user input parameters (optional)
		final CollectorParameter[] parameterDefinitions =
			{new CollectorParameter(
					"SHOULD_RESTART",
					this,
					true,
					true,
					11,
					null),							// default value
			 new CollectorParameter(
					"RESTART_TIMEOUT",                          
					this,
					true,
					true,
					2,
					null)												// default value
		};
		ParameterParser parser = new ParameterParser(this);
		Hashtable param = parser.parseParameters(parameterDefinitions);
		Vector shouldRestartValues = (Vector)param.get("SHOULD_RESTART");
		Vector restartTimeoutValues = (Vector)param.get("RESTART_TIMEOUT");
		// Only the global row (index 0) of each parameter is read.
		final boolean shouldRestart = ((Boolean)shouldRestartValues.get(globalRow)).booleanValue();
		final int restartTimeout = ((Integer)restartTimeoutValues.get(globalRow)).intValue();
		
		// get absolute path to file
		File certPath = new File(CERT_FILE_NAME);
		// The relative file name resolves against the process working directory, so the client is
		// expected to run from its own directory.
		String absolutePath = certPath.getAbsolutePath();
		boolean certExisted = certPath.exists();
		// File.delete() also returns false when the file is absent, so existence is checked first
		// and only a failed delete of an existing file aborts the collection.
		if (!certPath.delete() && certExisted) {
			String cause =
				"Cannot delete existing certificate file '" +
				absolutePath + "'";
			log.error(cause);
			throw new CollectorException(cause);
		} else if (certExisted) {
			log.info(
					"Client certificate file '" +
					absolutePath +
					"' deleted successfully."
			);
		} else {
			log.info(
				"Client certificate file '" +
				absolutePath +
				"' did not existed."
			);
		}
		
		// if needed start separate thread to turn of client
		if (shouldRestart) {
			// The restart runs on its own thread so this method can return its message at once;
			// the shutdown file appears only after the timeout, giving the results time to reach
			// the server.
			Thread shutdownProcess = new Thread () {
				public void run () {
					// Created in the same working directory as the certificate file.
					File shutdown = new File (SHUTDOWN_FILE_NAME);
					try {
						log.info(
								"Waiting for " +
								restartTimeout +
								" [s]"
						);
						// The 1000L keeps the seconds-to-milliseconds product in long arithmetic,
						// so large timeouts do not overflow int.
						sleep(restartTimeout*1000L);
					} catch (InterruptedException ie) {
						// On interruption the wait ends early and the shutdown file is still
						// created.
						log.info(
								"Waiting for " +
								restartTimeout +
								" [s]"
						);
					}
					try {
						// An existing shutdown file is left in place by createNewFile and raises
						// no IOException.
						shutdown.createNewFile();
						log.info(
								"Client restart file '" +
								shutdown +
								"' created successfully."
						);
					} catch (IOException ioe) {
						String cause =
							"Cannot create file '" +
							shutdown.getAbsolutePath() +
							"' for client shutdown.";
						log.error(cause);
					}
				}
			};
			// The thread is started before the result row is built, so the timeout counts from
			// this point.
			shutdownProcess.start();
		}
		
		// PATH holds a path only when a file was actually deleted; otherwise an empty string keeps
		// the not-null column filled.
		if (!certExisted) {
			absolutePath = "";
		}
		// Cut to the VARCHAR width of the PATH column, so a 600-character path keeps its first 512
		// characters.
		if (absolutePath.length()> MAX_PATH_LENGTH) {
			absolutePath =
				absolutePath.substring(0,MAX_PATH_LENGTH);
		}

		Timestamp time =
			new Timestamp (System.currentTimeMillis());
	
		// add row to table
		dataVector.add(new Object[]{absolutePath, time});
		
		return message;
	}
}
