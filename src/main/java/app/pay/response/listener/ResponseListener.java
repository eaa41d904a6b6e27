/*
 * Single-method callback through which a PayResponse is delivered to its consumer.
 */
package app.pay.response.listener;

import app.pay.result.PayResponse;

public interface ResponseListener {
    void onResponse(PayResponse response);
}
