/*
 * Records user actions: init configures the AppConfig singleton with the application context and
 * keys, then has RecordFlusher report what was left pending. logAction drops an action with an
 * error log if init has not run; otherwise it records the action under the current session with a
 * fresh random id. When parameters are given, a second record of type EVENT_ACTION carries them
 * under that same id, so the two can be matched.
 */
package report.gdt;

import android.content.Context;

import c.l.a.a.Action;
import c.l.a.a.AppConfig;
import c.l.a.a.util.Logger;
import recorder.RecordFlusher;
import recorder.Recorder;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通行为上报入口：行为先记入本地缓存，由 recorder 每30秒在有网时上报
 */
public class GdtReporter {

    /**
     * 行为带参数时，参数作为这一类事件记录
     */
    private static final int EVENT_ACTION = 1011;

    public static void init(Context context, String actionSetId, String secretKey, String packetId) {
        // The application context is stored, so the singleton never holds on to an Activity passed
        // in.
        AppConfig.getInstance().init(context.getApplicationContext(), actionSetId, secretKey, packetId);
        RecordFlusher.reportPendingOnStart();
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        AppConfig config = AppConfig.getInstance();
        if (config.getContext() == null) {
            Logger.error("GdtReporter is not initialized, action dropped: " + actionType);
            return;
        }
        String uniqueId = UUID.randomUUID().toString();
        Recorder.getInstance().recordAction(new Action.RecordItem(config.getSessionId(), uniqueId, actionType));
        // Without parameters only the action record is written; a JSON error while building the
        // event loses the event but the action record already stands.
        if (actionParam != null) {
            try {
                JSONObject event = new JSONObject();
                event.put("actionType", actionType);
                event.put("uniqActionId", uniqueId);
                event.put("session_id", config.getSessionId());
                event.put("actionParam", actionParam);
                Recorder.getInstance().recordEvent(EVENT_ACTION, event);
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
    }
}
