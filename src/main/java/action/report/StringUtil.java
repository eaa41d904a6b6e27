/*
 * Small string helpers shared by the reporting code.
 */
package action.report;

import android.util.Base64;

import java.util.Locale;

public class StringUtil {
    public static String normalize(String str) {
        // Null becomes "", so callers can chain string calls without a null check.
        return str == null ? "" : str.trim();
    }

    /**
     * null、空串、"null" 以及全是0的设备号都算“空值”
     */
    public static boolean isEmptyValue(String str) {
        // The regex needs the whole string to be zeros, colons or hyphens: "00:00" and "0-0" count
        // as empty, "0a" does not. "null" matches in any case, but " null" with a space does not.
        return str == null || str.trim().isEmpty() || "null".equalsIgnoreCase(str) || str.matches("[0:\\-]+");
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line, with no newline characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String format(String format, Object... args) {
        // Locale.US keeps digits and separators the same whatever the device locale.
        return String.format(Locale.US, format, args);
    }
}
