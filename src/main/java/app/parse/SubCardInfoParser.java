/*
 * Turns a JSON reply into a SubCardInfo and logs the raw text first. Malformed JSON gives null.
 */
package app.parse;

import app.callback.Parser;
import app.model.SubCardInfo;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser used to parse sub card information
 */
public class SubCardInfoParser implements Parser<SubCardInfo> {

    /**
     * SubCardInfo reads its fields from the parsed object.
     */
    @Override
    public SubCardInfo parse(String json) {
        try {
            // The raw reply is logged under DEVTEST before parsing.
            DebugLog.logInfo("DEVTEST","开始解析："+json);
            JSONObject obj = new JSONObject(json);
            // A JSONException from the SubCardInfo constructor is also caught and gives null.
            SubCardInfo subCard  = new SubCardInfo(obj);
            return subCard;
        } catch (JSONException e) {
            // Only the stack trace is printed, and the method then returns null.
            e.printStackTrace();
        }

        return null;
    }

}
