/*
 * Keeps a per-survey occurrence count in its own single-table SQLite database, reached through one
 * shared instance. Counts are written by insertOccurrence and updateOccurrence, read by
 * getOccurrence, and checked for presence by hasNoOccurrences. Both write methods and
 * getOccurrence close the helper after a successful call; hasNoOccurrences only closes its cursor.
 * The inner callback creates the table, and any version change drops and recreates it, losing all
 * stored counts.
 */
package com.renratro.android.servicecommon.ama.reporting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.renratro.android.servicecommon.ama.reporting.db.EventOccuranceSchema;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;
import com.renratro.android.util.util.IoUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class OccurrenceDatabase
{
    private static final Logger logger = LoggerFactory.a(OccurrenceDatabase.class);

    private static OccurrenceDatabase instance;
    
    private DatabaseHelper dbHelper;

    public static synchronized OccurrenceDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new OccurrenceDatabase(context);
        }
        return instance;
    }

    private OccurrenceDatabase(Context context) {
        // Schema version 1. Raising it makes onUpgrade drop and recreate the table.
        dbHelper = new DatabaseHelper(context, "EventOccuanceDatabase", 1, new DatabaseCallback());
    }

    public final void insertOccurrence(int surveyID, int noOfOccurrence) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase(true);
            // Values are passed as bind arguments. On a constraint failure the exception is logged
            // and rethrown, and the close call is skipped.
            db.execSQL(EventOccuranceSchema.insertSql, new Object[] { surveyID, noOfOccurrence });
            dbHelper.close();
        } catch (SQLiteConstraintException ex) {
           logger.d("SQLiteConstraintException occurred " + ex.toString(),ex);
           throw ex;
        }
    }
    
    public final void updateOccurrence(int surveyID, int noOfOccurrence) 
    {
        ContentValues values = new ContentValues();
        values.put("NoOfOccuance", noOfOccurrence);
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getDatabase(true);
            // The int id is concatenated into the where clause. If no row matches, nothing changes
            // and no error is raised.
            db.update("EventOccuranceTable", values, "SurveyID = " + surveyID, null);
            dbHelper.close();
        }
        catch (SQLiteConstraintException ex)
        {
           logger.d("SQLiteConstraintException occurred " + ex.toString(),ex);
           
           throw ex;
        }
    }

    public final int getOccurrence(int surveyID) {
    	Cursor cursor = null;
        // Returned as -1 when the survey has no row.
        int noOfOccurrence = -1;
        
        String query = "SELECT NoOfOccuance FROM EventOccuranceTable WHERE SurveyID=" + surveyID;
        
        try {
            cursor = dbHelper.getDatabase(false).rawQuery(query, null);
            // With several matching rows only the first is read.
            if (cursor != null && cursor.moveToFirst()) {
            	noOfOccurrence = cursor.getInt(cursor.getColumnIndex("NoOfOccuance"));
            }
           
            
            dbHelper.close();
        } 
        finally {
            // The cursor is closed in finally, even when the query throws.
            IoUtils.closeQuietly(cursor);
        }
        return noOfOccurrence;
    }
    
    public final boolean hasNoOccurrences(int surveyID)
    {
    	Cursor cursor = null;
        boolean hasNoOccurrences = false;
        
        String query = "SELECT COUNT(*) FROM EventOccuranceTable WHERE SurveyID=" + surveyID;
        
        try
        {
        
            cursor = dbHelper.getDatabase(false).rawQuery(query, null);
            // COUNT(*) always returns one row, so this early return keeps the default false.
            if (!cursor.moveToFirst()) return hasNoOccurrences;
            
            // For example, a count of 0 gives true and a count of 2 gives false.
            hasNoOccurrences = cursor.getInt(0) == 0;
        
            
        }
        finally
        {
            IoUtils.closeQuietly(cursor);
        }
        
        return hasNoOccurrences;
    }

    
    /**
     * Inner class, so it uses the outer class's logger.
     */
    class DatabaseCallback implements DatabaseSchema {
        
        @Override
        public void onCreate(SQLiteDatabase db, Context context) {
            logger.b("EventOccuanceDatabase created! Creating tables... ");
            db.execSQL(EventOccuranceSchema.createTableSql);
            

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
            logger.c("Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will delete all old data");
            // Drops the table, then recreates it by calling onCreate.
            db.execSQL(EventOccuranceSchema.dropTableSql);
            onCreate(db, context);
        }
    }
    
}
