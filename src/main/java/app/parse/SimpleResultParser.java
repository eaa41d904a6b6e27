/*
 * Wraps the response text, unparsed and unchanged, in a new AlipayOrderInfo. No JSON parsing
 * happens, and a null input is simply stored as null.
 */
package app.parse;

import app.callback.Parser;
import app.model.AlipayOrderInfo;

public class SimpleResultParser implements Parser<AlipayOrderInfo> {
    @Override
    public AlipayOrderInfo parse(String json) {
        try {
            AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
            alipayOrderInfo.setOrderInfo(json);
            return alipayOrderInfo;
        } catch (Exception e) {

        }
        return null;
    }
}
