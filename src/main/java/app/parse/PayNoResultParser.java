/*
 * Reads code, message and pay_no from a JSON response into a YeepayCardResult. All three keys are
 * required, because getString and getInt throw when a key is missing, and that failure returns
 * null.
 */
package app.parse;

import app.callback.Parser;
import app.model.YeepayCardResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNoResultParser implements Parser<YeepayCardResult> {

    @Override
    public YeepayCardResult parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            String message = obj.getString("message");
            String payNo = obj.getString("pay_no");
            YeepayCardResult result = new YeepayCardResult(code, message, payNo);
            return result;
        } catch (JSONException e) {

        }

        return null;
    }

}
