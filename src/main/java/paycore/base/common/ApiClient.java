/*
 * Sends each payment-service call as a form POST to url plus a fixed path and wraps the JSON reply
 * in an ApiResponse. The public calls only name a path and pair field names with values; post
 * builds the body and skips null values, so optional fields such as extra drop out. Unlike
 * DeviceUtils.request, failures surface as exceptions: a non-200 status as IOException, an
 * unparseable body as JSONException.
 */
package paycore.base.common;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 支付服务的接口: 每个调用以表单 POST 到 url + 路径, 应答为 JSON (ApiResponse)。
 * 网络或应答格式出错时抛出异常。
 */
public class ApiClient {

    /**
     * 支付服务地址
     */
    public static String url = "https://pay.payflow.example/api";

    /**
     * 本插件的版本, 取版本信息时带上
     */
    static final String VERSION = "1.0.0";

    public ApiResponse fetchVersion() throws Exception {
        // The body is always version=1.0.0.
        return post("/version", "version", VERSION);
    }

    public ApiResponse submit(String orderId, String payType, String channel, String extra, ClientInfo client)
            throws Exception {
        // client must be non-null: toJson runs before the request, so passing ClientInfo.current()
        // before any refresh() throws NullPointerException.
        return post("/submit", "orderId", orderId, "payType", payType, "channel", channel, "extra", extra,
                "client", client.toJson());
    }

    public ApiResponse verify(String orderId, String payType, String channel) throws Exception {
        return post("/verify", "orderId", orderId, "payType", payType, "channel", channel);
    }

    public ApiResponse queryStatus(String orderId, String payType, String channel, boolean sync) throws Exception {
        return post("/status", "orderId", orderId, "payType", payType, "channel", channel, "sync",
                String.valueOf(sync));
    }

    public ApiResponse submitLog(String logKey, Integer logLevel) throws Exception {
        // A null logLevel is not skipped: String.valueOf turns it into the text "null", so
        // level=null is sent.
        return post("/log", "key", logKey, "level", String.valueOf(logLevel));
    }

    /**
     * params 为 名, 值, 名, 值 ...; 值为 null 的不发
     */
    private ApiResponse post(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Steps by two, name then value; an odd count throws ArrayIndexOutOfBoundsException. Only
        // values are encoded, so ("a","x y","b",null) becomes a=x+y with b left out and no leading
        // &.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return new ApiResponse(new JSONObject(body.toString("UTF-8")));
        } finally {
            conn.disconnect();
        }
    }
}
