/*
 * Stand-in, not the real thing: the game's role-data server (RoleInfoUploader.roleInfoUrl =
 * url("/sdk/userRoleInfo/updateRoleInfo.do")). The body is JSON {data, game_id, encrypt, sign}: the
 * route checks the md5 sign over the encrypted data with the game's API key, decrypts data
 * (AES/CBC/PKCS5Padding, key and IV the API key) and keeps each role it carried, for a run to read.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleInfoRoutes {
    /** The games the server knows, by id, with their API keys: the game's test values. */
    public static final Map<String, String> API_KEYS = Collections.singletonMap("YOUR_GAME_ID", "TEST_API_KEY_016");

    /** The roles kept, by game id, server id and role id ("game/server/role"), each as last sent. */
    public static final Map<String, JSONObject> roles = new ConcurrentHashMap<>();

    public static void install(LocalServer server) {
        roles.clear();
        server.route("/sdk/userRoleInfo/updateRoleInfo.do", request -> {
            JSONObject body = new JSONObject(request.body);
            String gameId = body.optString("game_id");
            String key = API_KEYS.get(gameId);
            String data = body.optString("data", null);
            if (key == null || data == null || !"md5".equals(body.optString("encrypt"))
                    || !ReportRoutes.hash("MD5", "data=" + data + "apikey=" + key).equals(body.optString("sign"))) {
                return "{\"code\":1,\"msg\":\"sign error\"}";
            }
            byte[] keyBytes = key.getBytes(StandardCharsets.US_ASCII);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
            JSONArray infos = new JSONArray(new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8));
            for (int i = 0; i < infos.length(); i++) {
                JSONObject role = infos.getJSONObject(i);
                roles.put(gameId + "/" + role.getString("ServerId") + "/" + role.getString("RoleId"), role);
            }
            return "{\"code\":0,\"msg\":\"ok\"}";
        });
    }
}
