/*
 * Logs the raw response and returns its JSON result string. On invalid JSON or a missing key it
 * returns an empty string, so callers cannot tell a failure from an empty result.
 */
package app.parse;

import app.callback.Parser;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultStringParser implements Parser<String> {

    @Override
    public String parse(String json) {
        try {
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            return obj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

}
