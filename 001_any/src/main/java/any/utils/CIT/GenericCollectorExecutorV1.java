package any.utils.CIT;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * A collector whose tables and work come from a TablesProvider and a CollectorExecutor, created
 * from the class names its subclass gives.
 */
public abstract class GenericCollectorExecutorV1 extends CollectorV2 {

    protected abstract String getCollectorExecutorClassName();

    protected abstract String getCollectorTablesProviderClassName();

    /** The provider's tables; none when the provider cannot be created. */
    public CollectorTable[] getTables() {
        try {
            return ((TablesProvider) create(getCollectorTablesProviderClassName())).getTables();
        } catch (Exception e) {
            Logger.getInstance().error("Cannot create tables provider " + getCollectorTablesProviderClassName() + ": " + e);
            return new CollectorTable[0];
        }
    }

    public Message[] executeV2() {
        CollectorExecutor executor;
        try {
            executor = (CollectorExecutor) create(getCollectorExecutorClassName());
        } catch (Exception e) {
            Logger.getInstance().error("Cannot create collector executor " + getCollectorExecutorClassName() + ": " + e);
            return CollectorException.createErrorMessagesFromException(this, e);
        }
        return executor.execute(this);
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
