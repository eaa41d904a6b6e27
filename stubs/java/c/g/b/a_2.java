/*
 * Stand-in, not the real thing: the Alibaba Huichuan SDK's init config (obfuscated name as called).
 */
package c.g.b;

import android.app.Application;

public class a_2 {
    public Application application;
    public String appId;
    public String appName;
    public String channel;

    public static a_3 g(Application application) {
        a_3 builder = new a_3();
        builder.config.application = application;
        return builder;
    }

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3 c(String appId) {
            config.appId = appId;
            return this;
        }

        public a_3 d(String appName) {
            config.appName = appName;
            return this;
        }

        public a_3 b(String channel) {
            config.channel = channel;
            return this;
        }

        public a_2 f() {
            return config;
        }
    }
}
