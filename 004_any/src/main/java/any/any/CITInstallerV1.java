/*
 * Installs the inventory package from a zip bundle unless REPORT_ONLY is true, and in both modes
 * reports what CITFinder sees on the machine. The install path runs prepareInstallation and then
 * installCIT. The zip is extracted into a timestamped work directory, and the bundle must hold the
 * installer and the .spb package chosen for this OS and architecture. Each extracted file's MD5 is
 * checked against the MD5 parameter, the installer runs, and the work directory is deleted. The
 * calls must come in this order because later steps read fields that earlier ones set: isWindows,
 * expectedSPBFileName, targetDir and the two install files. Every failure becomes a
 * CollectorException, which executeV2 turns into error messages.
 */
package any.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.InputFixableStreamReader;
import any.common.Logger;
import any.common.ParameterParser;
import any.utils.CIT.CITFinder;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class CITInstallerV1 extends CollectorV2 {

    private final static String DESCRIPTION = 
        "Collector installs IBM Common Inventory Technology (CIT).";

    /**
     * Operating system names reported through getCompatibleOS; determineSPBFileName has one branch
     * for each of these five names.
     */
    private static final String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS", "Windows"};

    private static final int RELEASE = 1;
    
    private static final String PARAM_CIT_INSTALL_BUNDLE = "CIT_INSTALL_BUNDLE";
    private static final String PARAM_MD5 = "MD5";
    private static final String PARAM_REPORT_ONLY = "REPORT_ONLY";

    /**
     * The rest of the class refers to these by index: 0 is the bundle path, 1 the MD5 list and 2
     * the report-only flag.
     */
    private static final String[] PARAMETERS = {PARAM_CIT_INSTALL_BUNDLE, PARAM_MD5, PARAM_REPORT_ONLY};

    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
    private static final String COLLECTOR_MESSAGE_CATALOG = "any.any.CITInstallerV1Messages";

    /**
     * TABLE_DEFINITION row i holds the columns of TABLENAMES[i]; getTables pairs them by that
     * index, so both arrays must keep the same length and order.
     */
    public final static String[] TABLENAMES = {"ANY_ANY_CIT_INSTALL_V1"};

    // Table Definitions
    private final static CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = {
        { new CollectorV2.CollectorTable.Column("PARAM",Types.VARCHAR,30),
          new CollectorV2.CollectorTable.Column("VALUE",Types.VARCHAR,100)
        }
    };
    
    /**
     * Prefixes compared with the uppercased os.arch value in determineSPBFileName.
     */
    private static final String SPARC_ARCH = "SPARC";
    private static final String PPC_ARCH = "PPC";
    private static final String S390_ARCH = "S390";

    /**
     * Looked for anywhere in the first line of LINUX_FLAVOR_FILE, and only there.
     */
    private static final String RHEL4_ID_STRING = "Red Hat Enterprise Linux ES release 4";
    private static final String LINUX_FLAVOR_FILE = "/etc/issue";
    
    /**
     * PARAM column keys of the rows that createReport writes; CIT_EXPLOITER can appear once per
     * exploiter.
     */
    private static final String CIT_INSTALLED = "CIT_INSTALLED";
    private static final String CIT_HOME_DIR = "CIT_HOME_DIR";
    private static final String CIT_VERSION = "CIT_VERSION";
    private static final String CIT_MAJOR_VERSION = "CIT_MAJOR_VERSION";
    private static final String CIT_MINOR_VERSION = "CIT_MINOR_VERSION";
    private static final String CIT_EXPLOITER = "CIT_EXPLOITER";

    private static final String CIT_INSTALL_PROCESS = "CIT_INSTALL_PROCESS";

    // =============================================================================
    // Class state.
    // =============================================================================
    
    private static final String CIT_WIN_INSTALL_DIR = "%PROGRAMFILES%\\IBM\\tivoli\\cit";
    
    /**
     * Base name of the installer inside the bundle; on Windows ".exe" is appended before the
     * lookup.
     */
    private static final String INSTALL_FILE_NAME = "wcitinst";

    /**
     * Created by the installer inside targetDir, so cleanup deletes it together with the other
     * extracted files.
     */
    private static final String INSTALL_LOG_FILE_NAME = "citInstallLog.txt";
    
    /**
     * Relative path, so it resolves against the process working directory; prepareInstallation
     * appends the current time in milliseconds to make the work directory name for each run.
     */
    private final String TEMP_INSTALLATION_DIR = "scripts" + File.separator + this.getClass().getName() + File.separator;
    
    private boolean reportOnly;
    
    /**
     * Holds a Vector of values for each parameter name; internalExecute replaces it with the
     * stricter second parse before any install step reads it.
     */
    private Hashtable parsedParams;
    
    /**
     * Set by prepareInstallation after extraction and used by installCIT; they stay null when
     * REPORT_ONLY is true.
     */
    private File installExeFile;
    private File installSpbFile;
    private File targetDir;
    
    /**
     * False until determineSPBFileName runs during unpackZip, so it must not be read before
     * extraction.
     */
    private boolean isWindows;
    
    /**
     * Set by unpackZip through determineSPBFileName; prepareInstallation uses it to locate
     * installSpbFile.
     */
    private String expectedSPBFileName;
    
    private Logger logger = new Logger(this);
    
    // =============================================================================
    // Overriden methods
    // =============================================================================

    /**
     * Returns the names of the parameters supported by this collector.
     */
    public java.util.Vector getParameters() {
        // Builds a new Vector on each call, so a caller that changes the result leaves PARAMETERS
        // untouched.
        Vector param = new Vector();
        param.addAll(Arrays.asList(PARAMETERS));
        return param;
    }

    /**
     * Retrieve the Collector Release number.
     *
     * @return The Collector Release number
     */
    public int getReleaseNumber() {
        return RELEASE;
    }

    /**
     * Retrieve the OS that this Collector is compatible with.
     *
     * @return The names of the compatible OS's
     */
    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    /**
     * Retrieve the text that describes this Collector.
     *
     * @return The text that describes this Collector
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Define table structure and table definitions for specified tables
     */
    public CollectorV2.CollectorTable[] getTables() {
        // Builds one table per name with the columns of the matching TABLE_DEFINITION row;
        // createReport calls this to build its heading row from the column names.
        CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[TABLENAMES.length];

        for (int i=0; i<TABLENAMES.length; i++){
            tables[i] = new CollectorV2.CollectorTable(TABLENAMES[i]);
            for (int j=0; j<TABLE_DEFINITION[i].length; j++){
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }
        return tables;
    }

    /**
     * Runs the collector; failures are converted into error messages.
     * @return Messages - A non-null array of Message objects
     */
    public Message[] executeV2() { 
        // Stays null only if internalExecute throws, and each catch below assigns error messages,
        // so a result is always returned.
        Message[] results = null;
        logger.logCollectorEntryInformation();
        // Set after the entry information is logged, so only later log output is also copied to
        // stdout.
        logger.setAppendToStdout(true);
          
        try {
            // execute the collector. 
            results = this.internalExecute();
        } catch (CollectorException ce){
            // convert the exception to a set of error messages.
            stackTrace(ce,this.getClass().getName(),"executeV2");
            // The CollectorException carries its own message id and arguments, which become the
            // returned messages.
            results = ce.getErrorMessages(this);
        } catch (Exception e){
            stackTrace(e,this.getClass().getName(),"executeV2");
            // Also receives the RuntimeException thrown when the work directory cannot be created.
            results = CollectorException.createErrorMessagesFromException(this, e);
        }
        return results;
    }

    /**
      * Performs Collector's main logic
     * @throws CollectorException
     */
    private Message[] internalExecute() throws CollectorException {
        // local variables
        ParameterParser parameterParser = new ParameterParser(this);
        // A first parse with a third argument of 0 for the bundle and MD5 parameters lets
        // REPORT_ONLY be read before those two are demanded; REPORT_ONLY defaults to
        // Boolean.FALSE.
        CollectorParameter[] minimumPermitedParameters = new CollectorParameter[] {
                new CollectorParameter(PARAMETERS[0], this, 0, 1, 10, null),
                new CollectorParameter(PARAMETERS[1], this, 0, 0, 10, null),
                new CollectorParameter(PARAMETERS[2], this, 0, 1, 11, Boolean.FALSE)};
            
        // check number of instances and max size for parameters given by user
        parsedParams = parameterParser.parseParameters(minimumPermitedParameters);
            
        // Takes the first value of REPORT_ONLY from the parsed Vector; with the FALSE default, a
        // call that gives no REPORT_ONLY still runs the install.
        reportOnly = ((Boolean) (((Vector) parsedParams.get(PARAMETERS[2])).firstElement())).booleanValue();
            
        if (!reportOnly){
            
            // The second parse raises the third argument to 1 for the bundle and MD5 parameters,
            // because only an install needs them.
            minimumPermitedParameters = new CollectorParameter[] {
                    new CollectorParameter(PARAMETERS[0], this, 1, 1, 10, null),
                    new CollectorParameter(PARAMETERS[1], this, 1, 0, 10, null),
                    new CollectorParameter(PARAMETERS[2], this, 0, 1, 11, Boolean.FALSE)};

            parsedParams = parameterParser.parseParameters(minimumPermitedParameters);
                            
            prepareInstallation();
            
            installCIT();
        }
        
        // Runs in both modes, so a report-only call still shows whether CIT is present and what
        // version it is.
        return createReport();
    }

    // =============================================================================
    // Class methods
    // =============================================================================

    /**
     * Performs CIT installation preparation. Involves bundle extraction and integrity verification.
     * @throws CollectorException
     */
    private void prepareInstallation() throws CollectorException{
        logger.debug("Preparing CIT installation...");

        // Environment variable references in the bundle path are expanded before use, so the
        // parameter can name a location relative to one.
        String fileLoc = ParameterParser.replaceEnvVars(((String) ((Vector) parsedParams.get(PARAMETERS[0])).firstElement()), ParameterParser.getEnvVariables());
        
        File archiveFile = new File(fileLoc);
        
        logger.debug("CIT installation will be done using bundle file: " + fileLoc);
        
        // A directory path is rejected here along with a missing one, before ZipFile is asked to
        // open it.
        if (!archiveFile.exists() || archiveFile.isDirectory()){
            logger.error("Specified bundle file( " + fileLoc + " ) does not exist!");
            throw new CollectorException("HCVHC0003E",
                    COMMON_MESSAGE_CATALOG, 
                    "File {0} does not exist.",
                    new Object[] {fileLoc});
        }
        
        // open zip archive.
        ZipFile archive = null;
        try {
            // A ZipException (not a valid zip) and any other IOException map to different message
            // ids below, so the catch order matters.
            archive = new ZipFile(archiveFile);
        } catch (ZipException e){
            logger.debug("Error unziping bundle file. Reason: " + e);
            throw new CollectorException("HCVWM0091E"
                    , COLLECTOR_MESSAGE_CATALOG
                    , "Could not unzip specified file. The file name was: {0} ."
                    , new Object[]{fileLoc});
        } catch (IOException e){
            logger.debug("Error reading bundle file. Reason: " + e);
            throw new CollectorException("HCVHC0002E"
                    , COMMON_MESSAGE_CATALOG
                    , "An error occurred reading the file {0}"
                    , new Object[]{fileLoc});
        }
        
        // create temporary work directory
        targetDir = new File(TEMP_INSTALLATION_DIR + System.currentTimeMillis());
        // The result of mkdirs is not used; the existence check that follows decides, and its
        // RuntimeException is turned into messages by executeV2.
        targetDir.mkdirs();
        
        if (!targetDir.exists()){
            throw new RuntimeException("Could not create temporary directory for CIT installation process: " + targetDir.getAbsolutePath());
        }
                
        // extract archive into directory; the archive is closed once its files are out, and
        // a bundle that cannot be used leaves nothing behind
        try {
            // unpackZip wraps its I/O errors in CollectorException, so this catch removes a
            // partial extraction, and the finally closes the archive on success and on failure.
            unpackZip(archive, targetDir);
        } catch (CollectorException e) {
            cleanup();
            throw e;
        } finally {
            try {
                archive.close();
            } catch (IOException e) {
                logger.debug("Error closing bundle file. Reason: " + e);
            }
        }

        // isWindows is only known after unpackZip, so the installer name can only be chosen here
        // and not earlier.
        if (isWindows){
            installExeFile = new File(targetDir, INSTALL_FILE_NAME + ".exe");
        } else {
            installExeFile = new File(targetDir, INSTALL_FILE_NAME);
        }
        // unpackZip has already required that an entry with this name was extracted.
        installSpbFile = new File(targetDir, expectedSPBFileName);
        
        // The installer check comes before the checksum step, so a bundle without it fails with
        // HCVWM0090E even when every checksum would match.
        if (!installExeFile.exists() || installExeFile.isDirectory()){
            // cleanup installation directory
            cleanup();
            throw new CollectorException("HCVWM0090E", COLLECTOR_MESSAGE_CATALOG,
                    "Specified zip archive do not contain required file. The file name was: {0} .",
                    new Object[]{INSTALL_FILE_NAME});
        }
        
        // verify MD5 checksum
        logger.debug("Checking MD5 value for files...");
        
        // A fresh map from getParameterMd5s, so removing entries below tracks which checksums have
        // been matched to a file.
        Map md5Params = getParameterMd5s();
        
        // get files from archive or temp dir. (the same thing)
        String[] filesNamesInTemp = targetDir.list();
        // Each extracted file needs a checksum, and each checksum needs a file. For example, with
        // files wcitinst and CIT_linuxIX86.spb and MD5 values for both, both entries are removed
        // and the map ends up empty; an extra value for readme stays behind and triggers
        // HCVWM0094E.
        for (int i=0; i<filesNamesInTemp.length; i++){
            String fileName = filesNamesInTemp[i];
            
            // Directories in targetDir are skipped; only the extracted files are checked.
            if (new File(targetDir, fileName).isDirectory()){
                continue;
            }
            
            // Matched by bare file name, because the keys are the left-hand parts of the MD5
            // values.
            String expectedMd5Hex = (String) md5Params.get(fileName);
            if (expectedMd5Hex == null){
                logger.error("No MD5 checksum found for file: " + fileName);
                cleanup();
                throw new CollectorException("HCVWM0093E"
                        , COLLECTOR_MESSAGE_CATALOG
                        , "Md5 checksum not specified for file {0} ."
                        , new Object[]{fileName});
            }
            // Removed before comparing, so any name still in the map after the loop has no file in
            // the archive.
            md5Params.remove(fileName);
            
            String computedMd5 = evaluateMd5(new File(targetDir, fileName));

            // Hex digits match in either case: evaluateMd5 returns lowercase, the parameter may not.
            if (!expectedMd5Hex.equalsIgnoreCase(computedMd5))
            {
                logger.debug("MD5 checksum for file " + fileName + " did not match the expected one.");
                cleanup();
                throw new CollectorException("HCVWM0092E", COLLECTOR_MESSAGE_CATALOG,
                        "Md5 checksum specified for file {0} do not match unpacked file md5.",
                        new Object[]{fileName});
            }
        }
        
        // Reached only when every extracted file had a matching checksum, so any leftover entry
        // names a file that is absent.
        if (!md5Params.isEmpty()){
            logger.error("One or more md5 checksums specified for files that do not exist in specified archive file.");
            cleanup();
            throw new CollectorException("HCVWM0094E", COLLECTOR_MESSAGE_CATALOG,
                    "One or more md5 checksums specified for files that do not exist in specified archive file.",
                    new Object[]{}); 
        }
        
        logger.debug("MD5 check completed.");
        logger.debug("Finished preparing CIT installation.");
    }

    /**
     * Evaluates MD5 check sum of given file.
     * @param file   For this path thw MD5 checksum will be evaluated.
     * @return the checksum as hex string, never <code>null</code>
     * @throws CollectorException when the file cannot be read or MD5 is not available
     */
    private String evaluateMd5(File file) throws CollectorException{
        // Collects two hex digits per digest byte; MD5 gives 16 bytes, so a successful call
        // returns 32 lowercase characters.
        StringBuffer md5HexStringBuffer = new StringBuffer();
        
        try {
            
            // open file for reading
            BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(file));
            // create new MD5 alg.
            MessageDigest algorithm = null;
            try {
                // MD5 is required of every Java platform, so this catch covers a runtime that
                // lacks it.
                algorithm = MessageDigest.getInstance("MD5");
                logger.debug("MD5 algorithm found.");
            } catch (NoSuchAlgorithmException e){
                logger.error("MD5 algorithm was not found on the client machine! Error message is: " + e);
                throw new CollectorException("HCVWM0096E", COLLECTOR_MESSAGE_CATALOG,
                        "MD5 algorithm was not found on the client machine.", new Object[]{});
            }
            algorithm.reset();
            // read file and calculate md5 checksum
            try {
                int readValue;
                // Reads one byte at a time through the buffered stream and feeds each byte to the
                // digest, with no size limit on the file.
                while ((readValue = fileInputStream.read()) != -1){
                    algorithm.update((byte) readValue);
                }
            } finally {
                // The stream is closed in the finally, so a read error below still releases the
                // file before the IOException is handled.
                fileInputStream.close();
            }
            byte[] md5Sum = algorithm.digest();
            for (int i=0; i<md5Sum.length; i++){
                // The mask stops sign extension: byte -1 becomes 255 and gives "ff" rather than
                // "ffffffff".
                String hexByte = Integer.toHexString(0xFF & md5Sum[i]);
                
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a" to
                // keep two characters per byte.
                if (hexByte.length() == 1){
                    hexByte = "0" + hexByte;
                }
                md5HexStringBuffer.append(hexByte);
            }
        } catch (IOException e){
            logger.error("An error occurred reading the file: " + file.getName());
            throw new CollectorException("HCVHC0002E"
                    , COMMON_MESSAGE_CATALOG
                    , "An error occurred reading the file {0}"
                    , new Object[]{file.getName()});
        }
        
        logger.debug("MD5 computation completed for file: " + file.getName());
        return md5HexStringBuffer.toString(); 
    }
    
    /**
     * Returns a map, where key is a file name and corresponding value is an MD5 check sum.
     * @return  never a <code>null</code>
     * @throws CollectorException when parameter MD5 is not correctly specified in collector call
     */
    private Map getParameterMd5s() throws CollectorException{
        Map fileMd5s = new HashMap();
        
        // One entry per MD5 value given in the call; each value is a "name:checksum" pair.
        Vector md5Params = (Vector) parsedParams.get(PARAMETERS[1]);
            
        for (int i=0; i<md5Params.size(); i++){
            String oneParam = (String) md5Params.get(i);
            // StringTokenizer skips empty tokens, so "a::b" still yields two tokens, while "a:b:c"
            // or a value with no colon fails the count check.
            StringTokenizer md5ParamTokenizer = new StringTokenizer(oneParam, ":", false);
                
            if (md5ParamTokenizer.countTokens() != 2){
                
                logger.error("Incorrect values for parameter MD5 were specified");
                
                 // incorrect parameters for MD5 parameter were specified.
                 throw new CollectorException("HCVHC0009E"
                         , COMMON_MESSAGE_CATALOG
                         , "Incorrect values for parameter {0} were specified."
                         , new Object[]{ PARAMETERS[1] });
                
            }
            // Both parts are trimmed, so "wcitinst : 0a1b" maps to "wcitinst" and "0a1b"; if a
            // name is given twice, the later checksum replaces the earlier one.
            fileMd5s.put(md5ParamTokenizer.nextToken().trim(), md5ParamTokenizer.nextToken().trim());
        }
        
        return fileMd5s;
    }
    
    /**
     * Unzips archive file into destination directory. 
     * Additionally checks if specifeied file is really SPB file and is compatible with current OS and architecture.
     * If requirements are not met, then <code>CollectorException</code> is thrown.
     * @param archive  file to unzip
     * @param destinationFolder   
     */
    private void unpackZip(ZipFile archive, File destinationFolder) throws CollectorException{

        logger.debug("Starting unzip process for file: " + archive.getName());
        
        try {
            
            // Every entry is written out before the SPB name is checked, so a bundle that fails
            // the check leaves files behind, which prepareInstallation removes.
            Enumeration entries = archive.entries();
            String selectedSpbFile = null;
            
            while (entries.hasMoreElements()){
                BufferedInputStream inStream = null;
                
                ZipEntry entry = (ZipEntry) entries.nextElement();
                
                // Directory entries are rejected because the extraction writes only plain files
                // straight into destinationFolder.
                if (entry.isDirectory()){
                    // bad zip file, directories inside are not permitted
                    throw new CollectorException("HCVWM0095E"
                            , COLLECTOR_MESSAGE_CATALOG
                            , "Specified archive file contains directory."
                            , new Object[]{});
                }
                
                // Only the last .spb entry seen is kept, so when the archive holds several, only
                // that one is compared with the expected name.
                if (entry.getName().endsWith(".spb")){
                    selectedSpbFile = entry.getName();
                }
                File outFile = new File(destinationFolder, entry.getName());
                
                // Blocks names such as "../x", whose canonical path leaves destinationFolder; the
                // IOException thrown here is reported as HCVWM0091E by the catch below.
                if (!isInsideFolder(outFile, destinationFolder)){
                    throw new IOException("Archive entry " + entry.getName() + " points outside of " + destinationFolder.getAbsolutePath());
                }

                inStream = new BufferedInputStream(archive.getInputStream(entry));
                
                logger.debug("Extracting file " + entry.getName() + "...");
                // The output is flushed and closed in the finally even if copying fails, and an
                // existing file with the same name is overwritten.
                BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile));

                try {
                    int byteValue;
                    while ((byteValue = inStream.read()) != -1){
                        outStream.write(byteValue);
                    }
                } finally {
                    inStream.close();
                    outStream.flush();
                    outStream.close();
                }
            }
            
            boolean throwException = false;
           
            // Besides returning the name, this call sets isWindows, which prepareInstallation and
            // installCIT read later.
            expectedSPBFileName = determineSPBFileName();
            
            // if no spb file was found then exception should be thrown.
            if (selectedSpbFile == null){
                throwException = true;
                logger.error("No SPB file found in ZIP archive!");
            } else {
                logger.debug("SPB file from the ZIP archive: " + selectedSpbFile);
                logger.debug("Expected SPB file based on OS and architecture: " + expectedSPBFileName);
                // if some spb file was found then it must be correct for OS and Architecture.
                throwException = !expectedSPBFileName.equals(selectedSpbFile);
            }
            
            if (throwException){
                
                logger.error("Invalid or no SPB file was found in the ZIP Archive!");
                
                throw new CollectorException("HCVWM0090E"
                        , COLLECTOR_MESSAGE_CATALOG
                        , "Specified zip archive do not contain required file. The file name was: {0} ."
                        , new Object[]{expectedSPBFileName});
            }
            
        } catch (IOException e){
            logger.error("I/O error occured while unzipping file. Reason: " + e);
            // The message names the archive path, not the entry, for every I/O failure, including
            // one from the outside-the-folder check.
            throw new CollectorException("HCVWM0091E"
                    , COLLECTOR_MESSAGE_CATALOG
                    , "Could not unzip specified file. The file name was: {0} ."
                    , new Object[]{archive.getName()});
        }
        logger.debug("Unzipping completed successfully.");
    }

    /**
     * Checks whether the given file lies inside the given folder.
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException{
        // Canonical paths resolve ".." and links on both sides before they are compared.
        String folderPath = folder.getCanonicalPath();
        // The trailing separator keeps a sibling from matching by prefix: folder /tmp/run1 accepts
        // /tmp/run1/x but not /tmp/run12/x.
        if (!folderPath.endsWith(File.separator)){
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Does installation of CIT using WCITINST executable.
     * The unpacked archive files are used in this process.
     * @throws CollectorException
     */
    private void installCIT() throws CollectorException {

        logger.debug("Starting CIT installation...");
        
        File citInstallationLogFile = new File(targetDir, INSTALL_LOG_FILE_NAME);
        
        logger.debug("CIT installation log file: " + citInstallationLogFile.getAbsolutePath());

        // first set execute permissions only for Unix
        if (!isWindows){
            try {
                makeExecutable(installExeFile.getAbsolutePath());
                
                logger.debug("Successfully changed permissions for " + installExeFile.getAbsolutePath());
            } catch (IOException e){
                logger.warn("Cannot make executable file " + installExeFile.getAbsolutePath() + " Reason: " + e);
            } catch (InterruptedException e){
                logger.warn("Cannot make executable file " + installExeFile.getAbsolutePath() + " Reason: " + e);
            }
        }

        String[] command;

        if (isWindows){
            // Windows adds "-d" with the target directory; PROGRAMFILES in CIT_WIN_INSTALL_DIR is
            // expanded from the environment, and the result is wrapped in quotes because it may
            // contain spaces.
            command = new String[9];
            command[0] = installExeFile.getAbsolutePath();
            command[1] = "i";
            command[2] = "TSCM";
            command[3] = "-s";
            command[4] = installSpbFile.getAbsolutePath();
            command[5] = "-o";
            command[6] = citInstallationLogFile.getAbsolutePath();
            command[7] = "-d";
            // we will use PROGRAM FILES env variable to resolve path for CIT installation directory
            
            command[8] = "\"" + ParameterParser.replaceEnvVars(CIT_WIN_INSTALL_DIR, ParameterParser.getEnvVariables()) + "\"";
        } else {
            command = new String[7];
            command[0] = installExeFile.getAbsolutePath();
            command[1] = "i";
            command[2] = "TSCM";
            command[3] = "-s";
            command[4] = installSpbFile.getAbsolutePath();
            command[5] = "-o";
            command[6] = citInstallationLogFile.getAbsolutePath();
        }
        
        // Joins the arguments with spaces, leaving a trailing space; this text is used only in log
        // lines and error messages, never to run anything.
        StringBuffer commandLineHumanReadable = new StringBuffer();
        for (int i=0; i<command.length; i++){
            commandLineHumanReadable.append(command[i]).append(" ");
        }
        logger.debug("CIT installation command line: " + commandLineHumanReadable.toString());
        
        Process cmdProcess = null;
         
        try {
            // The array form passes each element as its own argument, with no shell in between.
            cmdProcess = Runtime.getRuntime().exec(command);
        } catch (IOException e){
            logger.error("An I/O error occured while running CIT installation. Reason: " + e);
            cleanup();
            throw new CollectorException("HCVHC0006E"
            		, COMMON_MESSAGE_CATALOG
            		, "An error occurred running the {0} command."
            		, new Object[]{ commandLineHumanReadable.toString() });
        }

        try {
            // Blocks until the installer exits, with no timeout, before the exit code is read.
            cmdProcess.waitFor();
        } catch (InterruptedException e){
            logger.error("An interrupted error occured while running CIT installation. Reason: " + e);
            cleanup();
            throw new CollectorException("HCVHC0006E"
            		, COMMON_MESSAGE_CATALOG
            		, "An error occurred running the {0} command."
            		, new Object[]{ commandLineHumanReadable.toString() });
        }

        int cmdExitValue = cmdProcess.exitValue();

        // Only exit code 0 counts as success; any other value removes the work directory and is
        // reported with the code as the second argument.
        if (cmdExitValue != 0){
            logger.error("Invalid exit code from the CIT command. Expected: 0. Returned: " + cmdExitValue);
            cleanup();
            throw new CollectorException("HCVHC0014E"
            		, COMMON_MESSAGE_CATALOG
            		, "The {0} executable file returned the following error code: {1}."
            		, new Object[]{ commandLineHumanReadable.toString(), "" + cmdExitValue });
        }
        
        logger.debug("CIT installation completed successfully.");
        
        // Runs on success too, so the extracted bundle and the installer log file are deleted once
        // the install finishes.
        cleanup();
    }

    /**
     * Creates valid report for specified table
     */
    private Message[] createReport(){
        logger.debug("Creating CIT report.");
        
        // The report reflects whatever CITFinder finds at this moment, so after an install it
        // shows the result of that install.
        CITFinder citFinder = new CITFinder();
        
        Message[] messageArray = new Message[1];
        
        Vector dataVector = new Vector();
        
        CollectorV2.CollectorTable[] tableArray = getTables();
        
        // A single message holds a heading row of column names followed by PARAM/VALUE rows. For
        // example, a report-only call on a machine without CIT yields the heading, CIT_INSTALLED 0
        // and CIT_INSTALL_PROCESS 0.
        Message message = new Message(TABLENAMES[0]);
        messageArray[0] = message;
        
        // fill in heading row.
        Vector columns = tableArray[0].getColumns();
        String[] headingRow = new String[columns.size()];
        for (int j = 0; j < columns.size(); j++) {
            headingRow[j] = ((CollectorV2.CollectorTable.Column) columns.elementAt(j)).getName();
        }  
        message.getDataVector().addElement(headingRow);
        
        // fill in single rows.
        message.getDataVector().addElement(new Object[] { CIT_INSTALLED, (citFinder.isCitInstalled() ? "1" : "0") });
        
        // The home directory, version and exploiter rows are written only when CIT is found, so a
        // machine without CIT reports just the installed flag and the process flag.
        if (citFinder.isCitInstalled()){
            message.getDataVector().addElement(new Object[] { CIT_HOME_DIR, citFinder.getCitHomeDirectory().getPath() });
            message.getDataVector().addElement(new Object[] { CIT_VERSION, citFinder.getCitVersion() });
            message.getDataVector().addElement(new Object[] { CIT_MAJOR_VERSION, Integer.toString(citFinder.getCitMajorVersion()) });
            message.getDataVector().addElement(new Object[] { CIT_MINOR_VERSION, Integer.toString(citFinder.getCitMinorVersion()) });
            
            for (int i=0; i<citFinder.getExploiters().size(); i++){
                String oneExploiter = (String) citFinder.getExploiters().get(i);
                message.getDataVector().addElement(new Object[] { CIT_EXPLOITER, oneExploiter });
            }
        }
        
        // "1" means an install was attempted in this call; the row is last and is written in both
        // modes.
        message.getDataVector().addElement(new Object[] { CIT_INSTALL_PROCESS, (reportOnly ? "0" : "1") });
        
        logger.debug("Report creation complete");
        
        return messageArray;
    }

    /**
     * Removes all files and folder from temporary file location <code>targetDir.</code>
     */
    private void cleanup(){
        logger.debug("Removing installation resources..");
        
        boolean allFilesDeleted = true;
        
        // Only the direct children are deleted; a child that is a non-empty directory fails to
        // delete, and the work directory is then kept.
        File[] filesInTempDir = targetDir.listFiles();
        
        for (int i=0; i<filesInTempDir.length; i++){
           boolean deleted = filesInTempDir[i].delete();
           
           if (!deleted){
               allFilesDeleted = false;
               logger.warn("File " + filesInTempDir[i] + " cannot be removed!");
           }
        }
        
        // our files are deleted so folder should be deleted as well.
        if (allFilesDeleted){
            targetDir.delete();
        } else {
            logger.debug("Folder " + targetDir.getAbsolutePath() + " was not removed because it was not empty");
        }
        
        logger.debug("Installation resources successfully removed.");
    }
    
    /**
     * Evaluates specified SPB file for current OS and architecture. 
     * All information is taken from present JVM's system properties.
     * @return name of SPB file that should be used to install CIT on current OS and architecture.
     */
    private String determineSPBFileName(){
        // Stays empty for an OS that none of the branches below match.
        String spbFileName = "";
        
        // os.name and os.arch are uppercased, so the tests below are effectively case-insensitive.
        // An architecture matches by its start, so 64-bit names such as sparcv9, ppc64 or s390x
        // count as well.
        String currentOS = System.getProperty("os.name").toUpperCase();
        String currentArchitecture = System.getProperty("os.arch").toUpperCase();
        
        logger.debug("OS: " + currentOS + "; Architecture: " + currentArchitecture);
        
        // call appropriate calculation method.
        if ("AIX".equalsIgnoreCase(currentOS)){
            spbFileName = "CIT_aix.spb";
        } else if ("HP-UX".equalsIgnoreCase(currentOS)){
            spbFileName = "CIT_hpux.spb";
        } else if (currentOS.indexOf(("Windows").toUpperCase()) != -1){
            // on Windows it is not needed to set executable permissions
            spbFileName = "CIT_win.spb";
            isWindows = true;
        } else if ("SUNOS".equalsIgnoreCase(currentOS)){
            // On SunOS any architecture that does not start with SPARC gets the x86 package.
            if (currentArchitecture.startsWith(SPARC_ARCH)){
                spbFileName = "CIT_solaris.spb";
            } else {
                spbFileName = "CIT_solarisIX86.spb";
            }
        } else if ("LINUX".equalsIgnoreCase(currentOS)){
            if (currentArchitecture.startsWith(PPC_ARCH)){
                spbFileName = "CIT_linuxPPC.spb";
            } else if (currentArchitecture.startsWith(S390_ARCH)){
                spbFileName = "CIT_linuxS390.spb";
            } else {
                
                if (checkForRHEL4()){
                    spbFileName = "CIT_rhel4IX86.spb";
                } else {
                    spbFileName = "CIT_linuxIX86.spb";
                }
            }
        }
        
        return spbFileName;
    }
    
    /**
     * Returns true only when the first line of /etc/issue contains RHEL4_ID_STRING; a missing
     * file, an empty file or a read error gives false.
     */
    private boolean checkForRHEL4(){
        File linuxFlavourFile = new File(LINUX_FLAVOR_FILE);

        if (!linuxFlavourFile.exists()){
            logger.debug("File " + LINUX_FLAVOR_FILE + " not present. Not RedHat/Suse distribution.");
            return false;
        }
        
        logger.debug("File " + LINUX_FLAVOR_FILE + " exists. Reading its contents...");
        
        boolean result = false;

        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new InputFixableStreamReader(new FileInputStream(LINUX_FLAVOR_FILE)));
            // Only the first line is read, so the release text must appear on that line to be
            // recognised.
            String line = bufferedReader.readLine();

            result = (line != null && line.indexOf(RHEL4_ID_STRING) != -1);
            
            logger.debug("OS is RHEL 4 = " + result);
            
        } catch (IOException e){
            logger.error("Error while reading file contents. Reason: " + e);
            result = false;
        } finally {
            if (bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e){
                    logger.warn("Error occured while closing reader. Reason: " + e);
                }
            }
        }


        return result;
    }

    /**
     * Tries /usr/bin/chmod, then /bin/chmod; if neither exists, nothing is done and no error is
     * raised. The exit status of chmod is not checked, so a failed change only shows up when the
     * installer is run.
     */
    private void makeExecutable(String fullFileName) throws IOException, InterruptedException{
        if (new File("/usr/bin/chmod").exists()){
            Process chmodProcess = Runtime.getRuntime().exec(new String[]{"/usr/bin/chmod", "+x", fullFileName});
            chmodProcess.waitFor();
        } else if (new File("/bin/chmod").exists()){
            Process chmodProcess = Runtime.getRuntime().exec(new String[]{"/bin/chmod", "+x", fullFileName});
            chmodProcess.waitFor();
        } 
    }
}
