package any.any;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * this collector will return all Java properties defined for java client virtual machine
 */
public class JavaPropertiesV1 extends CollectorV2
{

	// major version of collector
	private static final int RELEASE = 1;

	// names of tables that the collector contains
	private static final String[] TABLENAME =
	{ "JAVA_PROPERTIES" };

	// collector parameters
	private static final String[] PARAMETERS =
	{ "PROPERTIES_NAMES" };

	// collector description
	private static final String DESCRIPTION = "Returns all Java properties and values" + " defined for client virtual machine.";

	// compatible operating systems
	private static final String[] COMPATIBLE_OS =
	{
		"AIX",
		"HP-UX",
		"LINUX",
		"NetWare",
		"SUNOS",
		"Windows 2003",
		"Windows 2000",
		"Windows NT",
		"Windows 2000 (unknown)",
		"Windows XP",
		"Windows"
	};

	// maximum lengths of columns
	private static final int MAX_NAME_LENGTH = 256;
	/**
	 * Longer values are split across rows numbered by PART; longer names are cut, not split.
	 */
	private static final int MAX_VALUE_LENGTH = 256;

	// definition of columns
	private static final CollectorTable.Column[][] TABLE_DEFINITION =
	{
		{
			new CollectorTable.Column("NAME", Types.VARCHAR, MAX_NAME_LENGTH, "not null"),
			new CollectorTable.Column("VALUE", Types.VARCHAR, MAX_VALUE_LENGTH),
			new CollectorTable.Column("PART", Types.INTEGER, 4)
		}
	};

	// function returns list of compatible operating systems for this
	// collector.
	public String[] getCompatibleOS()
	{
		return COMPATIBLE_OS;
	} // public String [] getCompatibleOS()

	// returns the releaseNumber of collector.
	public int getReleaseNumber()
	{
		return RELEASE;
	} // public int getReleaseNumber ()

	// returns collector description which may be presented to the user.
	public String getDescription()
	{
		return DESCRIPTION;
	} // public String getDescription()

	// returns vector of named collector parameters
	public Vector getParameters()
	{
		Vector result = new Vector();

		result.addAll(Arrays.asList(PARAMETERS));

		return result;
	} // public getParameters()

	// returns array of definitons of tables.
	public CollectorTable[] getTables()
	{
		CollectorTable[] tables = new CollectorTable[TABLENAME.length];
		// TABLE_DEFINITION[i] holds the columns of TABLENAME[i], so both arrays must have the same
		// length.
		for (int i = 0; i < TABLENAME.length; i++)
		{
			tables[i] = new CollectorTable(TABLENAME[i]);

			for (int j = 0; j < TABLE_DEFINITION[i].length; j++)
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
		}

		return tables;
	} // public CollectorTable[] getTables()

	// this method executes collector (creates data)
	public Message[] executeV2()
	{
		log.setAppendToStdout(true);
		log.logCollectorEntryInformation();

		Message[] result = null;
		try
		{
			result = internalExecute();
		} catch (CollectorException e)
		{
			// On failure, error messages are returned in place of data, and only a successful
			// result is logged.
			return e.getErrorMessages(this);
		} catch (Exception e)
		{
			return CollectorException.createErrorMessagesFromException(this, e);
		}

		log.logResultMessages(result);
		return result;

	} // public Message[] executeV2()

