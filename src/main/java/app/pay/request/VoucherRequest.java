/*
 * Binds VOUCHER_GET to one form field, tradeNo. PayRequestTask sends this to get the WeChat
 * parameters.
 */
package app.pay.request;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;

/**
 * 取交易的支付凭证: 参数为交易号, 应答的 data 有微信支付参数 payInfo (JSON)。
 */
public final class VoucherRequest extends RemoteRequest {
    public VoucherRequest(PayClient client) {
        super(client, FunctionCode.VOUCHER_GET, "tradeNo");
    }
}
