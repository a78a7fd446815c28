/*
 * Stand-in for the host monitoring client: the start of every collector.
 * SCMClient <collector class> [NAME=VALUE ...] creates the collector, hands it the parameter
 * values (NAME given twice gives two values, NAME= an empty one), calls executeV2() and prints
 * each returned Message: its table name and one tab-separated line per row, header row first;
 * an error message as its id and formatted text.
 */
package com.ibm.scm.client;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class SCMClient {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: SCMClient <collector class> [NAME=VALUE ...]");
            System.exit(2);
        }
        CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        Map values = new LinkedHashMap();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) {
                System.err.println("not NAME=VALUE: " + args[i]);
                System.exit(2);
            }
            String name = args[i].substring(0, eq);
            if (!values.containsKey(name)) {
                values.put(name, new Vector());
            }
            ((Vector) values.get(name)).add(args[i].substring(eq + 1));
        }
        for (Object name : values.keySet()) {
            collector.setParameterValues((String) name, (Vector) values.get(name));
        }
        Message[] messages = collector.executeV2();
        boolean error = false;
        for (int i = 0; messages != null && i < messages.length; i++) {
            if (messages[i].isError()) {
                error = true;
                System.out.println(messages[i].getId() + " " + messages[i].getText());
                continue;
            }
            System.out.println(messages[i].getTableName());
            for (Object row : messages[i].getDataVector()) {
                StringBuilder line = new StringBuilder();
                Object[] cells = (Object[]) row;
                for (int c = 0; c < cells.length; c++) {
                    line.append(c == 0 ? "" : "\t").append(cells[c]);
                }
                System.out.println(line);
            }
        }
        // on success, threads the collector started (a delayed restart) may still finish
        if (error) {
            System.exit(1);
        }
    }

    /** Called by collectors (by reflection) to have the client reset itself. */
    public static void reset() {
        System.out.println("SCMClient: client reset");
    }
}
