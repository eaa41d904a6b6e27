/*
 * Wraps the response text, unparsed and unchanged, in a new WeiXinOrderInfoNow. No JSON parsing
 * happens, and a null input is simply stored as null.
 */
package app.parse;

import app.callback.Parser;
import app.model.WeiXinOrderInfoNow;

public class RawPayResultParser implements Parser<WeiXinOrderInfoNow> {

    @Override
    public WeiXinOrderInfoNow parse(String json) {
        try{
            WeiXinOrderInfoNow wxOrderInfo = new WeiXinOrderInfoNow();
            wxOrderInfo.setOrderInfo(json);
            return wxOrderInfo;
        }catch(Exception e){

        }
        return null;
    }
}
