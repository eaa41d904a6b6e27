/*
 * Wraps a question response, keeping the rows text, the boolean ret flag and the message.
 */
package app.model;

import org.json.JSONObject;

/**
 * 请求问题 返回的结果
 */
public class QuestionResult {
    private String rows; // 问题内容
    private boolean ret;
    private String msg;

    public String getMsg() {
        return msg;
    }

    /**
     * Only rows, ret and msg are stored, and the optInt reads of the other keys are discarded. A
     * missing key gives an empty string for rows or msg and false for ret instead of throwing.
     */
    public QuestionResult(JSONObject json) {

        json.optInt("total");
        this.rows = String.valueOf(json.optString("rows"));
        json.optInt("ver");
        this.ret = json.optBoolean("ret");
        this.msg = String.valueOf(json.optString("msg"));
        json.optInt("errcode");
        json.optInt("curPage");
    }

    public String getRows() {
        return rows;
    }

    public boolean isRet() {
        return ret;
    }
}
