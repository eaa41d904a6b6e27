/*
 * Stand-in, not the real thing: the ZPay pay server that the pay SDK com.lanvorio.sdk talks to
 * (PayManager.orderUrl, OrderQuery.url). Its merchants and orders are kept in SdkServer's store.
 *   GET /sp/disanfangSDKJieKou.e  takes an order: the app (appId) must be a merchant of the store,
 *       sign must be SignUtil's (md5 of partnerId, qn, appId, appFeeId, currency and the merchant's
 *       key) and money a positive whole number of fen. Otherwise it answers the SDK's codes:
 *       1002 unknown merchant or a missing parameter, 1003 a wrong sign, 1004 wrong money.
 *       The order is kept unpaid (NOTPAY). payType 5 (Alipay) answers {"Android":{the Alipay order
 *       fields}}; "7,4" answers the merchant's WeChat way: 4 an H5 pay page {payType, prepay_url,
 *       prepay_id, orderId}, 7 the pay plugin {payType, tokenId, agent_id, agent_bill_id}.
 *   GET /sp/orderQuery.e?prepay_id=  answers the order's state. Nothing pays here: only a run sets
 *       an order's state (settle: SUCCESS, CLOSED, PAYERROR); an order settled SUCCESS whose cpparam
 *       names an SDK order pays that order (PayRoutes.paid).
 *   POST /sdk/zpay/order.do  the SDK server's end: a game order (PayRoutes) for the logged-in account,
 *       answered with the SDK's pay parameters of the store's first merchant {channelId, key, appId,
 *       money (fen), qd, cpParam (the game order's number)}.
 */
package stubs.server;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.lanvorio.sdk.device.Md5Util;

public class ZpayRoutes {

    static void install(LocalServer server, SdkServer.Store store) {
        server.route("/sdk/zpay/order.do", request -> {
            synchronized (store) {
                if (store.zpayApps.isEmpty()) {
                    throw new IllegalArgumentException("暂不支持该支付方式");
                }
                String appId = store.zpayApps.keySet().iterator().next();
                JSONObject app = store.zpayApps.get(appId);
                JSONObject order = PayRoutes.create(store, PayRoutes.account(store, request), request.params);
                return new JSONObject().put("channelId", app.getString("channelId")).put("key", app.getString("key"))
                        .put("appId", appId).put("money", order.getInt("amount") * 100).put("qd", app.getString("qd"))
                        .put("cpParam", order.getString("payNo")).toString();
            }
        });
        server.route("/sp/", request -> {
            synchronized (store) {
                switch (request.path) {
                case "/sp/disanfangSDKJieKou.e":
                    return order(store, request);
                case "/sp/orderQuery.e":
                    JSONObject order = store.zpayOrders.get(request.param("prepay_id"));
                    return order == null ? null : order.getString("state");
                default:
                    return null;
                }
            }
        });
    }

    public static void settle(SdkServer.Store store, String id, String state) throws Exception {
        synchronized (store) {
            JSONObject order = store.zpayOrders.get(id).put("state", state);
            if (state.equals("SUCCESS") && PayRoutes.orders.containsKey(order.optString("cpparam"))) {
                PayRoutes.paid(order.getString("cpparam"));
            }
        }
    }

    private static String order(SdkServer.Store store, LocalServer.Request request) throws Exception {
        String[] names = {"partnerId", "appFeeId", "appId", "qn", "currency", "sign", "money", "payType"};
        for (String name : names) {
            if (request.param(name) == null || request.param(name).isEmpty()) {
                return "1002";
            }
        }
        JSONObject app = store.zpayApps.get(request.param("appId"));
        if (app == null) {
            return "1002";
        }
        String sign = Md5Util.md5(request.param("partnerId") + request.param("qn") + request.param("appId")
                + request.param("appFeeId") + request.param("currency") + app.getString("key"));
        if (!sign.equals(request.param("sign"))) {
            return "1003";
        }
        if (!request.param("money").matches("[1-9][0-9]{0,8}")) {
            return "1004";
        }
        String no = String.format("%04d", store.zpayOrders.size() + 1);
        JSONObject order = new JSONObject().put("state", "NOTPAY").put("orderId", "zp" + no)
                .put("appId", request.param("appId")).put("money", request.param("money"))
                .put("cpparam", request.param("cpparam")).put("goods", request.param("appFeeName"));
        String host = "http://" + request.headers.get("host");
        JSONObject android = new JSONObject();
        if (request.param("payType").equals("5")) {
            JSONObject biz = new JSONObject().put("out_trade_no", "zp" + no).put("subject", request.param("appFeeName"))
                    .put("total_amount", new BigDecimal(request.param("money")).movePointLeft(2).toPlainString());
            android.put("app_id", request.param("appId")).put("method", "alipay.trade.app.pay")
                    .put("charset", "utf-8").put("sign_type", "MD5").put("version", "1.0")
                    .put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .put("notify_url", host + "/sp/alipayNotify.e").put("biz_content", biz.toString())
                    .put("sign", Md5Util.md5(biz + app.getString("key")));
            store.zpayOrders.put("zp" + no, order.put("payType", "5"));
        } else if (app.optString("wxType", "4").equals("7")) {
            android.put("payType", "7").put("tokenId", "tk" + no).put("agent_id", request.param("partnerId"))
                    .put("agent_bill_id", "zp" + no);
            store.zpayOrders.put("zp" + no, order.put("payType", "7"));
        } else {
            android.put("payType", "4").put("prepay_id", "wx" + no).put("orderId", "zp" + no)
                    .put("prepay_url", host + "/sp/h5pay.e?prepay_id=wx" + no);
            store.zpayOrders.put("wx" + no, order.put("payType", "4"));
        }
        return new JSONObject().put("Android", android).toString();
    }
}
