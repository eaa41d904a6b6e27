/*
 * An HTTP request built through the nested Builder, which checks each header and adds the content
 * headers for a body. The built request copies the builder's header map into its own, while url,
 * method and body are taken as they are.
 */
package action.report.http;

import action.report.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * http请求类型
     */
    public static final String REQUEST_METHOD_POST = "POST";
    private String url;
    private String method;
    private boolean useCaches;
    private int timeout;
    /**
     * Headers are copied from the builder, so headers added to the builder after build do not
     * change this request.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private byte[] body;

    HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        useCaches = builder.useCaches;
        timeout = builder.timeout;
        headers.putAll(builder.headers);
        body = builder.body;
    }


    public int getTimeout() {
        return timeout;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }


    /**
     * No setters exist for method, caching or timeout, so every request from this builder is a
     * non-cached POST with timeout 3000.
     */
    public static class Builder {
        private String url;
        private String method;
        private boolean useCaches;
        private int timeout;
        private Map<String, String> headers = new HashMap<String, String>();
        private byte[] body;

        public Builder() {
            method = HttpRequest.REQUEST_METHOD_POST;
            useCaches = false;
            timeout = 3 * 1000;
        }

        /**
         * 设置url
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        /**
         * 添加header，名称和值中不允许出现控制字符和非ASCII字符
         */
        public Builder addHeader(String name, String value) {
            if (name == null) {
                throw new IllegalArgumentException("name == null");
            }
            if (name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }
            for (int i = 0, length = name.length(); i < length; i++) {
                char c = name.charAt(i);
                // Accepts only printable ASCII from 0x20 to 0x7E, so a space is allowed but a tab
                // (0x09), DEL (0x7F) or any non-ASCII letter throws.
                if (c <= '\u001f' || c >= '\u007f') {
                    throw new IllegalArgumentException(
                            StringUtil.format("Unexpected char %#04x at %d in header name: %s", c, i, name));
                }
            }
            if (value == null) {
                throw new IllegalArgumentException("value == null");
            }
            for (int i = 0, length = value.length(); i < length; i++) {
                char c = value.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    throw new IllegalArgumentException(StringUtil
                            .format("Unexpected char %#04x at %d in %s value: %s", c, i, name, value));
                }
            }
            // A repeated name replaces the earlier value, since headers are kept in a map.
            headers.put(name, value);
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            // A null body adds no headers but does not remove ones added by an earlier setBody.
            if (this.body != null) {
                addHeader("Content-Type", "application/json");
                // Content-Length is the byte array's length, so a body of 12 bytes sends "12".
                addHeader("Content-Length", String.valueOf(this.body.length));
            }
            return this;
        }

        /**
         * No field is checked here, so a request may be built without a url or body.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
