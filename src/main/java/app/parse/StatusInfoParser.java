/*
 * Logs the raw response and passes the parsed JSON object to the IdentifyCode constructor. Invalid
 * JSON, or a JSONException thrown by that constructor, prints a stack trace and returns null.
 */
package app.parse;

import app.callback.Parser;
import app.model.IdentifyCode;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser used to parse information about card state
 */
public class StatusInfoParser implements Parser<IdentifyCode> {

    @Override
    public IdentifyCode parse(String json) {
        try {
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            IdentifyCode card = new IdentifyCode(obj);
            return card;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
