/*
 * One POST per call carries a function code and its named parameters to the plugin server. The
 * JSON answer becomes a PayResponse. execute never throws: a timeout, an I/O failure or an
 * unparsable answer is turned into a response, so callers on background threads only need to check
 * handleType. url and timeout are static and shared by every client.
 */
package app.pay;

import app.pay.constant.service.FunctionCode;
import app.pay.constant.status.HandleType;
import app.pay.constant.status.PayErrorCode;
import app.pay.log.PayLogger;
import app.pay.result.PayResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 插件服务器的客户端, 各请求共用: 一个功能以表单 POST 发到 url (funcode 为功能名, 其后为该功能的参数),
 * 应答 {"code": "0000" 或错误码, "message": 错误信息, "data": {...}} 变为 PayResponse。
 * 超时为 HANDLE_NET_TIME_OUT, 连不上或应答无法解析为 PE002 错误。
 */
public class PayClient {
    /** 插件服务器的地址 */
    public static String url = "https://gateway.payplugin.example/api";
    /** 连接与读取的超时 (毫秒) */
    public static int timeout = 15000;

    /**
     * Pairs names and values by index. For example, ORDER_INIT with names {orderInfo} and the
     * value a=1&b sends funcode=ORDER_INIT&orderInfo=a%3D1%26b.
     */
    public PayResponse execute(FunctionCode code, String[] names, String... values) {
        PayResponse response = new PayResponse();
        try {
            // Enum names are only letters, digits and underscores, so funcode needs no encoding.
            // The parameter names come fixed from RemoteRequest and are appended as they are.
            StringBuilder form = new StringBuilder("funcode=").append(code.name());
            // The loop runs over names, so extra values are ignored. Too few values, or a null
            // value, throws inside the try and ends as PE002.
            for (int i = 0; i < names.length; i++) {
                form.append('&').append(names[i]).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws on an HTTP error status, so that also ends in the PE002 branch
            // instead of being parsed.
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            // A missing code key throws and becomes PE002. On success, a missing or non-object
            // data key does the same.
            String result = answer.getString("code");
            if ("0000".equals(result)) {
                response.handleType = HandleType.HANDLE_SUCCESS;
                response.data = new HashMap<String, Object>();
                JSONObject data = answer.getJSONObject("data");
                // Values are copied one by one, so a nested object or array stays an org.json
                // value in the map.
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    response.data.put(key, data.get(key));
                }
            } else {
                response.handleType = HandleType.HANDLE_ERROR;
                response.errorCode = result;
                response.errorMessage = answer.optString("message");
            }
        } catch (SocketTimeoutException e) {
            response.handleType = HandleType.HANDLE_NET_TIME_OUT;
        } catch (Exception e) {
            PayLogger.error(code + ": " + e);
            response.handleType = HandleType.HANDLE_ERROR;
            response.errorCode = PayErrorCode.PE002.name();
            response.errorMessage = PayErrorCode.PE002.getErrorMsg();
        }
        return response;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop. The input stream is closed before
        // the bytes are decoded as UTF-8.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
