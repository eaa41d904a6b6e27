/*
 * Sends one batch of records as a JSON POST holding the action set id, packet id, data array and
 * an MD5 sign. The sign covers the action set id, the array's JSON text and the secret key, in
 * that order. upload returns false without contacting the server when the batch is empty or
 * AppConfig has no secret key. Otherwise it returns true and reports the result through the
 * callback, on a new thread when async is set and on the caller's thread otherwise.
 */
package c.l.a.a.network;

import app.sdk.codec.Md5Utils;
import c.l.a.a.AppConfig;
import c.l.a.a.AppConfig.Request.UploadCallback;
import c.l.a.a.AppConfig.UploadResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把一批记录连同数据源id和签名 md5(数据源id + 数据 + 密钥) 发到上报服务器
 */
public class Uploader {
    /**
     * 上报地址
     */
    public static String url = "http://gdt.report.example/api/actions";

    /**
     * 未初始化或没有数据时不发送，返回 false
     */
    public boolean upload(final JSONArray data, boolean async, final UploadCallback callback) {
        final AppConfig config = AppConfig.getInstance();
        if (data == null || data.length() == 0 || config.getSecretKey() == null) {
            return false;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("action_set_id", config.getActionSetId());
                    body.put("packet_id", config.getPacketId());
                    body.put("data", data);
                    // data enters the signed string through its JSON text.
                    body.put("sign", Md5Utils.md5(config.getActionSetId() + data + config.getSecretKey()));
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    int status = connection.getResponseCode();
                    // Any non-200 status becomes an exception, so it reaches onFailure instead of
                    // onResponse.
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + status);
                    }
                    // The \A delimiter makes next() return the whole body as one token.
                    String answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    // A body without a code field yields code -1, and a body that is not JSON goes
                    // to onFailure.
                    callback.onResponse(status, new UploadResponse(new JSONObject(answer).optInt("code", -1)));
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
        if (async) {
            new Thread(task).start();
        } else {
            // In synchronous mode the callback has already run by the time upload returns.
            task.run();
        }
        return true;
    }
}
