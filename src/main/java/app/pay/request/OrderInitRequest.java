/*
 * Binds ORDER_INIT to a single form field, orderInfo, so the one argument is sent under that name.
 */
package app.pay.request;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;

/**
 * 下单: 参数为商户的预签名订单串, 应答的 data 有交易号 tradeNo。
 */
public final class OrderInitRequest extends RemoteRequest {
    public OrderInitRequest(PayClient client) {
        super(client, FunctionCode.ORDER_INIT, "orderInfo");
    }
}
