/*
 * A Runnable that verifies the host's order through host.api using orderId, payType and channel.
 * An error response posts 4116 with its data, a success posts 4115 with the response, and an
 * exception posts 4117. Unlike submit and status query, success is posted even when the host is
 * silent.
 */
package com.pribetra.plugin.activity.payflow;

import paycore.base.common.ApiResponse;
import paycore.base.common.MessageFactory;

/**
 * 验证
 */
final class VerifyTask implements Runnable {

    private PayController host;

    VerifyTask(PayController host) {
        this.host = host;
    }


    @Override
    public final void run() {
        try {

            ApiResponse resp = host.api.verify(host.orderId,
                    host.payType, host.channel);
            if (resp.hasError()) {
                host.handler
                        .sendMessage(MessageFactory.fromResponseData(
                                4116, resp));
            } else {
                host.handler.sendMessage(MessageFactory.fromResponse(
                        4115, resp));
            }

        } catch (Exception e) {
            host.handler.sendMessage(MessageFactory.fromError(
                    4117, e, "验证失败"));
        }
    }
}
