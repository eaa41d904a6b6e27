/*
 * Renders a throwable's printed stack trace into a String, and returns an empty string for null.
 */
package pay.net;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils extends Exception {
    public static String stackTraceToString(Throwable ex) {
        if (ex == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            ex.printStackTrace(pw);
        } finally {
            try {
                // Closing a StringWriter has no effect, so its text can still be read afterwards.
                sw.close();
                pw.close();
            } catch (Exception e) {
            }
        }
        return sw.toString();
    }
}
