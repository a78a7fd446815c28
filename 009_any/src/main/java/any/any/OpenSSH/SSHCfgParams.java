/*
 * Stores parsed sshd options: single-valued ones in a Hashtable under lower-case names, and
 * multi-valued ones (users, groups, ciphers, MACs, protocols, ports, addresses, host keys,
 * subsystems, accepted environment names) in separate lists. updateData is the main entry point.
 * It normalizes each pair, turning yes/no into 1/0, passing times through OpenSSHUtils.parseTime
 * and making paths Windows-aware, then routes the pair to the table or to a list. getArray and
 * isEmpty map lookup names to those lists. The static getAllListenAddressPort turns listen
 * addresses and ports into address/port pairs.
 */
package any.any.OpenSSH;

import any.common.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SSHCfgParams {

	protected Hashtable mainOptions = new Hashtable(); // General main options

	protected ArrayList allowUsers = new ArrayList();

	protected ArrayList denyUsers = new ArrayList();

	protected ArrayList allowGroups = new ArrayList();

	protected ArrayList denyGroups = new ArrayList();

	protected ArrayList ciphers = new ArrayList();

	protected ArrayList macs = new ArrayList();

	protected ArrayList protocol = new ArrayList();

	/**
	 * Each element is a String[2] of {name, path}.
	 */
	protected ArrayList subsystem = new ArrayList(); //array of String pairs

	protected ArrayList enviromentVars = new ArrayList();

	protected ArrayList listenAddress = new ArrayList();

	protected ArrayList port = new ArrayList();

	protected ArrayList hostKeys = new ArrayList();

	public SSHCfgParams(){
	
	}
	
	/**
	 * Only "ListenAddress", "Port" and "HostKeys" go to lists; any other key is stored exactly as
	 * given, without lower-casing. So put("PermitRootLogin", v) lands under a different key than
	 * updateData's "permitrootlogin". Returns the previous table value, or null for list keys.
	 */
	public Object put(String key, String value) {		
		Object ret = null;
		if (key.equalsIgnoreCase("ListenAddress")) {				
			listenAddress.add(value);
		} else if (key.equalsIgnoreCase("Port")) {				
			port.add(value);				
		} else if (key.equalsIgnoreCase("HostKeys")) {				
			hostKeys.add(value);					
		} else {
			ret = mainOptions.put(key, value);
		}
		return ret;
	}
	
	public boolean containsSingleProperty(String key){
		return mainOptions.containsKey(key);
	}
	
	/**
	 * Lookup is case-sensitive, and updateData stores lower-case keys, so "PermitRootLogin" finds
	 * nothing where "permitrootlogin" does.
	 */
	public String getSingleProperty(String key) {	    		
		return (String) mainOptions.get(key);		
	}

	/**
	 * Also true for names that map to no list.
	 */
	public boolean isEmpty(String property) {		
		ArrayList tmp = map2Array(property);		
		return ((tmp == null) || (tmp.size() == 0));
	}

	public ArrayList getArray(String key){
		return map2Array(key);
	}
	
	/**
	 * Returns the live list field, so callers that modify the result change this object's state.
	 * Lookup names differ from the file keywords: "listenAddres" gives the ListenAddress list and
	 * "enviro" gives the AcceptEnv list.
	 */
	private ArrayList map2Array(String property){
		ArrayList tmp = null;
		if ("port".equalsIgnoreCase(property)) {
			tmp = port;
		} else if ("listenAddres".equalsIgnoreCase(property)) {
			tmp = listenAddress;
		} else if ("allowUsers".equalsIgnoreCase(property)) {
			tmp = allowUsers;
		} else if ("denyUsers".equalsIgnoreCase(property)) {
			tmp = denyUsers;
		} else if ("allowGroups".equalsIgnoreCase(property)) {
			tmp = allowGroups;
		} else if ("denyGroups".equalsIgnoreCase(property)) {
			tmp = denyGroups;
		} else if ("ciphers".equalsIgnoreCase(property)) {
			tmp = ciphers;
		} else if ("hostKeys".equalsIgnoreCase(property)) {
			tmp = hostKeys;
		} else if ("MACS".equalsIgnoreCase(property)) {
			tmp = macs;
		} else if ("protocol".equalsIgnoreCase(property)) {
			tmp = protocol;
		} else if ("enviro".equalsIgnoreCase(property)) {
			tmp = enviromentVars;
		} else if ("subsystem".equalsIgnoreCase(property)) {
			tmp = subsystem;
		}
		return tmp;
	}	

	/**
	 * Keys are matched case-insensitively and stored lower-cased. If a NumberFormatException
	 * arises, the pair is logged as invalid and the option keeps whatever value it held before.
	 */
	void updateData(String key, String value, String fPath) {
		Logger log = Logger.getInstance();
		try {
			// Handled before the generic branch, so values such as "yes" or "without-password" are
			// stored unchanged instead of becoming 1/0.
			if (key.equalsIgnoreCase("PermitRootLogin")) {
				mainOptions.put("permitrootlogin", value);
				log.debug("Update PermitRootLogin value = " + value);

			} else if ((key.equalsIgnoreCase("LoginGraceTime"))
					|| (key
							.equalsIgnoreCase("KeyRegenerationInterval"))
					|| (key
							.equalsIgnoreCase("ClientAliveInterval"))) {
				value = OpenSSHUtils.parseTime(value);
				mainOptions.put(key.trim().toLowerCase(), value);
				log.debug("Update " + key + " value = " + value);
			} else if (key.equalsIgnoreCase("addressfamily")) {
				// AddressFamily is stored under "ipvxonly" in lower case, for example "INET"
				// becomes "inet".
				mainOptions.put("ipvxonly",value.toLowerCase());
				log.debug("Updated " + key + " = " + value);
			} else if (key.equalsIgnoreCase("MaxStartups")) {					
				mainOptions.put(key.trim().toLowerCase(), value);
				log.debug("Updated " + key + " = " + value);
			} else if (key.equalsIgnoreCase("x11displayoffset")) {					
				int divisor = -1;
				// Only the part before the first colon is kept: "10:5" is stored as "10".
				if((divisor = value.indexOf(":"))!=-1){
					mainOptions.put(key.trim().toLowerCase(), value.substring(0,divisor));
				} else {
					mainOptions.put(key.trim().toLowerCase(), value);	
				}				
				log.debug("Updated " + key + " = " + value);
			} else if (key.equalsIgnoreCase("Compression")) {
				// yes becomes "1", no becomes "0" and delayed becomes "2"; any other value is kept
				// as written.
				if (value.trim().equalsIgnoreCase("yes")) {
					value = "1";
				} else if (value.trim().equalsIgnoreCase("no")) {
					value = "0";
				} else if (value.trim().equalsIgnoreCase("delayed")) {
					value = "2";
				}
				mainOptions.put(key.trim().toLowerCase(), value);
				log.debug("Added " + key + " = " + value);
			} else if ((key.equalsIgnoreCase("pidfile"))
					|| (key.equalsIgnoreCase("banner"))
					|| (key.equalsIgnoreCase("xauthlocation"))) { 
				/*
				 * File
				 */
				mainOptions.put(key.trim().toLowerCase(), OpenSSHUtils.makeWindowsPathAware(value));
				log.debug("Update " + key + " value = " + value);
			} else if (key.equalsIgnoreCase("AllowGroups")) {
				// Split on spaces only; repeated AllowGroups lines append to the list instead of
				// replacing it.
				parseField(allowGroups, value, " ", key, log);				
			} else if (key.equalsIgnoreCase("AllowUsers")) {
				parseField(allowUsers, value, " ", key, log);	
			} else if (key.equalsIgnoreCase("DenyGroups")) {
				parseField(denyGroups, value, " ", key, log);	
			} else if (key.equalsIgnoreCase("DenyUsers")) {
				parseField(denyUsers, value, " ", key, log);	
			} else if (key.equalsIgnoreCase("Ciphers")) {
				// Split on commas: "aes128-ctr,aes256-ctr" adds two entries.
				parseField(ciphers, value, ",", key, log);	
			} else if (key.equalsIgnoreCase("HostKey")) {					
				hostKeys.add(OpenSSHUtils.makeWindowsPathAware(value));
				log.debug("Added " + key + " = " + value);
			} else if (key.equalsIgnoreCase("ListenAddress")) {
				listenAddress.add(value);
				log.debug("Added " + "listenAddress" + " = " + value);
			} else if (key.equalsIgnoreCase("Port")) {
				port.add(value);
				log.debug("Added " + "port" + " = " + value);
			} else if (key.equalsIgnoreCase("Macs")) {
				parseField(macs, value, ",", key, log);
			} else if (key.equalsIgnoreCase("Protocol")) {
				parseField(protocol, value, ",", key, log);					
			} else if (key.equalsIgnoreCase("Subsystem")) {
				int divide = -1;
				String subSystem = null;
				String subSystemPath = null;					
				// Name and path split at the first space, else at the first tab. "sftp
				// /usr/lib/sftp-server" becomes {"sftp", "/usr/lib/sftp-server"}; a name alone has an
				// empty path.
				if ((divide = value.indexOf(" ")) == -1) {
					divide = value.indexOf("\t");
				}
				subSystem = divide == -1 ? value : value.substring(0,divide);
				subSystemPath = divide == -1 ? "" : value.substring(divide+1);
				String[] toAdd = new String[2];
				toAdd[0] = subSystem;
				toAdd[1] = OpenSSHUtils.makeWindowsPathAware(subSystemPath); 
				subsystem.add(toAdd);
				log.debug("Added " + key + " = " + value);
			} else if (key.equalsIgnoreCase("AcceptEnv")) {
				parseField(enviromentVars, value, " ", key, log);
			} else {
				// Any key not matched above is stored with yes/no turned into "1"/"0" and other
				// values unchanged, so unknown keywords still appear in the table.
				if (value.trim().equalsIgnoreCase("yes")) {
					value = "1";
				} else if (value.trim().equalsIgnoreCase("no")) {
					value = "0";
				}
				if (mainOptions.containsKey(key.toLowerCase())) {						
					log.debug("Updated key: " + key + " = " + value);
				} else {						
					log.debug("New key: " + key + " = " + value);
				}							
				// Stored under the short name "challengeresponseauth", the same key
				// initMainOptions sets, and with a lower-cased value.
				if ("ChallengeResponseAuthentication".equalsIgnoreCase(key)) {
					mainOptions.put("challengeresponseauth", value.toLowerCase());
					log.debug(("Updated challengeresponseauth (from ") + key + ") = " + value);
				} else {
					mainOptions.put(key.trim().toLowerCase(), value);
				}
			}
		} catch (NumberFormatException ex) {
			log.warn("Invalid entry in file " + fPath + " : " + key
					+ " = " + value);
		}		
	}
	
	/**
	 * StringTokenizer skips empty tokens, so "a  b" adds two entries; duplicates are kept.
	 */
	private void parseField(ArrayList queue, String value, String separator, String key, Logger log){
		StringTokenizer tokenizer = 
			new StringTokenizer(value,separator);
		while(tokenizer.hasMoreTokens()){
			queue.add(tokenizer.nextToken().trim()); 
			log.debug("Added " + key + " = " + value);
		}
	}
	
	/**
	 * First pass: only entries that carry a port after their last colon become pairs, with IPv6
	 * addresses accepted only when bracketed. If no such pair results, it returns every
	 * combination of the raw address and port lists. A null port list is treated as empty.
	 */
	static public ArrayList getAllListenAddressPort(ArrayList lPorts, ArrayList lAddresses) {
		ArrayList ret = new ArrayList();
		if (lPorts == null) {
			lPorts = new ArrayList();
		}
		if (lAddresses != null) {			
			for (Iterator j = lAddresses.iterator(); j.hasNext();) {
				String toParse = (String) j.next();
				/* which means ::, which means the same as 0.0.0.0 */
				if ("::".equals(toParse))
					continue;
				String address = null;
				String port = null;
				/**
				 * XX:XX:::2222 XX:XX:::22 11:11:2222 11:11:22 2211
				 * 
				 */
				StringTokenizer tokenizer = new StringTokenizer(toParse, ":",
						true);
				// The count includes the colon tokens, so more than 3 tokens means more than one
				// colon, which is taken as an IPv6 address.
				int counted = tokenizer.countTokens();
				while (tokenizer.hasMoreTokens()) {
					if (address == null) {
						if (port != null) {
							address = port;
						}
					} else {
						address = address + port;
					}
					port = tokenizer.nextToken();
				}
				// An entry with no colon, such as "2211", or one ending in a colon yields no pair
				// in this pass.
				if ((address != null) && (port != null) && !":".equals(port)) {
					address = address.substring(0, address.length() - 1);
					// "[::1]:22" has 6 tokens and is bracketed, giving {"::1", "22"}; "11:11:2222"
					// has 5 tokens, is not bracketed and is dropped.
					if ((counted > 3)
							&& (address.charAt(0) != '[' || address
									.charAt(address.length() - 1) != ']')) {
						/*
						 * ipv6 and not enclosed in [] -> discard
						 */
						continue;
					} else if ((address.charAt(0) == '[') && (address.charAt(address.length() - 1) == ']')) {
						address = address.substring(1,address.length() - 1);
					}
					String[] pair = new String[2];
					pair[0] = address;
					pair[1] = port;
					ret.add(pair);
				}
			}
			// Also reached when every address was "::" or lacked a port; in that case those raw
			// addresses, including "::", take part in the fallback.
			if (ret.size() > 0) {
				return ret;
			}
		} else {
			lAddresses = new ArrayList();
		}
		String addr = null;
		String port = null;
		/* at least one pair is always added, null where a list is empty */
		Iterator j = lAddresses.iterator();
		// Nested loops form the cross product: addresses [a, b] and ports [p, q] give (a,p),
		// (a,q), (b,p), (b,q); with no addresses and ports [p, q] the result is (null,p),
		// (null,q).
		do {
			if (j.hasNext()) {
				addr = (String) j.next();
			}
			Iterator i = lPorts.iterator();
			do {
				if (i.hasNext()) {
					port = (String) i.next();
				}
				String[] pair = new String[2];
				pair[0] = addr;
				pair[1] = port;
				ret.add(pair);
			} while (i.hasNext());
		} while (j.hasNext());
		return ret;
	}	
	
	
}
