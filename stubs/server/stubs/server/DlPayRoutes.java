/*
 * Stand-in, not the real thing: the server of the web-cashier pay SDK (com.aldalin.dlpaysdk).
 * POST /dlpay/order takes an order (Base64 of the RSA blocks of the URL-encoded order JSON, encrypted
 * with this server's public key), checks it, keeps it under a new order number and answers, encrypted
 * with its private key: respCode "200" and the cashier's URL for an order that names no channel, "1000"
 * and the launch of the channel it names (wechat, alipay, 4000000001 QQ, 5000000001 bank), "400" and
 * the reason for a refused one. POST /dlpay/result answers an order's status: "0" (unknown) until a run
 * sets another in `orders` (2 paid, 3 failed, 4 cancelled); nothing is paid by itself. GET /dlpay/log
 * keeps each crash report. The key pair is made at start; runs point the SDK's key settings at
 * `publicKey`.
 */
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class DlPayRoutes {
    /** The merchant apps the server knows. */
    static final List<String> APPS = Collections.singletonList("dl-test-app");
    static final List<String> CHANNELS = Arrays.asList("wechat", "alipay", "4000000001", "5000000001");
    static final KeyPair KEYS = newKeys();
    /** The public key (X.509, Base64) that the SDK encrypts orders with and decrypts answers with. */
    public static final String publicKey = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    /** Orders by order number: the order JSON as it arrived, with its "status". */
    public static final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** Crash reports that arrived: their query parameters. */
    public static final List<Map<String, String>> crashes = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static void install(LocalServer server) {
        server.route("/dlpay/order", request -> {
            byte[] plain = rsa(Cipher.DECRYPT_MODE, KEYS.getPrivate(), Base64.getMimeDecoder().decode(request.body), 128);
            JSONObject order = new JSONObject(URLDecoder.decode(new String(plain, StandardCharsets.UTF_8), "UTF-8"));
            byte[] answer = answer(server, order).toString().getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, KEYS.getPrivate(), answer, 117));
        });
        server.route("/dlpay/result", request -> {
            JSONObject order = orders.get(request.param("orderNo"));
            return order == null ? "3" : order.getString("status");
        });
        server.route("/dlpay/log", request -> {
            crashes.add(new LinkedHashMap<>(request.params));
            return "ok";
        });
    }

    static JSONObject answer(LocalServer server, JSONObject order) throws Exception {
        String channel = order.optString("channelId");
        String reason = null;
        if (!APPS.contains(order.optString("appId"))) {
            reason = "应用不存在";
        } else if (order.optString("orderId").isEmpty() || order.optString("subject").isEmpty()) {
            reason = "参数不完整";
        } else if (!order.optString("amount").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(order.optString("amount")) <= 0) {
            reason = "金额错误";
        } else if (!channel.isEmpty() && !CHANNELS.contains(channel)) {
            reason = "不支持的渠道";
        }
        synchronized (orders) {
            for (JSONObject known : orders.values()) {
                if (reason == null && known.optString("appId").equals(order.optString("appId"))
                        && known.optString("orderId").equals(order.optString("orderId"))) {
                    reason = "订单号重复";
                }
            }
            if (reason != null) {
                return new JSONObject().put("respCode", "400").put("respMsg", reason);
            }
            String no = String.format("DL%06d", orders.size() + 1);
            orders.put(no, order.put("status", "0"));
            if (channel.isEmpty()) {
                return new JSONObject().put("respCode", "200").put("orderNo", no).put("cashUrl", server.url("/dlpay/cash/" + no));
            }
            String launch = channel.equals("wechat") ? "weixin://wap/pay?prepayid=" + no
                    : channel.equals("alipay") ? "alipays://platformapi/startapp?orderNo=" + no
                    : server.url("/dlpay/h5/" + no);
            return new JSONObject().put("respCode", "1000").put("orderNo", no).put("appId", order.getString("appId"))
                    .put("payChannelId", channel).put("channelId", channel).put("resultType", "0").put("extra", launch);
        }
    }

    /** RSA in blocks (PKCS#1): 117-byte blocks to encrypt, 128-byte blocks to decrypt. */
    static byte[] rsa(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
        }
        return out.toByteArray();
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
