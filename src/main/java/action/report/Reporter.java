/*
 * A process-wide singleton holding the SDK's state: the application context, app id and key, an
 * AES key made fresh on each init, the init timestamp, and a background time used for session
 * expiry. init must succeed before getContext is usable, and the session methods below need the
 * stored context. EventQueue reads the app id, timestamp and oaid from here each time it sends.
 * The fields are plain, with no locking.
 */
package action.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import action.report.event.EventQueue;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * SDK的核心：保存初始化参数、加密密钥和会话状态
 */
public class Reporter {
    /**
     * 进入后台超过30秒视为会话过期
     */
    static final long SESSION_TIMEOUT = 30 * 1000;
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final Reporter instance = new Reporter();

    /**
     * Written from outside and sent by EventQueue in the device info. It is null when never set.
     */
    public String oaid;
    public int oaidLimited;
    private Context context;
    private long appId;
    private String tokenKey;
    private SecretKey randomKey;
    private long timestamp;
    private boolean initialized;
    private long backgroundTime;

    public static Reporter getInstance() {
        return instance;
    }

    public void init(Context context, long appId, String appKey, ActionReporter.InitCallback callback) {
        // A failed argument check leaves every field, including initialized, unchanged.
        if (context == null || appId <= 0 || TextUtils.isEmpty(appKey)) {
            LogUtil.error("init failed: context, appId and appKey are required");
            if (callback != null) {
                callback.onFailure("context, appId and appKey are required");
            }
            return;
        }
        try {
            // Regenerated on every init. If generation fails, init returns before any other field
            // changes.
            randomKey = KeyGenerator.getInstance("AES").generateKey();
        } catch (NoSuchAlgorithmException e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
            return;
        }
        // The application context is preferred so this singleton does not hold an Activity. The
        // given context is used when it has no application context.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // The tracker is registered only on the first successful init, so repeated inits add no
        // duplicate callbacks. A context that is not an Application registers none.
        if (!initialized && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        }
        this.context = app;
        this.appId = appId;
        this.tokenKey = appKey;
        // Reset on every successful init. EventQueue sends it as the ts header.
        this.timestamp = System.currentTimeMillis();
        initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public long getAppId() {
        return appId;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public SecretKey getRandomKey() {
        return randomKey;
    }

    /**
     * 初始化时刻，随签名一起上报
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setLevel(Context context, int privacyLevel) {
        // Uses the context passed in rather than the stored one, so this works before init.
        PrefStore.setCollectLevel(context, privacyLevel);
    }

    void onOaidUnavailable() {
        LogUtil.info("OAID SDK not found, hash_oaid stays empty");
    }

    boolean isSessionExpired() {
        // True only after onBackground has set a time and at least 30,000 ms have passed. For
        // example, background at 10,000 and now 40,000 gives exactly 30,000, so the session is
        // expired.
        return backgroundTime > 0 && System.currentTimeMillis() - backgroundTime >= SESSION_TIMEOUT;
    }

    void startSession() {
        // Clearing the mark makes isSessionExpired read false until the next onBackground.
        backgroundTime = 0;
        PrefStore.setStartTime(context, System.currentTimeMillis());
    }

    void endSession() {
        LogUtil.info("session end, started at " + PrefStore.getStartTime(context));
    }

    /**
     * 记下首次启动（激活）的时间，随每次上报的 activate_interval 发出
     */
    void activate(WeakReference<Activity> activity) {
        // Records only once: a stored non-zero time is never replaced, and a cleared weak
        // reference skips the write.
        if (activity.get() != null && PrefStore.getActivateTime(context) == 0) {
            PrefStore.setActivateTime(context, System.currentTimeMillis());
        }
    }

    /**
     * 页面停止时补发未成功的数据
     */
    void onStop() {
        // Only posts a send to the report thread and returns at once.
        EventQueue.flush();
    }

    void onBackground() {
        // Overwritten on every call, so the timeout counts from the latest move to the background.
        backgroundTime = System.currentTimeMillis();
    }
}
