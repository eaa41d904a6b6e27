/*
 * Parses the response as a JSON object and copies its order_info string into a new
 * AlipayOrderInfo. Malformed JSON or a missing key throws JSONException, which is swallowed, so
 * parse returns null.
 */
package app.parse;

import app.callback.Parser;
import app.model.AlipayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * create alipay order parser for response
 */
public class AlipayOrderInfoParser implements Parser<AlipayOrderInfo> {

    @Override
    public AlipayOrderInfo parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
            alipayOrderInfo.setOrderInfo(obj.getString("order_info"));
            return alipayOrderInfo;
        } catch (JSONException e) {

        }
        return null;
    }
}
