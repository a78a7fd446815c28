package any.any.OpenSSH;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SSHProcess implements ReadableSSHCfgParams {
  protected SSHCfgFile    sshCfgFile        = null;
  protected SSHCfgParams  cmdLineParams     = null;

  protected String        pid;
  protected String        ppid;
  protected String        cmdLine;
  protected String        version;

  public static final int CHILD_PROCESS     = 0;
  public static final int MAIN_PROCESS      = 1;

  // Constructor
  public SSHProcess(String pid, String ppid, String cmdLine) {
    this.pid = pid;
    this.ppid = ppid;
    this.cmdLine = cmdLine;
  }

  /**
   * Returns pid of the process.
   *
   * @return pid of the process
   */
  public String getPid() {
    return pid;
  }

  /**
   * Returns ppid of the process.
   *
   * @return ppid of the process
   */
  public String getPpid() {
    return ppid;
  }

  /**
   * Returns command line of the process.
   *
   * @return command line of the process
   */
  public String getCmdLine() {
    return cmdLine;
  }

  /**
   * Returns SSH version of the process.
   *
   * @return SSH version of the process
   */
  public String getVersion() {
    return version;
  }

  /**
   * Parse command line of the process and fill cmdLineParams
   *
   * @param map
   *          map storing already added config files
   * @return MAIN_PROCESS or CHILD_PROCESS constant - type of this process
   */
  public int determinInitialOptions(Map map) {
    Logger logger = Logger.getInstance();
    String option = null;
    String value = null;
    String str = cmdLine;
    int idx = 0; // index of the current option in the remaining command line
    int result = MAIN_PROCESS;

    // Created lazily, so repeated calls add to the same parameters. getSingleProperty,
    // getPropertyOrigin and getArray dereference cmdLineParams, so this method must run before
    // them for any name other than processpid or version.
    if (cmdLineParams == null)
      cmdLineParams = new SSHCfgParams();

    // Put the command line into the parameters.
    cmdLineParams.put("processcommand", cmdLine);

    // Each pass consumes only the three-character " -x" token, so an option's value stays in str
    // and is skipped because the next search starts at the next " -". A value that itself contains
    // " -" is therefore scanned as further options.
    while ((-1 != (idx = str.indexOf(" -"))) && (str.length() >= idx + 3)) {
      // The two characters after the space, e.g. "-p"; a lone trailing " -" fails the length check
      // and ends the loop.
      option = str.substring(idx + 1, idx + 3);
      // These options are stepped over without being recorded.
      if (option.equals("-d") || option.equals("-i") || option.equals("-u")) {
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-4")) {
        cmdLineParams.put("ipvxonly", "inet4");
        logger.debug("option (-4) - IPVx_ONLY has been set to: inet4");
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-6")) {
        cmdLineParams.put("ipvxonly", "inet6");
        logger.debug("option (-6) - IPVx_ONLY has been set to: inet6");
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-h")) {
        value = OpenSSHUtils.makeWindowsPathAware(getSpecifiedOptionValue(str, "-h", idx));
        cmdLineParams.put("HostKeys", value);
        logger.debug("option (-h) - host key file set to: " + value);
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-q") || option.equals("-e")) {
        cmdLineParams.put("islogging", "0");
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-D")) {
        cmdLineParams.put("isdeamon", "0");
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-b")) {
        value = getSpecifiedOptionValue(str, "-b", idx);
        logger.debug("ServerKeyBits has been set to: " + value);
        cmdLineParams.put("serverkeybits", value);
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-g")) {
        value = getSpecifiedOptionValue(str, "-g", idx);
        logger.debug("LoginGraceTime has been set to: " + value);
        value = OpenSSHUtils.parseTime(value);
        cmdLineParams.put("logingracetime", value);
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-k")) {
        value = getSpecifiedOptionValue(str, "-k", idx);
        logger.debug("KeyRegenerationInterval has been set to: " + value);
        value = OpenSSHUtils.parseTime(value);
        cmdLineParams.put("keyregenerationinterval", value);
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-p")) {
        value = getSpecifiedOptionValue(str, "-p", idx);
        logger.debug("Added Port = " + value);
        cmdLineParams.put("Port", value);
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-f")) {
        value = getSpecifiedOptionValue(str, "-f", idx);
        logger.info("the location of the sshd_config file taken from command line -f option: " + value);

        // A non-empty value becomes a File key into the map shared across processes, so processes
        // naming the same file share one SSHCfgFile. The file is attached only if it exists, but
        // its location is recorded either way.
        if (value != null) {
          File file = new File(value);
          if (map.containsKey(file)) {
            attachCfgFile((SSHCfgFile) map.get(file));
            logger.debug("File '" + value + "' found as already added config file.");
          } else {
            SSHCfgFile cfg = new SSHCfgFile(file);
            if (cfg.exists()) {
              map.put(file, cfg);
              attachCfgFile(cfg);
              logger.debug("File '" + value + "' added as found config file.");
            } else {
              logger.debug("File '" + value + "' not found.");
            }
          }
        }
        cmdLineParams.put("cfgfilelocation", value);
        logger.debug("Added cfgfilelocation = " + value);
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.equals("-o")) {
        parse_o_Option(str, idx);
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else if (option.trim().equals("-R")) {
        logger.info("The process is a child process");
        result = CHILD_PROCESS;
        if (str.length() >= idx + 3)
          str = str.substring(idx + 3);
        else
          break;
      } else {
        logger.warn("Unknown option " + option);
        if (str.length() >= idx + 3) {
          str = str.substring(idx + 3);
        } else {
          break;
        }
      }
    }

    return result;
  }

  /**
   * Parse "-o" option in the command line
   *
   * @param command
   *          command to be parsed
   * @param optionIndex
   *          index where "-o" option starts
   */
  private void parse_o_Option(String command, int optionIndex) {
    Logger logger = Logger.getInstance();
    String option;
    // Search from past "-o" so the option's own " -" is not found again.
    int idx = command.indexOf(" -", optionIndex + 2); // start index of next option in command line

    if (idx < 0) {
      option = command.substring(optionIndex + 3).trim();
    } else {
      option = command.substring(optionIndex + 3, idx).trim();
    }
    /*
     * now, option is the -o option from command in the process of form:
     * option=value
     */
    StringTokenizer st = new StringTokenizer(option, " =");
    String key = null, value = null;
    try {
      key = (String) st.nextElement();
      value = (String) st.nextElement();
      logger.debug("Valuepair in -o option found:" + option + "(" + key + "/" + value + ")");
      // Values from -o are tagged with the "command_line" source.
      cmdLineParams.updateData(key, value, "command_line");
    } catch (NoSuchElementException nse) // thrown if the key or the value is missing
    {
      // not quite valid command: do not parse
      logger.warn("Incomplete valuepair in -o option - command:" + command);
      logger.warn("valuepair:" + option + "(" + key + "/" + value + ")");
    }
  }

  /**
   * Return option value of specified option.
   *
   * @param str
   *          command line that is being parsed.
   * @param option
   *          command line option with "-x" form.
   * @param oindex
   *          the index of the option(startpos - 1).
   * @return the option value of the specified option.
   */
  private String getSpecifiedOptionValue(String str, String option, int oindex) {
    Logger logger = Logger.getInstance();
    int sindex = 0;

    // Seek for the option from oindex position.
    sindex = str.indexOf(option, oindex);
    // Seek from the option position to get the start of the next option.
    int eindex = str.indexOf(" -", sindex + 1);
    String value;
    if (eindex == -1) {
      logger.debug(option + " " + str.substring(sindex + 2));
      value = str.substring(sindex + 2).trim();
    } else {
      logger.debug(option + " " + str.substring(sindex + 2, eindex));
      value = str.substring(sindex + 2, eindex).trim();
    }

    return value;
  }

  /**
   * Tries locating SSHD config file in the directory specified in the cmdLine
   * and returns existing SSHD config file obj or null.
   *
   * @param map
   *          Map storing sshd_config file objects
   * @return SSHCfgFile object for config file
   */
  public SSHCfgFile getCfgFromStartupDir(Map map) {
    // The first whitespace-separated token is taken as the binary path; only its parent directory
    // is used.
    StringTokenizer commands = new StringTokenizer(cmdLine);
    File dir = null;
    File cfgFile;
    SSHCfgFile cfg;

    if (commands.hasMoreElements()) {
      dir = new File((String) commands.nextElement());
      dir = dir.getParentFile();
    }

    // A relative or missing directory cannot be resolved, so no lookup is attempted.
    if (dir == null || !dir.isAbsolute()) {
      return null;
    }
    String[] cfgFileNames = { "sshd_config", "sshd2_config" };

    // sshd_config is tried before sshd2_config, and the first regular file found wins. An existing
    // map entry is reused so identical files share one object. The result is returned but not
    // attached.
    for (int i = 0; i < cfgFileNames.length; i++) {
      cfgFile = new File(dir, cfgFileNames[i]);
      if (cfgFile.exists() && cfgFile.isFile()) {
        cfg = (SSHCfgFile) map.get(cfgFile);
        if (cfg == null) {
          cfg = new SSHCfgFile(cfgFile);
          map.put(cfgFile, cfg);
        }
        return cfg;
      }
    }
    return null;
  }

  /**
   * Associates config file to this process.
   *
   * @param cfgFile
   *          config file object
   */
  public void attachCfgFile(SSHCfgFile cfgFile) {
    sshCfgFile = cfgFile;
  }

  /**
   * Returns true if this process has associated config file object.
   *
   * @return true if this process has associated config file object.
   */
  public boolean hasCfgFile() {
    return sshCfgFile != null;
  }

  /**
   * Fill info from file if config file is present.
   *
   * @param collector
   *          collector object
   * @throws CollectorException
   *           exception parsing collector
   */
  public void processCfgFile(CollectorV2 collector) throws CollectorException {
    if (sshCfgFile != null) {
      sshCfgFile.getInfoFromFile(collector);
    }
  }

  /**
   * Returns one attribute value considering priorities.
   *
   * @param name
   *          parameter name
   * @return one attribute value
   */
  public String getSingleProperty(String name) {
    String result = null;

    // Priority rules: pid and version come from this object, cfgfileid only from the config file,
    // and cfgfilelocation prefers the config file. Everything else prefers the command line and
    // falls back to the config file.
    if ("processpid".equalsIgnoreCase(name)) {
      result = pid;
    } else if ("processcommand".equalsIgnoreCase(name)) {
      result = cmdLineParams.getSingleProperty(name);
    } else if ("cfgfileid".equalsIgnoreCase(name)) {
      if (sshCfgFile != null) {
        result = sshCfgFile.getSingleProperty(name);
      }
    } else if ("version".equalsIgnoreCase(name)) {
      result = version;

    } else if ("cfgfilelocation".equalsIgnoreCase(name)) {
      if (sshCfgFile != null) {
        result = sshCfgFile.getSingleProperty(name);
      } else {
        result = cmdLineParams.getSingleProperty(name);
      }

    } else {
      result = cmdLineParams.getSingleProperty(name);

      if (result == null && sshCfgFile != null) {
        result = sshCfgFile.getSingleProperty(name);
      }
    }

    return result;
  }

  /**
   * Returns name of the info source (commandLine, config file, ps command) of
   * the option with specified name.
   *
   * @param name
   *          option name
   * @return info source origin
   */
  public String getPropertyOrigin(String name) {
    String result = null;

    if ("processpid".equalsIgnoreCase(name)) {
      result = "ps command";
    } else if ("processcommand".equalsIgnoreCase(name)) {
      result = "ps command";
    } else if ("cfgfileid".equalsIgnoreCase(name)) {
      result = "ps command";
    } else if ("cfgfilelocation".equalsIgnoreCase(name)) {
      // cfgfilelocation counts as known only when the command line gave it, even if a config file
      // is attached.
      if (cmdLineParams.containsSingleProperty(name)) {
        result = "ps command";
      } else {
        result = "[unknown]";
      }
    } else {
      if (cmdLineParams.containsSingleProperty(name)) {
        result = "command line";
      } else if ((sshCfgFile != null) && (sshCfgFile.containsSingleProperty(name))) {
        result = sshCfgFile.toString();
      } else {
        result = "[unknown]";
      }
    }

    return result;
  }

  /**
   * Returns multi-valued option value as an array.
   */
  public ArrayList getArray(String option) {
    ArrayList arr = null;

    // A non-empty command-line value replaces the config file's entirely; with neither source
    // present the result is null.
    if (cmdLineParams.isEmpty(option)) {
      if (sshCfgFile != null) {
        arr = sshCfgFile.getArray(option);
      }
    } else {
      arr = cmdLineParams.getArray(option);
    }

    return arr;
  }

  /**
   * Determine SSH version of the SSHD process by running the sshd binary from
   * the {@link #cmdLine cmdLine} with the "-123" option and parsing its error
   * output.
   */
  public void findSSHVersion() {
    Logger logger = Logger.getInstance();
    String sshdName;
    Process process;
    BufferedReader reader;
    // Reset first so any failure below leaves version null.
    version = null;
    int index = cmdLine.indexOf(" -");

    // extract actual sshd name out of the command line string
    if (index > 0) {
      sshdName = cmdLine.substring(0, index);
    } else {
      sshdName = cmdLine;
    }
    try {
      // execute sshd_name -123 to get ver. string
      process = Runtime.getRuntime().exec(new String[] { sshdName, "-123" });
    } catch (IOException ioe1) {
      // can't execute command
      logger.debug("Can't execute command to get version of the SSHD process");
      return;
    }

    reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
    try {
      // The version string is the second line in the STDERR output.
      reader.readLine();
      // The SSH version found
      version = SSHProcess.extractVersion(reader.readLine());
    } catch (IOException ioe2) {
      // error happened while handling ver. string
      logger.debug("Can't read output from sshd -123 command");
    }

    try {
      reader.close();
    } catch (IOException ioe3) {
      // can't close the reader
      logger.debug("Can't close reader for sshd -123 command");
    }
    if (process != null) {
      process.destroy();
    }
  }

  /**
   * Extracts version number from the correct version string. For example from
   * "{OpenSSH_3.0.1p1, OpenSSL 0x??????" it returns '3.0.1p1'. If the passed
   * string is not a correct version string or null, it returns null.
   */
  protected static String extractVersion(String fullVerInfo) {
    String version = null;
    int endIndex, startIndex;

    if (fullVerInfo != null) {
      startIndex = fullVerInfo.indexOf("SSH_");
      endIndex = fullVerInfo.indexOf(",");

      // "SSH_" must not start the string, so a prefix such as "Open" is required. For
      // "OpenSSH_3.0.1p1, OpenSSL ..." startIndex is 4 and the comma is at 15, so substring(8, 15)
      // is "3.0.1p1".
      if (startIndex > 0) {
        // Without a comma, the version runs to the next space or to the end.
        if (endIndex == -1) {
          endIndex = fullVerInfo.indexOf(" ", startIndex);

          if (endIndex > 0) {
            version = fullVerInfo.substring(startIndex + 4, endIndex);
          } else {
            version = fullVerInfo.substring(startIndex + 4);
          }
        } else if (endIndex > startIndex) {
          version = fullVerInfo.substring(startIndex + 4, endIndex);
        }
      }
    }

    return version;
  }

  public static void main(String args[]) {
  }

  public String toString() {
    return "SSHProcess: Pid: " + pid + ", PPid: " + ppid + ", Ver: " + version + ", '" + cmdLine + " " + cmdLineParams
        + "'";
  }
}
