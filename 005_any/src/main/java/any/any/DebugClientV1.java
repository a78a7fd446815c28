/*
 * Edits the debug settings in a client.pref file in the working directory and reports the old and
 * new values as one table row. executeV2 delegates to internalExecute and turns any exception into
 * the message array it returns. internalExecute reads the four parameters and loads the file's
 * trimmed lines. It then finds the [debug] section and rewrites its debug and collector.debug
 * entries. If either value changed, it writes the lines to client.pref.new, replaces the original
 * with it, and optionally starts a ResetThread that later creates a shutdown file.
 */
package any.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class DebugClientV1 extends CollectorV2 {
    private static final int RELEASE = 2;

    /**
     * Shared with ResetThread, which logs through the collector's instance after internalExecute
     * has returned.
     */
    private Logger log = new Logger( this );

    /**
     * Index i here lines up with TABLE_DEFINITION[i] in getTables and messages[i] in
     * internalExecute, so both arrays must keep the same length.
     */
    private static final String[] TABLENAME = {"ANY_DEBUG_CLIENT_V1"};
    private static final String DESCRIPTION = "Description: Permits a Tivoli Security Compliance Manager user to ALTER CLIENT DEBUG FLAGS.\n Default parameter: NEW_CLIENT_DEBUG: None NEW_COLLECTOR_DEBUG: None ";
    /**
     * internalExecute reads these by index: 0 new client debug, 1 new collector debug, 2 restart
     * flag, 3 restart delay in seconds.
     */
    private static final String[] PARAMETERS = {"NEW_CLIENT_DEBUG", "NEW_COLLECTOR_DEBUG", "SHOULD_RESTART", "RESTART_TIMEOUT"};
    private static final String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS", "Windows", "NetWare"};
    /**
     * Column order fixes the columnValue slots in internalExecute: 0 current client debug, 1
     * current collector debug, 2 new client debug, 3 new collector debug, 4 update time.
     */
    private static final CollectorTable.Column[][] TABLE_DEFINITION = {
        {
            new CollectorTable.Column("CURR_CLIENT_DEBUG", Types.VARCHAR, 256),
            new CollectorTable.Column("CURR_COLLECTOR_DEBUG", Types.VARCHAR, 256),
            new CollectorTable.Column("NEW_CLIENT_DEBUG", Types.VARCHAR, 256),
            new CollectorTable.Column("NEW_COLLECTOR_DEBUG", Types.VARCHAR, 256),			
            new CollectorTable.Column("UPDATE_TIME", Types.TIMESTAMP, 0)
        }
    };  
    /**
     * These keys are compared against lowercased file lines, so they must stay lowercase to match
     * anything.
     */
    private static final String DEBUG_KEY = "debug";
    private static final String COLL_KEY = "collector.debug";
    private static final String DEBUG_BLOCK = "[debug]";
    private static final String SECTION_START_CHAR = "[";
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
    private static final String EXECUTE_METHOD_NAME = "executeV2()";
    /**
     * Relative path, so the file is created in the working directory of the running process.
     */
    private static final String SHUTDOWN_FILE_NAME = "shutdown";
    /**
     * Resolved against the working directory; the temporary copy gets ".new" appended to this
     * name.
     */
    private static final String CLIENT_PREF = "client.pref";

    private static final String HCVHC0000E = "HCVHC0000E";
    private static final String HCVHC0001E = "HCVHC0001E";
    private static final String HCVHC0002E = "HCVHC0002E";
    private static final String HCVHC0003E = "HCVHC0003E";
    private static final String HCVHC0035W = "HCVHC0035W";
    private static final String HCVNA0041E = "HCVNA0041E";
    private static final String HCVNA0042E = "HCVNA0042E";
    private static final String HCVNA0043E = "HCVNA0043E";
    private static final String HCVNA0044E = "HCVNA0044E";

    /**
     * Static and shared by every instance; maps each message id to its text with {n} placeholders,
     * which the Object[] arguments passed alongside fill in.
     */
    private static final Map messages = new Hashtable( 10 );

    static {
        messages.put(HCVHC0000E, "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}");
        messages.put(HCVHC0001E, "HCVHC0001E An error occurred opening the file {0}");
        messages.put(HCVHC0002E, "An error occurred reading the file {0}");
        messages.put(HCVHC0003E, "File {0} does not exist.");
        messages.put(HCVHC0035W, "The file {0} exists but does not contain the required entry: {1}.");
        messages.put(HCVNA0041E, "An error occurred attempting to delete the {0} file.");
        messages.put(HCVNA0042E, "An error occurred attempting to create the {0} file.");
        messages.put(HCVNA0043E, "An error occurred attempting to rename the {0} file.");
        messages.put(HCVNA0044E, "An error occurred attempting to write to the {0} file.");
    }
    
    /**
     * Gets the compatible operating systems.
     * @return A String array of compatible operating systems.
     * @see com.ibm.jac.Collector#getCompatibleOS()
     */
    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    /**
     * Returns the release number of this collector.
     * @return The release number of this collector.
     * @see com.ibm.jac.Collector#getReleaseNumber()
     */
    public int getReleaseNumber() {
        return RELEASE;
    }

    /**
     * Gets the description of this collector.
     * @return The description.
     * @see com.ibm.jac.Collector#getDescription()
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Gets the parameters of this collector.
     * @return The parameters.
     * @see com.ibm.jac.Collector#getParameters()
     */
    public Vector getParameters() {
        // A new Vector on each call, so callers that change the result do not alter PARAMETERS.
        Vector parameters = new Vector();
        parameters.addAll( Arrays.asList( PARAMETERS ) );
        return parameters;
    }

    /* (non-Javadoc)
     * @see com.ibm.jac.CollectorV2#getTables()
     */
    public CollectorTable[] getTables() {
        // Builds one table per name and adds its columns in definition order, which is the order
        // the header row and columnValue use.
        CollectorTable[] tables = new CollectorTable[TABLENAME.length];
        for( int i = 0; i < TABLENAME.length; i++ ) {
            tables[i] = new CollectorTable( TABLENAME[i] );
            for( int j = 0; j < TABLE_DEFINITION[i].length; j++ ) {
                tables[i].addColumn( TABLE_DEFINITION[i][j] );
            }
        }
        return tables;
    }

    /**
     * Removes null and blank elements from the vector.
     * @param inputVector
     */
    private void removeNullEmptyValues(Vector inputVector) {
        final String METHOD_NAME = "removeNullEmptyValues";
        entry( this, METHOD_NAME);

        entry( this, METHOD_NAME + "()");
        {
            // Walks by index and steps back after a removal, so the element shifted into slot i is
            // also tested. Example: [null, "", "x"] loses null, then "", leaving ["x"].
            for (int i = 0; i < inputVector.size(); i++) {
                boolean removeValue = false;
                String elemValue = null;

                if (null != inputVector.elementAt(i)) {
                    // Uses toString so non-String values such as Boolean or Integer are tested by
                    // their text.
                    elemValue = (inputVector.elementAt(i)).toString();

                    if ( (elemValue == null) || (elemValue.trim().length() == 0)) {
                        removeValue = true;
                    }
                } else {
                    removeValue = true;
                }

                if (true == removeValue) {
                    inputVector.remove(i);
                    i--;
                }
            }
        }
        exit( this, METHOD_NAME + "()");
    }
    
    /**
     * @see com.ibm.jac.CollectorV2#executeV2()
     */
    public Message[] executeV2() {

        // Log collector parameter information
        log.setAppendToStdout( true );
        log.logCollectorEntryInformation();
        
        Message[] messages = null;
        try {
            // Both catch branches turn the exception into messages, so callers get an error result
            // rather than a thrown exception.
            messages = internalExecute();
        } catch( CollectorException e ) { // CollectorExceptions already contain the messages to return
            stackTrace( e, this, EXECUTE_METHOD_NAME );
            messages = e.getErrorMessages( this );
        } catch( Exception e ) {
            stackTrace( e, this, EXECUTE_METHOD_NAME );
            messages = CollectorException.createErrorMessagesFromException( this, e );
        }
        
        // Log result messages
        log.logResultMessages( messages );
        
        // Return results to Tivoli Security Compliance Manager
        return messages;
    }
    
    public Message[] internalExecute() throws CollectorException, InterruptedException {
        entry( this, EXECUTE_METHOD_NAME );
        // Each parameter is handed to the parser, which returns a table mapping each name to a
        // Vector of its values.
        CollectorParameter parmList[] = { new CollectorParameter( PARAMETERS[0], this, true, true, 11, null), 
        								  new CollectorParameter( PARAMETERS[1], this, true, true, 11, null),
        								  new CollectorParameter( PARAMETERS[2], this, true, true, 11, null),
        								  new CollectorParameter( PARAMETERS[3], this, true, true, Types.NUMERIC, null)};
        ParameterParser parmParser = new ParameterParser( this );
        Hashtable parameters = parmParser.parseParameters(parmList);
        Vector shouldRestart = (Vector) parameters.get(PARAMETERS[2]);
        Vector restartTimeout = (Vector) parameters.get(PARAMETERS[3]); 
        Vector newClientDebug = (Vector) parameters.get(PARAMETERS[0]);
        Vector newCollectorDebug =  (Vector) parameters.get(PARAMETERS[1]);
        
        // Stripping blanks makes get(0) below the first real value. If a Vector ends up empty,
        // get(0) throws, and executeV2 reports that as error messages.
        removeNullEmptyValues(restartTimeout);
        removeNullEmptyValues(shouldRestart);
        removeNullEmptyValues(newClientDebug);
        removeNullEmptyValues(newCollectorDebug);
        // The casts expect the parser to have produced a Boolean and an Integer; only the first
        // value of each parameter is used.
        boolean restart = ((Boolean)shouldRestart.get(0)).booleanValue();
        int restartDelay = ((Integer)restartTimeout.get(0)).intValue();
        String client = newClientDebug.get(0).toString();
        String collector = newCollectorDebug.get(0).toString();        

        Message[] messages = null;

        CollectorTable[] ctable = getTables();

        // Create Vector of data columns for CollectorTables
        Vector[] table = new Vector[TABLENAME.length];
        // One message per table, whose first data row is the column names; the value row is
        // appended later.
        messages = new Message[TABLENAME.length];
        for( int i = 0; i < TABLENAME.length; i++ ) {

            messages[i] = new Message( TABLENAME[i] );

            // Add a row with column names to the message
            table[i] = ctable[i].getColumns();
            String[] columnNames = new String[table[i].size()];
            for( int j = 0; j < table[i].size(); j++ ) {
                columnNames[j] = ((CollectorTable.Column)table[i].elementAt( j )).getName();
            }
            messages[i].getDataVector().addElement( columnNames );
        }

        // Holds every trimmed line of the file in order. Matched lines are replaced in place, and
        // the whole Vector is written back when an update is needed.
        Vector clientPrefContent = new Vector();

        File clientPrefFile = new File(CLIENT_PREF);
        File tempClientPrefFile = new File(CLIENT_PREF + ".new");

        if (clientPrefFile.exists())
        {
            BufferedReader in = null;

            // Open and read failures return an error message directly instead of throwing, but the
            // result reaches the caller the same way.
            try {
                in = new BufferedReader(new FileReader(clientPrefFile));
            } catch (Exception e) {
                exit(this, EXECUTE_METHOD_NAME);
                Message[] errorMessages = new Message[1];
                errorMessages[0] = errorMessage(HCVHC0001E, COMMON_MESSAGE_CATALOG, "An error occurred opening the file {0}.", new Object[] {
                    clientPrefFile.getName()
                });
                return errorMessages;
            }
            Message[] message = null;
            try {
                String line = null;

                try {
                    
                    // Trimming lets the header and key tests below ignore indentation, though it
                    // also means rewritten files lose that indentation.
                    while ((line = in.readLine()) != null) {
                        clientPrefContent.addElement(line.trim());
                    }// end while
                } 
                catch (Exception e) {
                    exit(this, EXECUTE_METHOD_NAME);
                    message = new Message[1];
                    message[0] = errorMessage(HCVHC0002E, COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.",
                                              new Object[] {clientPrefFile.getName()});
                    return message;
                }
            } 
            finally {
                // Close errors are ignored, since the content has already been read into memory.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                }
            }
        
            //Put the row data into the message
            Object columnValue[] = new Object[table[0].size()];
            
            // Slots 0 to 3 stay null until the matching key is found; the timestamp records when
            // this run built the row.
            columnValue[4] = new Timestamp( System.currentTimeMillis() );
            
            boolean updateClientPrefFile = false;            
            boolean foundDebugSection = false;
            boolean foundDebugKey = false;
            boolean foundCollectorDebugKey = false;

            // scan through the file looking for debug section.
            // once found stay in the loop until done
            // and search within the debug section for keys
            // debug and collector.debug
            //
            for (int lineCount = 0; lineCount < clientPrefContent.size() &&
           		 (foundDebugKey == false || foundCollectorDebugKey == false); lineCount++) {
            	// Lowercasing lets "[DEBUG]" or "Debug=1" match. The loop ends when both keys are
            	// found, the file runs out, or the next section header appears.
            	String line = ((String) clientPrefContent.elementAt(lineCount)).toLowerCase();
            	// empty line
                if (line.length() == 0) {
                    continue;
                }
                
                // line before the debug section was found
                if(foundDebugSection == false) {
                	// header line
                	if(line.startsWith(SECTION_START_CHAR) == true) {
                		// check if debug section
                		if(line.equals(DEBUG_BLOCK) == true) {
                			// Section headers must match "[debug]" exactly after trimming and
                			// lowercasing; "[debug] x" would not start the section.
                			foundDebugSection = true;
                		}
                	}
                	// Every line before the debug section, including other sections' keys, is
                	// skipped.
                	continue;
                }
                
                // the next section header ends the debug section
                if (line.startsWith(SECTION_START_CHAR) == true) {
                	// Any later [debug] section is never scanned, because the loop stops here.
                	break;
                }
                
                // check for collector debug key/value pair
                if (lineMatchEntry(line, COLL_KEY) == true) {
                	foundCollectorDebugKey = true;
                	// The value is everything after the first '=', trimmed, and taken from the
                	// lowercased line. Example: "Collector.Debug = ON" yields "on".
                	int equalsPos = line.indexOf('=');
                	if (equalsPos != -1) {
                		columnValue[1] = line.substring(equalsPos + 1).trim();
                    }
                	
                	// Uses compareTo, so this comparison is case-sensitive, unlike the client
                	// debug comparison below.
                	if (collector != null) {
                        if ((columnValue[1] == null)
                            || (((String) columnValue[1]).compareTo(collector) != 0)) {
                            updateClientPrefFile = true;
                        }
                        // The line is replaced even when the value is unchanged; the file is only
                        // written when updateClientPrefFile is set. Example result:
                        // "collector.debug=5".
                        clientPrefContent.setElementAt(COLL_KEY + "=" + collector,
                            lineCount);
                        columnValue[3] = collector;
                    }
                // check for client debug key/value pair
                } else if (lineMatchEntry(line, DEBUG_KEY) == true) {
                	foundDebugKey = true;
                	int equalsPos = line.indexOf('=');
                	if (equalsPos != -1) {
                		columnValue[0] = (line.substring(equalsPos + 1).trim());
                    }
                	
                	// Case is ignored here, so a stored "true" and a parameter "TRUE" count as
                	// equal and trigger no write.
                	if (columnValue[0] == null
                            || !((String) columnValue[0]).equalsIgnoreCase(client)) {
                            updateClientPrefFile = true;
                    }
                	
                	// Like the collector entry, this normalizes the line to the lowercase key with
                	// no spaces around '='.
                	clientPrefContent.setElementAt(DEBUG_KEY + "=" + client,
                            lineCount);
                        columnValue[2] = client;                	
                }
            }
            
            // error messaging for missing section/keys
            // debug section never found, must bail
            if(foundDebugSection == false) {
            	// The checks run in order (section, then debug key, then collector key), so only
            	// the first missing item is reported. HCVHC0035W receives the file name and the
            	// missing entry.
            	exit(this, EXECUTE_METHOD_NAME);
                log.debug("Debug section not found.");
                throw new CollectorException(HCVHC0035W, getMessageText(HCVHC0035W), new Object[] {
                    clientPrefFile.getName(), DEBUG_BLOCK
                });
            }
            
            // debug key never found once section found, must bail
            if(foundDebugKey == false) {
            	exit(this, EXECUTE_METHOD_NAME);
                log.debug("Debug key not found.");
                throw new CollectorException(HCVHC0035W, getMessageText(HCVHC0035W), new Object[] {
                    clientPrefFile.getName(), DEBUG_KEY
                });
            }
            
            // collector debug key never found once section and debug key found, must bail
            if(foundCollectorDebugKey == false) {
            	exit(this, EXECUTE_METHOD_NAME);
                log.debug("Collector debug key not found.");
                throw new CollectorException(HCVHC0035W, getMessageText(HCVHC0035W), new Object[] {
                    clientPrefFile.getName(), COLL_KEY
                });
            }
            
            // When nothing changed, the file is not written and no restart is scheduled, but the
            // row with current and new values is still returned.
            if (updateClientPrefFile == false) 
            {
                log.debug("No updates were required because the input parameter values of "
                          + PARAMETERS[0]+ " and " + PARAMETERS[1] + " match the " + CLIENT_PREF + " values.");
                messages[0].getDataVector().addElement(columnValue);
                exit(this, EXECUTE_METHOD_NAME);
                return messages;
            }

            // Clears any stale temporary file so the write below starts from an empty file.
            if (tempClientPrefFile.exists()) 
            {
                try 
                {
                    tempClientPrefFile.delete();

                } catch (Exception e) {
                	exit(this, EXECUTE_METHOD_NAME);
                    log.debug("An error occurred attempting to delete file:" + tempClientPrefFile.getName());
                    throw new CollectorException(HCVNA0041E, getMessageText(HCVNA0041E), new Object[] {
                        tempClientPrefFile.getName()
                    });
                }
            }// end if ( tempClientPrefFile.exists() )

            PrintWriter out = null;
            try 
            {
                // FileWriter creates the temporary file, or truncates it if it exists.
                out = new PrintWriter(new FileWriter(tempClientPrefFile));
            } catch (Exception e) {
            	exit(this, EXECUTE_METHOD_NAME);
                log.debug("An error occurred attempting to create a temporary preferences file.");
                throw new CollectorException(HCVNA0042E, getMessageText(HCVNA0042E), new Object[] {
                    tempClientPrefFile.getName()
                });
            }// end catch

            try 
            {
            	// Writes every stored line, edited or not, using the platform line separator from
            	// println.
            	for (int lineCount = 0; lineCount < clientPrefContent.size(); lineCount++) {
                    out.println(clientPrefContent.elementAt(lineCount));
                }
                out.flush();
            } catch (Exception e) {
                exit(this, EXECUTE_METHOD_NAME);
                log.debug("An error occurred writing to the file: " + tempClientPrefFile.getName());
                throw new CollectorException(HCVNA0044E, getMessageText(HCVNA0044E), new Object[] {
                    tempClientPrefFile.getName()
                });
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                }
            }
            
            // Replaces the original by deleting it and then renaming the temporary file. If the
            // delete fails, the original stays and the new content is left in client.pref.new. If
            // the rename fails after the delete, only client.pref.new holds the content.
            if (clientPrefFile.delete() == false) {
                exit(this, EXECUTE_METHOD_NAME);
                throw new CollectorException(HCVNA0041E, getMessageText(HCVNA0041E), new Object[] {
                    clientPrefFile.getName()
                });
            } else if (tempClientPrefFile.renameTo(clientPrefFile) == false) {
                exit(this, EXECUTE_METHOD_NAME);
                throw new CollectorException(HCVNA0043E, getMessageText(HCVNA0043E), new Object[] {
                    tempClientPrefFile.getName()
                });
            }

            
            // The restart is scheduled only after the file was replaced. The thread runs on its
            // own, so this method returns without waiting for the delay.
            if(restart) {
            	ResetThread resetter = new ResetThread(this, restartDelay);
            	resetter.start();
            }
            
            
            // The value row follows the header row added earlier, at index 1 of the data vector.
            messages[0].getDataVector().addElement(columnValue);
            
        }
        else
        {
            // yikes, file doesn't even exist, better err!
            log.debug("File does not exists: " + clientPrefFile.getName());
            exit(this, EXECUTE_METHOD_NAME);
            // A missing client.pref is reported as an error, and nothing is created in its place.
            throw new CollectorException(HCVHC0003E, getMessageText(HCVHC0003E), new Object[] {
                clientPrefFile.getName()
            });
        }
            
        exit(this, EXECUTE_METHOD_NAME);
        return messages;
    }
    
    /**
     * Checks whether a line holds an entry for the given key.
     * 
     * @param currentLine
     * @param key
     * 
     * @return boolean indicator of whether or not the currentLine
     *                 starts with the key and the text before '=' equals the key
     */
    private boolean lineMatchEntry(String currentLine, String key) {
        boolean match = false;
        if(null != currentLine && null != key) {
        	// Requires the line to start with the key, have a '=' after position 0, and have text
        	// before the first '=' that equals the key once trimmed. Example: "debug = 4" matches
        	// "debug"; "debuglevel=4" and "=debug" do not.
        	if( currentLine.startsWith(key) &&
                currentLine.indexOf('=') > 0 &&
                (key.equals(currentLine.substring(0, currentLine.indexOf('=')).trim()))) {
                match = true;
            }
        }
        return match;
    }
    
    /**
     * Returns an empty string for ids that have no entry in the map.
     */
    public static String getMessageText(String key) {

        String text = "";
        if (messages.containsKey(key)) {
            text = (String)messages.get(key);
        }

        return text;
    }
    
    /**
     * Carries the collector only to reach its logger; the created file is what signals the client
     * to shut down.
     */
    static class ResetThread extends Thread {
    	private DebugClientV1 collector;
    	/**
    	 * Delay in seconds, taken from the RESTART_TIMEOUT parameter.
    	 */
    	int timeout; 
    	ResetThread(DebugClientV1 collector, int sleepPeriod) {
    		this.collector = collector;
    		this.timeout = sleepPeriod;
    		collector.log.debug("Inistaized with sleepPeriod " + timeout);
    	}
    	public void run() {
    		try {
    			collector.log.info("Waiting for " + timeout + " [s]");
    			// Converts seconds to milliseconds in long arithmetic. Example: 30 becomes 30000
    			// ms.
    			Thread.sleep(timeout * 1000L);
    		} catch (InterruptedException e) { 
    			// On interruption, the code falls through and creates the shutdown file
    			// immediately instead of after the full delay.
    			collector.log.info("Waiting for " + timeout + " [s]");
    		}
    		
    		// Resolved against the working directory; createNewFile creates an empty file only if
    		// none exists there yet.
    		File shutdownFile = new File(SHUTDOWN_FILE_NAME);
    		try {
				shutdownFile.createNewFile();
	    		collector.log.info("Client restart file '" + shutdownFile + "' created successfully.");
			} catch (IOException e) {
				// Logs the absolute path so the failing location is clear no matter what the
				// working directory is.
				String errorString = "Cannot create file '" + shutdownFile.getAbsolutePath() 
									  + "' for client shutdown.";
				collector.log.error(errorString);
			}				
    	}
    }
	
}// end DebugClientV1
