/*
 * Callback for HttpDispatcher.send, given either the accepted response or a Throwable saying why
 * the attempts failed.
 */
package action.report.http;

public interface ResponseCallback {
    void onResponse(HttpResponse wrapResponse);

    void onError(Throwable throwable);
}
