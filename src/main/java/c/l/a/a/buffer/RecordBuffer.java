/*
 * First-in-first-out store of records in one SQLite table. add serialises a record to JSON text
 * and writes the new row id back onto it; read returns up to max records in id order; remove
 * deletes rows by those ids. File-backed buffers open the shared database file for each call and
 * close it afterwards. In-memory buffers keep one database for the buffer's lifetime, so their
 * rows go with the object. Every open also creates the table if it is absent.
 */
package c.l.a.a.buffer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import c.l.a.a.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一张SQLite表里的记录缓存，先进先出。文件库每次用完就关，内存库一直开着
 */
public class RecordBuffer<T extends BaseRecord> {
    private final String table;
    private final Class<T> type;
    private final SQLiteDatabase memory;

    RecordBuffer(String table, Class<T> type, boolean inMemory) {
        this.table = table;
        this.type = type;
        // SQLiteDatabase.create(null) gives each in-memory buffer its own private database.
        memory = inMemory ? SQLiteDatabase.create(null) : null;
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = memory != null ? memory
                : AppConfig.getInstance().getContext().openOrCreateDatabase("gdt_action.db", Context.MODE_PRIVATE, null);
        // The table name is concatenated into the SQL, so it must be a valid identifier.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        return db;
    }

    private void close(SQLiteDatabase db) {
        // Never closes the in-memory database, because closing it would discard its rows.
        if (db != memory) {
            db.close();
        }
    }

    public void add(T record) {
        SQLiteDatabase db = open();
        try {
            ContentValues values = new ContentValues();
            values.put("data", record.toData().toString());
            record.id = db.insert(table, null, values);
        } finally {
            close(db);
        }
    }

    public List<T> read(int max) {
        List<T> records = new ArrayList<T>();
        SQLiteDatabase db = open();
        // Ordered by ascending id and limited to max rows; for example, with rows 5, 6 and 9,
        // read(2) returns 5 and 6, oldest first.
        Cursor cursor = db.query(table, new String[]{"id", "data"}, null, null, null, null, "id", String.valueOf(max));
        try {
            while (cursor.moveToNext()) {
                // The record type needs an accessible no-argument constructor. Reflection failures
                // and bad JSON are rethrown as IllegalStateException.
                T record = type.newInstance();
                record.id = cursor.getLong(0);
                record.fromData(new RecordData(new JSONArray(cursor.getString(1))));
                records.add(record);
            }
        } catch (InstantiationException | IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
            close(db);
        }
        return records;
    }

    public void remove(List<T> records) {
        SQLiteDatabase db = open();
        try {
            for (T record : records) {
                // Deletes by id alone, so the records passed in should come from read or add.
                db.delete(table, "id = ?", new String[]{String.valueOf(record.id)});
            }
        } finally {
            close(db);
        }
    }
}
