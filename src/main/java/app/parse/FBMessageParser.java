/*
 * Turns a JSON reply into an FBMessage and logs the raw text first. Malformed JSON gives null.
 */
package app.parse;

import app.callback.Parser;
import app.model.FBMessage;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * create parser for response
 */
public class FBMessageParser implements Parser<FBMessage> {

    /**
     * Builds an FBMessage straight from the JSON object.
     */
    @Override
    public FBMessage parse(String json) {
        try {
            // The raw reply is logged under DEVTEST before parsing.
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            // Field checks happen inside FBMessage, and any JSONException it throws also yields
            // null.
            return new FBMessage(obj);
        } catch (JSONException e) {
            // The failure only shows in the stack trace, and the caller receives null.
            e.printStackTrace();
        }
        return null;
    }

}
