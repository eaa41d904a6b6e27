/*
 * Holds a code and message set in the constructor, with no setters. toString uses the label
 * YeepayCardResult, so its log lines look the same as YeepayCardResult's.
 */
package app.model;

public class YeepayCardResultSimple {

    private int code;

    private String message;


    public YeepayCardResultSimple(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


    @Override
    public String toString() {
        return "YeepayCardResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
