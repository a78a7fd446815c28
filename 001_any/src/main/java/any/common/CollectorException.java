package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.ArrayList;

/**
 * A problem to report to the host as error messages: one message with id, catalog, default text
 * and arguments, or several problems gathered in a list.
 */
public class CollectorException extends Exception {
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

    private String id = null;
    private String catalog = null;
    private String text = null;
    private Object[] args = null;
    private ArrayList exceptions = null;

    public CollectorException(String id, String catalog, String text, Object[] args) {
        super(new Message(id, catalog, text, args).getText());
        this.id = id;
        this.catalog = catalog;
        this.text = text;
        this.args = args;
    }

    public CollectorException(String id, String text, Object[] args) {
        this(id, null, text, args);
    }

    public CollectorException(String id, String text, Object[] args, Throwable cause) {
        this(id, null, text, args);
        initCause(cause);
    }

    /** Several problems, each a CollectorException, reported together. */
    public CollectorException(ArrayList exceptions) {
        super(exceptions.size() + " problems");
        this.exceptions = exceptions;
    }

    public CollectorException(String cause) {
        super(cause);
    }

    /** One error message per problem. */
    public Message[] getErrorMessages(CollectorV2 collector) {
        if (exceptions != null) {
            ArrayList messages = new ArrayList();
            for (int i = 0; i < exceptions.size(); i++) {
                Message[] one = ((CollectorException) exceptions.get(i)).getErrorMessages(collector);
                for (int j = 0; j < one.length; j++) {
                    messages.add(one[j]);
                }
            }
            return (Message[]) messages.toArray(new Message[messages.size()]);
        }
        if (id == null) {
            return createErrorMessagesFromException(collector, this);
        }
        return new Message[] { collector.errorMessage(id, catalog, text, args) };
    }

    /** HCVHC0000E naming the collector and the exception that it did not handle. */
    public static Message[] createErrorMessagesFromException(CollectorV2 collector, Exception e) {
        return new Message[] { collector.errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
                new Object[] { collector.getClass().getName(), "executeV2()", e.toString() }) };
    }
}
