package app.parse;

import app.callback.Parser;
import app.model.AlipayOrderInfoThird;

/**
 * Keeps the whole response body as the order info; nothing is parsed or checked.
 */
public class SimpleResultParser implements Parser<AlipayOrderInfoThird> {
    @Override
    public AlipayOrderInfoThird parse(String json) {
        try {
            AlipayOrderInfoThird alipayOrderInfo = new AlipayOrderInfoThird();
            alipayOrderInfo.setOrderInfo(json);
            return alipayOrderInfo;
        } catch (Exception e) {

        }
        // This is reached only when building the wrapper throws.
        return null;
    }
}
