package any.utils.CIT;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * Does the work of a GenericCollectorExecutorV1 collector: returns its tables or error messages.
 */
public interface CollectorExecutor {
    Message[] execute(CollectorV2 context);
}
