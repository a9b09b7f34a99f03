package com.renratro.android.util.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private DatabaseSchema schema;
    private Context context;

    public DatabaseHelper(Context context, String name, int version, DatabaseSchema schema) {
        // A null CursorFactory makes queries use the default cursor.
        super(context, name, null, version);
        this.schema = schema;
        this.context = context;
    }

    /**
     * Synchronized on this helper, like close and getColumnNames, so these calls do not interleave
     * on one instance.
     */
    public synchronized SQLiteDatabase getDatabase(boolean write) {
        if (write) {
            return getWritableDatabase();
        }

        return getReadableDatabase();
    }

    @Override
    public synchronized void close() {

        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        schema.onUpgrade(db, oldVersion, newVersion, context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        schema.onCreate(db, context);
    }

    /**
     * Returns the column names of the given table.
     */
    public synchronized List<String> getColumnNames(SQLiteDatabase db, String tableName){

        Cursor cursor = db.rawQuery("PRAGMA TABLE_INFO(" + tableName + ")", null);
        List<String> columnNames = new ArrayList<>();

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    columnNames.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } finally {
            // Closes the cursor even when reading throws.
            IoUtils.closeQuietly(cursor);
        }

        // SQLite returns no rows for an unknown table, so the list is empty in that case.
        return columnNames;
    }

}
