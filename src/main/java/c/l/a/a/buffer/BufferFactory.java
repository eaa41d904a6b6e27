/*
 * Creates a RecordBuffer over the named table, held either in memory or in the shared database
 * file.
 */
package c.l.a.a.buffer;

public class BufferFactory {
    public static <T extends BaseRecord> RecordBuffer<T> create(String name, Class<T> type, boolean inMemory) {
        return new RecordBuffer<T>(name, type, inMemory);
    }
}
