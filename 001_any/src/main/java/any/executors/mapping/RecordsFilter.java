package any.executors.mapping;

import org.w3c.dom.Document;

/**
 * Decides which scanner records ScannerOutputMapper keeps: true drops the record, first asked
 * with the record as its own document, then with its mapped row.
 */
public interface RecordsFilter {
    boolean shouldFilter(Document record);

    boolean shouldFilter(Object[] row);
}
