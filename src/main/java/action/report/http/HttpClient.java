/*
 * Runs one HttpRequest over HttpURLConnection, blocking the calling thread, and wraps the outcome
 * in an HttpResponse. A 2xx reply is read and parsed for the server's code and message. Any other
 * status keeps the server's status message, and an exception becomes status -1. All request
 * settings are applied before the output stream is opened, because a connection cannot change them
 * once it is connected.
 */
package action.report.http;

import android.text.TextUtils;

import action.report.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {

    /**
     * 构建一个response实体
     */
    private static HttpResponse createResponse(int responseCode, String responseMsg) {
        // Used both for non-2xx replies, with the server's status, and for exceptions, with status
        // -1.
        HttpResponse wrapResponse = new HttpResponse(responseCode);
        wrapResponse.setMessage(responseMsg);
        return wrapResponse;
    }

    /**
     * 提交httpRequest
     */
    public static HttpResponse execute(HttpRequest request) {
        // A null request or an empty URL returns null. HttpDispatcher treats null as unsendable
        // and does not retry.
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return null;
        }
        HttpURLConnection httpURLConnection = null;
        HttpResponse wrapResponse = null;
        try {
            URL url = new URL(request.getUrl());
            // openConnection does not connect yet. getOutputStream below opens the connection, so
            // every setting has to come before it.
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout comes from the request. Reading uses the connection's
            // default timeout.
            httpURLConnection.setConnectTimeout(request.getTimeout());
            httpURLConnection.setDoInput(true);
            // Output is always enabled, so every request carries a body whatever its method.
            httpURLConnection.setDoOutput(true);
            // An unknown method name throws ProtocolException, which the catch turns into a -1
            // response.
            httpURLConnection.setRequestMethod(request.getMethod());
            httpURLConnection.setUseCaches(request.isUseCaches());
            applyHeaders(httpURLConnection, request.getHeaders());
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // A null body makes write throw, and the catch turns that into a -1 response.
            outputStream.write(request.getBody());
            // This finishes the upload and blocks until the status line arrives. A connect or read
            // failure throws here.
            int code = httpURLConnection.getResponseCode();
            // Only a 2xx reply has its body read and parsed. Other replies keep just the status
            // message, with code left at -1.
            if (code / 100 == 2) {
                InputStream inputStream = httpURLConnection.getInputStream();
                wrapResponse = readResponse(inputStream, code);
            } else {
                wrapResponse = createResponse(code, httpURLConnection.getResponseMessage());
            }
        } catch (Exception e) {
            LogUtil.warn(e.getMessage());
            // Any exception becomes HTTP status -1 carrying the exception message, so a valid URL
            // never yields null.
            wrapResponse = createResponse(-1, e.getMessage());
        } finally {
            if (httpURLConnection != null) {
                // The connection is released on every path, including after an exception.
                httpURLConnection.disconnect();
            }
        }
        return wrapResponse;
    }

    /**
     * Reads the whole body into memory in chunks of 1,024 bytes, then lets HttpResponse parse it
     * as JSON. The status passed in is kept whatever the body holds.
     */
    private static HttpResponse readResponse(InputStream inputStream, int code) {
        HttpResponse wrapResponse = new HttpResponse(code);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        // A null stream gives a response with only the status, and code stays -1.
        if (inputStream != null) {
            try {
                byte[] buff = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buff)) != -1) {
                    bs.write(buff, 0, len);
                }
                // toString() decodes the bytes with the platform default charset.
                String resultString = bs.toString();
                if (!TextUtils.isEmpty(resultString)) {
                    wrapResponse.parse(resultString);
                }
            } catch (IOException e) {
                // A read failure skips parsing, so code stays -1 and message stays null.
                LogUtil.debug(e.getMessage());
            } finally {
                try {
                    // Closing a ByteArrayOutputStream has no effect; disconnect() in execute
                    // releases the connection itself.
                    bs.close();
                } catch (IOException e) {
                    LogUtil.debug(e.getMessage());
                }
            }
        }
        return wrapResponse;
    }

    /**
     * Null and empty maps add nothing. setRequestProperty replaces an earlier value for the same
     * name, so each header name is sent once.
     */
    private static void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return;
        }
        for (String key : headers.keySet()) {
            connection.setRequestProperty(key, headers.get(key));
        }

    }
}
