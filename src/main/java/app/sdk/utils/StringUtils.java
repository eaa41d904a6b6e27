/*
 * String helpers: one extracts a named value from a cookie header, the other checks for null or
 * empty.
 */
package app.sdk.utils;

public class StringUtils
{
	 /*
     * 从cookie中解析出指定名称的值
     */
    public static String getCookieValue(String sessionName, String cookie) {
        // An empty cookie returns null; cookie must be non-null.
        if (cookie.length() > 0) {
            int start = cookie.indexOf(sessionName + "=");
            if (start != -1) {
                // For example, with "a=1; sid=abc" and "sid", start is 5 + 4 = 9, no ';' follows,
                // so end is 12 and the result is "abc".
                start += sessionName.length() + 1;
                int end = cookie.indexOf(";", start);

                if (end == -1) {
                    end = cookie.length();
                }
                String value = cookie.substring(start, end);
                return value;
            }
        }
        return null;
    }
    
	public static boolean isEmpty(String str)
	{
		return str == null || "".equals(str);
	}
}
