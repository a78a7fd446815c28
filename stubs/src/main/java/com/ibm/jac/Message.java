/*
 * Stand-in for the host client's result message (com.ibm.jac.Message): either a table of rows
 * (header row first) or an error message with id, catalog, default text and arguments.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class Message {
    private String tableName;
    private final Vector dataVector = new Vector();
    private String id;
    private String catalog;
    private String text;
    private Object[] args;

    public Message(String tableName) {
        this.tableName = tableName;
    }

    /** An error message. */
    public Message(String id, String catalog, String text, Object[] args) {
        this.id = id;
        this.catalog = catalog;
        this.text = text;
        this.args = args;
    }

    public String getTableName() {
        return tableName;
    }

    public Vector getDataVector() {
        return dataVector;
    }

    public boolean isError() {
        return id != null;
    }

    public String getId() {
        return id;
    }

    /** The text from the catalog's ResourceBundle when there is one, else the default text, formatted with the arguments. */
    public String getText() {
        String pattern = text;
        if (catalog != null) {
            try {
                pattern = ResourceBundle.getBundle(catalog).getString(id);
            } catch (MissingResourceException e) {
                // no catalog: the default text stands
            }
        }
        return pattern == null ? null : MessageFormat.format(pattern, args == null ? new Object[0] : args);
    }
}
