/*
 * Describes the software inventory collector to the generic collector base class. It hands the
 * base class the names of the executor class and table-provider class as strings, and it reports
 * the supported platforms, the accepted parameters and the release number.
 */
package any.any;

import any.utils.CIT.GenericCollectorExecutorV1;

import java.util.Arrays;
import java.util.Vector;

public final class SoftwareInventoryV1 extends GenericCollectorExecutorV1{

	private static final String DESCRIPTION = "Scan system for installed and not installed software.";
	private static final String [] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS","Windows"};
	/**
	 * These names must match the parameter names that CITSwCollectorExecutor parses, and MODE is
	 * optional there with ALL as its default.
	 */
	private static final String [] PARAMETERS = {"SIGNATURES_FILE", "MODE"};
	private static final int RELEASE = 1;

	@Override
	protected String getCollectorExecutorClassName() {
		return "any.executors.CITSwCollectorExecutor";
	}

	@Override
	protected String getCollectorTablesProviderClassName() {
		return "any.any.SoftwareInventoryV1TablesProvider";
	}

	/**
	 * Returns the shared static array itself, so a caller writing into it changes the answer for
	 * every later call.
	 */
	public String [] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public Vector getParameters() {
		// A new Vector is built on each call, so callers may modify it without affecting
		// PARAMETERS.
		Vector paramVector = new Vector();
		paramVector.addAll(Arrays.asList(PARAMETERS));
		return paramVector;
	}

	public int getReleaseNumber() {
		return RELEASE;
	}

}
