/*
 * Holds one reported event: its type, its parameter object and the time it happened in whole
 * seconds since the epoch, which RequestBuilder later turns into the action JSON.
 */
package action.report;

import org.json.JSONObject;

public class ActionRecord {
    private String actionType;
    private long time;
    private JSONObject params;

    public ActionRecord(String actionType, JSONObject params) {
        // Dividing currentTimeMillis by 1000 drops the milliseconds, so 5999 ms becomes time 5.
        this(actionType, params, System.currentTimeMillis() / 1000L);
    }

    public ActionRecord(String actionType, JSONObject params, long time) {
        this.actionType = actionType;
        this.params = params;
        this.time = time;
    }

    public String getActionType() {
        return actionType;
    }

    public long getTime() {
        return time;
    }

    public JSONObject getParams() {
        return params;
    }
}
