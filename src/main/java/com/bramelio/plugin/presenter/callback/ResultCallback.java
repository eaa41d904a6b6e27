/*
 * Callback that hands a finished PayResponse to its listener.
 */
package com.bramelio.plugin.presenter.callback;

import app.pay.result.PayResponse;

public interface ResultCallback {

    void onResult(PayResponse result);
}
