/*
 * Stand-in for the host client's collector base class (com.ibm.jac.CollectorV2): parameter values
 * handed in by the host, tracing, error messages and the table definitions. Only the members the
 * collectors call, plus the setter the host uses.
 */
package com.ibm.jac;

import java.util.Hashtable;
import java.util.Vector;

public abstract class CollectorV2 implements Collector {
    private final Hashtable parameterValues = new Hashtable();

    public abstract Message[] executeV2();

    public abstract CollectorTable[] getTables();

    /** The values the host gave for the parameter, a new Vector of String; empty when none was given. */
    public Vector getParameterValues(String name) {
        Vector values = (Vector) parameterValues.get(name);
        return values == null ? new Vector() : new Vector(values);
    }

    /** Used by the host to hand the collector its parameter values. */
    public void setParameterValues(String name, Vector values) {
        parameterValues.put(name, values);
    }

    public void logMessage(String id, String catalog, String text, Object[] args) {
        System.out.println(id + " " + new Message(id, catalog, text, args).getText());
    }

    public Message errorMessage(String id, String catalog, String text, Object[] args) {
        return new Message(id, catalog, text, args);
    }

    public void entry(Object source, String method) {
        trace("entry", source, method);
    }

    public void exit(Object source, String method) {
        trace("exit", source, method);
    }

    public void stackTrace(Throwable t, Object source, String method) {
        trace("exception " + t, source, method);
    }

    public void stackTrace(Throwable t, String className, String method) {
        trace("exception " + t, className, method);
    }

    private void trace(String what, Object source, String method) {
        String name = source instanceof String ? (String) source : source.getClass().getName();
        System.err.println("TRACE " + what + " " + name + "." + method);
    }

    public static class CollectorTable {
        private final String tableName;
        private final Vector columns = new Vector();

        public CollectorTable(String tableName) {
            this.tableName = tableName;
        }

        public void addColumn(Column column) {
            columns.add(column);
        }

        public Vector getColumns() {
            return columns;
        }

        public String getTableName() {
            return tableName;
        }

        public static class Column {
            private final String name;
            private final int type;
            private final int size;

            public Column(String name, int type, int size) {
                this.name = name;
                this.type = type;
                this.size = size;
            }

            public Column(String name, int type, int size, String constraint) {
                this(name, type, size);
            }

            public static Column createIntegerColumn(String name) {
                return new Column(name, java.sql.Types.INTEGER, 0);
            }

            public static Column createStringColumn(String name, int size) {
                return new Column(name, java.sql.Types.VARCHAR, size);
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public int getSize() {
                return size;
            }
        }
    }
}
