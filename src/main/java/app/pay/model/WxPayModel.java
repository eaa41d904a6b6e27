/*
 * Each request gets a remote-service provider from ProviderFactory around the shared PayClient and
 * lets it run the function with its arguments. The call blocks, so callers run it on background
 * threads.
 */
package app.pay.model;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;
import app.pay.constant.service.ServiceType;
import app.pay.provider.ProviderFactory;
import app.pay.result.PayResponse;

/**
 * 支付的数据: 在调用者的线程上经远程服务执行插件服务器的功能。
 */
public class WxPayModel {
    private final PayClient client;

    public WxPayModel(PayClient client) {
        this.client = client;
    }

    /** 未知的功能返回 null */
    public PayResponse request(FunctionCode code, String... args) {
        return ProviderFactory.create(client, ServiceType.REMOTE_SERVICE).create(code, args);
    }
}
