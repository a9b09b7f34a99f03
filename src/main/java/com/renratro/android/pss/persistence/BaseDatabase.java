/*
 * SQLiteOpenHelper base whose subclasses supply the table DDL. It builds the schema on create,
 * rebuilds it on upgrade, and wraps each insert, update or delete in its own transaction. A static
 * flag shared by every instance acts as a cross-instance lock. initiateLock waits for the flag to
 * clear and then sets it, and close clears it and wakes one waiter, so each initiateLock must be
 * paired with a later close.
 */
package com.renratro.android.pss.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDatabase extends SQLiteOpenHelper {
    /**
     * Five minutes in milliseconds; initiateLock gives up once it has waited longer than this.
     */
    private static final long WAIT_TIME = 300000;
    /**
     * Static, so one flag guards all BaseDatabase instances and subclasses; the array also serves
     * as the monitor.
     */
    private static final boolean[] LOCK = new boolean[1];

    public BaseDatabase(Context context, String name, int version) {
        super(context, name, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable());
    }

    /**
     * For upgrades, don't transfer data,
     * instead drop the existing data and create the latest
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table named by getDatabaseName, then onCreate recreates it.
        db.execSQL("DROP TABLE IF EXISTS " + getDatabaseName());
        onCreate(db);
    }

    @Override
    public synchronized void close(){
        super.close();
        synchronized (LOCK){
            LOCK[0] = false;
            // notify wakes only one waiter, which then rechecks the flag.
            LOCK.notify();
        }
    }

    public void initiateLock() throws IllegalMonitorStateException {
        synchronized (LOCK){
            long start = System.currentTimeMillis();
            // Polls in 100 ms waits. wait releases the monitor, so close can clear the flag
            // meanwhile, and interrupts are swallowed so the loop keeps waiting.
            while(LOCK[0]) {
                long waitTime = System.currentTimeMillis() - start;
                if (waitTime > WAIT_TIME){
                    throw new IllegalMonitorStateException(String.format("Unable to obtain the lock within %d ms.", waitTime));
                }
                try {
                    LOCK.wait(100);
                } catch (InterruptedException e) {
                    //ignore and try again
                }
            }
            LOCK[0] = true;
        }
    }

    public synchronized void insert(String tableName, ContentValues values) {
        SQLiteDatabase writeDb = this.getWritableDatabase();
        try {
            // setTransactionSuccessful is reached only if the write did not throw; otherwise
            // endTransaction rolls the write back.
            writeDb.beginTransaction();
            writeDb.insert(tableName, null, values);
            writeDb.setTransactionSuccessful();
        } finally {
            writeDb.endTransaction();
        }
    }

    public synchronized void update(String tableName, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase writeDb = this.getWritableDatabase();
        try {
            writeDb.beginTransaction();
            writeDb.update(tableName, contentValues, selection, selectionArgs);
            writeDb.setTransactionSuccessful();
        } finally {
            writeDb.endTransaction();
        }
    }

    public synchronized void delete(String tableName, String selection, String[] selectionArgs) {
        SQLiteDatabase writeDb = this.getWritableDatabase();
        try {
            writeDb.beginTransaction();
            writeDb.delete(tableName, selection, selectionArgs);
            writeDb.setTransactionSuccessful();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * subclasses should override this method to give the DDL
     */
    protected String createTable() {
        return null;
    }
}
