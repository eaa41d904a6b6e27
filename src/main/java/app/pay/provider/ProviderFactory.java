/*
 * Chooses a provider for a service type: REMOTE_SERVICE gets a FunctionProvider bound to the given
 * client, and every other type gets null.
 */
package app.pay.provider;

import app.pay.PayClient;
import app.pay.constant.service.ServiceType;
import app.pay.provider.api.ProviderApi;

public final class ProviderFactory {

    public static ProviderApi create(PayClient client, ServiceType type) {
        switch (type) {
            case REMOTE_SERVICE:
                return new FunctionProvider(client);
            default:
                return null;
        }
    }
}
