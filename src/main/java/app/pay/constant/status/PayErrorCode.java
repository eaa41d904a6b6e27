/*
 * PE002 also fills errorCode and errorMessage when PayClient cannot connect or parse an answer.
 */
package app.pay.constant.status;

/**
 * 插件的错误码与其信息。
 */
public enum PayErrorCode {
    PE002("网络请求失败或超时"),
    PE007("未安装微信客户端");

    private final String errorMsg;

    PayErrorCode(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
