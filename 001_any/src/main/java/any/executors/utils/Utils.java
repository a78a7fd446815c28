package any.executors.utils;

import any.executors.mapping.ScannerOutputMapper;
import any.utils.DB2.StreamManager;

import com.ibm.jac.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers shared by the CIT executors.
 */
public class Utils {

    /**
     * Waits for a scanner to end. Its output and error streams are read on their own threads, so
     * a scanner that writes much text never blocks on a full pipe.
     */
    public static void waitForScanner(Process process, String name) throws InterruptedException {
        StreamManager output = new StreamManager(process.getInputStream(), name + " output");
        StreamManager errors = new StreamManager(process.getErrorStream(), name + " errors");
        output.start();
        errors.start();
        process.waitFor();
        output.join();
        errors.join();
    }

    /**
     * One Message per mapped table, the row of column names first.
     */
    public static Message[] listOfTablesToMessages(List tables) {
        Message[] messages = new Message[tables.size()];
        for (int i = 0; i < tables.size(); i++) {
            ScannerOutputMapper.Table table = (ScannerOutputMapper.Table) tables.get(i);
            messages[i] = new Message(table.getName());
            messages[i].getDataVector().add(table.getColumnNames());
            messages[i].getDataVector().addAll(table.getRows());
        }
        return messages;
    }

    /**
     * The current environment as NAME=VALUE entries for Runtime.exec, with binDir in front of PATH
     * and of the library path (LD_LIBRARY_PATH; LIBPATH on AIX, SHLIB_PATH on HP-UX).
     */
    public static String[] prepareEnvironement(String binDir) {
        String os = System.getProperty("os.name").toUpperCase();
        String libraryPath = "LD_LIBRARY_PATH";
        if (os.startsWith("AIX")) {
            libraryPath = "LIBPATH";
        } else if (os.startsWith("HP-UX")) {
            libraryPath = "SHLIB_PATH";
        }
        Map environment = new TreeMap(System.getenv());
        String[] prefixed = { "PATH", libraryPath };
        for (int i = 0; i < prefixed.length; i++) {
            String old = (String) environment.get(prefixed[i]);
            environment.put(prefixed[i], old == null || old.length() == 0 ? binDir : binDir + File.pathSeparator + old);
        }
        List entries = new ArrayList();
        for (Iterator i = environment.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            entries.add(entry.getKey() + "=" + entry.getValue());
        }
        return (String[]) entries.toArray(new String[entries.size()]);
    }
}
