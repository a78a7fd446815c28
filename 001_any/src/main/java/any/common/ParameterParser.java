/*
 * Turns the raw string values given for a collector's parameters into typed vectors, checked
 * against each CollectorParameter definition. parseParameters first applies the required and
 * single-value rules, then dispatches on the parameter's type code to one converter and stores the
 * resulting Vector under the parameter name. The checks and converters share exceptionTable: each
 * problem is logged through the collector and appended there. After every parameter has been
 * handled, parseParameters throws one CollectorException holding all of them. Two static helpers
 * read the process environment and expand %NAME% references in text.
 */
package any.common;

import com.ibm.jac.CollectorV2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ParameterParser {

    private CollectorV2 collector = null;
    private String dateFormat = null;
    private Logger log = null;
    private String COLLECTOR_MESSAGE_CATALOG = null;

    /**
     * Never cleared, so it holds every error this instance has found; EnvironmentVariablesV1
     * creates a new parser for each parse.
     */
    private ArrayList exceptionTable = new ArrayList();

    public ParameterParser(CollectorV2 collector) {
        this.collector = collector;
        log = Logger.getInstance();

        // The catalog name is the collector's class name plus "Messages", for example
        // any.any.EnvironmentVariablesV1Messages.
        COLLECTOR_MESSAGE_CATALOG = this.collector.getClass().getName() + "Messages";
        // default timestamp format
        dateFormat = "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * This method tries to parse real parameters passed to the Collector and it
     * is based on the passed CollectorParameters array which represents
     * parameters definition.
     * 
     * @param parameters
     *            array of CollectorParameter instances which represent
     *            parameters definition.
     * @return parsed real parameters passed to the collector.
     * @exception CollectorException
     *                exception which will be raised with full information about
     *                all problems which were detected during processing real
     *                parameters. If there were many errors detected input parser
     *                throws one exception with all explanation.
     */
    public Hashtable parseParameters(CollectorParameter[] parameters)
            throws CollectorException {
        Hashtable retval = new Hashtable();

        for (int i = 0; i < parameters.length; i++) {
            CollectorParameter cp = parameters[i];
            /*
             * do all the tests here & return an exception if needed
             */
            if (cp.isRequired() && cp.getValues().size() == 0) {
                collector.logMessage("HCVHC0008E", COLLECTOR_MESSAGE_CATALOG,
                        "Required parameter {0} is missing.",
                        new Object[] { cp.getParameterName() });
                exceptionTable.add(new CollectorException("HCVHC0008E",
                        COLLECTOR_MESSAGE_CATALOG,
                        "Required parameter {0} is missing.",
                        new Object[] { cp.getParameterName() }));
                log.error("Required parameter " + cp.getParameterName() + " is missing.");
            } else if (cp.singleValue() && cp.getValues().size() > 1) {
                collector.logMessage("HCVHC0010E", COLLECTOR_MESSAGE_CATALOG,
                        "Parameter {0} cannot have more than one value.",
                        new Object[] { cp.getParameterName() });
                log.error("Parameter " + cp.getParameterName() + " cannot have more than one value.");
                exceptionTable.add(new CollectorException("HCVHC0010E",
                        COLLECTOR_MESSAGE_CATALOG,
                        "Parameter {0} cannot have more than one value.",
                        new Object[] { cp.getParameterName() }));
            } else {
                // Type codes: 10 keeps the raw values, 1 to 3 are integers, 4 to 6 longs, 7 to 9
                // doubles, 11 boolean and 12 date; any other code leaves the name out of the
                // result.
                switch (cp.getType()) {
                case 10:
                    Vector value = null;
                    // With no values, the entry is an empty vector or one holding only the
                    // default; given values are stored as getValues returns them, without
                    // conversion.
                    if (cp.getValues().size() == 0) {
                        value = new Vector();
                        if (cp.getDefaultValue() != null)
                            value.add(cp.getDefaultValue());
                        retval.put(cp.getParameterName(), value);
                    } else
                        retval.put(cp.getParameterName(), cp.getValues());
                    break;
                case 1:
                case 2:
                case 3:
                    retval.put(cp.getParameterName(), parameterToInteger(cp));
                    break;
                case 4:
                case 5:
                case 6:
                    retval.put(cp.getParameterName(), parameterToLong(cp));
                    break;
                case 7:
                case 8:
                case 9:
                    retval.put(cp.getParameterName(), parameterToDouble(cp));
                    break;
                case 11:
                    retval.put(cp.getParameterName(), parameterToBoolean(cp));
                    break;
                case 12:
                    retval.put(cp.getParameterName(), parameterToDate(cp));
                    break;
                default:
                    break;
                }
            }
        }

        // Thrown only after the loop, so one run reports every bad parameter together rather than
        // stopping at the first.
        if (this.exceptionTable.size() != 0) {
            // at least one problem detected
            throw new CollectorException(this.exceptionTable);
        }

        return retval;
    }

    /**
     * Affects only later date conversions; the pattern uses SimpleDateFormat syntax.
     */
    public void setTimestampFormat(String format) {
        this.dateFormat = format;
    }

    // private methods

    private Vector parameterToInteger(CollectorParameter param) {
        // An empty value list yields the default alone or an empty vector, with no error;
        // otherwise each string is converted and checked on its own.
        Vector retval = new Vector();

        if (param.getValues().size() == 0) {
            if (param.getDefaultValue() != null)
                retval.add(param.getDefaultValue());
            return retval;
        }

        Iterator iter = param.getValues().iterator();
        while (iter.hasNext()) {
            String e = (String) iter.next();
            Integer i = null;
            try {
                // Integer.decode accepts a sign and hex or octal prefixes, so "0x1F" gives 31 and
                // "010" gives 8; an unparsable string is logged and skipped.
                i = Integer.decode(e);
            } catch (NumberFormatException ex) {
                collector.logMessage("HCVHC0030E",
                        COLLECTOR_MESSAGE_CATALOG,
                        "An incorrect value {0} for parameter {1} was specified.",
                        new Object[] { e, param.getParameterName() });
                continue;
            }
            switch (param.getType()) {
            // Type 2 rejects negatives but keeps zero, type 3 keeps only negatives, and the other
            // types routed here accept any integer.
            case 2:
                if (i.intValue() < 0) {
                    collector.logMessage("HCVHC0030E",
                            COLLECTOR_MESSAGE_CATALOG,
                            "An incorrect value {0} for parameter {1} was specified.",
                            new Object[] { e, param.getParameterName() });
                    continue;
                }
                break;
            case 3:
                if (i.intValue() >= 0) {
                    collector.logMessage("HCVHC0030E",
                            COLLECTOR_MESSAGE_CATALOG,
                            "An incorrect value {0} for parameter {1} was specified.",
                            new Object[] { e, param.getParameterName() });
                    continue;
                }
                break;
            default:
                break;
            }
            retval.add(i);
        }

        // An error is added only when every given value was dropped, so ["5", "x"] yields [5] with
        // a logged message for x, while ["-1"] under type 2 yields an empty vector plus an
        // HCVHC0009E error.
        if (retval.size() == 0) {
            this.exceptionTable.add(new CollectorException("HCVHC0009E",
                    COLLECTOR_MESSAGE_CATALOG,
                    "Incorrect values for parameter {0} were specified.",
                    new Object[] { param.getParameterName() }));
        }
        return retval;
    }

    /**
     * Follows the same rules as the integer converter but uses Long.decode, so values beyond the
     * int range are accepted; type 5 rejects negatives and type 6 keeps only negatives.
     */
    private Vector parameterToLong(CollectorParameter param) {
        Vector retval = new Vector();

        if (param.getValues().size() == 0) {
            if (param.getDefaultValue() != null)
                retval.add(param.getDefaultValue());
            return retval;
        }

        Iterator iter = param.getValues().iterator();
        while (iter.hasNext()) {
            String e = (String) iter.next();
            Long i = null;
            try {
                i = Long.decode(e);
            } catch (NumberFormatException ex) {
                collector.logMessage("HCVHC0030E",
                        COLLECTOR_MESSAGE_CATALOG,
                        "An incorrect value {0} for parameter {1} was specified.",
                        new Object[] { e, param.getParameterName() });
                continue;
            }
            switch (param.getType()) {
            case 5:
                if (i.longValue() < 0) {
                    collector.logMessage("HCVHC0030E",
                            COLLECTOR_MESSAGE_CATALOG,
                            "An incorrect value {0} for parameter {1} was specified.",
                            new Object[] { e, param.getParameterName() });
                    continue;
                }
                break;
            case 6:
                if (i.longValue() >= 0) {
                    collector.logMessage("HCVHC0030E",
                            COLLECTOR_MESSAGE_CATALOG,
                            "An incorrect value {0} for parameter {1} was specified.",
                            new Object[] { e, param.getParameterName() });
                    continue;
                }
                break;
            default:
                break;
            }
            retval.add(i);
        }

        if (retval.size() == 0) {
            this.exceptionTable.add(new CollectorException("HCVHC0009E",
                    COLLECTOR_MESSAGE_CATALOG,
                    "Incorrect values for parameter {0} were specified.",
                    new Object[] { param.getParameterName() }));
        }
        return retval;
    }

    /**
     * Double.valueOf accepts forms such as "1e3" and "-2.5"; type 8 rejects negatives, type 9
     * keeps only negatives, and the all-dropped rule adds HCVHC0009E as in the other numeric
     * converters.
     */
    private Vector parameterToDouble(CollectorParameter param) {
        Vector retval = new Vector();

        if (param.getValues().size() == 0) {
            if (param.getDefaultValue() != null)
                retval.add(param.getDefaultValue());
            return retval;
        }

        Iterator iter = param.getValues().iterator();
        while (iter.hasNext()) {
            String e = (String) iter.next();
            Double i = null;
            try {
                i = Double.valueOf(e);
            } catch (NumberFormatException ex) {
                collector.logMessage("HCVHC0030E",
                        COLLECTOR_MESSAGE_CATALOG,
                        "An incorrect value {0} for parameter {1} was specified.",
                        new Object[] { e, param.getParameterName() });
                continue;
            }
            switch (param.getType()) {
            case 8:
                if (i.doubleValue() < 0) {
                    collector.logMessage("HCVHC0030E",
                            COLLECTOR_MESSAGE_CATALOG,
                            "An incorrect value {0} for parameter {1} was specified.",
                            new Object[] { e, param.getParameterName() });
                    continue;
                }
                break;
            case 9:
                if (i.doubleValue() >= 0) {
                    collector.logMessage("HCVHC0030E",
                            COLLECTOR_MESSAGE_CATALOG,
                            "An incorrect value {0} for parameter {1} was specified.",
                            new Object[] { e, param.getParameterName() });
                    continue;
                }
                break;
            default:
                break;
            }
            retval.add(i);
        }

        if (retval.size() == 0) {
            this.exceptionTable.add(new CollectorException("HCVHC0009E",
                    COLLECTOR_MESSAGE_CATALOG,
                    "Incorrect values for parameter {0} were specified.",
                    new Object[] { param.getParameterName() }));
        }
        return retval;
    }

    /**
     * Only the first value is read, and it is lower-cased and trimmed before matching, so " TRUE "
     * gives true.
     */
    private Vector parameterToBoolean(CollectorParameter param) {
        Vector retval = new Vector();

        if (param.getValues().size() == 0) {
            if (param.getDefaultValue() != null)
                retval.add(param.getDefaultValue());
            return retval;
        }

        // there should be only one element in the values vector at this moment
        // (cause
        // tests were run before)
        Boolean b = null;
        // True for yes, 1, true or tak and false for no, 0, false or nie; any other word is logged
        // and an HCVHC0030E error is added.
        if (((String) param.getValues().get(0)).toLowerCase().trim().equals("yes")
                || ((String) param.getValues().get(0)).toLowerCase().trim().equals("1")
                || ((String) param.getValues().get(0)).toLowerCase().trim().equals("true")
                || ((String) param.getValues().get(0)).toLowerCase().trim().equals("tak"))
            b = new Boolean(true);
        else if (((String) param.getValues().get(0)).toLowerCase().trim().equals("no")
                || ((String) param.getValues().get(0)).toLowerCase().trim().equals("0")
                || ((String) param.getValues().get(0)).toLowerCase().trim().equals("false")
                || ((String) param.getValues().get(0)).toLowerCase().trim().equals("nie"))
            b = new Boolean(false);
        else {
            collector.logMessage("HCVHC0030E",
                    COLLECTOR_MESSAGE_CATALOG,
                    "An incorrect value {0} for parameter {1} was specified.",
                    new Object[] { param.getValues().get(0),
                            param.getParameterName() });
            this.exceptionTable
                    .add(new CollectorException(
                            "HCVHC0030E",
                            COLLECTOR_MESSAGE_CATALOG,
                            "An incorrect value {0} for parameter {1} was specified.",
                            new Object[] { param.getValues().get(0),
                                    param.getParameterName() }));
        }
        retval.add(b);
        return retval;
    }

    /**
     * Parses only the first value, with a new SimpleDateFormat built from the current dateFormat,
     * so setTimestampFormat must be called before parseParameters to change the accepted pattern.
     */
    private Vector parameterToDate(CollectorParameter param) {
        Vector retval = new Vector();

        if (param.getValues().size() == 0) {
            if (param.getDefaultValue() != null)
                retval.add(param.getDefaultValue());
            return retval;
        }

        // there should be only one element in the values vector at this moment
        // (cause
        // tests were run before)
        String tstamp = (String) param.getValues().get(0);
        Date date = null;

        DateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        try {
            // DateFormat.parse reads from the start of the string and ignores text after a match,
            // and SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
            // of failing.
            date = dateFormatter.parse(tstamp);
        } catch (java.text.ParseException e) {
            // A value that cannot be parsed is logged and recorded as an HCVHC0030E error.
            collector.logMessage("HCVHC0030E",
                    COLLECTOR_MESSAGE_CATALOG,
                    "An incorrect value {0} for parameter {1} was specified.",
                    new Object[] { param.getValues().get(0),
                            param.getParameterName() });
            this.exceptionTable
                    .add(new CollectorException(
                            "HCVHC0030E",
                            COLLECTOR_MESSAGE_CATALOG,
                            "An incorrect value {0} for parameter {1} was specified.",
                            new Object[] { param.getValues().get(0),
                                    param.getParameterName() }));
        }
        retval.add(date);
        return retval;
    }

    /**
     * The environment of this process, variable name to value.
     */
    public static Map getEnvVariables() {
        // System.getenv returns an unmodifiable map, so callers must copy it before changing any
        // entry.
        return System.getenv();
    }

    /**
     * Replaces each %NAME% in text with the value of that variable in env. A name that env does
     * not hold stays as written.
     */
    public static String replaceEnvVars(String text, Map env) {
        // Scans left to right for pairs of '%'; from marks the first character not yet copied to
        // result.
        StringBuffer result = new StringBuffer();
        int from = 0;
        int start;
        while ((start = text.indexOf('%', from)) != -1) {
            int end = text.indexOf('%', start + 1);
            // An unpaired '%' ends the scan, and the rest of the text is copied unchanged.
            if (end == -1) {
                break;
            }
            // The text between the pair is looked up exactly as written, so "%PATH%" looks up
            // PATH.
            Object value = env.get(text.substring(start + 1, end));
            if (value == null) {
                // not a variable: keep the first '%' and look again from the second
                result.append(text.substring(from, end));
                // Example with env holding only X=1: "10% off %X%" first pairs the '%' at index 2
                // with the one at index 8 and finds no " off " entry. It copies "10% off " and
                // restarts at index 8, where %X% becomes 1, giving "10% off 1".
                from = end;
            } else {
                result.append(text.substring(from, start)).append(value);
                from = end + 1;
            }
        }
        return result.append(text.substring(from)).toString();
    }

}
