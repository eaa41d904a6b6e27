/*
 * Turns a verification-code reply into an IdentifyCode. Malformed JSON or a missing required key
 * gives null after the error is logged.
 */
package app.parse;

import android.util.Log;

import app.callback.Parser;
import app.model.IdentifyCode;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * create identify code parser for response
 */
public class IdentifyCodeParser implements Parser<IdentifyCode> {

    /**
     * result and message are always required; addDate and addTime are read only when result is
     * "000".
     */
    @Override
    public IdentifyCode parse(String json) {
        try {
            // Written to the log file rather than only to logcat.
            DebugLog.writeLogFile("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            IdentifyCode order = new IdentifyCode();
            // getString throws rather than returning null for a missing key, so getResult() cannot
            // be null at the equals check below.
            order.setResult(obj.getString("result"));
            order.setMessage(obj.getString("message"));
            // The "000" branch needs addDate and addTime too. If either is missing, the whole
            // parse returns null even though result and message were read.
            if (order.getResult().equals("000")) {
                order.setAddDate(obj.getString("addDate"));
                order.setAddTime(obj.getString("addTime"));
            }
            return order;
        } catch (JSONException e) {
            // The error goes to both logcat and the stack trace.
            Log.e("DEVTEST", e.toString());
            e.printStackTrace();
        }
        return null;
    }

}
