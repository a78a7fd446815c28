package any.executors.utils;

/**
 * A scanner output or mapping file that an executor cannot read.
 */
public class ExecutorException extends Exception {
    public ExecutorException(String message) {
        super(message);
    }

    public ExecutorException(String message, Throwable cause) {
        super(message, cause);
    }
}
