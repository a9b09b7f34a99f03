/*
 * Stores, for each package name, the wall-clock time in milliseconds when it was last seen in use,
 * in one SQLite table that the DatabaseSchema callbacks create and rebuild. recordUsage writes a
 * batch of names in a single transaction: it tries an update first and inserts only when no row
 * matched. loadLastUsedMap reads every row back into a map from name to milliseconds. Names are
 * escaped with escapeJava on every write and query and unescaped on read, so all three paths must
 * keep using the same transform to match.
 */
package com.renratro.android.mts.lastused;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;

import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class LastUsedStore implements DatabaseSchema
{
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context context;

    public LastUsedStore(Context context)
    {
        this.context = context;

        this.dbHelper = new DatabaseHelper(this.context, "mts_database", 1, this);
        this.database = this.dbHelper.getDatabase(true);
    }

    // stamps the current time on each package, inserting rows that don't exist yet
    public void recordUsage(Set<String> pkgs)
    {
        if (pkgs != null)
        {
            long now = System.currentTimeMillis();
            // One transaction covers the whole batch. If any update or insert throws,
            // setTransactionSuccessful is never reached and endTransaction rolls every change
            // back.
            database.beginTransaction();
            try
            {
                for (String pkg : pkgs)
                {
                    // update the existing row, or insert one if none matched
                    if (updateLastUsed(pkg, now) == 0)
                    {
                        // The table has no unique constraint on package_name, so this
                        // update-then-insert order is what keeps one row per name. A Set holds no
                        // duplicates, so one batch cannot insert the same name twice.
                        insertLastUsed(pkg, now);
                    }
                }
                database.setTransactionSuccessful();
            } finally
            {
                database.endTransaction();
            }
        }
    }

    // load all the records from database and map of package name and time information
    public HashMap<String, Long> loadLastUsedMap()
    {
        HashMap<String, Long> map = new HashMap<String, Long>();
        Cursor cursor = queryLastUsed();
        if (cursor != null)
        {
            // moveToFirst is false for an empty table, so the map comes back empty. If a name ever
            // has several rows, the row read last overwrites the earlier ones in the map.
            if (cursor.moveToFirst())
            {
                int idxName = cursor.getColumnIndex("package_name");
                int idxLastUsed = cursor.getColumnIndex("last_used");
                do
                {
                    long lastUsed = cursor.getLong(idxLastUsed);
                    // Unescaping reverses the escapeJava applied on insert, which gives back the
                    // exact name that was passed to recordUsage.
                    String packageName = StringEscapeUtils.unescapeJava(cursor.getString(idxName));
                    map.put(packageName, lastUsed);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return map;
    }

    private long insertLastUsed(String packageName, long lastUsed)
    {
        ContentValues cv = new ContentValues();
        cv.put("package_name", StringEscapeUtils.escapeJava(packageName));
        cv.put("last_used", lastUsed);
        return database.insert("last_used_table", null, cv);
    }

    private int updateLastUsed(String packageName, long lastUsed)
    {
        ContentValues cv = new ContentValues();
        cv.put("last_used", lastUsed);
        String where = "package_name=?";
        // update returns the number of rows changed, and recordUsage treats 0 as not stored yet.
        // The name is escaped as on insert so that the WHERE clause matches the stored text.
        return database.update("last_used_table", cv, where, new String[] { StringEscapeUtils.escapeJava(packageName) });
    }

    private Cursor queryLastUsed()
    {
        return database.query("last_used_table", new String[] { "package_name",
                "last_used" }, null, null, null, null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db, Context context)
    {
        // last_used holds System.currentTimeMillis values as integers. _id is only a row key and
        // is never read here.
        String createTableStr = "create table last_used_table (_id integer primary key autoincrement, package_name text not null, last_used integer);";
        db.execSQL(createTableStr);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context)
    {
        // Upgrading drops the table outright, so every stored last-used time is lost when the
        // version changes.
        db.execSQL("DROP TABLE IF EXISTS last_used_table");
        onCreate(db, context);
    }
}
