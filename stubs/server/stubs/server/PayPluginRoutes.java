/*
 * Stand-in, not the real thing: the pay plugin's server (app.pay.PayClient.url = url("/payplugin")).
 * Each call is a form POST with funcode and its parameters; the answer is
 * {code: "0000" or an error code, message, data}, computed from the request and the trades it issued
 * (SdkServer's store, trades by trade number):
 *   ORDER_INIT          orderInfo "orderNo=..&amount=<fen>&subject=.." -> {tradeNo}; the amount must be a whole number of fen above 0
 *   VOUCHER_GET         tradeNo -> {payInfo: the WeChat launch parameters as JSON}
 *   QUERY_TRADE_RESULT  tradeNo -> {tradeStatus}
 * A trade starts unpaid ("A002"); only a run sets another status (settle: A001 paid, A003/A004 cancelled).
 * The SDK server's side of the plugin (/sdk/nowpay/plugin/alipay.do, wechat.do, with the hub's order
 * parameters) makes an order of PayRoutes and answers the plugin's order string for it (the amount in
 * fen), URL-encoded for WeChat; a trade of such an order that is settled paid pays the order
 * (PayRoutes.paid).
 */
package stubs.server;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPluginRoutes {
    static final String WX_APP_ID = "wx00000000000payplugin";
    static final String MINI_ORIGINAL_ID = "gh_000000payplugin";

    static void install(LocalServer server, SdkServer.Store store) {
        server.route("/sdk/nowpay/plugin/", request -> {
            JSONObject order = PayRoutes.create(store, PayRoutes.account(store, request), request.params);
            String orderInfo = "orderNo=" + order.getString("payNo") + "&amount=" + order.getInt("amount") * 100
                    + "&subject=" + order.optString("product");
            return request.path.endsWith("/wechat.do") ? URLEncoder.encode(orderInfo, "UTF-8") : orderInfo;
        });
        server.route("/payplugin", request -> {
            synchronized (store) {
                return answer(store, request);
            }
        });
    }

    static String answer(SdkServer.Store store, LocalServer.Request request) throws Exception {
        String funcode = String.valueOf(request.param("funcode"));
        if (funcode.equals("ORDER_INIT")) {
            Map<String, String> order = new LinkedHashMap<>();
            for (String pair : String.valueOf(request.param("orderInfo")).split("&")) {
                int eq = pair.indexOf('=');
                order.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            String amount = order.get("amount");
            if (amount == null || !amount.matches("[1-9][0-9]{0,8}")) {
                return error("E001", "订单金额有误");
            }
            String tradeNo = String.format("T%08d", store.trades.size() + 1);
            store.trades.put(tradeNo, new JSONObject().put("orderNo", order.get("orderNo")).put("amount", amount)
                    .put("subject", order.get("subject")).put("tradeStatus", "A002"));
            return ok(new JSONObject().put("tradeNo", tradeNo));
        }
        String tradeNo = request.param("tradeNo");
        JSONObject trade = tradeNo == null ? null : store.trades.get(tradeNo);
        if (trade == null) {
            return error("E002", "交易不存在");
        }
        switch (funcode) {
        case "VOUCHER_GET":
            JSONObject payInfo = new JSONObject().put("wxAppId", WX_APP_ID).put("prepayId", "wx" + tradeNo)
                    .put("miniOriginalId", MINI_ORIGINAL_ID);
            String signed = "wxAppId=" + WX_APP_ID + "&prepayId=wx" + tradeNo + "&amount=" + trade.getString("amount");
            byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
            payInfo.put("sign", String.format("%032x", new BigInteger(1, digest)));
            return ok(new JSONObject().put("payInfo", payInfo.toString()));
        case "QUERY_TRADE_RESULT":
            return ok(new JSONObject().put("tradeNo", tradeNo).put("tradeStatus", trade.getString("tradeStatus")));
        default:
            return error("E009", "不支持的功能");
        }
    }

    /** A run sets the trade's status, as the payment channel would tell the plugin's server. */
    public static void settle(SdkServer.Store store, String tradeNo, String status) throws Exception {
        synchronized (store) {
            JSONObject trade = store.trades.get(tradeNo).put("tradeStatus", status);
            if (status.equals("A001") && PayRoutes.orders.containsKey(trade.optString("orderNo"))) {
                PayRoutes.paid(trade.getString("orderNo"));
            }
        }
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", "0000").put("message", "").put("data", data).toString();
    }

    private static String error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }
}
