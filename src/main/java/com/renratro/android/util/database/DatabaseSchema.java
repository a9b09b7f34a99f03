package com.renratro.android.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Supplies table creation and migrations to DatabaseHelper, which passes its own Context through.
 */
public interface DatabaseSchema {

    /**
     * Called by {@link DatabaseHelper#onUpgrade}
     */
    void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, Context context);

    /**
     * Called by {@link DatabaseHelper#onCreate}
     */
    void onCreate(SQLiteDatabase db, Context context);

}
