/*
 * SQLite store for Bluetooth discovery sessions, with one row per session keyed by its start time.
 * Each row also holds the end time, a paired-device JSON string and the count of devices found.
 * Data passes through the public Row holder: toContentValues maps it to columns for insert and
 * update, and fromCursor maps a result row back. Every method is synchronized on the instance, so
 * calls on one object run one at a time, and each lookup closes its cursor in finally.
 */
package com.renratro.android.pss.report.bluetooth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renratro.android.pss.persistence.BaseDatabase;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDiscoveryDatabase extends BaseDatabase
{

    private static final String TABLE_BLUETOOTH_DISCOVERY = "bluetooth_discovery";
    private static final String DATABASE_NAME = "bluetooth_discovery";
    private static final String COLUMN_STARTTIME = "starttime";
    private static final String COLUMN_ENDTIME = "endtime";
    private static final String COLUMN_PAIREDDEVICES = "paireddevices";
    private static final String COLUMN_DEVICE_COUNT = "devicecount";

    private static final int DATABASE_VERSION = 1;

    public BluetoothDiscoveryDatabase(Context context)
    {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * IF NOT EXISTS lets the statement run against an existing table without error. Because
     * starttime is the primary key, two sessions that start in the same second share a key.
     */
    @Override
    protected String createTable()
    {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_BLUETOOTH_DISCOVERY).append("(");
        sql.append(COLUMN_STARTTIME).append(" LONG PRIMARY KEY,");
        sql.append(COLUMN_ENDTIME).append(" LONG,");
        sql.append(COLUMN_PAIREDDEVICES).append(" TEXT,");
        sql.append(COLUMN_DEVICE_COUNT).append(" INTEGER");
        sql.append(");");

        return sql.toString();
    }

    public synchronized void insert(Row row)
    {
        insert(TABLE_BLUETOOTH_DISCOVERY, toContentValues(row));
    }

    /**
     * Rows are matched on startTime only, so this method cannot change an existing row's key; the
     * other three columns are rewritten from row.
     */
    public synchronized void update(Row row)
    {
        String where = String.format("%s = ?", COLUMN_STARTTIME);
        String[] whereArgs = new String[]{Long.toString(row.startTime)};
        update(TABLE_BLUETOOTH_DISCOVERY, toContentValues(row), where, whereArgs);
    }

    public synchronized void delete(Row row)
    {
        String where = String.format("%s = ?", COLUMN_STARTTIME);
        String[] whereArgs = new String[]{Long.toString(row.startTime)};
        delete(TABLE_BLUETOOTH_DISCOVERY, where, whereArgs);
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public synchronized void deleteRows()
    {
        delete(TABLE_BLUETOOTH_DISCOVERY, null, null);
    }

    /**
     * Returns all sessions in the order SQLite yields them; an empty table gives an empty list,
     * never null.
     */
    public synchronized List<Row> getBluetoothDiscoveryInfo()
    {
        List<Row> rows;
        String selectQuery = String.format("SELECT * FROM %s", TABLE_BLUETOOTH_DISCOVERY);

        Cursor cursor = null;
        try
        {
            rows = new ArrayList<Row>();
            cursor = getReadableDatabase().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    Row row = fromCursor(cursor);
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        }
        finally
        {
            IoUtils.closeQuietly(cursor);
        }

        return rows;
    }

    /**
     * Gives the first row with this start time, or null if there is none. The value is formatted
     * into the SQL text as a quoted literal, not bound as an argument.
     */
    public synchronized Row getBluetoothDiscoveryInfo(long startTime)
    {
        Row row = null;

        String selectQuery = String.format("SELECT * FROM %s WHERE %s = '%s'",
                TABLE_BLUETOOTH_DISCOVERY, COLUMN_STARTTIME, startTime);
        Cursor cursor = null;

        try
        {
            cursor = getReadableDatabase().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst())
            {
                row = fromCursor(cursor);
            }
        }
        finally
        {
            IoUtils.closeQuietly(cursor);
        }

        return row;
    }

    /**
     * Copies every field, so unset fields in the Row write 0 or null to their columns.
     */
    private synchronized ContentValues toContentValues(Row row)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STARTTIME, row.startTime);
        values.put(COLUMN_ENDTIME, row.endTime);
        values.put(COLUMN_PAIREDDEVICES, row.pairedDevices);
        values.put(COLUMN_DEVICE_COUNT, row.deviceCount);

        return values;
    }

    /**
     * Finds columns by name, so the query must return all four columns, as SELECT * does.
     */
    private synchronized Row fromCursor(Cursor cursor)
    {
        Row row = new Row();
        row.startTime = cursor.getLong(cursor.getColumnIndex(COLUMN_STARTTIME));
        row.endTime = cursor.getLong(cursor.getColumnIndex(COLUMN_ENDTIME));
        row.pairedDevices = cursor.getString(cursor.getColumnIndex(COLUMN_PAIREDDEVICES));
        row.deviceCount = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_COUNT));

        return row;
    }

    /**
     * Plain data holder. startTime and endTime are epoch seconds, pairedDevices is a JSON array of
     * addresses or null, and deviceCount is the number of devices found in the session.
     */
    public static final class Row
    {

        public long startTime;
        public long endTime;
        public String pairedDevices;
        public int deviceCount;

    }
}
