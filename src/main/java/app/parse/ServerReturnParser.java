/*
 * Logs the raw response, reads the boolean ret and the string msg, and logs both as the result of
 * a server report. Both keys are required for that second log line.
 */
package app.parse;

import app.callback.Parser;
import app.model.EmptyResult;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerReturnParser implements Parser<EmptyResult> {

    @Override
    public EmptyResult parse(String json) {
        try {
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            boolean ret = obj.getBoolean("ret");
            String msg = obj.getString("msg");
            DebugLog.logInfo("DEVTEST", "今日头条上报后台结果：ret=" + ret + ", msg=" + msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned on both paths, so callers always receive null whether or not parsing succeeded.
        return null;
    }

}
