/*
 * Binds QUERY_TRADE_RESULT to one form field, tradeNo. WxPayActivity sends this when it returns
 * from WeChat.
 */
package app.pay.request;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;

/**
 * 查询交易结果: 参数为交易号, 应答的 data 有交易状态 tradeStatus。
 */
public final class TradeQueryRequest extends RemoteRequest {
    public TradeQueryRequest(PayClient client) {
        super(client, FunctionCode.QUERY_TRADE_RESULT, "tradeNo");
    }
}
