/*
 * Abstract base for providers that holds the PayClient which subclasses pass to the requests they
 * build.
 */
package app.pay.provider;

import app.pay.PayClient;
import app.pay.provider.api.ProviderApi;

public abstract class BaseProvider implements ProviderApi {
    protected PayClient client;

    public BaseProvider(PayClient client) {
        this.client = client;
    }
}
