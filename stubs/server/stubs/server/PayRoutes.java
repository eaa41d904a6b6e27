/*
 * Stand-in, not the real thing: the SDK server's pay ends and the pay servers behind them. Orders
 * are numbered by the store and stay unpaid until a run calls paid(payNo), which also records the
 * notice the game's server would get; nothing here answers paid by itself. A coin payment is paid
 * from the account's coin balance ("mzAccount" in the account, which a run sets); a paid coin recharge
 * (a web order with isMzCharge=1) adds its amount to that balance instead of telling the game's server.
 *   /param/ThirdPay/CreateOrder.jsp, /nowpay/wxorder.do, /wxofficial/order.do  web order pages (GET
 *       payorderjson: Base64 of the order, its sign checked against its amount)
 *   /pay/result.do {PayState}   /alipay/wap.do, /alipay/return_url_sdk2  the cashier's Alipay page
 *   /alipay/order.do (order string)  /unionpay/order.do {order_info}  /coin/pay.do {cost, ret}
 *   /card/pay.do {code, message, pay_no}  /pay/report.do, /role/level.do {ret, msg}
 *   /user/refresh.do {bindState, isAuto, username, bindPhone, bindMsg, mzAccount, vipLevel, updateName, sign}
 * A refused request is an error answer (HTTP 500, its text the reason), as SdkServer says.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRoutes {
    /** The pay configuration activation sends unless a run sets another (PayConfig's flags). */
    public static final String PAYWAYS = "[{\"alipayFlag\":\"1\",\"wxpayFlag\":\"3\",\"tenpayFlag\":\"1\","
            + "\"unionpayFlag\":\"1\",\"firstPhoneCardFlag\":\"1\",\"secondPhoneCardFlag\":\"1\",\"firstGameCardFlag\":\"1\"}]";
    /** Card types by the flag that offers them. */
    static final String[][] CARDS = {{"firstPhoneCardFlag", "SZX"}, {"secondPhoneCardFlag", "UNICOM"},
            {"thirdPhoneCardFlag", "TELECOM"}, {"firstGameCardFlag", "JUNNET"}, {"secondGameCardFlag", "SNDACARD"},
            {"thirdGameCardFlag", "ZHENGTU"}};

    /** Orders by pay number; each holds account, amount, product, way, cp_order_id, role_id, server_id, paid, time. */
    public static final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** What the game's server was told of each paid order. */
    public static final List<JSONObject> gameNotices = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Purchase reports (/pay/report.do) and role levels (/role/level.do) as they arrived, with their account. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<JSONObject> roles = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static SdkServer.Store store;

    public static void install(LocalServer server, SdkServer.Store store) {
        PayRoutes.store = store;
        orders.clear();
        gameNotices.clear();
        reports.clear();
        roles.clear();
        store.settings.put("payways", PAYWAYS);
        for (String page : new String[] {"/sdk/param/ThirdPay/CreateOrder.jsp", "/sdk/nowpay/wxorder.do", "/sdk/wxofficial/order.do"}) {
            server.route(page, request -> webOrder(store, request));
        }
        server.route("/sdk/pay/result.do", request -> new JSONObject().put("PayState", String.valueOf(order(request).getBoolean("paid"))).toString());
        server.route("/sdk/alipay/wap.do", request -> order(request).getBoolean("paid")
                ? "<html><head><meta http-equiv=\"refresh\" content=\"0;url=/sdk/alipay/return_url_sdk2?pay_no=" + request.param("pay_no") + "\"></head></html>"
                : "<html><body>订单未支付</body></html>");
        server.route("/sdk/alipay/return_url_sdk2", request -> "<html><body><a href=\"hm://close\">支付完成，返回游戏</a></body></html>");
        server.route("/sdk/alipay/order.do", request -> {
            JSONObject order = create(store, account(store, request), request.params);
            return "out_trade_no=" + order.getString("payNo") + "&total_amount=" + order.getInt("amount") + "&subject=" + order.getString("product");
        });
        server.route("/sdk/unionpay/order.do", request -> new JSONObject()
                .put("order_info", "tn" + create(store, account(store, request), request.params).getString("payNo")).toString());
        server.route("/sdk/coin/pay.do", request -> {
            synchronized (store) {
                JSONObject account = store.accounts.get(account(store, request));
                int amount = Integer.parseInt(request.param("amount"));
                if (account.optInt("mzAccount") < amount) {
                    throw new IllegalArgumentException("拇指币余额不足");
                }
                JSONObject order = create(store, account.getString("loginAccount"), request.params);
                account.put("mzAccount", account.optInt("mzAccount") - amount);
                paid(order.getString("payNo"));
                return new JSONObject().put("cost", amount).put("ret", 200).toString();
            }
        });
        server.route("/sdk/card/pay.do", request -> {
            JSONObject config = new JSONArray(store.settings.get("payways")).getJSONObject(0);
            boolean offered = false;
            for (String[] card : CARDS) {
                offered |= card[1].equals(request.param("card_type")) && !config.optString(card[0], "0").equals("0");
            }
            if (!offered) {
                throw new IllegalArgumentException("不支持该类型的卡");
            }
            if (!String.valueOf(request.param("card_no")).matches("\\d{10,19}") || !String.valueOf(request.param("card_pwd")).matches("\\d{6,19}")) {
                throw new IllegalArgumentException("卡号或密码格式不正确");
            }
            JSONObject order = create(store, account(store, request), request.params);
            return new JSONObject().put("code", 1).put("message", "充值卡已提交，到账后发放").put("pay_no", order.getString("payNo")).toString();
        });
        server.route("/sdk/pay/report.do", request -> {
            reports.add(new JSONObject(request.params).put("account", account(store, request)));
            return "{\"ret\":true,\"msg\":\"ok\"}";
        });
        server.route("/sdk/role/level.do", request -> {
            roles.add(new JSONObject(request.params).put("account", account(store, request)));
            return "{\"ret\":true,\"msg\":\"ok\"}";
        });
        server.route("/sdk/user/refresh.do", request -> {
            synchronized (store) {
                String name = request.param("username");
                JSONObject account = store.accounts.get(name);
                if (account == null || !name.equals(store.sessions.get(request.param("sign")))) {
                    return new JSONObject().put("isAuto", "0").put("mzAccount", "0").put("sign", "error").toString();
                }
                return new JSONObject().put("bindState", account.getString("bStatus")).put("isAuto", String.valueOf(account.getInt("isAuto")))
                        .put("username", name).put("bindPhone", account.getString("pnum")).put("bindMsg", "")
                        .put("mzAccount", String.valueOf(account.optInt("mzAccount"))).put("vipLevel", String.valueOf(account.get("vipLevel")))
                        .put("updateName", account.getString("updateLoginAccount"))
                        .put("sign", ReportRoutes.hash("MD5", name + request.param("sign"))).toString();
            }
        });
    }

    /** The run's say that an order was paid: the order is paid and the game's server is told. */
    public static void paid(String payNo) throws Exception {
        JSONObject order = orders.get(payNo);
        order.put("paid", true);
        if (order.optBoolean("mzCharge")) {
            synchronized (store) {
                JSONObject account = store.accounts.get(order.getString("account"));
                account.put("mzAccount", account.optInt("mzAccount") + order.getInt("amount"));
            }
            return;
        }
        gameNotices.add(new JSONObject().put("cp_order_id", order.optString("cp_order_id")).put("amount", order.getInt("amount"))
                .put("role_id", order.optString("role_id")).put("server_id", order.optString("server_id"))
                .put("cp_verify_host", order.optString("cp_verify_host")));
    }

    /** A web order page: the order's sign must match its amount; the page offers the payment. */
    static String webOrder(SdkServer.Store store, LocalServer.Request request) throws Exception {
        // The code puts Base64 into the query without encoding it, so its '+' arrive as spaces.
        String json = new String(Base64.getDecoder().decode(request.param("payorderjson").replace(' ', '+')), StandardCharsets.UTF_8);
        JSONObject order = new JSONObject(json);
        boolean mz = "1".equals(request.param("isMzCharge"));
        String name = order.optString(mz ? "username" : "user_id");
        String amount = order.optString(mz ? "amount" : "total_fee");
        String sign = ReportRoutes.hash("MD5", order.optString(mz ? "gameId" : "game_id") + order.optString(mz ? "packetId" : "packet_id")
                + name + amount + (mz ? "BBNPAY_SIGN_KEY_PLACEHOLDER" : "NOWPAY_SIGN_KEY_PLACEHOLDER"));
        if (!store.accounts.containsKey(name) || !sign.equals(order.optString("sign"))) {
            throw new IllegalArgumentException("订单签名错误");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("amount", amount);
        fields.put("product", mz ? "平台币" : java.net.URLDecoder.decode(order.optString("coin_name"), "UTF-8"));
        fields.put("pay_type", order.optString(mz ? "chargeWay" : "payway"));
        for (String key : new String[] {"cp_order_id", "role_id", "cp_verify_host"}) {
            fields.put(key, order.optString(key));
        }
        fields.put("server_id", order.optString("game_server_id"));
        String payNo = create(store, name, fields).put("mzCharge", mz).getString("payNo");
        String page = "<html><body><p>订单 " + payNo + " ￥" + amount + "</p><a href=\"weixin://wap/pay?prepayid=" + payNo + "\">微信支付</a>";
        if (request.path.endsWith("CreateOrder.jsp")) {
            page += "<a href=\"/sdk/alipay/wap.do?pay_no=" + payNo + "\">支付宝</a>";
        }
        return page + "<img src=\"/sdk/pay/result.do?pay_no=" + payNo + "\"><a href=\"hm://close\">返回游戏</a></body></html>";
    }

    /** A new unpaid order of the account for the fields' positive whole amount. */
    static JSONObject create(SdkServer.Store store, String account, Map<String, String> fields) throws Exception {
        String amount = String.valueOf(fields.get("amount"));
        if (!amount.matches("[1-9]\\d*")) {
            throw new IllegalArgumentException("订单金额不正确");
        }
        synchronized (orders) {
            String payNo = String.format("P%06d", orders.size() + 1);
            JSONObject order = new JSONObject(fields).put("payNo", payNo).put("account", account)
                    .put("amount", Integer.parseInt(amount)).put("paid", false)
                    .put("time", LocalDateTime.now(RealNameRoutes.clock).withNano(0).toString().replace('T', ' '));
            orders.put(payNo, order);
            return order;
        }
    }

    static String account(SdkServer.Store store, LocalServer.Request request) {
        String account = store.sessions.get(request.param("sessionId"));
        if (account == null) {
            throw new IllegalArgumentException("请先登录");
        }
        return account;
    }

    static JSONObject order(LocalServer.Request request) {
        JSONObject order = orders.get(request.param("pay_no"));
        if (order == null) {
            throw new IllegalArgumentException("订单不存在");
        }
        return order;
    }
}
