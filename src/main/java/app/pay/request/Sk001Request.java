/*
 * Binds SK001 to a single form field, tradeNo, which carries the one argument.
 */
package app.pay.request;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;

/**
 * SK001 功能: 参数为交易号。
 */
public final class Sk001Request extends RemoteRequest {
    public Sk001Request(PayClient client) {
        super(client, FunctionCode.SK001, "tradeNo");
    }
}
