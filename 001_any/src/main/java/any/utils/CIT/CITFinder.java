package any.utils.CIT;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Finds the installed CIT, the inventory scanners, through its registry file: the file named
 * by the environment variable CIT_INI, else /etc/cit/cit.ini. The file holds the properties
 * CIT_HOME, CIT_VERSION (for example 2.7.0.12) and CIT_EXPLOITERS (comma-separated). CIT is
 * installed when the file reads and CIT_HOME/bin exists.
 */
public class CITFinder {
    private static final String DEFAULT_REGISTRY_FILE = "/etc/cit/cit.ini";

    private final Properties registry = new Properties();
    private boolean registryRead = false;

    public CITFinder() {
        String path = System.getenv("CIT_INI");
        if (path == null || path.length() == 0) {
            path = DEFAULT_REGISTRY_FILE;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            registry.load(in);
            registryRead = registry.getProperty("CIT_HOME") != null;
        } catch (IOException e) {
            registryRead = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public boolean isCitInstalled() {
        return registryRead && getCitBinDirectory().isDirectory();
    }

    public File getCitHomeDirectory() {
        return new File(registry.getProperty("CIT_HOME"));
    }

    public File getCitBinDirectory() {
        return new File(getCitHomeDirectory(), "bin");
    }

    public String getCitVersion() {
        return registry.getProperty("CIT_VERSION", "").trim();
    }

    public int getCitMajorVersion() {
        return versionPart(0);
    }

    public int getCitMinorVersion() {
        return versionPart(1);
    }

    /** The n-th number of the version, 0 when there is none. */
    private int versionPart(int n) {
        StringTokenizer parts = new StringTokenizer(getCitVersion(), ".");
        for (int i = 0; parts.hasMoreTokens(); i++) {
            String part = parts.nextToken();
            if (i == n) {
                try {
                    return Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /** The products that use this CIT, in registry order. */
    public List getExploiters() {
        List exploiters = new ArrayList();
        StringTokenizer names = new StringTokenizer(registry.getProperty("CIT_EXPLOITERS", ""), ",");
        while (names.hasMoreTokens()) {
            String name = names.nextToken().trim();
            if (name.length() > 0) {
                exploiters.add(name);
            }
        }
        return exploiters;
    }
}
