/*
 * Static checks run on a caller's action before it is queued: type length, parameter count, name
 * normalizing, and a block on the type the SDK records itself.
 */
package action.report;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

class ActionChecker {
    /**
     * 参数过多的事件不上报
     */
    private static final int MAX_PARAMS = 50;

    static boolean isValidType(String actionType) {
        // Null or empty fails. The 64-character limit counts the trimmed text, so leading and
        // trailing spaces do not count against it.
        return !TextUtils.isEmpty(actionType) && actionType.trim().length() <= 64;
    }

    static boolean isValidParam(JSONObject actionParam) {
        // A null parameter object passes, so an action may carry no parameters.
        return actionParam == null || actionParam.length() <= MAX_PARAMS;
    }

    static String convertActionType(String actionType) {
        // Locale.US keeps upper-casing the same on every device, whatever the user's language
        // setting.
        return actionType.trim().toUpperCase(Locale.US);
    }

    /**
     * 激活由SDK自己记录（activate_interval），调用方不能上报
     */
    static boolean isFiltered(String actionType) {
        // Exact, case-sensitive match, so "activate" is caught only after convertActionType has
        // upper-cased it.
        return "ACTIVATE".equals(actionType);
    }
}
