/*
 * Parses the response as a JSON object and copies its order_info string into a new
 * AlipayOrderData. Malformed JSON or a missing key throws JSONException, which is swallowed, so
 * parse returns null.
 */
package app.parse;

import app.callback.Parser;
import app.model.AlipayOrderData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * create alipay order parser for response
 */
public class OrderDataParser implements Parser<AlipayOrderData> {

    @Override
    public AlipayOrderData parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AlipayOrderData alipayOrderInfo = new AlipayOrderData();
            alipayOrderInfo.setOrderInfo(obj.getString("order_info"));
            return alipayOrderInfo;
        } catch (JSONException e) {

        }
        return null;
    }
}
