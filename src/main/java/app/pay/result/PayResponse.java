/*
 * A plain holder with public fields. PayClient fills handleType, data and the error fields, and
 * PayUiManager fills respCode and the error fields for the merchant.
 */
package app.pay.result;

import app.pay.constant.status.HandleType;

import java.util.Map;

/**
 * 插件服务器的应答, 也是交给商户的支付结果。
 * 应答按 handleType 分发, 成功时数据在 data, 错误时为 errorCode 与 errorMessage;
 * 支付结果的 respCode: 00 成功, 01 失败, 02 取消, 03 未知 (原因在 errorCode 与 errorMessage)。
 */
public class PayResponse {
    public String respCode;
    public String errorCode;
    public String errorMessage;
    public HandleType handleType;
    public Map<String, Object> data;
}
