/*
 * Process-wide settings holder. init stores the context, action set id, secret key and packet id,
 * and draws a fresh random session id; the getters return these until the next init. Before init
 * every getter returns null, and Uploader uses a null secret key to detect that. Also declares the
 * upload callback and upload response types.
 */
package c.l.a.a;

import android.content.Context;

import java.util.UUID;

/**
 * 初始化参数：数据源id、密钥、渠道包id，以及本次启动的会话id
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    private Context context;
    private String actionSetId;
    private String secretKey;
    private String packetId;
    private String sessionId;

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context, String actionSetId, String secretKey, String packetId) {
        this.context = context;
        this.actionSetId = actionSetId;
        this.secretKey = secretKey;
        this.packetId = packetId;
        // Each init starts a new session, so records made before and after a re-init carry
        // different session ids.
        this.sessionId = UUID.randomUUID().toString();
    }

    public Context getContext() {
        return context;
    }

    public String getActionSetId() {
        return actionSetId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public interface Request {
        interface UploadCallback {
            void onFailure(Throwable throwable);

            void onResponse(int resultCode, UploadResponse response);
        }
    }

    public static class UploadResponse {
        private final int code;

        public UploadResponse(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
