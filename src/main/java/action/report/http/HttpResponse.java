/*
 * Holds one reply: the HTTP status fixed at construction, and a server code and message that parse
 * fills from a JSON body such as {"code":0,"msg":"ok"}. logResponse writes them to the log.
 */
package action.report.http;

import android.text.TextUtils;

import action.report.LogUtil;

import org.json.JSONObject;

/**
 * code stays -1 until a reply body with a "code" field is parsed.
 */
public class HttpResponse {
    /**
     * http 状态码
     */
    private int httpStatus;

    /**
     * 业务状态码
     */
    private int code;
    /**
     * Set by HttpClient from the status line or the exception text, or by parse from "msg". Null
     * when neither has happened.
     */
    private String message;

    public HttpResponse(int httpStatus) {
        // -1 means no business code yet, which is distinct from the 0 that optInt gives for a body
        // without "code".
        this.code = -1;

        this.httpStatus = httpStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void parse(String msg) {
        // Empty input is ignored. Invalid JSON throws in the constructor before code changes, so
        // code stays -1 and only a warning is logged.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // optInt gives 0 when "code" is missing. getString throws when "msg" is missing,
                // but code has already been set by then.
                code = jsonObject.optInt("code");
                message = jsonObject.getString("msg");
            } catch (Exception e) {
                LogUtil.warn(e.getMessage());
            }
        }
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void logResponse() {
        // Codes 0, 100, 101 and 500 log as info. Anything else, including the -1 default, logs as
        // a warning.
        switch (code) {
            case 0:
            case 100:
            case 101:
            case 500:
                LogUtil.info("server response: " + code + " and get: " + message);
                break;
            default:
                LogUtil.warn("unknown server response: " + code + ", msg: " + message);
        }
    }
}
