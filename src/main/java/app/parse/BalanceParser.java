/*
 * Turns a JSON reply into a BalanceResponse and logs the raw text first. Malformed JSON gives
 * null.
 */
package app.parse;

import app.callback.Parser;
import app.model.BalanceResponse;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the result straight from the JSON object.
 */
public class BalanceParser implements Parser<BalanceResponse> {


    @Override
    public BalanceResponse parse(String json) {
        try {
            // The raw reply is logged under DEVTEST before parsing.
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            // A JSONException thrown inside BalanceResponse is caught here and also gives null.
            return new BalanceResponse(obj);
        } catch (JSONException e) {
            // The failure only shows in the stack trace, and the method falls through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }

}
