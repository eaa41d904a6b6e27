/*
 * Decides, from the strategy numbers that ConfigReader returns, whether an event or an action
 * should be stored before Recorder queues it. A strategy number outside the cases falls through to
 * true, so it records everything.
 */
package recorder;

import c.l.a.a.Action;
import c.l.a.a.AppConfig;
import c.l.a.a.ConfigReader;

import org.json.JSONObject;

public class RecordPolicy {
    public static boolean shouldRecordEvent(int eventType, JSONObject eventKeyValues){
        int strategyType = ConfigReader.getInstance(AppConfig.getInstance().getContext()).getEventStrategy();
        switch (strategyType) {
            case 0: // 不记录TICKET
                // Strategy 0 drops only events whose actionType is TICKET. optString returns an
                // empty string for a missing key, so events without actionType and null maps are
                // kept.
                if (eventKeyValues != null) {
                    return !"TICKET".equals(eventKeyValues.optString("actionType"));
                }
                return true;
            case 1: // 全部记录
                return true;
            case 2: // 不记录
                return false;
        }
        return true;
    }

    public static boolean shouldRecordAction(Action.RecordItem recordItem){
        int strategyType = ConfigReader.getInstance(AppConfig.getInstance().getContext()).getActionStrategy();
        switch (strategyType) {
            case 0: // 不记录TICKET
                // Unlike events, a null item is rejected here, and getActionType must return
                // non-null for equals to be called safely.
                if(recordItem == null || recordItem.getActionType().equals("TICKET")){
                    return false;
                }
                return true;
            case 1: // 白名单
                // Strategy 1 keeps only action types that ConfigReader reports as whitelisted.
                if(recordItem == null || !ConfigReader.getInstance(AppConfig.getInstance().getContext()).isActionWhitelisted(recordItem.getActionType())){
                    return false;
                }
                return true;
            case 2: // 不记录
                return false;
        }
        return true;
    }
}
