/*
 * Each RemoteRequest subclass implements this and fixes the function that its execute call sends.
 */
package app.pay.request.api;

import app.pay.result.PayResponse;

/**
 * Runs one request with positional string arguments and returns its parsed response.
 */
public interface RequestApi {
    public PayResponse execute(String... args);
}
