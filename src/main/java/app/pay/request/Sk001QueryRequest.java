/*
 * Binds QUERY_SK001_RESULT to a single form field, tradeNo, which carries the one argument.
 */
package app.pay.request;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;

/**
 * 查询 SK001 的结果: 参数为交易号。
 */
public final class Sk001QueryRequest extends RemoteRequest {
    public Sk001QueryRequest(PayClient client) {
        super(client, FunctionCode.QUERY_SK001_RESULT, "tradeNo");
    }
}
