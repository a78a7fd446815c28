package any.utils.CIT;

import com.ibm.jac.CollectorV2.CollectorTable;

/**
 * The table definitions of a GenericCollectorExecutorV1 collector.
 */
public interface TablesProvider {
    CollectorTable[] getTables();
}
