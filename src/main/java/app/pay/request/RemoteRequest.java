/*
 * Pairs a fixed function code and parameter names with positional arguments, and passes both to
 * PayClient to post.
 */
package app.pay.request;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;
import app.pay.request.api.RequestApi;
import app.pay.result.PayResponse;

/**
 * 一个远程功能的请求: 按位置给的参数依次以 names 为名, 由 PayClient 发给插件服务器。
 */
abstract class RemoteRequest implements RequestApi {
    private final PayClient client;
    private final FunctionCode code;
    private final String[] names;

    RemoteRequest(PayClient client, FunctionCode code, String... names) {
        this.client = client;
        this.code = code;
        this.names = names;
    }

    @Override
    public PayResponse execute(String... args) {
        return client.execute(code, names, args);
    }
}
