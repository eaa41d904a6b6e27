package app.parse;

import app.callback.Parser;
import app.model.AlipayOrderInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * create alipay order parser for response
 */
public class AlipayOrderInfoParser implements Parser<AlipayOrderInfo2> {

    /**
     * Unlike the raw-text parsers, this one keeps only the order_info value and drops the rest of
     * the body.
     */
    @Override
    public AlipayOrderInfo2 parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AlipayOrderInfo2 alipayOrderInfo = new AlipayOrderInfo2();
            // order_info must be present, otherwise null is returned without a log.
            alipayOrderInfo.setOrderInfo(obj.getString("order_info"));
            return alipayOrderInfo;
        } catch (JSONException e) {

        }
        return null;
    }
}
