/*
 * Routes a PayResponse to one of three abstract callbacks by its handleType, after a beforeHandle
 * hook that subclasses may override.
 */
package app.pay.response;

import app.pay.constant.status.HandleType;
import app.pay.response.listener.ResponseListener;
import app.pay.result.PayResponse;

public abstract class ResponseHandler implements ResponseListener {
    public abstract void onError(PayResponse response);

    public abstract void onSuccess(PayResponse response);

    public abstract void onTimeout(PayResponse response);

    @Override
    public void onResponse(PayResponse response) {
        // Runs before dispatch for every response, even one whose handleType matches none of the
        // three branches and so reaches no callback.
        beforeHandle(response);
        if (response.handleType == HandleType.HANDLE_NET_TIME_OUT) {
            onTimeout(response);
        } else if (response.handleType == HandleType.HANDLE_ERROR) {
            onError(response);
        } else if (response.handleType == HandleType.HANDLE_SUCCESS) {
            onSuccess(response);
        }
    }

    /**
     * Empty by default, so subclasses override it only when they need shared pre-processing.
     */
    public void beforeHandle(PayResponse response) {
    }
}
