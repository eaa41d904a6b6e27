/*
 * A cursor over a JSON array: write calls append in order, and read calls consume from position 0
 * upward. A record must therefore read its fields in the same order and types it wrote them. Null
 * values are stored as JSON null and read back as null.
 */
package c.l.a.a.buffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录的存储形式：按写入顺序排成一个JSON数组，读取时按同样顺序取出
 */
public class RecordData {
    private final JSONArray values;
    private int position;

    RecordData(JSONArray values) {
        this.values = values;
    }

    public void writeString(String value) {
        values.put(value == null ? JSONObject.NULL : value);
    }

    public String readString() {
        int i = position++;
        // Checks isNull first, because optString would turn a JSON null into the text "null".
        return values.isNull(i) ? null : values.optString(i);
    }

    public void writeJson(JSONObject value) {
        values.put(value == null ? JSONObject.NULL : value);
    }

    public JSONObject readJson() {
        return values.optJSONObject(position++);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
