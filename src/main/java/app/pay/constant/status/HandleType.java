/*
 * PayClient sets one of these on every answer it builds.
 */
package app.pay.constant.status;

/**
 * 应答的处理方式, ResponseHandler 按它分发。
 */
public enum HandleType {
    HANDLE_SUCCESS,
    HANDLE_ERROR,
    HANDLE_NET_TIME_OUT
}
