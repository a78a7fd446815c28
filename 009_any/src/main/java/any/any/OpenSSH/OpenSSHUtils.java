package any.any.OpenSSH;

import java.util.Vector;

/**
 * Platform helpers for the OpenSSH collector: default sshd_config locations, Windows paths under
 * the sshd home directory and the sshd time format.
 */
public class OpenSSHUtils {

	/** The sshd home directory on Windows, as the collector's script reports it. */
	private static String winHomeDir = "";

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
	}

	public static void setWinHomDir(String dir) {
		winHomeDir = dir;
	}

	/**
	 * The usual sshd_config locations, a new Vector on each call.
	 */
	public static Vector getDefaultCfgFiles() {
		Vector files = new Vector();
		if (isWindows()) {
			files.add(makeWindowsPathAware("/etc/sshd_config"));
			files.add(makeWindowsPathAware("/etc/ssh/sshd_config"));
		} else {
			files.add("/etc/ssh/sshd_config");
			files.add("/etc/sshd_config");
			files.add("/usr/local/etc/sshd_config");
			files.add("/usr/local/etc/ssh/sshd_config");
			files.add("/opt/ssh/etc/sshd_config");
		}
		return files;
	}

	/**
	 * On Windows, a path written the Unix way ("/etc/sshd_config") lies under the sshd home
	 * directory and becomes a Windows path there. Elsewhere, and for other paths, it is returned
	 * unchanged.
	 */
	public static String makeWindowsPathAware(String path) {
		if (!isWindows() || path == null || !path.startsWith("/")) {
			return path;
		}
		String home = winHomeDir;
		if (home.endsWith("\\")) {
			home = home.substring(0, home.length() - 1);
		}
		return home + path.replace('/', '\\');
	}

	/**
	 * The sshd time format in seconds: a sequence of numbers, each with an optional unit s, m, h,
	 * d or w (either case; none means seconds). "90" gives "90", "1h30m" gives "5400".
	 *
	 * @throws NumberFormatException for text that is not such a time
	 */
	public static String parseTime(String time) {
		String text = time.trim();
		if (text.length() == 0) {
			throw new NumberFormatException("Empty time value");
		}
		long seconds = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isDigit(c)) {
				continue;
			}
			long unit;
			switch (Character.toLowerCase(c)) {
			case 's': unit = 1; break;
			case 'm': unit = 60; break;
			case 'h': unit = 3600; break;
			case 'd': unit = 86400; break;
			case 'w': unit = 604800; break;
			default: throw new NumberFormatException("Not a time value: " + time);
			}
			seconds += Long.parseLong(text.substring(start, i)) * unit;
			start = i + 1;
		}
		if (start < text.length()) {
			seconds += Long.parseLong(text.substring(start));
		}
		return Long.toString(seconds);
	}
}
