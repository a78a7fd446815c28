/*
 * Describes the hardware inventory collector: its description, supported operating system names,
 * selectable parameters and release number. It also returns, as strings, the fully qualified names
 * of the executor and tables provider classes. Of these parameters, "Operating CSIDL" is the only
 * one that CitHwCollectorExecutor renames before writing it as a scanner group.
 */
package any.any;

import any.utils.CIT.GenericCollectorExecutorV1;

import java.util.Arrays;
import java.util.Vector;

public final class HardwareInventoryV1 extends GenericCollectorExecutorV1 {
    private static final String DESCRIPTION = "HardwareInventoryV1 collector is " +
                "a wrapper for CIT 'Hardware Scanner' functionality.";

    private static final String[] COMPATIBLE_OS =
        new String[] {"AIX", "HP-UX", "LINUX", "SUNOS", "Windows"};

    private static final String[] PARAMETERS = new String[] {
        "ComponentID", "CpuMeter", "HostComponentID", "IP Address",
        "IPX Address", "Keyboard", "Last Logged User", "Lpar", "Memory",
        "Memory Modules", "Modem", "Monitor", "Network Adapter",
        "Operating System", "Operating CSIDL", "Partition", "PCI Device",
        "PC System Params", "PhysicalProcessor", "Pointing Device", "Printer",
        "Processor", "Regional", "Scan Info", "Screen Saver Info",
        "Service Info", "SMBIOS", "Storage", "USB Device", "User Account Info",
        "Video", "WinCluster", "WinClusterNode", "WinCpuMeter"
    };

    private static final int RELEASE = 3;

    /**
     * Returns the static array itself, not a copy.
     */
    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Each call builds a new Vector, so a caller can change the result without touching
     * PARAMETERS.
     */
    public Vector getParameters() {
        Vector tmp = new Vector();

        tmp.addAll(Arrays.asList(PARAMETERS));

        return tmp;
    }

    public int getReleaseNumber() {
        return RELEASE;
    }

    /**
     * This string must stay equal to the fully qualified name of CitHwCollectorExecutor.
     */
    protected String getCollectorExecutorClassName() {
        return "any.executors.CitHwCollectorExecutor";
    }

    protected String getCollectorTablesProviderClassName() {
        return "any.any.HardwareInventoryV1TablesProvider";
    }
}
