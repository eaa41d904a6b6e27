/*
 * Stand-in, not the real thing: the pay-flow plugin's server (paycore.base.common.ApiClient.url =
 * url("/payflow")). Each call is a form POST to /payflow/<call>, answered {"code", "message", "status",
 * "data"} (code 0: ok) from the request and the orders a run put in `orders`. An order stays unpaid
 * until a run sets its status; nothing is paid by itself.
 */
package stubs.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayFlowRoutes {

    public static final String UNPAID = "未支付";
    public static final String PAID = "已支付";
    public static final String CLOSED = "已关闭";

    /** An order the game's server made; its status is UNPAID until a run sets it. */
    public static class Order {
        public String status = UNPAID;
        /** What the last submit sent. */
        public String payType;
        public String channel;
        public String extra;
        public JSONObject client;
    }

    /** The plugin versions the server serves. */
    public static final Set<String> versions = Collections.synchronizedSet(new LinkedHashSet<String>());
    public static final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    /** The logs the plugin submitted, each "key level". */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    public static void install(LocalServer server) {
        versions.clear();
        versions.add("1.0.0");
        orders.clear();
        logs.clear();
        server.route("/payflow/", request -> {
            synchronized (orders) {
                return answer(server, request);
            }
        });
    }

    private static String answer(LocalServer server, LocalServer.Request request) throws Exception {
        String id = request.param("orderId");
        Order order = id == null ? null : orders.get(id);
        switch (request.path) {
            case "/payflow/version": {
                String version = request.param("version");
                return versions.contains(version) ? reply(0, version, version, "")
                        : reply(1, "版本 " + version + " 已停用, 请更新", "", "");
            }
            case "/payflow/submit":
                if (order == null) {
                    return reply(1, "订单不存在", "", "");
                }
                order.payType = request.param("payType");
                order.channel = request.param("channel");
                order.extra = request.param("extra");
                order.client = new JSONObject(request.param("client"));
                return reply(0, "订单已提交", order.status, server.url("/payflow/page?orderId=" + id));
            case "/payflow/verify":
                if (order == null) {
                    return reply(1, "订单不存在", "", "");
                }
                if (order.payType == null || !order.payType.equals(request.param("payType"))
                        || !String.valueOf(order.channel).equals(request.param("channel"))) {
                    return reply(1, "订单信息不符", order.status, "");
                }
                if (CLOSED.equals(order.status)) {
                    return reply(1, "订单已关闭", order.status, "");
                }
                return reply(0, "验证通过", order.status, "");
            case "/payflow/status":
                if (order == null) {
                    return reply(1, "订单不存在", "订单不存在", "");
                }
                return reply(PAID.equals(order.status) ? 0 : 1, order.status, order.status, "");
            case "/payflow/log": {
                String key = request.param("key");
                if (key == null || key.isEmpty()) {
                    return reply(1, "日志为空", "", "");
                }
                logs.add(key + " " + request.param("level"));
                return reply(0, "已记录", "", "");
            }
            case "/payflow/page":
                return order == null ? null : "订单 " + id + ": " + order.status;
            default:
                return null;
        }
    }

    private static String reply(int code, String message, String status, String data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("status", status).put("data", data)
                .toString();
    }
}
