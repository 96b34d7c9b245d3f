package oracle.hcs.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Returns the exception's message, or its stack trace when it has no message.
     */
    public static String getMessageOrStackTrace(Exception e) {
        String message = e.getLocalizedMessage();
        if (message != null && message.trim().length() > 0) {
            return message;
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