	/**
	 * Actual execution realm of collector.
	 * @return messages with header row and property rows for each table
	 * @throws CollectorException in case of serious errors
	 */
	public Message[] internalExecute() throws CollectorException
	{
		// prepare structures necessary for JCR framework
		CollectorTable[] tables = getTables();
		Vector[] columns = new Vector[TABLENAME.length]; // array of columns

		Message[] result = new Message[TABLENAME.length];

		// The header row is always element 0 of each table's data vector. Data rows follow the
		// column order NAME, VALUE, PART.
		for (int i = 0; i < TABLENAME.length; i++)
		{
			result[i] = new Message(TABLENAME[i]);
			// create row of header
			columns[i] = tables[i].getColumns();
			String[] header = new String[columns[i].size()];

			for (int j = 0; j < columns[i].size(); j++)
				header[j] = ((CollectorTable.Column) columns[i].elementAt(j)).getName();

			// add header to result
			result[i].getDataVector().addElement(header);
		} // end for

		/*
		 execute collector - get parameters, do the code, put into result objects
		 */
		Vector resultVector = result[0].getDataVector();

		Vector parameters = getParameterValues(PARAMETERS[0]);

		// With no names given, every system property is reported in the order the enumeration
		// returns them.
		if (parameters.size() > 0)
		{ // add to result information from given parameters
			// this is the place where code should analyze what parameters have been
			// given to the collector and analyze them. After that for each pass
			// of for instruction a new row should be added to the result vector.

			log.debug("Executing. " + parameters.size() + " parameters.");

			// loop trough parameteres
			for (int i = 0; i < parameters.size(); i++)
			{
				String name = (String) parameters.get(i);
				formatProperty(name, resultVector);

				log.debug("\t" + name);
			} // end for
		}
		else
		{ // get information automatically
			log.debug("Executing. No parameters given - returning all parameters.");

			/* get list of all system properties */
			Enumeration names = System.getProperties().propertyNames();

			while (names.hasMoreElements())
			{
				String name = (String) names.nextElement();
				formatProperty(name, resultVector);
			} // end while
		} // end else

		return result;
	}

	/**
	 * This method takes name passed as parameter and formats data from java properties
	 * @param name name of property
	 * @param resultVector vector where any result row should be added
	 */
	private void formatProperty(String name, Vector resultVector)
	{
		// The value is looked up with the full name before any cut, so cutting only affects the
		// NAME written to the row.
		log.debug("\t\tProperty name: '" + name + "'");

		// find right property
		String value = System.getProperty(name);

		// check if property is to long. If so - cut it
		if (name.length() > MAX_NAME_LENGTH)
		{
			// cut
			name = name.substring(0, MAX_NAME_LENGTH);
			log.debug("\t\t\tProperty name cut to '" + name + "'");
		}

		// check if value is not too long. If it is - divide it
		if ((value != null) && (value.length() > MAX_VALUE_LENGTH))
		{
			// A value of exactly MAX_VALUE_LENGTH characters still fits in one row, because the
			// test is strictly greater.
			log.debug("\t\t\tProperty value exceeds " + MAX_VALUE_LENGTH + " characters. Dividing into several lines.");

			int from = 0;
			int to = MAX_VALUE_LENGTH;
			int part = 0; // part is almost == to the index in the loop
			// Splits the value into 256-character slices with PART numbered from 0, all under the
			// same (possibly cut) name. For example, a 600-character value gives rows [0,256) as
			// part 0, [256,512) as part 1 and [512,600) as part 2.
			do
			{
				// get partial property value
				String partialValue = value.substring(from, to);

				// create a row of three elements
				Object[] row = new Object[] { name, partialValue, new Integer(part) };

				// add to result vector
				resultVector.add(row);

				// count next set to divide
				from += MAX_VALUE_LENGTH;
				to += MAX_VALUE_LENGTH;
				// Clamps the end index to the value length so that substring on the last slice
				// does not run past the end.
				to = to > value.length() ? value.length() : to; // we have to check whether
																// we haven't moved index
																// after valu
				part++;

			} while (from < value.length());

			// Here part equals the number of rows written for this property.
			log.debug("\t\t\tParts count: " + part);
		} // end if
		else
		{
			log.debug("\t\t\tProperty value fits in one row. NOT dividing into several rows.");
			// put first row into result
			Integer part = new Integer(0);
			// The value is null when a requested property is not set, so the row is added with a
			// null VALUE and PART 0.
			Object[] row = new Object[] { name, value, part };

			// add to result vector
			resultVector.add(row);
		} // end else
	} // end private void formatProperty(String name, Vector resultVector)

	// logger
	private Logger log = new Logger(this);

} // end public class JavaPropertiesV1 extends CollectorV2
