/*
 * Each code is sent as the funcode form field by its request class.
 */
package app.pay.constant.service;

/**
 * 插件服务器的远程功能, 由 FunctionProvider 交给对应的请求。
 */
public enum FunctionCode {
    /** 下单 */
    ORDER_INIT,
    /** 取交易的支付凭证 (微信支付参数) */
    VOUCHER_GET,
    /**
     * Sent with a tradeNo by Sk001Request. QUERY_SK001_RESULT is sent the same way by
     * Sk001QueryRequest.
     */
    SK001,
    QUERY_SK001_RESULT,
    /** 查询交易结果 */
    QUERY_TRADE_RESULT,
    /** 本插件没有请求的功能 */
    UNKNOWN
}
