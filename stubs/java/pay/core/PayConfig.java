/*
 * Stand-in, not the real thing: the Kuaishou (快手) ad-attribution SDK's config, holding the request
 * pay.request.PayHelper hands it.
 */
package pay.core;

import pay.request.PayRequest;

public class PayConfig {
    public static PayRequest request;

    public static void setRequest(PayRequest request) {
        PayConfig.request = request;
    }
}
