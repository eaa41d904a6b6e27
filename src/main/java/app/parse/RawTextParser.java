/*
 * Wraps the response text, unparsed and unchanged, in a new BJNowAlipayOrderInfo. No JSON parsing
 * happens, and a null input is simply stored as null.
 */
package app.parse;

import app.callback.Parser;
import app.model.BJNowAlipayOrderInfo;

public class RawTextParser implements Parser<BJNowAlipayOrderInfo> {
    @Override
    public BJNowAlipayOrderInfo parse(String json) {
        try {
            BJNowAlipayOrderInfo alipayOrderInfo = new BJNowAlipayOrderInfo();
            alipayOrderInfo.setOrderInfo(json);
            return alipayOrderInfo;
        } catch (Exception e) {

        }
        return null;
    }
}
