/*
 * Declares a Registry Scanner collector by supplying the executor class and tables-provider class
 * names, as plain strings, to the inherited base, plus its supported operating systems,
 * description, release number and parameter names. Only the parameter list depends on the running
 * system.
 */
package any.any;

import any.utils.CIT.GenericCollectorExecutorV1;

import java.util.Arrays;
import java.util.Vector;

public class RegistryInventoryV1 extends GenericCollectorExecutorV1 {

    private static final String DESCRIPTION = "RegistryInventoryV1 collector is a wrapper for CIT 'Registry Scanner' known also as 'VPD Scanner'.";
    private static final String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS", "Windows" };
    private static final String[] PARAMETERS = { "WUA_CAB_FILE" }; // used only on Windows
    private static final int RELEASE = 1;

    @Override
    protected String getCollectorExecutorClassName() {
        return "any.executors.CitRgCollectorExecutor";
    }

    @Override
    protected String getCollectorTablesProviderClassName() {
        return "any.any.RegistryInventoryV1TablesProvider";
    }

    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public Vector getParameters() {
        Vector parameters = new Vector();
        // The os.name property is upper-cased before the prefix test, so "Windows 10" matches. On
        // any other system the returned Vector is empty, so WUA_CAB_FILE is only offered on
        // Windows.
        if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")) {
            parameters.addAll(Arrays.asList(PARAMETERS));
        }
        return parameters;
    }
    
    public int getReleaseNumber() {
        return RELEASE;
    }

}
