/*
 * Supplies fixed metadata for a hardware-inventory collector to the GenericCollectorExecutorV1
 * base: the executor and tables-provider classes as fully qualified name strings, the supported
 * operating systems, a description, the parameter names and a release number. No instance state is
 * kept, so every getter returns the same values.
 */
package any.any;

import any.utils.CIT.GenericCollectorExecutorV1;

import java.util.Arrays;
import java.util.Vector;

public final class HardwareInventoryV1 extends GenericCollectorExecutorV1 {
	private static final String DESCRIPTION = "HardwareInventoryV1 collector is a wrapper for CIT 'Hardware Scanner' functionality.";
	private static final String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS", "Windows"};

	/**
	 * Order matters, because getParameters returns these names in this sequence; the trailing
	 * index comments mark each position.
	 */
	private static final String[] PARAMETERS = {
		"ComponentID", // 0
		"CpuMeter", // 1
		"HostComponentID", // 2
		"IP Address", // 3
		"IPX Address", // 4
		"Keyboard", // 5
		"Last Logged User", // 6
		"Lpar", // 7
		"Memory", // 8
		"Memory Modules", // 9
		"Modem", // 10
		"Monitor", // 11
		"Network Adapter", // 12
		"Operating System", // 13
		"Operating CSIDL", // 14
		"Partition", // 15
		"PCI Device", // 16
		"PC System Params", // 17
		"PhysicalProcessor", // 18
		"Pointing Device", // 19
		"Printer", // 20
		"Processor", // 21
		"Regional", // 22
		"Scan Info", // 23
		"Screen Saver Info", //  24
		"Service Info", // 25
		"SMBIOS", // 26
		"Storage", // 27
		"USB Device", // 28
		"User Account Info", // 29
		"Video", // 30
		"WinCluster", //31
		"WinClusterNode", //32
		"WinCpuMeter" // 33
	};

	private static final int RELEASE = 1;

	@Override
	protected String getCollectorExecutorClassName() {
		// This is a plain string rather than a class reference, so renaming or moving that class
		// means updating this literal by hand.
		return "any.executors.CitHwCollectorExecutor";
	}

	@Override
	protected String getCollectorTablesProviderClassName() {
		return "any.any.HardwareInventoryV1TablesProvider";
	}

	@Override
	public String[] getCompatibleOS() {
		// Returns the shared static array itself, so callers must not write into it.
		return COMPATIBLE_OS;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public Vector getParameters() {
		// A new Vector is built on each call, so a caller that edits the result leaves PARAMETERS
		// unchanged.
		Vector vector = new Vector();
		vector.addAll(Arrays.asList(PARAMETERS));
		return vector;
	}

	@Override
	public int getReleaseNumber() {
		return RELEASE;
	}
}
