/*
 * A Runnable that fetches version information through host.api and posts the response to
 * host.handler. Success and error responses are wrapped the same way and differ only by code, 4097
 * or 4098. An exception posts 4099 with a fixed text.
 */
package com.pribetra.plugin.activity.payflow;

import paycore.base.common.ApiResponse;
import paycore.base.common.MessageFactory;

final class VersionInfoTask implements Runnable {
    private PayController host;

    VersionInfoTask(PayController host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ApiResponse resp;
        try {
            resp = host.api.fetchVersion();
            if (resp.hasError()) {
                host.handler
                        .sendMessage(MessageFactory.fromResponse(4098,
                                resp));
            } else {
                host.handler
                        .sendMessage(MessageFactory.fromResponse(4097,
                                resp));
            }
        } catch (Exception e) {
            host.handler.sendMessage(MessageFactory.fromError(
                    4099, e, "版本信息获取错误!"));
        }
    }
}
