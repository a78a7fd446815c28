/*
 * Collects the configuration of running SSH daemons and of sshd config files into fourteen result
 * tables. executeV2 wraps internalExecute, which reads the two parameters and creates one Message
 * per table, each starting with a header row of column names. It then runs a platform script
 * (findSSHDs), turns its output into SSHProcess objects, and gives each process a config file
 * taken from its command line, its startup directory or the defined locations. buildAllCfgFiles
 * builds those locations at most once. Each reported process adds rows to the process, file,
 * params and list tables. Config files never reached through a reported process are reported in a
 * second loop; the shared cfgFiles map and the addedCfgFiles set keep one file row per file.
 */
package any.any;

import any.any.OpenSSH.OpenSSHUtils;
import any.any.OpenSSH.ReadableSSHCfgParams;
import any.any.OpenSSH.SSHCfgFile;
import any.any.OpenSSH.SSHCfgParams;
import any.any.OpenSSH.SSHProcess;
import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;
import any.common.ScriptRuntime;
import any.utils.DB2.StreamManager;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.ibm.jac.client.CollectorClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class OpenSSHV3 extends CollectorV2
{
  /**
   * Returned by getReleaseNumber.
   */
  private static final int RELEASE = 9;
  
  // name of the collector message catalog
  private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
  
  private static final String DESCRIPTION = "Collects the configuration of running ssh deamons";
  
  /**
   * Returned as the same array by getCompatibleOS; "SUNOS" here matches the os.name test in
   * isCorrectUnixSSHProcess.
   */
  private static final String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS","Windows"};
  
  /**
   * Computed per instance during construction through getScriptPath, giving a relative path such
   * as "scripts/<class name>/". findSSHDs uses it only to name the script in messages;
   * ScriptRuntime is given the bare script name.
   */
  private final String SCRIPT_DIR = getScriptPath();
  
  /**
   * The Unix script name has no extension, while the Windows one ends in ".vbs"; findSSHDs picks
   * one through OpenSSHUtils.isWindows().
   */
  private static final String UNX_SCRIPT_NAME = "OpenSSHV3";
  private static final String WIN_SCRIPT_NAME = "OpenSSHV3.vbs";
  
  // name of the collector's parameters  			
  private static final String[] PARAMETERS = { "CONFIG_FILE", "PRECEDENCE_ORDER" };
  /**
   * The accepted PRECEDENCE_ORDER values. internalExecute maps the user text case-insensitively
   * onto these exact constants, and buildAllCfgFiles compares them with ==. So cfgDefaultsUsage
   * must always be one of these instances, never an equal string built elsewhere.
   */
  private static final String PRECEDENCE_IGNORE = "ignore";
  private static final String PRECEDENCE_SUPERCEDE = "supercede";
  private static final String PRECEDENCE_COND_EXTEND = "conditional";
  private static final String PRECEDENCE_EXTEND = "extend";
  /**
   * Shared by all methods; executeV2 switches on stdout echoing before anything else is logged.
   */
  private Logger log = new Logger(this);
  /**
   * SSHD_PROCESS and SSHD2_PROCESS are used both to accept ps lines by process name and to
   * recognise per-session command lines in isDaemonProcess.
   */
  private static final String SSHD_PROCESS = "sshd";
  private static final String SSHD2_PROCESS = "sshd2";
  /**
   * On Unix only lines whose user column equals this exact string are treated as daemons.
   */
  private static final String ROOT_USER = "root";
  
  public String[] getCompatibleOS()
  {
    return COMPATIBLE_OS;
  }
  
  public String getDescription()
  {
    return DESCRIPTION;
  }
  
  /**
   * Defines the fourteen result tables. The order of the returned array fixes the indices that
   * internalExecute writes to: allowUsers is 4, allowGroups 5, denyUsers 6 and denyGroups 7, not
   * the order in which they are declared here. Column names double as property keys:
   * buildSingleRowResults lowercases them and strips underscores, so ALLOW_TCP_FORWARDING is read
   * as "allowtcpforwarding". Each column's type decides whether the value is parsed as an integer
   * or truncated as a string.
   */
  public CollectorV2.CollectorTable[] getTables()
  {
    // Gets one row per reported sshd process, built from the process's own properties.
    CollectorV2.CollectorTable processesTable = new CollectorV2.CollectorTable("OPENSSH_PROCESSES_V3");
    processesTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    processesTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    processesTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("PROCESS_COMMAND", 512));
    processesTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("VERSION", 16));
    
    // Gets one row per distinct config file, whether it was reached through a process or only
    // found in a defined location.
    CollectorV2.CollectorTable cfgFilesTable = new CollectorV2.CollectorTable("OPENSSH_CFGFILES_V3");
    cfgFilesTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    cfgFilesTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("CFGFILE_LOCATION", 512));
    
    // Gets one row per process and one per unreported config file. Every single-valued setting is
    // read through getSingleProperty with the converted column name; string columns are cut to the
    // size given here.
    CollectorV2.CollectorTable cfgTable = new CollectorV2.CollectorTable("OPENSSH_PARAMS_V3");
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("ALLOW_TCP_FORWARDING"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("AUTHORIZED_KEYS_FILE",512));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("BANNER",512));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CHALLENGE_RESPONSE_AUTH"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CLIENT_ALIVE_INTERVAL"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CLIENT_ALIVE_COUNT_MAX"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("COMPRESSION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("GATEWAY_PORTS"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("GSS_API_AUTHENTICATION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("GSS_API_CLEANUP_CREDENTIALS"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("HOSTBASED_AUTHENTICATION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("IGNORE_RHOSTS"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("IGNORE_USER_KNOWN_HOSTS"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("KEEP_ALIVE"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("KERBEROS_AUTHENTICATION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("KERBEROS_GET_AFS_TOKEN"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("KERBEROS_OR_LOCAL_PASSWD"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("KERBEROS_TICKET_CLEANUP"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("KEY_REGENERATION_INTERVAL"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("LOGIN_GRACE_TIME"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("LOG_LEVEL", 16));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("MAX_AUTH_TRIES"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("MAX_STARTUPS", 16));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PASSWORD_AUTHENTICATION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PERMIT_EMPTY_PASSWORDS"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("PERMIT_ROOT_LOGIN", 64));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PERMIT_USER_ENVIRONMENT"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("PID_FILE", 512)); 
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PRINT_LAST_LOG"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PRINT_MOTD"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PUBKEY_AUTHENTICATION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("RHOSTS_RSA_AUTHENTICATION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("RSA_AUTHENTICATION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("SERVER_KEY_BITS"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("SHOW_PATCH_LEVEL"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("STRICT_MODES"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("SYSLOG_FACILITY", 16));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("TCP_KEEP_ALIVE"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("USE_DNS"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("USE_LOGIN"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("USE_PAM"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("USE_PRIVILEGE_SEPARATION"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("X11_DISPLAY_OFFSET"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("X11_FORWARDING"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("X11_USE_LOCALHOST"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("X_AUTH_LOCATION", 512));
    // Read as "ipvxonly"; getListenAddressPort also checks this value for "inet6" to choose the
    // IPv6 wildcard address.
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("IPVx_ONLY", 16));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("IS_DEAMON"));
    cfgTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("IS_LOGGING"));
    
    // Gets one row per address/port pair produced by getListenAddressPort; addresses are never
    // truncated on this path.
    CollectorV2.CollectorTable listenTable = new CollectorV2.CollectorTable("OPENSSH_PORT_ADDRESS_V3");
    listenTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    listenTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    listenTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("LISTEN_ADDRESS", 63));
    listenTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PORT"));
    
    
    // The list tables from here on share the PROCESS_PID and CFGFILE_ID columns plus one value
    // column. getTableResults fills them from the list that getArray returns for the key named in
    // internalExecute.
    CollectorV2.CollectorTable allowUsers = new CollectorV2.CollectorTable("OPENSSH_ALLOW_USERS_V3");
    allowUsers.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    allowUsers.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    allowUsers.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("PATTERN", 64));
    
    
    CollectorV2.CollectorTable denyUsers = new CollectorV2.CollectorTable("OPENSSH_DENY_USERS_V3");
    denyUsers.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    denyUsers.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    denyUsers.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("PATTERN", 64));
		
    
    CollectorV2.CollectorTable allowGroups = new CollectorV2.CollectorTable("OPENSSH_ALLOW_GROUPS_V3");
    allowGroups.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    allowGroups.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    allowGroups.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("PATTERN", 64));
    

    CollectorV2.CollectorTable denyGroups = new CollectorV2.CollectorTable("OPENSSH_DENY_GROUPS_V3");
    denyGroups.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    denyGroups.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    denyGroups.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("PATTERN", 64));
		

    CollectorV2.CollectorTable cipherTable = new CollectorV2.CollectorTable("OPENSSH_CIPHERS_V3");
    cipherTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    cipherTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    cipherTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("CIPHERS", 64));
    
    
    CollectorV2.CollectorTable macTable = new CollectorV2.CollectorTable("OPENSSH_MACS_V3");
    macTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    macTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    macTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("MACS", 64));
    
    
    CollectorV2.CollectorTable protocolsTable = new CollectorV2.CollectorTable("OPENSSH_PROTOCOL_V3");
    protocolsTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    protocolsTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    protocolsTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("PROTOCOL", 64));
    
    
    // The only list table with two value columns, so buildResultFor routes it to
    // getSubsystemCommand, which expects {subsystem, command} pairs.
    CollectorV2.CollectorTable subsystemTable = new CollectorV2.CollectorTable("OPENSSH_SUBSYSTEM_V3");
    subsystemTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    subsystemTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    subsystemTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("SUBSYSTEM", 64));
    subsystemTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("COMMAND_NAME", 512));
    
    
    CollectorV2.CollectorTable enviroTable = new CollectorV2.CollectorTable("OPENSSH_ENV_VARIABLE_V3");
    enviroTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    enviroTable.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    enviroTable.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("ENV_VARIABLE", 64));
    
    
    CollectorV2.CollectorTable hostKeys = new CollectorV2.CollectorTable("OPENSSH_HOST_KEYS_V3");
    hostKeys.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("PROCESS_PID"));
    hostKeys.addColumn(CollectorV2.CollectorTable.Column.createIntegerColumn("CFGFILE_ID"));
    hostKeys.addColumn(CollectorV2.CollectorTable.Column.createStringColumn("HOSTKEY", 512));
    
    // Changing this order without also changing the result indices in internalExecute would put
    // rows under the wrong table.
    return new CollectorV2.CollectorTable[] { processesTable, 
    									   cfgFilesTable,
				                           cfgTable,
                                           listenTable,
                                           allowUsers,
                                           allowGroups,
                                           denyUsers,
                                           denyGroups,
                                           cipherTable,
                                           macTable,
                                           protocolsTable,
                                           subsystemTable,
                                           enviroTable,
                                           hostKeys  };
  }
  
  /**
   * Returns a fresh Vector of the two parameter names each time, so callers may change it without
   * touching PARAMETERS.
   */
  public Vector getParameters()
  {
    Vector result = new Vector();
    result.addAll(Arrays.asList(PARAMETERS));  
    return result;
     
  }
  
  public int getReleaseNumber()
  {
    return RELEASE;
  }
  
  /**
   * Any CollectorException is returned as its own error messages, and any other exception is
   * turned into standard error messages. Result messages are logged only when collection finishes
   * normally.
   */
  public Message[] executeV2()
  {
    log.setAppendToStdout(true);
    log.logCollectorEntryInformation();
    Message[] result = null;
    try {
      result = internalExecute();
    } catch (CollectorException ce) {
      return ce.getErrorMessages(this);
    } catch (Exception e) {
      // Catch any remaining exception and turn it into a standard message
      return CollectorException.createErrorMessagesFromException(this, e);
    }
    log.logResultMessages(result);
    return result;
  }

  /**
   * Runs the whole collection and returns one Message per table, in getTables order. It throws
   * CollectorException for a bad PRECEDENCE_ORDER value and for script failures raised by
   * findSSHDs.
   */
  private Message[] internalExecute() throws CollectorException
  {
    CollectorParameter[] paramDefs = new CollectorParameter[2];
    /* - param 1 - CONFIG_FILE */
    paramDefs[0] = new CollectorParameter(PARAMETERS[0], this, 0, 0, 10, null);
    /* - param 2 - PRECEDENCE_ORDER, defaults to ignore */
    paramDefs[1] = new CollectorParameter(PARAMETERS[1], this, 0, 1, 10, 
                                                      PRECEDENCE_IGNORE);
    // parseParameters returns a Hashtable keyed by parameter name whose values are Vectors, so
    // each value below is taken by casting and indexing.
    ParameterParser pp = new ParameterParser(this); 
    Hashtable params = pp.parseParameters(paramDefs);
    // Used only by buildAllCfgFiles, and only for the supercede and extend modes and the second
    // pass of the conditional mode.
    Vector configFiles =   (Vector) params.get(PARAMETERS[0]);          // CONFIG_FILE
    String cfgDefaultsUsage = null;
    try
    {
      // Only the first PRECEDENCE_ORDER value is used. It is trimmed and matched
      // case-insensitively, so " Extend " selects PRECEDENCE_EXTEND. An element that is not a
      // String raises ClassCastException, which is handled below.
      String parameterVal = ((String)((Vector) params.get(PARAMETERS[1])).get(0)).trim();
      if(parameterVal.equalsIgnoreCase(PRECEDENCE_IGNORE))
      {
        cfgDefaultsUsage = PRECEDENCE_IGNORE;
      }
      else if(parameterVal.equalsIgnoreCase(PRECEDENCE_EXTEND))
      {
        cfgDefaultsUsage = PRECEDENCE_EXTEND;
      }
      else if(parameterVal.equalsIgnoreCase(PRECEDENCE_COND_EXTEND))
      {
        cfgDefaultsUsage = PRECEDENCE_COND_EXTEND;
      }
      else if(parameterVal.equalsIgnoreCase(PRECEDENCE_SUPERCEDE))
      {
        cfgDefaultsUsage = PRECEDENCE_SUPERCEDE;
      }
      else{
        // An unknown value stops the whole collection; executeV2 turns the exception into error
        // messages.
        log.error("Unrecognized value " + parameterVal + " specified for " + PARAMETERS[1] + " parameter");
        throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG, "An incorrect value {0} for parameter {1} was specified.", new Object[] {parameterVal, PARAMETERS[1]});
      }
      log.info(PARAMETERS[1] + " = " + cfgDefaultsUsage);
    }
    catch (ClassCastException ce)
    {
      // A non-String parameter value is reported with the same message as an unknown value.
      log.error("Mismatched type value " + ((Vector) params.get(PARAMETERS[1])).get(0) + " specified for " + PARAMETERS[1] + " parameter");
      throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG, "An incorrect value {0} for parameter {1} was specified.", new Object[] {((Vector) params.get(PARAMETERS[1])).get(0), PARAMETERS[1]});
    }
    
    // result[i] always pairs with tables[i], so the result indices used below depend on the order
    // from getTables.
    CollectorV2.CollectorTable[] tables = getTables();
    Message[] result = new Message[tables.length];
    
    //init result tables
    for (int i = 0; i < tables.length; i++)
    {
      // The first element of every data vector is the header of column names; data rows are
      // appended after it.
      result[i] = new Message(tables[i].getTableName());
      String[] columnList = new String[tables[i].getColumns().size()];
      for (int j = 0; j < tables[i].getColumns().size(); j++)
      {
        columnList[j] = ((CollectorV2.CollectorTable.Column) tables[i].getColumns().elementAt(j)).getName();
      }
      result[i].getDataVector().addElement(columnList);
    }
    
    log.info("---find sshd processes---");
    ArrayList sshds = findSSHDs();
    log.info("---" + sshds.size() + " sshd processes found---");
    
    // cfgFiles is keyed by absolute File and passed into the SSHProcess lookups, so all processes
    // share one map. cfgIsBuild makes sure the defined locations are searched only once.
    // addedCfgFiles holds the config files already written to OPENSSH_CFGFILES_V3.
    Map cfgFiles = new HashMap();
    boolean cfgIsBuild = false;
    Set addedCfgFiles = new HashSet();
    
    SSHCfgFile cfgFile = null;
    Iterator iter = sshds.iterator();
    while (iter.hasNext())// for each sshd process
    {  
      SSHProcess process = (SSHProcess)iter.next();
      // Called before the version is logged and before rows are built, so the VERSION column
      // reflects it.
      process.findSSHVersion();
      
      log.info("Obtaining info about sshd pid: '" + process.getPid() + "'");
      log.info("Its command line: '" + process.getCmdLine() + "'");
      log.info("Its version: '" + process.getVersion() + "'");
      
      log.info("---Check command line options---");      
      // A result of 0 drops the process entirely: it gets no row in any table.
      if (process.determinInitialOptions(cfgFiles) == 0)
      {
        continue;//don't collect any further information from this process, take the next one
      }
      log.info("---End of command line options---");
      
      cfgFile = null;
      // Config file lookup order: the command line (already set by determinInitialOptions), then
      // the startup directory, then the defined locations.
      if(process.hasCfgFile() == false)
      {
        log.info("---find sshd_config file---");
        cfgFile = process.getCfgFromStartupDir(cfgFiles);
        log.info("config file from startup directory: " + cfgFile);
        // Only the first process that also lacks a startup-directory file triggers the search;
        // later ones never repeat it, even if it found nothing.
        if((cfgFile == null) && (cfgIsBuild == false))
        {
          buildAllCfgFiles(cfgDefaultsUsage, configFiles, cfgFiles);
          cfgIsBuild = true;
          // A located file is attached automatically only when exactly one file and exactly one
          // sshd exist. With two sshds and one file, the process stays without a config file, its
          // params columns become null, and the file is reported by the trailing loop instead.
          if((cfgFiles.size() == 1) && (sshds.size() ==1))
          {
            // With a map of size 1, the single value is taken through toArray.
            cfgFile = (SSHCfgFile) cfgFiles.values().toArray()[0];
            log.info("promoting single config file from defined locations directory: " + cfgFile);
          }
        }
        if(cfgFile != null)
        {
          process.attachCfgFile(cfgFile);          
          log.info("config file " + cfgFile + " attached to process: " + process.getPid());
        }                
        
      }
      else
      {
        log.info("config file from command line: " + process.getSingleProperty("cfgfilelocation"));
      }
      
      if ( process.hasCfgFile())
      {
        log.info("processing config file " + cfgFile + " attached to process: " + process.getPid());
        // Parses the attached file's settings into the process, passing the collector so problems
        // can be logged as messages.
        process.processCfgFile(this);

      }
      
      log.info("Build OPENSSH_PROCESSES_V3 for process " + process.getPid());      
      // The process row is added whether or not a config file was found.
      result[0].getDataVector().addElement(buildSingleRowResults(tables[0], process));
      if ( process.hasCfgFile())
      {
        log.info("Build OPENSSH_CFGFILE_V3 for process " + process.getPid()+ ", cfg file " + process.getSingleProperty("cfgfileid"));        
        // The shared SSHCfgFile is looked up again by the location property. When several
        // processes use one file, the set therefore sees the same object, and the file gets only
        // one row.
        cfgFile =(SSHCfgFile)cfgFiles.get(new File(process.getSingleProperty("cfgfilelocation")));
        if (!addedCfgFiles.contains(cfgFile))
        {
          addedCfgFiles.add(cfgFile);
          result[1].getDataVector().addElement(buildSingleRowResults(tables[1], cfgFile));       
        }
      }
      
      log.info("Build OPENSSH_PARAMS_V3 for process " + process.getPid());      
      // Written even without a config file; buildSingleRowResults then leaves the missing columns
      // null without warnings.
      result[2].getDataVector().addElement(buildSingleRowResults(tables[2], process));      
      
      log.info("Build OPENSSH_PORT_ADDRESS_V3 for process " + process.getPid());      
      result[3].getDataVector().addAll(getListenAddressPort(process));
      
      // The result indices match the getTables order, which is why the user and group tables are
      // not written in sequence.
      buildResultFor("allowUsers", result[4], process);
      
      buildResultFor("denyUsers", result[6], process);
      
      buildResultFor("allowGroups", result[5], process);
      
      buildResultFor("denyGroups", result[7], process);
      
      buildResultFor("ciphers", result[8], process);
      
      buildResultFor("MACS", result[9], process);
      
      buildResultFor("protocol", result[10], process);
      
      buildResultFor("subsystem", result[11], process);
      
      buildResultFor("enviro", result[12], process);
      
      buildResultFor("hostKeys", result[13], process);
      
      log.debug("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
      
    }// for each sshd Process
    
    //create new CfgFile structures
    iter = cfgFiles.values().iterator();
    // Handles config files found in defined locations or startup directories but not reported
    // through any process. They get file, params and list rows but no process row.
    while (iter.hasNext())// for each config file not yet reported through a process
    {
      
      cfgFile = (SSHCfgFile)iter.next();
      // Files already written through a process are skipped, so no file gets a second row.
      if(addedCfgFiles.contains(cfgFile)) continue;
      
      
      // The file is read only here, since no process parsed it through processCfgFile.
      cfgFile.getInfoFromFile(this);
      log.info("Build OPENSSH_CFGFILES_V3 for config file " + cfgFile.getSingleProperty("cfgfileid"));        
      result[1].getDataVector().addElement(buildSingleRowResults(tables[1], cfgFile));      
      
      log.info("Build OPENSSH_PARAMS_V3 for config file " + cfgFile.getSingleProperty("cfgfileid"));      
      result[2].getDataVector().addElement(buildSingleRowResults(tables[2], cfgFile));
      
      log.info("Build OPENSSH_PORT_ADDRESS_V3 for config file " + cfgFile.getSingleProperty("cfgfileid"));      
      result[3].getDataVector().addAll(getListenAddressPort(cfgFile));
      
      buildResultFor("allowUsers", result[4], cfgFile);
      
      buildResultFor("denyUsers", result[6], cfgFile);
      
      buildResultFor("allowGroups", result[5], cfgFile);
      
      buildResultFor("denyGroups", result[7], cfgFile);
      
      buildResultFor("ciphers", result[8], cfgFile);
      
      buildResultFor("MACS", result[9], cfgFile);
      
      buildResultFor("protocol", result[10], cfgFile);
      
      buildResultFor("subsystem", result[11], cfgFile);
      
      buildResultFor("enviro", result[12], cfgFile);
      
      buildResultFor("hostKeys", result[13], cfgFile);
      
    }
    return result;
  }
  
  /**
   * Appends the rows for one list table. "subsystem" (in any case) goes to getSubsystemCommand
   * because its items are pairs; every other key goes to getTableResults. A null from either
   * helper means getArray had no list, and nothing is appended. An empty list appends nothing but
   * is still logged as built.
   */
  private void buildResultFor(String key, Message result, ReadableSSHCfgParams params)
  {
    ArrayList keyResult = null; 
    if ("subsystem".equalsIgnoreCase(key)){
      keyResult = getSubsystemCommand(params);
    }
    else{
      keyResult = getTableResults(key, params);
    }  
    
    if (keyResult != null)
    {    
      log.info("Build results " + key);      
      result.getDataVector().addAll(keyResult);
    }
    else
    {    
      log.info("Skip results for " + key + " - no data");      
    }
    
  }
  
  /**
   * Runs the platform script and returns the sshd daemon processes parsed from its stdout. stderr
   * is gathered by a StreamManager started before stdout is read. Any stderr text is logged and
   * reported as one HCVHC0014E message, but collection goes on. Read errors, and tokenizing errors
   * from the Unix parser, become CollectorException. The script process is always destroyed in
   * finally.
   */
  private ArrayList findSSHDs() throws CollectorException
  {
    final String METHODNAME = "findSSHDs";
    Process p = null;
    StreamManager errManager = null;
    InputStream err = null;
    ArrayList sshds = new ArrayList(); //length might vary
    BufferedReader is = null;
    String runningFile = null;
    
    // runningFile only names the script in messages.
    if(OpenSSHUtils.isWindows())
    {
      runningFile = SCRIPT_DIR+WIN_SCRIPT_NAME;
    }  
    else
    {
      runningFile = SCRIPT_DIR+UNX_SCRIPT_NAME;
    }
    
    String errorMsg = "";
    
    try 
    {
      String scriptName = null;
      if(OpenSSHUtils.isWindows())
      {
        scriptName = WIN_SCRIPT_NAME;
      }
      else
      {
        scriptName = UNX_SCRIPT_NAME;
      }
      ScriptRuntime sr = new ScriptRuntime(scriptName, this, true);
      sr.start();
      p = sr.getProcess();
      
      err = p.getErrorStream();
      // Started before the stdout loop, so stderr is collected while stdout is parsed rather than
      // after it.
      errManager = new StreamManager(err, "STDERR");
      errManager.start();
      
      is = new BufferedReader(new InputStreamReader(p.getInputStream())); 
      
      log.debug("script's stdout:");
      
      if(OpenSSHUtils.isWindows())
      {
        winProcessOutputParsing(is, sshds);
      }
      else
      {
        unxProcessOutputParsing(is, sshds);
      }
      
      
      log.debug("end of stdout");
      
      if(is != null){
      	is.close();
      }
      
      log.debug("script's stderr:");
      
      try 
      {
        log.debug("Waiting for the end of the running executable: " + scriptName);
        // Waits only after stdout is fully read. The exit code is only logged and never causes a
        // failure.
        int result = p.waitFor();
        log.debug("Return code from the executable: " + result);
        
        // Lines are joined with no separator, so stderr lines "a" and "b" are reported as "ab".
        if (null != errManager.getOutputLines() && errManager.getOutputLines().size() > 0) 
        {
          ArrayList errorLines = errManager.getOutputLines();
          Iterator it = errorLines.iterator();
          while (it.hasNext()) 
          {
            String line = (String)it.next();
            log.error(line);
            errorMsg = errorMsg + line;
          }
          logMessage("HCVHC0014E", COMMON_MESSAGE_CATALOG, "The {0} executable file returned the following error message: {1}.", new Object[] {runningFile, errorMsg});
        } 
        else
        {
          log.debug("No error during script execution");
        }
        
        
      } 
      catch (Exception e) 
      {
        // A failure while waiting or reading stderr lines is reported as a failure to run the
        // script.
        stackTrace(e, this, METHODNAME);
        throw new CollectorException("HCVHC0012E", COMMON_MESSAGE_CATALOG, "An error occurred attempting to run the following executable file: {0}.", new Object[] {scriptName});
      }
      
      log.debug("end of stderr");
    } 
    catch (IOException ie) 
    {
      stackTrace(ie, this, METHODNAME);
      throw new CollectorException("HCVHC0013E", COMMON_MESSAGE_CATALOG, "An error occurred when attempting to read the output from the following executable file: {0}.", new Object[] {runningFile});
    }
    catch (NoSuchElementException ee) 
    {
      stackTrace(ee, this, METHODNAME);
      throw new CollectorException("HCVHC0013E", COMMON_MESSAGE_CATALOG, "An error occurred when attempting to read the output from the following executable file: {0}.", new Object[] {runningFile});
    } 
    finally 
    {
      // The process is destroyed even after a normal exit, and also when parsing throws.
      if (p != null) 
      {
        p.destroy();
      }
      
      // errManager is still null if the script failed to start, so there is nothing to check.
      IOException exStrdErr = errManager == null ? null : errManager.getException();
      
      if (exStrdErr != null) 
      {
        log.warn("Exception detected during reading stderr: " + exStrdErr);
        stackTrace(exStrdErr, this, METHODNAME);
      }
      
      try 
      {
        if (err != null) 
        {
          err.close();
        }
      } 
      catch (IOException ee) 
      {
        log.debug("Can't close error stream");
        stackTrace(ee, this, METHODNAME);
      }
    }
    return sshds;
  }
  
  /**
   * Parses the Windows script output. A "[HomeDirectory:]" line sets the home directory. A process
   * line must contain the [ProcesPID]:, [ProcesParentPID]: and [CommandLine]: markers; any other
   * line is reported as HCVHC0018E and skipped, and parsing continues. Every listed pid is
   * remembered, and a process whose parent appeared earlier is treated as a child and dropped, so
   * parents must be listed before their children.
   */
  private void winProcessOutputParsing(BufferedReader is, ArrayList sshds) throws IOException, CollectorException
  {
    
    String templine = "";
    String pid = "";
    String parentPid = "";
    String cmdLine = "";
    
    
    Set childPids = new HashSet();
    
    while ((templine = is.readLine()) != null)
    {
      if(templine.startsWith("[HomeDirectory:]"))
      {
        OpenSSHUtils.setWinHomDir(templine.substring("[HomeDirectory:]".length()).trim());    
        continue;  
      }    
      if ((templine.startsWith("[ProcesPID]:") && (templine.indexOf("[ProcesParentPID]:") != -1) && (templine.indexOf("[CommandLine]:") != -1)))
      {
        log.debug(templine);
        // For "[ProcesPID]: 120 [ProcesParentPID]: 4 [CommandLine]: sshd.exe", pid is "120" and
        // parentPid is "4". cmdLine is " sshd.exe" with its leading space, because it is not
        // trimmed. cmdLine runs to the end of the line, so it also holds any [Warning]: text.
        pid = templine.substring("[ProcesPID]:".length(), templine.indexOf("[ProcesParentPID]:")).trim();
        parentPid = templine.substring(templine.indexOf("[ProcesParentPID]:") + "[ProcesParentPID]:".length(), templine.indexOf("[CommandLine]:")).trim();
        cmdLine = templine.substring(templine.indexOf("[CommandLine]:") + "[CommandLine]:".length());
        if (templine.indexOf("[Warning]:") != -1) 
        {
          String warningMsg = templine.substring(templine.indexOf("[Warning]:") + "[Warning]:".length());
          log.warn("This OS does not support the CommandLine property, the vbs script was not able to retrieve the information about command line");
          logMessage("HCVHC0032W", COMMON_MESSAGE_CATALOG, "Unexpected output was returned by the {0} command. The unexpected output was: {1}.", new Object[] {SCRIPT_DIR+WIN_SCRIPT_NAME, warningMsg});
        }  
        
        // Added before the parent test, so later lines can find this pid as their parent.
        childPids.add(pid);
        
        if(!childPids.contains(parentPid))
        {
          //only processes whose parent is not an already listed sshd
          if (templine.endsWith("-R") == false)// skip processes started with -R
          {
            sshds.add(new SSHProcess(pid, parentPid, cmdLine));
          }
        }
      }
      else 
      {
        log.error("This line is incorrect, this might mean that vbs is corrupted: "+ templine);
        logMessage("HCVHC0018E", COMMON_MESSAGE_CATALOG, "Unexpected output was returned by the {0} command. The unexpected data was: {1}.", new Object[] {SCRIPT_DIR+WIN_SCRIPT_NAME, templine});
      }
    }
  }
  
  /**
   * Parses Unix ps-style output. After the line filter, tokens are read as parent pid, pid,
   * process name, user and then the command line. Only lines whose user is root and whose name
   * passes isCorrectUnixSSHProcess become candidates. A second pass keeps candidates whose parent
   * pid is not itself a candidate and whose command line is not a per-session one.
   */
  private void unxProcessOutputParsing(BufferedReader is, ArrayList sshds) throws IOException
  {
    
    String temp = "";
    String parentsPid = "";
    String pid = "";
    String processName = "";
    String cmdLine = "";
    String sshdUser = "";
    StringTokenizer st = null;
    StringBuffer sb = null;
    ArrayList sshTemp = new ArrayList();
    Set parentsPids = new HashSet();

    while ((temp = is.readLine()) != null)
    {
      
      // Keeps lines that mention sshd and do not contain "grep ", which drops the grep command
      // itself if the script's pipeline lists it.
      if (((temp.indexOf("sshd") != -1) && temp.indexOf("grep ") == -1) ||
    		  (temp.indexOf(SSHD2_PROCESS) != -1 && (temp.indexOf("grep ") == -1)))//line is ok
      {
        log.debug(temp);
        st = new StringTokenizer(temp);
        // For "1 812 sshd root /usr/sbin/sshd -D", the parent pid is "1", the pid is "812", the
        // name is "sshd", the user is "root" and the command line is "/usr/sbin/sshd -D".
        parentsPid = st.nextToken();
        pid = st.nextToken();
        processName = st.nextToken();
        sshdUser = st.nextToken().trim();
        log.debug("Sshd user: " + sshdUser);
        //assume sshd process which is running as different user than root is not an sshd deamon
        if (ROOT_USER.equals(sshdUser)){
        	sb = new StringBuffer(80);

        	// Runs of spaces collapse to one, so "-p   22" becomes "-p 22".
        	while (st.hasMoreTokens())//warning: some options can be separated by more than 1 space. Concatanate them all with sigle spaces
        	{
        		sb.append(st.nextToken());
        		if(st.hasMoreTokens()) {
        			sb.append(" ");
        		}
        	}
        	cmdLine = sb.toString();
        	if(isCorrectUnixSSHProcess(processName))
        	{
        		sshTemp.add(new SSHProcess(pid, parentsPid, cmdLine));//this sshd process can be "master" for other process added earlier
        		// A non-numeric pid raises NumberFormatException here. It is not caught in
        		// findSSHDs and reaches the generic handler in executeV2.
        		parentsPids.add(new Integer(pid));
        	}
        } else
        {
        	log.debug("Found sshd process running as different user than root!");
        }
      }
      else// discard line line is not ok
      {
        log.debug(temp+" ::: this line is not taken into consideration");
      }
    }
    
    Iterator iter = sshTemp.iterator();
    SSHProcess process;
    while(iter.hasNext()) 
    {
      //extract processes which are listen, and put them to return list
      process = (SSHProcess)iter.next();
      // If master 812 (parent 1) and session 900 (parent 812) are both candidates, 900 is dropped
      // because 812 is in the set, and 812 is kept if isDaemonProcess accepts it.
      if ((parentsPids.contains(new Integer(process.getPpid())) == false) && isDaemonProcess(process))
      {//not "master" and deamon
        sshds.add(process);
        log.debug("Found sshd daemon process, PID="+process.getPid());
      }
      
    }
  }
  
  /**
   * os.name must equal "SUNOS" ignoring case to get suffix matching, so "/usr/lib/ssh/sshd" is
   * accepted there. Every other OS needs the name to be exactly "sshd" or "sshd2".
   */
  boolean isCorrectUnixSSHProcess(String processName) 
  {
    boolean correct = false;
    if ("SUNOS".compareToIgnoreCase(System.getProperty("os.name")) == 0)
    {
      //this is for solaris 10, process names are ususally ended by sshd
      if (processName.endsWith(SSHD_PROCESS) || processName.endsWith(SSHD2_PROCESS))
      {
      	correct = true;
      }   
    }
    else
    {
      if (processName.compareTo(SSHD_PROCESS) == 0 || processName.compareTo(SSHD2_PROCESS) ==0)
      {
      	correct = true;
      }      
    }
    return correct;
  }
  
  /**
   * Command lines such as "sshd: user@pts/0" or "sshd2: user@notty" start with the process name
   * and a colon and contain '@'. They mark per-session processes and are rejected; anything else
   * counts as a daemon.
   */
  private boolean isDaemonProcess(SSHProcess process)
  {
    String cmdLine = process.getCmdLine();
    if ((cmdLine.startsWith("sshd: ") && cmdLine.indexOf('@') != -1) || (cmdLine.startsWith(SSHD2_PROCESS +": ") && cmdLine.indexOf('@') != -1))
    {
	      return false;
	}
    return true;
  }
  
  
  /**
   * Fills cfg_files with existing regular files from the defined locations. ignore uses the
   * defaults only; supercede uses only the CONFIG_FILE values; extend uses the defaults plus those
   * values. conditional uses the defaults and falls back to the CONFIG_FILE values only if the map
   * is still empty. Each path is made absolute, and paths already in the map are skipped. "File
   * does not exist" warnings are issued only if the map ends up empty.
   */
  private void buildAllCfgFiles(String cfgDefaultUsage, Vector sshds_config, Map cfg_files)
  {
    log.info("building defined location based on "+ cfgDefaultUsage);
    Vector file_names = null;
    if(PRECEDENCE_IGNORE == cfgDefaultUsage || PRECEDENCE_COND_EXTEND == cfgDefaultUsage)
    {
      file_names = OpenSSHUtils.getDefaultCfgFiles();
    }
    else if(PRECEDENCE_SUPERCEDE == cfgDefaultUsage)
    {
      file_names = sshds_config;
    }
    else if(PRECEDENCE_EXTEND == cfgDefaultUsage)
    {
      file_names = OpenSSHUtils.getDefaultCfgFiles();
      file_names.addAll(sshds_config);
    }
    
    ArrayList noExist = new ArrayList();
    
    // At most two passes. Every mode except conditional breaks after the first. For conditional
    // with all defaults missing, the first pass records the defaults in noExist and switches to
    // the parameter list. If the second pass also finds nothing, both lists end up in noExist and
    // the loop ends with s at 2.
    for(int s = 0; s < 2/*second pass only for conditional extend*/; s++)
    {
      for (Iterator iter = file_names.iterator(); iter.hasNext();)
      {
        String path = (String) iter.next();
        // Made absolute so that "./sshd_config" and its full path map to the same key.
        File loopFile = new File(path).getAbsoluteFile();
        String fileName = loopFile.getAbsolutePath();
        if (loopFile.exists() && loopFile.isFile())
        {
          SSHCfgFile item = new SSHCfgFile(loopFile);
          if (cfg_files.containsKey(loopFile))//there is already cfg file with the same name
          {
            log.debug("File '" + fileName +"' found as already added config file.");
            continue;
          } 
          else // update array
          {
            cfg_files.put(loopFile, item);
            log.debug("File '" + fileName + "' added as found config file.");
          }
        }
      }    
      // The size counts every entry in the shared map, including those added before this method
      // ran, not only those found in this pass.
      if(cfg_files.size() == 0) noExist.addAll(file_names);  //what is not found we take note that it does not exist
      
      if(cfg_files.size() == 0 && PRECEDENCE_COND_EXTEND == cfgDefaultUsage)
      {
        log.info(cfgDefaultUsage + " in action - no files in default locations");
        file_names = sshds_config;
      }
      else break;
      
    }
    //what is in noExist did not existed in default + parameter locations
    if(cfg_files.size() == 0)
    {
      log.info("No config file found in default and/or parameter locations!");
      for (Iterator iter = noExist.iterator(); iter.hasNext();)
      {
        String path = (String) iter.next();
        logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] {path});
      }
    }
    
    log.info("exiting defined locations with "+ cfg_files.size() + " files");
  }
  
  /**
   * Removes every underscore: "x11_display_offset" becomes "x11displayoffset" and "ipvx_only"
   * becomes "ipvxonly". This is how a column name becomes a property key.
   */
  private String convertColumnName(String colName)
  {
    String result = colName;
    int idx = result.indexOf("_");
    while (idx != -1){
      result = result.substring(0, idx) + result.substring(idx+1);
      idx = result.indexOf("_");
    }
    return result;
  }
  
  /**
   * Builds one row in column order. Each column's converted name is looked up with
   * getSingleProperty. INTEGER values are trimmed and parsed in base 10; VARCHAR values are cut to
   * the column size; other types pass through unchanged. A value that cannot be parsed, or is
   * missing, becomes null and is normally reported as HCVHC0028W.
   */
  private Object[] buildSingleRowResults(CollectorV2.CollectorTable table, ReadableSSHCfgParams sshdParams)
  {
    Object[] result = new Object[table.getColumns().size()];
    for(int i = 0; i < table.getColumns().size(); i++)
    {
      CollectorV2.CollectorTable.Column tableCol = (CollectorV2.CollectorTable.Column) table.getColumns().get(i);
      String colName = tableCol.getName();
      String propertyName = convertColumnName(colName.toLowerCase());
      
      String value = sshdParams.getSingleProperty(propertyName);
      if(tableCol.getType() == Types.INTEGER)
      {
      	log.debug(colName +" = " + value + " (int)");
        try 
        {
          // " 22 " becomes 22, and "yes" raises NumberFormatException. A missing value makes trim
          // throw NullPointerException, which is handled below.
          result[i] = Integer.valueOf(value.trim(), 10);
        }
        catch (NumberFormatException nfe)
        {
          result[i] = null;
          logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}", new Object[] {sshdParams.getPropertyOrigin(propertyName),colName.toLowerCase()+ " = " + value});
          log.error("there is an error parsing number in "+sshdParams.getPropertyOrigin(propertyName)+": "+colName.toLowerCase()+" = " +value );
        }
        catch (NullPointerException npex)
        {
          // Missing values are expected only in params rows of processes without a config file, so
          // that case is logged at debug level and no message is issued.
          result[i] = null;
          // for OPENSSH_PARAMS_V3 it is legal to not have some values, because of missing config file
          if (table.getTableName().equalsIgnoreCase("OPENSSH_PARAMS_V3") && sshdParams instanceof SSHProcess && ((SSHProcess)sshdParams).hasCfgFile() == false)
          {
          	log.debug("Process has no config file, no value for the property: "+propertyName);
          }
          else
          {
            logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}", new Object[] {sshdParams.getPropertyOrigin(propertyName),colName.toLowerCase()+ " = " + value});
            log.error("there is an error in "+sshdParams.getPropertyOrigin(propertyName)+": "+colName.toLowerCase()+" = " +value );
          }
        }
        catch (Exception ex)
        {
          // any other exception type
          result[i] = null;
          logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}", new Object[] {sshdParams.getPropertyOrigin(propertyName),colName.toLowerCase()+ " = " + value});
          log.error("there is an error in "+sshdParams.getPropertyOrigin(propertyName)+": "+colName.toLowerCase()+" = " +value );
        }
      }
      else if(tableCol.getType() == Types.VARCHAR)
      {        
      	log.debug(colName +" = " + value + " (String)");
      	if(value != null && value instanceof String)
        {
          // A 600-character banner is stored as its first 512 characters, the column size; shorter
          // values are kept whole.
          result[i] = value.substring(0, Math.min(value.length(), tableCol.getSize()));     
        }
        else
        {
          result[i] = null;
        }
      }
      else
      {
      	log.debug(colName +" = " + value);
      	result[i] = value;
      }
    }      
    return result;
  }
  
  public ArrayList getListenAddressPort (ReadableSSHCfgParams sshdParams)
  {
    ArrayList result = new ArrayList();
    AbstractList listenAddressPort = SSHCfgParams.getAllListenAddressPort(sshdParams.getArray("port"),sshdParams.getArray("listenAddres"));
    String pid = sshdParams.getSingleProperty("processpid");
    String cfgfileid = sshdParams.getSingleProperty("cfgfileid");
    
    Iterator iter = listenAddressPort.iterator();
    boolean ipv6Only = false;
    // ipvxonly is read only when at least one pair exists.
    if (iter.hasNext())
    {
      if ("inet6".equalsIgnoreCase(sshdParams.getSingleProperty("ipvxonly")))
      {
        ipv6Only = true;
      }
    }    
    while(iter.hasNext())
    {
      String[] entry = (String[]) iter.next();//{address, port}
      if ((entry[0] != null) && entry[0] == "!default IP!")
      {
        if (ipv6Only)
        {
          entry[0] = "::";
        } 
        else
        {
          entry[0] = "0.0.0.0";
        }
      }
      result.add(new String[] {pid, cfgfileid, entry[0], entry[1]});
    }
    return result;
  }
  
  /**
   * Returns null when there is no subsystem list, which buildResultFor treats as "no data".
   * Otherwise each {subsystem, command} pair becomes {pid, cfgfileid, subsystem, command}.
   */
  public ArrayList getSubsystemCommand(ReadableSSHCfgParams params)
  {
    ArrayList result = null;
    
    AbstractList array = params.getArray("subsystem");
    
    if(array != null)
    {
      result = new ArrayList();
      String pid = params.getSingleProperty("processpid");
      String cfgfileid = params.getSingleProperty("cfgfileid");
      
      Iterator iter = array.iterator();
      while(iter.hasNext())
      {
        String[] item = (String[]) iter.next();//{subsystem, command}
        result.add(new String[] {pid, cfgfileid, item[0], item[1]});        
      }
    }
    
    return result;
  }
  
  
  /**
   * Returns null when getArray has no list for the key; otherwise each item must be a String and
   * becomes {pid, cfgfileid, item}.
   */
  public ArrayList getTableResults(String key, ReadableSSHCfgParams params)
  {
    ArrayList result = null;
    
    AbstractList array = params.getArray(key);
    
    if(array != null)
    {
      result = new ArrayList();
      String pid = params.getSingleProperty("processpid");
      String cfgfileid = params.getSingleProperty("cfgfileid");
      
      Iterator iter = array.iterator();
      while(iter.hasNext())
      {
        String item = (String) iter.next();
        result.add(new String[] {pid, cfgfileid, item});        
      }
    }
    
    return result;
  }
  
  /**
   * Under a CollectorClassLoader the loader's collector class name is used; otherwise the class's
   * fully qualified name is used, giving for example "scripts/any.any.OpenSSHV3/". It is called
   * from a field initializer, so it runs while the object is being built.
   */
  public String getScriptPath()
  {
    StringBuffer scriptPath = new StringBuffer("scripts/");
    ClassLoader cl = this.getClass().getClassLoader();
    if (cl instanceof CollectorClassLoader) 
    {
      scriptPath.append(((CollectorClassLoader)cl).getCollectorClassName());
    } 
    else 
    {
      scriptPath.append(this.getClass().getName());
    }
    scriptPath.append('/');
    return scriptPath.toString();
  }
}
