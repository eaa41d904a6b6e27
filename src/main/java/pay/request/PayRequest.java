/*
 * Holds the settings for one payment call. They are gathered in the nested Builder, which copies
 * its fields into a fresh PayRequest on each build.
 */
package pay.request;

import android.content.Context;

public class PayRequest {
    //支付代码
    public String payChannel;
    //厂商的appid
    public String appId;
    public String appKey;
    public Context context;
    //测试环境
    public boolean debug;

    /**
     * Optional; it stays null unless the builder is given one.
     */
    public OaidSupplier oaidSupplier;

    /**
     * Only context is taken at construction; unset fields stay null and debug stays false. Each
     * setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private String payChannel;
        private String appId;
        private String appKey;
        private Context context;
        private boolean debug = false;

        private OaidSupplier oaidSupplier;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Same as the constructor, for use in call chains.
         */
        public static Builder of(Context context) {
            return new Builder(context);
        }

        /**
         * Each call creates a new request, so one builder can produce several requests with the
         * same settings.
         */
        public PayRequest build() {
            PayRequest request = new PayRequest();
            request.context = context;
            request.appId = appId;
            request.appKey = appKey;
            request.payChannel = payChannel;
            request.debug = debug;
            request.oaidSupplier = oaidSupplier;
            return request;
        }

        public Builder setPayChannel(String payChannel) {
            this.payChannel = payChannel;
            return this;
        }

        //厂商cp的appId
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setOaidSupplier(OaidSupplier oaidSupplier) {
            this.oaidSupplier = oaidSupplier;
            return this;
        }

    }

}
