/*
 * Logs the raw response, parses it as a JSON object and hands the whole object to the PrizeInfo
 * constructor. Invalid JSON, or a JSONException thrown by that constructor, prints a stack trace
 * and returns null.
 */
package app.parse;

import app.callback.Parser;
import app.model.PrizeInfo;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser used to parse information about prize
 */
public class PrizeParser implements Parser<PrizeInfo> {

    @Override
    public PrizeInfo parse(String json) {
        try {
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            PrizeInfo prize = new PrizeInfo(obj);
            return prize;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
