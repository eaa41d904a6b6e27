/*
 * Logs the raw response and then copies the JSON strings LoginOverTime and message into a new
 * DialogInfo. The key names are case-sensitive, so "loginOverTime" would not match.
 */
package app.parse;

import app.callback.Parser;
import app.model.DialogInfo;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTimeoutParser implements Parser<DialogInfo> {

    @Override
    public DialogInfo parse(String json) {
        try {
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            DialogInfo user = new DialogInfo();
            user.setLoginOverTime(obj.getString("LoginOverTime"));
            user.setMessage(obj.getString("message"));
            return user;
        } catch (JSONException e) {
            // On any JSON error the stack trace is printed and the method falls through to return
            // null.
            e.printStackTrace();
        }

        return null;
    }

}
