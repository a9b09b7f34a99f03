/*
 * SQLite store for per-app network usage: a metadata table read through its first row, holding
 * boot time, last reset time and current network type, and a usage table keyed by package name
 * holding since-boot counters and aggregates split by network type. A lock shared by every
 * instance is taken with initiateLock and released through close, which also closes the helper.
 * Each public method is synchronized on the instance and wraps its writes in its own transaction.
 * resetAggregateValues zeroes the aggregates and advances the reset time, while resetBootValues
 * zeroes the since-boot counters and records the new boot time.
 */
package com.renratro.android.pss.report.networkusage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.renratro.android.util.util.IoUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class NetworkUsageDatabase extends SQLiteOpenHelper implements Closeable {
    /**
     * Stored in the metadata table by constant name; getNetworkType maps the text back with
     * valueOf, so renaming a constant stops previously stored values from being read.
     */
    public static enum NetworkType {
        Wifi,
        Mobile,
        Unknown,
        NotConnected,
    }

    /**
     * In-memory copy of one usage-table row; fromCursor fills every field, and toContentValues
     * writes all of them except lastModified, which it replaces with the current time.
     */
    public static final class Row {
        public String packageName;

        public String applicationName;
        public long lastModified;

        /**
         * Counters since boot, kept apart from the per-network aggregates below; resetBootValues
         * zeroes them and resetAggregateValues leaves them alone.
         */
        public long receivedBytesSinceBoot;
        public long transmittedBytesSinceBoot;

        /**
         * Aggregates since the last reset; resetAggregateValues zeroes all six, and
         * trimUnmodifiedSinceBoot deletes rows whose six sum to zero.
         */
        public long mobileBytesReceived;
        public long mobileBytesTransmitted;

        public long wifiBytesReceived;
        public long wifiBytesTransmitted;

        public long otherBytesReceived;
        public long otherBytesTransmitted;
    }

    private static final String DATABASE_NAME = "network_usage";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of the database.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_METADATA = "metadata";

    private static final String COLUMN_BOOT_TIME = "bootTime";
    private static final String COLUMN_RESET_TIME = "resetTime";
    private static final String COLUMN_NETWORK_TYPE = "networkType";

    private static final String TABLE_USAGE = "usage";

    private static final String COLUMN_PACKAGE_NAME = "packageName";
    private static final String COLUMN_APPLICATION_NAME = "applicationName";
    private static final String COLUMN_LAST_MODIFIED = "lastModified";

    private static final String COLUMN_RECEIVED_BYTES_SINCE_BOOT = "receivedBytesSinceBoot";
    private static final String COLUMN_TRANSMITTED_BYTES_SINCE_BOOT = "transmittedBytesSinceBoot";

    private static final String COLUMN_MOBILE_BYTES_RECEIVED = "mobileBytesReceived";
    private static final String COLUMN_MOBILE_BYTES_TRANSMITTED = "mobileBytesTransmitted";

    private static final String COLUMN_WIFI_BYTES_RECEIVED = "wifiBytesReceived";
    private static final String COLUMN_WIFI_BYTES_TRANSMITTED = "wifiBytesTransmitted";

    private static final String COLUMN_OTHER_BYTES_RECEIVED = "otherBytesReceived";
    private static final String COLUMN_OTHER_BYTES_TRANSMITTED = "otherBytesTransmitted";

    /**
     * Lock shared by every instance: element 0 is the held flag, and the array itself is the
     * monitor that waiters wait on and close notifies.
     */
    private static final boolean[] ACCESS_LOCK = new boolean[1];

    public NetworkUsageDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLite accepts LONG as a column type and gives it numeric affinity; IF NOT EXISTS lets these
     * statements run again from onUpgrade without failing on existing tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
            TABLE_METADATA +
            "(" +
            COLUMN_BOOT_TIME + " LONG," +
            COLUMN_RESET_TIME + " LONG," +
            COLUMN_NETWORK_TYPE + " TEXT" +
            ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
            TABLE_USAGE +
            "(" +
            COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY," +
            COLUMN_APPLICATION_NAME + " TEXT," +
            COLUMN_LAST_MODIFIED + " LONG," +
            COLUMN_RECEIVED_BYTES_SINCE_BOOT + " LONG," +
            COLUMN_TRANSMITTED_BYTES_SINCE_BOOT + " LONG," +
            COLUMN_MOBILE_BYTES_RECEIVED + " LONG," +
            COLUMN_MOBILE_BYTES_TRANSMITTED + " LONG," +
            COLUMN_WIFI_BYTES_RECEIVED + " LONG," +
            COLUMN_WIFI_BYTES_TRANSMITTED + " LONG," +
            COLUMN_OTHER_BYTES_RECEIVED + " LONG," +
            COLUMN_OTHER_BYTES_TRANSMITTED + " LONG" +
            ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
        onCreate(db);
    }

    /**
     * Blocks until the flag is clear and then sets it; wait releases the monitor, so close on
     * another thread can clear the flag and notify. Each wait lasts at most 100 ms, so the flag is
     * rechecked even without a notify, and once more than 300,000 ms (5 × 60 × 1000) have passed
     * it throws IllegalMonitorStateException. The lock is not reentrant: a second call from the
     * same thread before close waits out the five minutes and then throws.
     */
    public void initiateLock() throws IllegalMonitorStateException {
        synchronized (ACCESS_LOCK) {
            // Wait for up to 5 minutes
            final long startTime = System.currentTimeMillis();
            while (ACCESS_LOCK[0]) {
                final long elapsedTime = System.currentTimeMillis() - startTime;
                if (elapsedTime > 5 * 60 * 1000) {
                    throw new IllegalMonitorStateException(String.format("Unable to obtain the lock within %d ms.", elapsedTime));
                }

                try {
                    ACCESS_LOCK.wait(100);
                } catch (InterruptedException ex) {
                    // We can safely ignore the exceptions
                    // because we are willing to try until 300 seconds elapsed.
                }
            }

            // Set while still holding the monitor, so no other thread can check the flag between
            // the loop's last check and this write.
            ACCESS_LOCK[0] = true;
        }
    }

    /**
     * Closes the helper's database, then clears the flag; notify wakes at most one waiter, and any
     * others see the change on their next 100 ms poll unless the woken one has already taken the
     * lock.
     */
    @Override
    public synchronized void close() {
        super.close();

        synchronized (ACCESS_LOCK) {
            ACCESS_LOCK[0] = false;
            ACCESS_LOCK.notify();
        }
    }

    /**
     * Writes boot time as wall clock minus elapsedRealtime, reset time as now, and the network
     * type by its constant name. Until a metadata row exists, getResetTime and getBootTime return
     * 0 and getNetworkType returns Unknown, which NetworkUsageDataCollector treats as having no
     * data.
     */
    public synchronized void insertMetadata(NetworkUsageDatabase.NetworkType currentNetworkType) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_BOOT_TIME, System.currentTimeMillis() - SystemClock.elapsedRealtime());
        values.put(COLUMN_RESET_TIME, System.currentTimeMillis());
        values.put(COLUMN_NETWORK_TYPE, currentNetworkType.name());

        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.insert(TABLE_METADATA, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * LIMIT 1 without ORDER BY takes the first row SQLite returns; an empty table yields 0.
     */
    public synchronized long getResetTime() {
        Cursor cursor = null;
        final String selectMetadata = String.format("SELECT %s FROM %s LIMIT 1",
            COLUMN_RESET_TIME,
            TABLE_METADATA);
        try {
            cursor = getReadableDatabase().rawQuery(selectMetadata, null);

            if (cursor == null) {
                return 0;
            }

            if (!cursor.moveToFirst()) {
                return 0;
            }

            return cursor.getLong(cursor.getColumnIndex(COLUMN_RESET_TIME));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Same first-row read as getResetTime, but for the boot time; an empty table yields 0.
     */
    public synchronized long getBootTime() {
        Cursor cursor = null;
        final String selectMetadata = String.format("SELECT %s FROM %s LIMIT 1",
            COLUMN_BOOT_TIME,
            TABLE_METADATA);
        try {
            cursor = getReadableDatabase().rawQuery(selectMetadata, null);

            if (cursor == null) {
                return 0;
            }

            if (!cursor.moveToFirst()) {
                return 0;
            }

            return cursor.getLong(cursor.getColumnIndex(COLUMN_BOOT_TIME));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * An empty table yields Unknown; a stored name that matches no constant makes valueOf throw
     * IllegalArgumentException, and a null column value makes it throw NullPointerException.
     */
    public synchronized NetworkUsageDatabase.NetworkType getNetworkType() {
        Cursor cursor = null;
        final String selectMetadata = String.format("SELECT %s FROM %s LIMIT 1",
            COLUMN_NETWORK_TYPE,
            TABLE_METADATA);
        try {
            cursor = getReadableDatabase().rawQuery(selectMetadata, null);

            if (cursor == null || !cursor.moveToFirst()) {
                return NetworkType.Unknown;
            }

            return NetworkType.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_NETWORK_TYPE)));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * A null where clause updates every metadata row; with no row yet, nothing changes.
     */
    public synchronized void updateNetworkType(NetworkUsageDatabase.NetworkType networkType) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_NETWORK_TYPE, networkType.name());

        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.update(TABLE_METADATA, values, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Zeroes both since-boot counters on every usage row and stamps the current boot time in one
     * transaction, so if either update fails, neither change is kept; aggregates and reset time
     * are untouched.
     */
    public synchronized void resetBootValues() {
        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            final ContentValues usageValues = new ContentValues();
            usageValues.put(COLUMN_RECEIVED_BYTES_SINCE_BOOT, 0L);
            usageValues.put(COLUMN_TRANSMITTED_BYTES_SINCE_BOOT, 0L);
            db.update(TABLE_USAGE, usageValues, null, null);

            final ContentValues metadataValues = new ContentValues();
            metadataValues.put(COLUMN_BOOT_TIME, System.currentTimeMillis() - SystemClock.elapsedRealtime());
            db.update(TABLE_METADATA, metadataValues, null, null);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Zeroes the six per-network aggregates on every row and moves the reset time to now in one
     * transaction; package rows and their since-boot counters are kept.
     */
    public synchronized void resetAggregateValues() {
        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            final ContentValues usageValues = new ContentValues();
            usageValues.put(COLUMN_WIFI_BYTES_RECEIVED, 0L);
            usageValues.put(COLUMN_WIFI_BYTES_TRANSMITTED, 0L);
            usageValues.put(COLUMN_MOBILE_BYTES_RECEIVED, 0L);
            usageValues.put(COLUMN_MOBILE_BYTES_TRANSMITTED, 0L);
            usageValues.put(COLUMN_OTHER_BYTES_RECEIVED, 0L);
            usageValues.put(COLUMN_OTHER_BYTES_TRANSMITTED, 0L);
            db.update(TABLE_USAGE, usageValues, null, null);

            final ContentValues metadataValues = new ContentValues();
            metadataValues.put(COLUMN_RESET_TIME, System.currentTimeMillis());
            db.update(TABLE_METADATA, metadataValues, null, null);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes rows last written before the current boot whose six aggregates sum to zero. For
     * example, with boot at 750,000 ms, a row with lastModified 700,000 and all aggregates 0 is
     * removed, while one with lastModified 800,000 or any nonzero aggregate stays.
     */
    public synchronized void trimUnmodifiedSinceBoot() {
        final long lastBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        final String where = String.format("%s < ? AND (%s+%s+%s+%s+%s+%s) == 0",
            COLUMN_LAST_MODIFIED,
            COLUMN_MOBILE_BYTES_RECEIVED,
            COLUMN_MOBILE_BYTES_TRANSMITTED,
            COLUMN_WIFI_BYTES_RECEIVED,
            COLUMN_WIFI_BYTES_TRANSMITTED,
            COLUMN_OTHER_BYTES_RECEIVED,
            COLUMN_OTHER_BYTES_TRANSMITTED);
        // Bound as text; the column's numeric affinity makes SQLite compare the bound value as a
        // number.
        final String[] whereArgs = new String[] {Long.toString(lastBootTime)};

        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete(TABLE_USAGE, where, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The package name is the primary key, so each package can have only one row.
     * SQLiteDatabase.insert signals a clash by returning -1 instead of throwing, and that result
     * is discarded here, so inserting an existing package leaves the old row as it was.
     */
    public synchronized void insert(NetworkUsageDatabase.Row row) {
        final ContentValues values = toContentValues(row);

        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.insert(TABLE_USAGE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches by package name and overwrites every column, including the application name and all
     * counters, so the row passed in must be fully populated; an unknown package updates nothing.
     */
    public synchronized void update(NetworkUsageDatabase.Row row) {
        final String where = String.format("%s = ?", COLUMN_PACKAGE_NAME);
        final String[] whereArgs = new String[] {row.packageName};
        final ContentValues values = toContentValues(row);

        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.update(TABLE_USAGE, values, where, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns an empty list, never null, when the table is empty; otherwise one Row per stored
     * row, in whatever order SQLite returns them.
     */
    public synchronized List<NetworkUsageDatabase.Row> getAppNetworkUsages() {
        final String selectUsage = String.format("SELECT * FROM %s", TABLE_USAGE);
        Cursor cursor = null;
        try {
            final List<NetworkUsageDatabase.Row> values = new ArrayList<NetworkUsageDatabase.Row>();
            cursor = getReadableDatabase().rawQuery(selectUsage, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return values;
            }

            do {
                values.add(fromCursor(cursor));
            } while(cursor.moveToNext());

            return values;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns null when the package has no row; String.valueOf turns a null name into the text
     * null, which matches only a row stored under that literal name.
     */
    public synchronized NetworkUsageDatabase.Row getAppNetworkUsage(String packageName) {
        final String selectApp = String.format("SELECT * FROM %s WHERE %s = ?",
            TABLE_USAGE,
            COLUMN_PACKAGE_NAME);
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(selectApp, new String[] {String.valueOf(packageName)});

            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            return fromCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * lastModified is always the current time rather than row.lastModified, so each insert or
     * update records the write time that trimUnmodifiedSinceBoot compares with the boot time.
     */
    private synchronized ContentValues toContentValues(NetworkUsageDatabase.Row row) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_NAME, row.packageName);
        values.put(COLUMN_APPLICATION_NAME, row.applicationName);
        values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());
        values.put(COLUMN_RECEIVED_BYTES_SINCE_BOOT, row.receivedBytesSinceBoot);
        values.put(COLUMN_TRANSMITTED_BYTES_SINCE_BOOT, row.transmittedBytesSinceBoot);
        values.put(COLUMN_MOBILE_BYTES_RECEIVED, row.mobileBytesReceived);
        values.put(COLUMN_MOBILE_BYTES_TRANSMITTED, row.mobileBytesTransmitted);
        values.put(COLUMN_WIFI_BYTES_RECEIVED, row.wifiBytesReceived);
        values.put(COLUMN_WIFI_BYTES_TRANSMITTED, row.wifiBytesTransmitted);
        values.put(COLUMN_OTHER_BYTES_RECEIVED, row.otherBytesReceived);
        values.put(COLUMN_OTHER_BYTES_TRANSMITTED, row.otherBytesTransmitted);
        return values;
    }

    /**
     * Looks up each column by name, so the column order in the table does not matter.
     */
    private synchronized NetworkUsageDatabase.Row fromCursor(Cursor cursor) {
        final NetworkUsageDatabase.Row row = new NetworkUsageDatabase.Row();
        row.packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME));
        row.applicationName = cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_NAME));
        row.lastModified = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFIED));
        row.receivedBytesSinceBoot = cursor.getLong(cursor.getColumnIndex(COLUMN_RECEIVED_BYTES_SINCE_BOOT));
        row.transmittedBytesSinceBoot = cursor.getLong(cursor.getColumnIndex(COLUMN_TRANSMITTED_BYTES_SINCE_BOOT));
        row.mobileBytesReceived = cursor.getLong(cursor.getColumnIndex(COLUMN_MOBILE_BYTES_RECEIVED));
        row.mobileBytesTransmitted = cursor.getLong(cursor.getColumnIndex(COLUMN_MOBILE_BYTES_TRANSMITTED));
        row.wifiBytesReceived = cursor.getLong(cursor.getColumnIndex(COLUMN_WIFI_BYTES_RECEIVED));
        row.wifiBytesTransmitted = cursor.getLong(cursor.getColumnIndex(COLUMN_WIFI_BYTES_TRANSMITTED));
        row.otherBytesReceived = cursor.getLong(cursor.getColumnIndex(COLUMN_OTHER_BYTES_RECEIVED));
        row.otherBytesTransmitted = cursor.getLong(cursor.getColumnIndex(COLUMN_OTHER_BYTES_TRANSMITTED));
        return row;
    }
}
