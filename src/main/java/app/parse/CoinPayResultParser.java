/*
 * Builds an OnlyPayInfo from the JSON fields cost and ret, logs it under the GameSDK tag and
 * returns it. A JSONException from either field skips the log and returns null.
 */
package app.parse;

import app.callback.Parser;
import app.model.OnlyPayInfo;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinPayResultParser implements Parser<OnlyPayInfo> {

    @Override
    public OnlyPayInfo parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            OnlyPayInfo info = new OnlyPayInfo();
            info.setCost(obj.getInt("cost"));
            info.setResultCode(obj.getInt("ret"));
            DebugLog.logInfo("GameSDK", "专属币支付结果：" + info.toString());
            return info;
        } catch (JSONException e) {

        }

        return null;
    }

}
