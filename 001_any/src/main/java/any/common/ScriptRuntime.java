package any.common;

import com.ibm.jac.CollectorV2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a script of the collector, scripts/<collector class name>/<script> under the working
 * directory: a .bat through cmd /c, a .vbs through cscript //nologo, anything else through
 * /bin/sh.
 */
public class ScriptRuntime {
    private final String script;
    private final CollectorV2 collector;
    /** true: the caller reads the script's error stream; false: it goes to this process's. */
    private final boolean separateErrorStream;
    private final List arguments = new ArrayList();
    private Process process = null;

    public ScriptRuntime(String script, CollectorV2 collector) {
        this(script, collector, false);
    }

    public ScriptRuntime(String script, CollectorV2 collector, boolean separateErrorStream) {
        this.script = script;
        this.collector = collector;
        this.separateErrorStream = separateErrorStream;
    }

    public void addArgument(String[] args) {
        arguments.addAll(Arrays.asList(args));
    }

    public void start() throws IOException {
        String path = "scripts" + File.separator + collector.getClass().getName() + File.separator + script;
        String lower = script.toLowerCase();
        String[] runner = { "/bin/sh" };
        if (lower.endsWith(".bat")) {
            runner = new String[] { "cmd", "/c" };
        } else if (lower.endsWith(".vbs")) {
            runner = new String[] { "cscript", "//nologo" };
        }
        List command = new ArrayList(Arrays.asList(runner));
        command.add(path);
        command.addAll(arguments);
        Logger.getInstance().debug("Running script: " + command);
        ProcessBuilder builder = new ProcessBuilder(command);
        if (!separateErrorStream) {
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        }
        process = builder.start();
    }

    public Process getProcess() {
        return process;
    }
}
