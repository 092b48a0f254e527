// Stand-in for the console framework's logger (outside code, not available): writes each message to
// standard error as "LEVEL [Class] message".
package com.hp.tpd.share.logger;

import java.io.PrintStream;
import java.util.IllegalFormatException;

public class Logger {

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls == null ? "?" : cls.getSimpleName());
    }

    public void info(String message) {
        write("INFO", message, null);
    }

    public void warn(String message) {
        write("WARN", message, null);
    }

    public void warn(String message, Throwable t) {
        write("WARN", message, t);
    }

    /** A String.format pattern and its arguments. */
    public void warn(String format, Object... args) {
        write("WARN", format(format, args), null);
    }

    public void error(String message) {
        write("ERROR", message, null);
    }

    public void error(String message, Throwable t) {
        write("ERROR", message, t);
    }

    /** The number is the message's log code; it is written in front of the message. */
    public void error(int code, String message, Throwable t) {
        write("ERROR", "(" + code + ") " + message, t);
    }

    private void write(String level, String message, Throwable t) {
        PrintStream err = System.err;
        synchronized (err) {
            err.println(level + " [" + name + "] " + message + (t == null ? "" : ": " + t));
            // A failure of the stand-ins or the code itself (not a refusal) keeps its stack trace.
            if (t != null && t.getClass().getName().startsWith("java.")) {
                t.printStackTrace(err);
            }
        }
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
