package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Date;
import java.util.Iterator;
import java.text.SimpleDateFormat;

/**
 * Log of one collector run. Lines go to standard output when appendToStdout is set, else to
 * standard error. The logger created last is the running collector's, returned by getInstance.
 */
public class Logger {
    private static Logger instance = null;

    private final CollectorV2 collector;
    private boolean appendToStdout = false;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public Logger(CollectorV2 collector) {
        this.collector = collector;
        instance = this;
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger(null);
        }
        return instance;
    }

    public void setAppendToStdout(boolean appendToStdout) {
        this.appendToStdout = appendToStdout;
    }

    /** Logs the collector, its release and the values of each of its parameters. */
    public void logCollectorEntryInformation() {
        info("Collector " + collector.getClass().getName() + " release " + collector.getReleaseNumber() + " started");
        for (Iterator i = collector.getParameters().iterator(); i.hasNext();) {
            String name = (String) i.next();
            info("Parameter " + name + " = " + collector.getParameterValues(name));
        }
    }

    /** Logs each returned table with its row count, header row not counted, and each error message. */
    public void logResultMessages(Message[] messages) {
        for (int i = 0; messages != null && i < messages.length; i++) {
            if (messages[i].isError()) {
                info("Error message " + messages[i].getId() + ": " + messages[i].getText());
            } else {
                info("Table " + messages[i].getTableName() + ": " + Math.max(0, messages[i].getDataVector().size() - 1) + " rows");
            }
        }
    }

    public void debug(String text) {
        write("DEBUG", text);
    }

    public void info(String text) {
        write("INFO", text);
    }

    public void warn(String text) {
        write("WARN", text);
    }

    public void error(String text) {
        write("ERROR", text);
    }

    public void error(Throwable t) {
        write("ERROR", t.toString());
    }

    private void write(String level, String text) {
        String line = timeFormat.format(new Date()) + " " + level + " " + text;
        if (appendToStdout) {
            System.out.println(line);
        } else {
            System.err.println(line);
        }
    }
}
