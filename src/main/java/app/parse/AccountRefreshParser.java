/*
 * Turns a JSON reply into a PayFloat and logs the raw text first. Malformed JSON gives null.
 */
package app.parse;

import app.callback.Parser;
import app.model.PayFloat;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayFloat reads its own fields from the object.
 */
public class AccountRefreshParser implements Parser<PayFloat> {

    @Override
    public PayFloat parse(String json) {
        try {
            // The whole reply is logged under the DEVTEST tag before it is parsed.
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            // A JSONException thrown inside the PayFloat constructor is caught below and gives
            // null.
            PayFloat payFloat = new PayFloat(obj);
            return payFloat;
        } catch (JSONException e) {
            // Only the stack trace is printed, and the caller just sees null.
            e.printStackTrace();
        }

        return null;
    }

}
