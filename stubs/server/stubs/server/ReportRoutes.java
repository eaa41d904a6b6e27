/*
 * Stand-in, not the real thing: the upload ends of the reporting libraries. POST /baidu/actions takes
 * the conversion reporting's (action.report) encrypted batches, POST /gdt/actions the action
 * recorder's (recorder) batches. Each checks the signature with the app's key, then stores what the
 * batch carried, for a run to read.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportRoutes {
    /** The apps the services know, by id: the manifest's test values. */
    static final Map<String, String> BAIDU_KEYS = Collections.singletonMap("3330003", "baidu-test-key");
    static final Map<String, String> GDT_KEYS = Collections.singletonMap("1110001", "gdt-test-key");

    /** Conversion events that arrived, each with the batch's "device" added. */
    public static final List<JSONObject> baiduActions = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Recorder records that arrived. */
    public static final List<JSONObject> gdtRecords = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static void install(LocalServer server) {
        server.route("/baidu/actions", request -> {
            // sign = base64(hash(appId) "," base64(aesKey) "," hash(hash(appId) + ts + appKey + base64(aesKey)))
            String appId = request.headers.get("app_id");
            String key = BAIDU_KEYS.get(appId);
            String[] sign = new String(Base64.getDecoder().decode(String.valueOf(request.headers.get("sign"))),
                    StandardCharsets.UTF_8).split(",");
            if (key == null || sign.length != 3 || !sign[0].equals(hash("SHA-256", appId).toUpperCase())
                    || !sign[2].equals(hash("SHA-256", sign[0] + request.headers.get("ts") + key + sign[1]).toUpperCase())) {
                return "{\"code\":101,\"msg\":\"sign error\"}";
            }
            byte[] aesKey = Base64.getDecoder().decode(sign[1]);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey, 0, 16));
            byte[] zipped = cipher.doFinal(Base64.getDecoder().decode(request.body));
            JSONObject batch = new JSONObject(LocalServer.read(new GZIPInputStream(new ByteArrayInputStream(zipped))));
            JSONArray actions = batch.getJSONArray("actions");
            for (int i = 0; i < actions.length(); i++) {
                baiduActions.add(actions.getJSONObject(i).put("device", batch.getJSONObject("device")));
            }
            return "{\"code\":0,\"msg\":\"ok\"}";
        });
        server.route("/gdt/actions", request -> {
            JSONObject batch = new JSONObject(request.body);
            String id = batch.optString("action_set_id");
            String key = GDT_KEYS.get(id);
            JSONArray data = batch.getJSONArray("data");
            if (key == null || !hash("MD5", id + data + key).equals(batch.optString("sign"))) {
                return "{\"code\":1,\"msg\":\"sign error\"}";
            }
            for (int i = 0; i < data.length(); i++) {
                gdtRecords.add(data.getJSONObject(i));
            }
            return "{\"code\":0,\"msg\":\"ok\"}";
        });
    }

    static String hash(String algorithm, String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
