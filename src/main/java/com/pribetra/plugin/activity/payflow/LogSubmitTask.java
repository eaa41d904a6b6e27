/*
 * A Runnable that submits a log key and level through the host PayController's api and posts the
 * outcome to host.handler. An error response and a thrown exception both post code 4113, and a
 * success posts 4114. The handler therefore sees one code for failure and one for success.
 */
package com.pribetra.plugin.activity.payflow;

import paycore.base.common.ApiResponse;
import paycore.base.common.MessageFactory;

/**
 * 日志提交
 */
final class LogSubmitTask implements Runnable {
    private PayController host;
    private final String logKey;
    private final Integer logLevel;

    LogSubmitTask(PayController host, String logKey,
                  Integer logLevel) {
        this.host = host;
        this.logKey = logKey;
        this.logLevel = logLevel;
    }

    @Override
    public final void run() {
        // Any exception, including one from a null response, is caught and posted as 4113 with a
        // fixed text, so run never throws.
        try {
            ApiResponse resp = host.api.submitLog(logKey, logLevel);
            // An error response is wrapped with fromResponseData, while a success is wrapped with
            // fromResponse.
            if (resp.hasError()) {
                host.handler
                        .sendMessage(MessageFactory.fromResponseData(
                                4113, resp));
            } else {
                host.handler.sendMessage(MessageFactory.fromResponse(
                        4114, resp));
            }
        } catch (Exception e) {
            host.handler.sendMessage(MessageFactory.fromError(
                    4113, e, "提交日志信息失败"));
        }
    }
}
