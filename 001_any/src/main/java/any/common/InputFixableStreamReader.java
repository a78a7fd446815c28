package any.common;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A Reader over a byte stream, in the platform's default encoding.
 */
public class InputFixableStreamReader extends InputStreamReader {
    public InputFixableStreamReader(InputStream in) {
        super(in);
    }
}
