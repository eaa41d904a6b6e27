/*
 * A Runnable that queries the status of the host's order through host.api, passing orderId,
 * payType and channel with true as the last argument. It posts the result code to host.handler as
 * text.
 */
package com.pribetra.plugin.activity.payflow;

import paycore.base.common.ApiResponse;
import paycore.base.common.MessageFactory;

/**
 * 查询状态
 */
final class StatusQueryTask implements Runnable {
    private PayController host;

    StatusQueryTask(PayController host) {
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            ApiResponse resp = host.api.queryStatus(host.orderId, host.payType, host.channel, true);
            // An error posts 4104 with the status. A success posts 4103 only when host.silent is
            // false, so a silent query reports failures but says nothing on success.
            if (resp.hasError()) {
                host.handler
                        .sendMessage(MessageFactory.fromText(4104,
                                String.valueOf(resp.getStatus())));
            } else if (!host.silent) {
                host.handler
                        .sendMessage(MessageFactory.fromText(4103,
                                String.valueOf(resp.getStatus())));
            }
        } catch (Exception e) {
            // Exceptions post 4120 so that the handler still hears about the query.
            host.handler.sendMessage(MessageFactory.fromError(
                    4120, e, "查询失败!"));
        }
    }
}
