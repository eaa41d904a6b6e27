/*
 * A Runnable that submits the host's order, meaning orderId, payType, channel and extra, through
 * host.api together with the current ClientInfo. It posts the outcome to host.handler. host.silent
 * suppresses only the success message.
 */
package com.pribetra.plugin.activity.payflow;

import paycore.base.common.ApiResponse;
import paycore.base.common.ClientInfo;
import paycore.base.common.MessageFactory;

/**
 * 提交
 */
final class SubmitTask implements Runnable {
    private PayController host;

    SubmitTask(PayController host) {
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            // refresh runs first, so current() is read after the client details have been
            // refreshed.
            ClientInfo.refresh();
            ApiResponse resp = host.api.submit(host.orderId,
                    host.payType, host.channel, host.extra, ClientInfo.current());
            // An error posts 4102 carrying the response message as text. A success posts 4101 with
            // the whole response, unless silent is set.
            if (resp.hasError()) {
                host.handler
                        .sendMessage(MessageFactory.fromText(4102,
                                resp.getMessage()));
            } else if (!host.silent) {
                host.handler
                        .sendMessage(MessageFactory.fromResponse(
                                4101, resp));
            }
        } catch (Exception e) {
            // Any exception thrown during submission, including one from ClientInfo, is posted as
            // 4118.
            host.handler.sendMessage(MessageFactory.fromError(
                    4118, e, "提交失败!"));
        }
    }
}
