/*
 * Reads two strategy ints and an action whitelist from private shared preferences; missing keys
 * give 0 and an empty whitelist. One instance is cached and rebuilt whenever a different Context
 * object is passed.
 */
package c.l.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

/**
 * 读取本地保存的记录策略，未配置时为0（不记录TICKET）
 */
public class ConfigReader {
    private static ConfigReader instance;
    private final Context context;
    private final SharedPreferences prefs;

    private ConfigReader(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("gdt_action_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigReader getInstance(Context context) {
        // This is an identity check, so a different Context object, even for the same app,
        // replaces the cached reader.
        if (instance == null || instance.context != context) {
            instance = new ConfigReader(context);
        }
        return instance;
    }

    public int getEventStrategy() {
        return prefs.getInt("event_strategy", 0);
    }

    public int getActionStrategy() {
        return prefs.getInt("action_strategy", 0);
    }

    public boolean isActionWhitelisted(String actionType) {
        return prefs.getStringSet("action_whitelist", Collections.<String>emptySet()).contains(actionType);
    }
}
