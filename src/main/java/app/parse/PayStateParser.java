/*
 * Logs the raw response and wraps the JSON string field PayState as the token of a new AuthToken.
 * It catches Exception rather than only JSONException, so any failure prints a stack trace and
 * returns null.
 */
package app.parse;

import app.callback.Parser;
import app.model.AuthToken;
import app.sdk.utils.DebugLog;

import org.json.JSONObject;

/**
 * create token parser for response
 */
public class PayStateParser implements Parser<AuthToken> {

    @Override
    public AuthToken parse(String json) {
        try {
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            AuthToken authToken = new AuthToken();
            authToken.setToken(obj.getString("PayState"));
            return authToken;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
