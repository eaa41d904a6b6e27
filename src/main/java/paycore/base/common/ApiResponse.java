/*
 * Copies the four reply fields once at construction; a missing code reads as -1 and so counts as
 * an error, and missing strings read as empty. Only classes in this package can construct it.
 */
package paycore.base.common;

import org.json.JSONObject;

/**
 * 支付服务的应答 {"code", "message", "status", "data"}; code 不为 0 即是出错的应答。
 */
public class ApiResponse {

    private final int code;
    private final String message;
    private final String status;
    private final String data;

    ApiResponse(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.optString("message");
        status = json.optString("status");
        data = json.optString("data");
    }

    public boolean hasError() {
        return code != 0;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 应答带的数据, 如提交后的支付页地址
     */
    public String getData() {
        return data;
    }
}
