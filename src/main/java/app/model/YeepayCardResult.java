/*
 * Holds a code, message and detail set once in the constructor, with no setters. toString prints
 * the code and message but leaves out detail, so logs do not show it.
 */
package app.model;

public class YeepayCardResult {

    private int code;

    private String message;

    private String detail;

    public YeepayCardResult(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "YeepayCardResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
