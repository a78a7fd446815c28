package any.any.OpenSSH;

import java.util.ArrayList;

/**
 * sshd settings as the collector reads them, from a process or a config file.
 */
public interface ReadableSSHCfgParams {
	String getSingleProperty(String property);

	String getPropertyOrigin(String property);

	ArrayList getArray(String key);
}
