/*
 * WxPayModel asks ProviderFactory for this service type on every request.
 */
package app.pay.constant.service;

/**
 * 服务的种类: 远程服务由插件服务器提供。
 */
public enum ServiceType {
    REMOTE_SERVICE
}
