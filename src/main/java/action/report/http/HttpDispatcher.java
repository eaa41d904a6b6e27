/*
 * Runs an HttpRequest on TaskExecutor.executor with up to three attempts and reports the outcome
 * to an optional ResponseCallback. The callback is invoked from that executor task, never on the
 * caller's thread.
 */
package action.report.http;

import action.report.TaskExecutor;

public class HttpDispatcher {

    private final HttpRequest request;
    public HttpDispatcher(HttpRequest request) {
        this.request = request;
    }

    public void send(final ResponseCallback callback) {
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // 最多重试3次，仍失败则回调Error
                int count = 3, responseCode = -1;
                String responseMsg = "";
                // The post-decrement lets the body run for count 3, 2 and 1, giving three attempts
                // in all.
                while (count-- > 0) {
                    HttpResponse response = HttpClient.execute(request);
                    // A null response is treated as a request that could not be sent and ends the
                    // loop at once, without the retries that an error status gets.
                    if (response == null) {
                        if (callback != null) {
                            callback.onError(new Throwable("response is null"));
                        }
                        // 无法发出请求，不再重试
                        return;
                    }
                    responseCode = response.getHttpStatus();
                    responseMsg = response.getMessage();
                    // Success needs both a 2xx HTTP status and a body code other than 500: 204
                    // with code 0 succeeds, while 200 with code 500 is retried.
                    if (responseCode / 100 == 2 && response.getCode() != 500) {
                        // 成功请求服务器，不再重试
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                        return;
                    }
                }
                // All three attempts failed (a non-2xx status, or a 2xx reply with code 500): the
                // last one is reported as the error.
                if (callback != null) {
                    callback.onError(new Throwable("Http response: " + responseCode + ", msg: " + responseMsg));
                }
            }
        });
    }
}
