/*
 * Supplies English error texts for zip archive checks and MD5 checksum checks as a resource
 * bundle, keyed by message codes; the public code constants below name the keys in the table.
 */
package any.any;

import java.util.ListResourceBundle;

public class CITInstallerV1Messages extends ListResourceBundle{

	private static final String COPYRIGHT = "Acme Confidential OCO Source Materials 5799-SCM (C) Copyright Acme Systems 2010 "
			+ "The source code for this program is not published or otherwise divested of its trade "
			+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Holds this class's fully qualified name, which can serve as the base name when the bundle is
	 * loaded by name.
	 */
	public static final String CLASS_NAME = "any.any.CITInstallerV1Messages"; //$NON-NLS-1$

	/**
	 * Each row pairs a key with its text; {0} is a MessageFormat-style placeholder for a file
	 * name.
	 */
	private static final Object[][] contents_ = {
		{ "HCVWM0090E", "HCVWM0090E Specified zip archive do not contain required file. The file name was: {0} ." },
		{ "HCVWM0091E", "HCVWM0091E Could not unzip specified file. The file name was: {0} ." },
		{ "HCVWM0092E", "HCVWM0092E Md5 checksum specified for file {0} do not match unpacked file md5." },
		{ "HCVWM0093E", "HCVWM0093E Md5 checksum not specified for file {0} ." },
		{ "HCVWM0094E", "HCVWM0094E One or more md5 checksums specified for files that do not exist in specified archive file." },
		{ "HCVWM0095E", "HCVWM0095E Specified archive file contains directory." },
		{ "HCVWM0096E", "HCVWM0096E MD5 algorithm was not found on the client machine." }
	};


	/**
	 * ListResourceBundle reads this table to build its key lookup.
	 */
	public Object[][] getContents() {
		return contents_;
	}

	/**
	 * Each constant must equal a key in the table, or a lookup with it throws
	 * MissingResourceException.
	 */
	public static final String HCVWM0090E = "HCVWM0090E";
	public static final String HCVWM0091E = "HCVWM0091E";
	public static final String HCVWM0092E = "HCVWM0092E";
	public static final String HCVWM0093E = "HCVWM0093E";
	public static final String HCVWM0094E = "HCVWM0094E";
	public static final String HCVWM0095E = "HCVWM0095E";
	public static final String HCVWM0096E = "HCVWM0096E";

}
