/*
 * Holds one recorded action as three strings (session id, unique action id and action type) and
 * converts it to and from a RecordData buffer entry. toData writes the fields in a fixed order and
 * fromData reads them back in that same order, so the two methods must change together.
 */
package c.l.a.a.recorder.record;

import c.l.a.a.buffer.BaseRecord;
import c.l.a.a.buffer.RecordData;

public class ActionRecord extends BaseRecord {

    private String sessionId;
    private String actionUniqueId;
    private String actionType;

    public ActionRecord() {
    }

    public ActionRecord(String sessionId, String actionUniqueId, String actionType) {
        this.sessionId = sessionId;
        this.actionUniqueId = actionUniqueId;
        this.actionType = actionType;
    }

    @Override
    public RecordData toData() {
        RecordData data = createData();
        data.writeString(sessionId);
        data.writeString(actionUniqueId);
        data.writeString(actionType);
        return data;
    }

    @Override
    public void fromData(RecordData data) {
        // The reads must match the order toData writes: sessionId, actionUniqueId, actionType.
        // Reordering one side would put each value into the wrong field.
        sessionId = data.readString();
        actionUniqueId = data.readString();
        actionType = data.readString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getActionUniqueId() {
        return actionUniqueId;
    }

    public String getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "ActionRecord{" +
                "sessionId='" + sessionId + '\'' +
                ", actionUniqueId='" + actionUniqueId + '\'' +
                ", actionType='" + actionType + '\'' +
                '}';
    }
}
