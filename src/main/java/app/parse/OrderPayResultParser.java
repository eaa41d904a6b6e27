/*
 * Logs the raw response and then stores the JSON field orderResult in the account and message in
 * the password of a new LoginInfo. If either key is missing, the stack trace is printed and null
 * is returned.
 */
package app.parse;

import app.callback.Parser;
import app.model.LoginInfo;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayResultParser implements Parser<LoginInfo> {

    @Override
    public LoginInfo parse(String json) {
        try {
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            LoginInfo user = new LoginInfo();
            user.setAccount(obj.getString("orderResult"));
            user.setPassword(obj.getString("message"));
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
