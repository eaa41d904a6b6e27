/*
 * Stores the SDK's persistent values in the same private preference file CuidProvider uses: the
 * collect level, the first activation time and the last session start. Each getter defaults to 0
 * when nothing is stored.
 */
package action.report;

import android.content.Context;
import android.content.SharedPreferences;

class PrefStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("baidu_action", Context.MODE_PRIVATE);
    }

    /**
     * 1 表示允许采集设备号
     */
    static int getCollectLevel(Context context) {
        return prefs(context).getInt("collect_level", 0);
    }

    static void setCollectLevel(Context context, int level) {
        // apply() writes to disk in the background but updates the in-memory value at once, so an
        // immediate getter already sees it.
        prefs(context).edit().putInt("collect_level", level).apply();
    }

    static long getActivateTime(Context context) {
        return prefs(context).getLong("activate_time", 0);
    }

    static void setActivateTime(Context context, long time) {
        prefs(context).edit().putLong("activate_time", time).apply();
    }

    static long getActivateDuration(Context context) {
        long time = getActivateTime(context);
        // Milliseconds since activation, or 0 when no activation is stored. For example, activated
        // at 1,000 and now 61,000 gives 60,000.
        return time == 0 ? 0 : System.currentTimeMillis() - time;
    }

    static long getStartTime(Context context) {
        return prefs(context).getLong("start_time", 0);
    }

    static void setStartTime(Context context, long time) {
        // Written by Reporter.startSession and read by DeviceInfo.getStartTime and
        // Reporter.endSession.
        prefs(context).edit().putLong("start_time", time).apply();
    }
}
