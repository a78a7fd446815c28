/*
 * Wraps one sshd_config file and turns it into the option table and lists kept by SSHCfgParams.
 * The constructor stores the file's location and a process-wide sequence id in that table.
 * getInfoFromFile then reads the file line by line and hands each key/value pair to the inherited
 * updateData. Before reading, the main options are reset to placeholder values ("-1" or
 * "!default!"), so options the file never names still have an entry. getSingleProperty and
 * getArray add the file's own id and location and fall back to port 22 and a placeholder listen
 * address when the file named none; parsing happens at most once per instance.
 */
package any.any.OpenSSH;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SSHCfgFile extends SSHCfgParams implements ReadableSSHCfgParams {

	/**
	 * Stays null when the file is missing or is not a regular file; toString, getPropertyOrigin
	 * and the "cfgfilelocation" lookup then return null, while the option table still holds the
	 * absolute path the constructor put there.
	 */
	protected String fPath = null;
	protected File sshd_config = null;
	protected Integer fileId = null;
	/**
	 * Set before reading starts, so a read that fails partway is not retried by a later call.
	 */
	protected boolean parsed = false;

	private static final String M_GET_INFO_FROM_FILE = 
		"SSHCfgFile.getInfoFromFile - ";
	
	/*default values*/
	protected static final ArrayList DEFAULT_PORT = new ArrayList();
	static{
		// getArray returns this same static list object for every instance whose file had no Port
		// line, so any change a caller makes to it is seen by every instance.
		DEFAULT_PORT.add("22");
	}
	protected static final ArrayList DEFAULT_LISTEN_ADDRESS = new ArrayList();
	static{
		DEFAULT_LISTEN_ADDRESS.add("!default IP!");
	}
	/*default values*/
	
	
	protected static class IdGen{	
		private int id = 0;
		private static IdGen selfref = null;
		private IdGen(){
		}
		/**
		 * Lazily created counter shared by all instances; the first id handed out is 1, then 2, 3
		 * and so on.
		 */
		public static IdGen getInstance(){
			if(selfref == null){
				selfref = new IdGen();
			}
			return selfref;
		}
		public Integer nextId(){
			return new Integer(++id);
		}
	}
	
	/**
	 * The existence check only decides the log message and whether the fPath field is set; the
	 * location and a new id go into mainOptions either way. For example, the third instance
	 * created gets "cfgfileid" 3 even if its file does not exist.
	 */
	public SSHCfgFile(File sshd_config) {
		Logger log = Logger.getInstance();
		
		this.sshd_config = sshd_config;
		// A local variable that hides the field; the field is assigned only in the branch where
		// the file was found.
		String fPath = sshd_config.getAbsolutePath();
		
		if ((!this.sshd_config.exists()) || (!this.sshd_config.isFile())) {			
			log.debug("---sshd_config file " + fPath + " has not been found---");
		} else {			
			log.info("---sshd_config file " + fPath + " found---");
			this.fPath = fPath;
		}
		mainOptions.put("cfgfilelocation",fPath);	
		fileId = IdGen.getInstance().nextId();
		mainOptions.put("cfgfileid",fileId);
	}

	/**
	 * Lines of zero or one character after comment removal and trimming are skipped. A line is
	 * split at its first '=', else its first space, else its first tab, so "Port 2222" and
	 * "Port=2222" both give key "Port" and value "2222". collector may be null.
	 */
	public void getInfoFromFile(CollectorV2 collector) throws CollectorException {
		BufferedReader reader = null;
		String line = null;
		Logger log = Logger.getInstance();
		if(parsed){
			log.debug(M_GET_INFO_FROM_FILE + "Config file '" + this.fPath + "' parsed before. Not parsing again."); 
			return;
		}
		log.debug(M_GET_INFO_FROM_FILE + "Config file '" + this.fPath + "' parsing started.");
		parsed = true;
		log.info("---read from config file---" + this.sshd_config.getAbsolutePath());
		// Resets only table entries; the inherited lists (ports, addresses and others) are not
		// cleared here, and values read afterwards overwrite these placeholders.
		initMainOptions();
		log.info("--- default values initialized ---");
		try {
			reader = new BufferedReader(new FileReader(this.sshd_config));
			while ((line = reader.readLine()) != null ) {
				String entry = line;
				// Everything from the first '#' on is dropped, including a '#' that is part of a
				// value.
				int commentBorder = entry.indexOf('#');
				if (commentBorder >= 0) {
					/*cut comments*/
					entry = entry.substring(0, commentBorder); 
				}
				entry = entry.trim();
				/*handle unvalid lines*/
				if ((entry.length() > 1)) {
					int divide = -1;
					String key = null;
					String value = null;
					// '=' wins even when a space comes earlier: "Banner /a b=c" gives key "Banner
					// /a b" and value "c".
					if ((divide = entry.indexOf("=")) == -1) {
						if ((divide = entry.indexOf(" ")) == -1) {
							divide = entry.indexOf("\t");
						}
					}
					if (divide == -1) {						
						// When collector is null, the entry is reported only to the local log.
						if(collector != null){
							collector.logMessage("HCVHC0028W",
									"com.ibm.jac.msg.CollectorMessages",
									"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}",
									new Object[] {this.sshd_config.getAbsolutePath(), line});
						}
						log.error("unrecognized entry in the config file "
								+ this.sshd_config.getAbsolutePath()
								+ ". The entry is: " + line);
					} else {
						key = entry.substring(0, divide).trim();
						value = entry.substring(divide + 1).trim();
						updateData(key, value);					
					}
				}
			}
		} catch (FileNotFoundException e) {
			// Read errors are reported through collector only and are not rethrown. Options already
			// read stay in place.
			if(collector != null){
				collector.logMessage("HCVHC0002E",
						"com.ibm.jac.msg.CollectorMessages",
						"An error occurred reading the file {0}.",
						new Object[] {this.sshd_config.getAbsolutePath()});
			}
		} catch (IOException e) {
			if(collector != null){
				collector.logMessage("HCVHC0002E",
						"com.ibm.jac.msg.CollectorMessages",
						"An error occurred reading the file {0}.",
						new Object[] {this.sshd_config.getAbsolutePath()});
			}
		} finally {
			// Closing happens whether reading ended normally or with an exception; a close failure
			// is only logged.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				log.debug(M_GET_INFO_FROM_FILE + "Can't close config file " + this.fPath);
			}
		}
		log.info("----end reading from config file---" + this.sshd_config.getAbsolutePath());
	}

	/**
	 * Passes this file's path so that invalid-entry warnings name the file.
	 */
	void updateData(String key, String value) {				
		super.updateData(key, value, this.fPath);
	}

	public String toString() {
		return this.fPath;
	}

	/**
	 * "processpid" and "processcommand" always give null for a file source. The id and location
	 * come from the fields, not from the table, so they reflect this instance even if a parsed key
	 * overwrote the table entries.
	 */
	public String getSingleProperty(String property) {
		String ret = null;
		if ("processpid".equalsIgnoreCase(property)) {
			ret = null;					
		} else if ("processcommand".equalsIgnoreCase(property)){
			ret = null;	
		} else if("cfgfileid".equalsIgnoreCase(property)){
			ret = fileId.toString();
		} else if("cfgfilelocation".equalsIgnoreCase(property)){
			ret = this.fPath;
		} else {
			ret = super.getSingleProperty(property);
		}
		return ret;
	}

	/**
	 * Every property is attributed to this file, whatever the key.
	 */
	public String getPropertyOrigin(String key) {	    
		return this.fPath;
	}	

	/**
	 * The default is used only when the inherited list is null or empty, and only for "port" and
	 * "listenAddres"; other known names return their list as is, and unknown names give null.
	 */
	public ArrayList getArray(String key){
		ArrayList ret =  super.getArray(key);
		if(ret == null || ret.size() == 0){
			if("port".equalsIgnoreCase(key)){
				ret = DEFAULT_PORT;
			} else if ("listenAddres".equalsIgnoreCase(key)){
				ret = DEFAULT_LISTEN_ADDRESS;
			}			
		}
		return ret;
	}
	
	/**
	 * Checked against the file system on each call, so the result can differ from what the
	 * constructor saw.
	 */
	public boolean exists(){
		return (
				(this.sshd_config != null) && 
				(this.sshd_config.exists()) && 
				(this.sshd_config.isFile())
			);

	}
	
	/**
	 * "-1" and "!default!" mark options the file did not set, while "isdeamon" and "islogging"
	 * start at "1". The "cfgfilelocation" and "cfgfileid" entries are left untouched.
	 */
	protected void initMainOptions() {
		mainOptions.put("allowtcpforwarding", "-1");
		mainOptions.put("authorizedkeysfile", "!default!");
		mainOptions.put("banner", "!default!");
		mainOptions.put("challengeresponseauth", "-1");
		mainOptions.put("clientaliveinterval", "-1");
		mainOptions.put("clientalivecountmax", "-1");
		mainOptions.put("compression", "-1");
		mainOptions.put("gatewayports", "-1");
		mainOptions.put("gssapiauthentication", "-1");
		mainOptions.put("gssapicleanupcredentials", "-1");
		mainOptions.put("hostbasedauthentication", "-1");
		mainOptions.put("ignorerhosts", "-1");
		mainOptions.put("ignoreuserknownhosts", "-1");
		mainOptions.put("keepalive", "-1");
		mainOptions.put("kerberosauthentication", "-1");
		mainOptions.put("kerberosgetafstoken", "-1");
		mainOptions.put("kerberosorlocalpasswd", "-1");
		mainOptions.put("kerberosticketcleanup", "-1");
		mainOptions.put("keyregenerationinterval", "-1");
		mainOptions.put("logingracetime", "-1");
		mainOptions.put("loglevel", "!default!");
		mainOptions.put("maxauthtries", "-1");
		mainOptions.put("maxstartups", "-1");
		mainOptions.put("passwordauthentication", "-1");
		mainOptions.put("permitemptypasswords", "-1");
		mainOptions.put("permitrootlogin", "!default!");
		mainOptions.put("permituserenvironment", "-1");
		mainOptions.put("pidfile", "!default!");
		mainOptions.put("printlastlog", "-1");
		mainOptions.put("printmotd", "-1");
		mainOptions.put("pubkeyauthentication", "-1");
		mainOptions.put("rhostsrsaauthentication", "-1");
		mainOptions.put("rsaauthentication", "-1");
		mainOptions.put("serverkeybits", "-1");
		mainOptions.put("showpatchlevel", "-1");
		mainOptions.put("strictmodes", "-1");
		mainOptions.put("syslogfacility", "!default!");
		mainOptions.put("tcpkeepalive", "-1");
		mainOptions.put("usedns", "-1");
		mainOptions.put("uselogin", "-1");
		mainOptions.put("usepam", "-1");
		mainOptions.put("useprivilegeseparation", "-1");
		mainOptions.put("x11displayoffset", "-1");
		mainOptions.put("x11forwarding", "-1");
		mainOptions.put("x11uselocalhost", "-1");
		mainOptions.put("xauthlocation", "!default!");
		mainOptions.put("ipvxonly", "!default!");
		mainOptions.put("isdeamon","1");
		mainOptions.put("islogging","1");
	}
}
