/*
 * Stand-in, not the real thing: the SDK's account server (SdkConfig.primaryUrl = url("/sdk")). Each
 * request is a form POST to /sdk/<module>/<action>.do; the answer is computed from the request and
 * from what the server stored, in the format the SDK's parser for it reads. A refused request is an
 * error answer (HTTP 500, its text the reason).
 */
package stubs.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SdkServer {

    /** Everything the server stored, in one place; later routes (login, register, real-name) keep theirs here. */
    public static class Store {
        /** Registered devices: device id to the device info the SDK sent. */
        public final Map<String, JSONObject> devices = new LinkedHashMap<>();
        /** The game's settings sent on activation (is_logo: "1" hides the logo, kefu_qq, the ad-report flags). */
        public final Map<String, String> settings = new LinkedHashMap<>();
        /** Logged-in sessions: session id to account name. */
        public final Map<String, String> sessions = new LinkedHashMap<>();
        /** Real-name (RealNameRoutes): account name to the identity it submitted, ID number to its account. */
        public final Map<String, RealNameRoutes.Identity> identities = new LinkedHashMap<>();
        public final Map<String, String> idCards = new LinkedHashMap<>();
        /** Registered accounts by name, each with its password (AccountRoutes). */
        public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
        /** The last SMS code issued for each phone; no SMS is sent. */
        public final Map<String, String> codes = new LinkedHashMap<>();
        /** ZPay (ZpayRoutes): merchants by app id {key, channelId, qd, wxType "4" H5 page | "7" plugin}; orders by prepay or order id. */
        public final Map<String, JSONObject> zpayApps = new LinkedHashMap<>();
        public final Map<String, JSONObject> zpayOrders = new LinkedHashMap<>();
        /** The pay plugin's trades (PayPluginRoutes) by trade number, each with its tradeStatus. */
        public final Map<String, JSONObject> trades = new LinkedHashMap<>();

        Store() {
            settings.put("is_logo", "0");
            settings.put("kefu_qq", "800012345");
            settings.put("sendJRTTFlag", "1");
            settings.put("sendGDTFlag", "1");
            settings.put("sendALHCFlag", "1");
        }
    }

    public final Store store = new Store();

    public static SdkServer install(LocalServer server) {
        SdkServer sdk = new SdkServer();
        server.route("/sdk/device/", sdk::device);
        RealNameRoutes.install(server, sdk.store);
        AccountRoutes.install(server, sdk.store);
        CustomerRoutes.install(server, sdk.store);
        ZpayRoutes.install(server, sdk.store);
        PayRoutes.install(server, sdk.store);
        CenterRoutes.install(server, sdk.store);
        PayPluginRoutes.install(server, sdk.store);
        return sdk;
    }

    private String device(LocalServer.Request request) throws Exception {
        synchronized (store) {
            switch (request.path) {
                case "/sdk/device/register.do": {
                    JSONObject info = new JSONObject(request.param("device_info"));
                    String id = String.format("d%06d", store.devices.size() + 1);
                    store.devices.put(id, info);
                    return new JSONObject().put("device_id", id).toString();
                }
                case "/sdk/device/activate.do": {
                    if (!store.devices.containsKey(request.param("device_id"))) {
                        throw new IllegalArgumentException("设备未注册");
                    }
                    return new JSONObject(store.settings).toString();
                }
                default:
                    return null;
            }
        }
    }
}
