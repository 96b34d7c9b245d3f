// Stand-in for SQL Developer's logging helper: writes to java.util.logging under the caller's class name.
package oracle.dbtools.util;

import java.util.logging.Level;

public class Logger {
    public static void warn(Class<?> source, Throwable t) {
        log(source, Level.WARNING, t.getLocalizedMessage(), t);
    }

    public static void severe(Class<?> source, Throwable t) {
        log(source, Level.SEVERE, t.getLocalizedMessage(), t);
    }

    public static void log(Class<?> source, Level level, String message, Throwable t) {
        java.util.logging.Logger.getLogger(source.getName()).log(level, message, t);
    }
}
