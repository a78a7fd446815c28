/*
 * Reads a mapping file and a scanner's XML output and builds one Table for each table element,
 * each row holding one converted value per column. Each record that the records XPath selects is
 * copied into a document of its own and offered to the filter. It is then mapped column by column
 * through value, and the finished row is offered to the filter again. Both files are parsed anew
 * on each mapOutputFile call. Any unreadable file, bad column definition or unconvertible value
 * ends the whole call with an ExecutorException, and no partial result is returned.
 */
package any.executors.mapping;

import any.executors.utils.ExecutorException;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Maps the XML output of a CIT scanner into tables, as a mapping file says:
 * <pre>
 * &lt;mapping&gt;
 *   &lt;table name="TABLE" records="XPath of the records in the output"&gt;
 *     &lt;column name="COLUMN" type="java.sql.Types code" path="XPath relative to a record"/&gt;
 *   &lt;/table&gt;
 * &lt;/mapping&gt;
 * </pre>
 * A value converts by its column's type: VARCHAR to String, SMALLINT to Short, INTEGER to
 * Integer, BIGINT to Long. A value that the record does not hold is null.
 */
public class ScannerOutputMapper {
    private final File mappingFile;
    private final DocumentBuilder builder;
    /**
     * Shared by every mapOutputFile call to compile column paths and evaluate records paths.
     */
    private final XPath xpath = XPathFactory.newInstance().newXPath();

    public ScannerOutputMapper(File mappingFile) throws ExecutorException {
        this.mappingFile = mappingFile;
        try {
            // Problems with the parser setup surface here, at construction, rather than on the
            // first mapping.
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (Exception e) {
            throw new ExecutorException("Cannot create an XML parser", e);
        }
    }

    public List mapOutputFile(File outputFile) throws ExecutorException {
        return mapOutputFile(outputFile, null);
    }

    /** The tables of the mapping file, in its order, with the rows the filter keeps. */
    public List mapOutputFile(File outputFile, RecordsFilter filter) throws ExecutorException {
        Document mapping = parse(mappingFile);
        Document output = parse(outputFile);
        List tables = new ArrayList();
        // getElementsByTagName finds table elements at any depth, in document order, and that
        // order becomes the order of the returned list.
        NodeList tableNodes = mapping.getDocumentElement().getElementsByTagName("table");
        for (int t = 0; t < tableNodes.getLength(); t++) {
            Element tableNode = (Element) tableNodes.item(t);
            // Columns are also found at any depth under this table. Their order here is the order
            // of values in each row and of the column names.
            NodeList columnNodes = tableNode.getElementsByTagName("column");
            String[] names = new String[columnNodes.getLength()];
            int[] types = new int[names.length];
            XPathExpression[] paths = new XPathExpression[names.length];
            for (int c = 0; c < names.length; c++) {
                Element column = (Element) columnNodes.item(c);
                names[c] = column.getAttribute("name");
                try {
                    // An empty or non-numeric type, or a path that XPath cannot compile, stops the
                    // whole mapping, with the column name in the message.
                    types[c] = Integer.parseInt(column.getAttribute("type"));
                    paths[c] = xpath.compile(column.getAttribute("path"));
                } catch (Exception e) {
                    throw new ExecutorException("Bad column " + names[c] + " in mapping file " + mappingFile, e);
                }
            }
            Table table = new Table(tableNode.getAttribute("name"), names);
            NodeList records;
            try {
                // The records path runs against the whole output document. An expression whose
                // result is not a node set also fails here.
                records = (NodeList) xpath.evaluate(tableNode.getAttribute("records"), output, XPathConstants.NODESET);
            } catch (XPathExpressionException e) {
                throw new ExecutorException("Bad records path of table " + table.getName() + " in mapping file " + mappingFile, e);
            }
            for (int r = 0; r < records.getLength(); r++) {
                // Copying each record into its own document gives the filter a self-contained
                // document. It also makes a column path that begins with "/" start at the record
                // instead of at the output's root.
                Document record = builder.newDocument();
                record.appendChild(record.importNode(records.item(r), true));
                // This first check drops a record before any value is converted, so a record the
                // filter removes never raises a conversion error.
                if (filter != null && filter.shouldFilter(record)) {
                    continue;
                }
                Object[] row = new Object[names.length];
                for (int c = 0; c < names.length; c++) {
                    row[c] = value(paths[c], record.getDocumentElement(), types[c], table.getName() + "." + names[c]);
                }
                // The second check sees converted values, for example Integer 42 where the record
                // held " 42 ".
                if (filter == null || !filter.shouldFilter(row)) {
                    table.rows.add(row);
                }
            }
            tables.add(table);
        }
        return tables;
    }

    private Object value(XPathExpression path, Element record, int type, String column) throws ExecutorException {
        String text;
        try {
            // Only the first node the path selects is used. When nothing is selected the value is
            // null, not an empty string.
            Node node = (Node) path.evaluate(record, XPathConstants.NODE);
            if (node == null) {
                return null;
            }
            // The text is trimmed before conversion, so " 42 " under Types.INTEGER becomes 42. For
            // an element, the text is that of all its descendants joined together.
            text = node.getTextContent().trim();
        } catch (XPathExpressionException e) {
            throw new ExecutorException("Cannot read " + column, e);
        }
        try {
            switch (type) {
            case Types.SMALLINT:
                return Short.valueOf(text);
            case Types.INTEGER:
                return Integer.valueOf(text);
            case Types.BIGINT:
                return Long.valueOf(text);
            // Every type code other than the three numeric ones, VARCHAR among them, keeps the
            // trimmed text as a String.
            default:
                return text;
            }
        } catch (NumberFormatException e) {
            throw new ExecutorException("Value '" + text + "' of " + column + " is not a number", e);
        }
    }

    private Document parse(File file) throws ExecutorException {
        try {
            // Any parse failure, including a missing file, becomes an ExecutorException that names
            // the file.
            return builder.parse(file);
        } catch (Exception e) {
            throw new ExecutorException("Cannot read " + file, e);
        }
    }

    /** One mapped table: its name, column names and rows. */
    public static class Table {
        private final String name;
        private final String[] columnNames;
        /**
         * Filled by mapOutputFile after construction. getRows returns this list itself, so callers
         * see, and can change, the table's rows.
         */
        private final List rows = new ArrayList();

        Table(String name, String[] columnNames) {
            this.name = name;
            this.columnNames = columnNames;
        }

        public String getName() {
            return name;
        }

        public String[] getColumnNames() {
            // The array given at construction, not a copy.
            return columnNames;
        }

        public List getRows() {
            return rows;
        }
    }
}
