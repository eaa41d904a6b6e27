/*
 * Wraps the response text, unparsed and unchanged, in a new AlipayOrderPayload. No JSON parsing
 * happens, and a null input is simply stored as null.
 */
package app.parse;

import app.callback.Parser;
import app.model.AlipayOrderPayload;

public class AlipayOrderPayloadParser implements Parser<AlipayOrderPayload> {
    @Override
    public AlipayOrderPayload parse(String json) {
        try {
            AlipayOrderPayload alipayOrderInfo = new AlipayOrderPayload();
            alipayOrderInfo.setOrderInfo(json);
            return alipayOrderInfo;
        } catch (Exception e) {

        }
        return null;
    }
}
