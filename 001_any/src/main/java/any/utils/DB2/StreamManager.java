package any.utils.DB2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a stream line by line on its own thread, so that a process's output pipe never fills up
 * while another of its streams is being read.
 */
public class StreamManager extends Thread {
    private final InputStream stream;
    private final ArrayList outputLines = new ArrayList();
    private IOException exception = null;

    public StreamManager(InputStream stream, String name) {
        super(name);
        this.stream = stream;
    }

    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                synchronized (outputLines) {
                    outputLines.add(line);
                }
            }
        } catch (IOException e) {
            exception = e;
        }
    }

    /** The lines read so far. */
    public ArrayList getOutputLines() {
        synchronized (outputLines) {
            return new ArrayList(outputLines);
        }
    }

    /** The IOException that ended the reading, or null. */
    public IOException getException() {
        return exception;
    }
}
