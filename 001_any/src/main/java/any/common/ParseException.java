package any.common;

/**
 * Output of a script that PropertiesRuntimeParser cannot read, or a script it cannot run.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
