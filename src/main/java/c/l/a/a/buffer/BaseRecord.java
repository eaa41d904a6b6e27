/*
 * A record kept in a buffer table. Subclasses convert it to and from RecordData, and equality and
 * the hash come from the row id that the buffer sets.
 */
package c.l.a.a.buffer;

import org.json.JSONArray;

/**
 * 缓存中的一条记录；id 是它在缓存表里的行号，同一行读出的记录彼此相等
 */
public abstract class BaseRecord {
    long id;

    public abstract RecordData toData();

    public abstract void fromData(RecordData data);

    protected RecordData createData() {
        return new RecordData(new JSONArray());
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && id != 0 && ((BaseRecord) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
