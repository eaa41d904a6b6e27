/*
 * Wraps one event as a JSON object and stores it in a RecordData entry as a single JSON value,
 * which toData writes and fromData reads back.
 */
package c.l.a.a.recorder.record;

import c.l.a.a.buffer.BaseRecord;
import c.l.a.a.buffer.RecordData;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord extends BaseRecord {

    private JSONObject content;

    public EventRecord() {

    }

    public EventRecord(int eventType, JSONObject content) {
        // A null content becomes an empty object, so eventId is always added. A non-null object is
        // kept by reference, so the caller's object gains the eventId key.
        this.content = content == null ? new JSONObject() : content;
        try {
            this.content.putOpt("eventId", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecordData toData() {
        RecordData data = createData();
        data.writeJson(content);
        return data;
    }

    @Override
    public void fromData(RecordData data) {
        content = data.readJson();
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Event" + "{" +
                "content=" + content +
                '}';
    }
}
