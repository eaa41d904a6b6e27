/*
 * Wraps the response text, unparsed and unchanged, in a new AlipayOrderDetail. No JSON parsing
 * happens, and a null input is simply stored as null.
 */
package app.parse;

import app.callback.Parser;
import app.model.AlipayOrderDetail;

public class AlipayOrderDetailParser implements Parser<AlipayOrderDetail> {
    @Override
    public AlipayOrderDetail parse(String json) {
        try {
            AlipayOrderDetail alipayOrderInfo = new AlipayOrderDetail();
            alipayOrderInfo.setOrderInfo(json);
            return alipayOrderInfo;
        } catch (Exception e) {
        }
        return null;
    }
}
