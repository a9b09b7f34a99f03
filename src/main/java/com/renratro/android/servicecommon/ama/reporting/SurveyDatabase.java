package com.renratro.android.servicecommon.ama.reporting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.renratro.android.servicecommon.ama.reporting.db.EventSchema;
import com.renratro.android.servicecommon.ama.reporting.models.Event;
import com.renratro.android.servicecommon.ama.reporting.models.EventDataRow;
import com.renratro.android.servicecommon.ama.survey.reporting.AppRatingOptions;
import com.renratro.android.servicecommon.ama.survey.reporting.RatingsOptionSql;
import com.renratro.android.servicecommon.ama.survey.reporting.Survey;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyQuestion;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyQuestionSql;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyQuestionTypes;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveySql;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyTrigger;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * This class encapsulates access to the persisted surveys and events.
 */
public final class SurveyDatabase implements DatabaseSchema
{
    /**
     * One process-wide instance, created on first use inside the synchronized getInstance, so
     * concurrent first calls share it.
     */
    private static SurveyDatabase instance = null;

	private DatabaseHelper dbHelper;
	private static final Logger log = LoggerFactory
			.a(SurveyDatabase.class);

	/**
	 * Returns the singleton instance of this object. If it doesn't exist, it
	 * will be created.
	 *
	 * @param context
	 *            Reference to the calling context.
	 * @return The singleton instance.
	 */
	public static synchronized SurveyDatabase getInstance(Context context)
	{
	    if (instance == null)
	    {
	        // The application context is kept instead of the caller's, so the singleton does not
	        // hold an activity alive.
	        instance = new SurveyDatabase(context.getApplicationContext());
	    }

	    return instance;
	}

	/**
	 * Private constructor to enforce singleton-ness
	 */
    private SurveyDatabase(final Context context)
    {
        // Opens "EventDatabase" at schema version 4. This object is passed as the schema, so
        // onCreate and onUpgrade below define the tables.
        dbHelper = new DatabaseHelper(context, "EventDatabase", 4, this);
    }

    /**
	 * Inserts a {@link Survey} into the database.
	 *
	 * @param survey
	 *            The {@link Survey} to insert.
	 *
	 * @throws SQLiteConstraintException
	 *             If there is a constraint violation.
	 */
	public final void saveSurvey(final Survey survey)
	{
		// Read before the try so the catch block can name the survey's event type in its log
		// message.
		SurveyTrigger trigger = survey.getSurveyTrigger();
		try
		{
			// Get a writable database
			final SQLiteDatabase db = dbHelper.getDatabase(true);

			// Insert into database
			db.execSQL(SurveySql.buildInsertStatement(survey.getID(), trigger.getSurveyEventType().toString(), trigger.getPeriod(), trigger.getRepetitions(), trigger.getReferenceTime(), trigger.getNumEventOccurrences(), trigger.getFirstTrigger()));

			// A null question list writes only the Survey row. Each question's rating options are
			// inserted before the question row itself.
			if (survey.getQuestions() != null)
			{
                for (SurveyQuestion question : survey.getQuestions())
                {
                    if (question.getAppRatingOptions() != null)
                    {
                        for (AppRatingOptions options : question.getAppRatingOptions())
                        {
                            db.execSQL(RatingsOptionSql.buildInsertStatement(options.getSurveyQuestionID(), options.getOptionID(),
                                    options.getQuestionType(), options.getActionJson()));
                        }
                    }
                    db.execSQL(SurveyQuestionSql.buildInsertStatement(question.getSurveyQuestionID(), question.getSurveyID(),
                            question.getLabel(), question.getType(), question.isRequired()));
                }
			}
		}
		catch (SQLiteConstraintException e)
		{
			log.d("SQLiteConstraintException occurred while persisting a(n) " + trigger.getSurveyEventType() + " survey with ID: "
                    + survey.getID() + ": " + e.toString(), e);
			throw e;
		}
	}

	/**
     * Queries the database for the survey with the supplied surveyID.
     * 
     * @param surveyID
     *            The ID of the survey to look up.
     * @return true if there are no surveyID's matching the one provided.
     */
    public final boolean isSurveyMissing(int surveyID)
    {
        // Stays false when the count query returns no row, so only an actual count of zero reports
        // the survey as missing.
        boolean missing = false;
        final SQLiteDatabase db = dbHelper.getDatabase(false);

        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("SELECT COUNT(*) FROM Survey WHERE SurveyID=" + surveyID, null);

            if (cursor.moveToFirst())
            {
                int count = cursor.getInt(0);
                missing = (count == 0);
            }

        }
        finally
        {
            IoUtils.closeQuietly(cursor);
        }
        return missing;
    }

	/**
	 * Returns the survey covering the given event, or null if there is none.
	 *
	 * @param eventName
	 *             The name of the event to check
	 *
	 */
    public final Survey getSurveyForEvent(String eventName)
    {
        Survey survey = null;
        // -1 marks "no survey found". The other -1 values are placeholders, overwritten whenever a
        // row is read.
        int surveyID = -1;
        SurveyEventTypes eventType = null;
        long period = -1, referenceTime = -1;
        int repetitions = -1, numEventOccurrences = -1;
        int firstTrigger = -1;
        List<SurveyQuestion> surveyQuestions = new ArrayList<SurveyQuestion>();

        Cursor cursor = querySurveyByName(eventName);
        if (cursor != null)
        {
            try
            {
                // Only the first matching row is used. Further surveys stored under the same event
                // name are ignored.
                if (cursor.moveToFirst())
                {
                    // Indexes 0 to 6 assume SurveySql.COLUMNS lists id, event type, period,
                    // repetitions, reference time, occurrences and first trigger in that order.
                    surveyID = cursor.getInt(0);
                    eventType = SurveyEventTypes.fromString(cursor.getString(1));
                    period = cursor.getLong(2);
                    repetitions = cursor.getInt(3);
                    referenceTime = cursor.getLong(4);
                    numEventOccurrences = cursor.getInt(5);
                    firstTrigger = cursor.getInt(6);
                }
            }
            finally
            {
                IoUtils.closeQuietly(cursor);
            }
        }
        if (surveyID != -1)
        {
            cursor = querySurveyQuestions(surveyID);
            try
            {
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        while (!cursor.isAfterLast())
                        {
                            int surveyQuestionID = cursor.getInt(0);

                            // Options are loaded per question with their own query. A question
                            // without options gets an empty list, never null.
                            List<AppRatingOptions> options = new ArrayList<AppRatingOptions>();
                            Cursor optionCursor = queryRatingOptions(surveyQuestionID);
                            try
                            {
                                if (optionCursor != null)
                                {
                                    if (optionCursor.moveToFirst())
                                    {
                                        while (!optionCursor.isAfterLast())
                                        {
                                            // Column 3 supplies the question type and column 2 the
                                            // action string. The argument order differs from the
                                            // column order.
                                            options.add(new AppRatingOptions(surveyQuestionID, optionCursor.getInt(1), SurveyQuestionTypes.fromString(optionCursor.getString(3)), optionCursor.getString(2)));
                                            optionCursor.moveToNext();
                                        }
                                    }
                                }
                            }
                            finally
                            {
                                IoUtils.closeQuietly(optionCursor);
                            }
                            // Column 4 holds the required flag as an integer. Only the value 1
                            // counts as required.
                            surveyQuestions.add(new SurveyQuestion(surveyQuestionID, cursor.getInt(1), cursor.getString(2), SurveyQuestionTypes.fromString(cursor.getString(3)), cursor.getInt(4) == 1 ? true : false, options));
                            cursor.moveToNext();
                        }
                    }
                }
            }
            finally
            {
                IoUtils.closeQuietly(cursor);
            }
            // A survey is returned whenever its Survey row exists, even with no questions. Its
            // question list is then empty.
            survey = new Survey(surveyID, new SurveyTrigger(eventType, period, repetitions, referenceTime, numEventOccurrences, firstTrigger), surveyQuestions);
        }

        return survey;
    }

	/**
	 * Clears the survey, survey question and ratings option tables entirely.
	 */
	public final void clearSurveys()
	{
	    SQLiteDatabase db = dbHelper.getDatabase(true);

        db.delete("Survey", null, null);
        db.delete("SurveyQuestion", null, null);
        db.delete("RatingsOption", null, null);
	}

	public final void setReferenceTime(Survey survey, long referenceTime)
    {
	    // A null survey is only logged. Nothing is thrown and nothing is written.
	    if (survey != null)
	    {
    	    ContentValues values = new ContentValues();
    	    values.put("ReferenceTime", referenceTime);
    	    // Matches by SurveyID only. If no row has that id, nothing changes and no error is
    	    // reported.
    	    dbHelper.getDatabase(true).update("Survey", values, "SurveyID = " + survey.getID(), null);
	    }
	    else
	    {
	        log.c("Trying to update the referenceTime of a null survey");
	    }
    }

    public final void setPeriod(Survey survey, long period)
    {
        if (survey != null)
        {
            ContentValues values = new ContentValues();
            values.put("Period", period);
            dbHelper.getDatabase(true).update("Survey", values, "SurveyID = " + survey.getID(), null);
        }
        else
        {
            log.c("Trying to update the period of a null survey");
        }
    }

    public final void setEventOccurrences(Survey survey, int numEventOccurrences)
    {
        if (survey != null)
        {
            ContentValues values = new ContentValues();
            values.put("EventOccurrences", numEventOccurrences);
            dbHelper.getDatabase(true).update("Survey", values, "SurveyID = " + survey.getID(), null);
        }
        else
        {
            log.c("Trying to update the numEventOccurrences of a null survey");
        }
    }

    /**
	 * Inserts supplied {@link Event} into the database. Events that are null will not be written to the database.
	 * All events must have valid clientTransactionID strings.
	 *
	 * @param event
	 *            the event to insert
	 * @throws SQLiteConstraintException
	 *             If there was a constraint violation.
	 * @throws IllegalArgumentException If any of the input is invalid
	 */
	public final void insertEvent(final Event event) throws SQLiteConstraintException, IllegalArgumentException
	{
		// A null event is logged and skipped rather than rejected with an exception.
		if (event != null)
		{
		    // Validate input
		    EventSchema.validateEventArgs(event.getTimestamp(), event.getClientTransactionID(), event.generateEventXML());

		    ContentValues values = new ContentValues();
		    values.put("Timestamp", event.getTimestamp());
		    values.put("ClientTransactionID", event.getClientTransactionID());
		    // New events start with CheckedOut 0, so queryUncheckedEvents returns them to the next
		    // checkOutEvents or peekEvents.
		    values.put("CheckedOut", 0);
		    values.put("XML", event.generateEventXML());

		    try
		    {
		        dbHelper.getDatabase(true).insert("Event", null, values);
		    }
            catch (SQLiteConstraintException e)
            {
                log.d("SQLiteConstraintException occurred while persisting a(n) " + event.getEventName() + " event with Client Transaction ID: "
                        + event.getClientTransactionID() + ": " + e.toString(), e);
                throw e;
            }
            catch (IllegalArgumentException e)
            {
                log.d("Failed to insert event", e);
                throw e;
            }
		}
		else
		{
		    log.c("Trying to insert a null Event");
		}
	}

	/**
	 * Deletes a list of {@link EventDataRow} from the database.
	 *
	 * @param events
	 *            The list of events to be deleted.
	 */
	public void deleteEvents(final List<EventDataRow> events)
	{
		SQLiteDatabase db = null;
		// A null list is only logged. An empty list opens and commits a transaction that deletes
		// nothing.
		if (events != null)
		{
			try
			{
				db = dbHelper.getDatabase(true);
				// All deletes share one transaction. If any delete throws, endTransaction runs
				// without setTransactionSuccessful and every delete is rolled back.
				db.beginTransaction();
				for (EventDataRow event : events)
				{

					// Delete the event from the database. No exception will be thrown
					// if event doesn't exist
					db.delete("Event", "EventID = ?", new String[]
					{ Long.toString(event.getEventID()) });

				}

				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		else
		{
		    log.c("Events are null, no events deleted.");
		}
	}

	public void setEventsCheckedOut(final List<EventDataRow> events, boolean checkedOut)
	{
		// Update the CheckedOut column
		ContentValues values = new ContentValues();
		// Stored as 1 or 0 to match the CheckedOut = 0 filter that queryUncheckedEvents uses.
		values.put("CheckedOut", checkedOut ? 1 : 0);

		if (events != null)
		{
			SQLiteDatabase db = null;
			try
			{
				// Update all events so their CheckedOut column value will match the parameter
				db = dbHelper.getDatabase(true);
				// One transaction covers all rows, so an exception part way leaves every listed
				// row with its previous flag.
				db.beginTransaction();
				for (EventDataRow eventRow : events)
				{
					db.update("Event", values, "EventID = ?",
							new String[]
							{ Long.toString(eventRow.getEventID()) });
				}

				db.setTransactionSuccessful();

			}
			finally
			{
			    if (db != null)
			    {
			        db.endTransaction();
			    }
			}
		}
		else
		{
		    log.c("Events are null, no events updated.");
		}
	}

	/**
	 * Returns up to the given number of events that are not checked out, and marks them as checked out.
	 *
	 * @param maxNumber
	 *            The maximum number of events to return
	 * @return A list of up to the given number of events
	 */
	public final List<EventDataRow> checkOutEvents(int maxNumber)
	{
		Cursor cursor = queryUncheckedEvents();
		List<EventDataRow> events = new ArrayList<EventDataRow>();

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					int i = 0;
					// Rows arrive in EventSchema.defaultOrder until maxNumber are collected or the
					// cursor runs out. With 25 unchecked rows and maxNumber 10, the first 10 come
					// back.
					do
					{
						long eventId = cursor.getLong(0);
						long timestamp = cursor.getLong(1);
						String clientTransactionId = cursor.getString(2);
						String xmlString = cursor.getString(3);
						events.add(new EventDataRow(eventId, timestamp, clientTransactionId, xmlString));

						i++;
					}
					while (i < maxNumber && cursor.moveToNext());
				}
			}
			finally
			{
				IoUtils.closeQuietly(cursor);
			}
		}

		// Marking happens after the cursor is closed, in a separate transaction from the read.
		setEventsCheckedOut(events, true);
		return events;
	}

	/**
	 * Returns up to the given number of events that are not checked out
	 *
	 * @param maxNumber
	 *            The maximum number of events to return
	 * @return A list of up to the given number of events
	 */
	public final List<EventDataRow> peekEvents(int maxNumber)
	{
		// Same read as checkOutEvents, but CheckedOut is left untouched, so the same rows come
		// back on the next call.
		Cursor cursor = queryUncheckedEvents();
		List<EventDataRow> events = new ArrayList<EventDataRow>();

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					int i = 0;
					do
					{
						long eventId = cursor.getLong(0);
						long timestamp = cursor.getLong(1);
						String clientTransactionId = cursor.getString(2);
						String xmlString = cursor.getString(3);
						events.add(new EventDataRow(eventId, timestamp, clientTransactionId, xmlString));

						i++;
					}
					while (i < maxNumber && cursor.moveToNext());
				}
			}
			finally
			{
				IoUtils.closeQuietly(cursor);
			}
		}

		return events;
	}

	/**
	 * Queries the Survey table for the survey of the given event
	 *
	 * @return Cursor to the matching surveys.
	 */
    private Cursor querySurveyByName(String eventName)
    {
        // The event name is a bind argument. String.valueOf turns a null name into the text "null"
        // instead of a null argument.
        return dbHelper.getDatabase(false).query("Survey",
                SurveySql.COLUMNS, "EventName = ?", new String[]
                { String.valueOf(eventName) }, null, null, null);
    }

    private Cursor querySurveyQuestions(int surveyID)
    {
        return dbHelper.getDatabase(false).query("SurveyQuestion",
                SurveyQuestionSql.COLUMNS, "SurveyID = " + surveyID, null, null, null, null);
    }

    private Cursor queryRatingOptions(int surveyQuestionID)
    {
        return dbHelper.getDatabase(false).query("RatingsOption",
                RatingsOptionSql.COLUMNS, "SurveyQuestionID = " + surveyQuestionID, null, null, null, null);
    }

	/**
	 * Queries the Event table for all events that are not checked out
	 *
	 * @return Cursor to all un-checked out events.
	 */
	private Cursor queryUncheckedEvents()
	{
		// Only rows with CheckedOut = 0, sorted by EventSchema.defaultOrder. Which rows
		// checkOutEvents and peekEvents take first depends on this order.
		return dbHelper.getDatabase(false).query("Event",
				EventSchema.columns, "CheckedOut = 0", null, null, null, EventSchema.defaultOrder);
	}

    @Override
    public final void onCreate(SQLiteDatabase db, Context context)
    {
        // onUpgrade calls this too, so each statement has to succeed when its table already
        // exists.
        db.execSQL(EventSchema.createTableSql);
        db.execSQL(SurveySql.CREATE_TABLE_SQL);
        db.execSQL(SurveyQuestionSql.CREATE_TABLE_SQL);
        db.execSQL(RatingsOptionSql.CREATE_TABLE_SQL);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context)
    {
        log.c("Upgrading database from version " + oldVersion + " to " + newVersion);
        // Runs first so tables introduced by later versions exist before their columns are checked
        // and altered.
        onCreate(db, context);
        // If upgrading from an older version, add missing columns
        List<String> columnNames = dbHelper.getColumnNames(db, "Event");

        // Add the CheckedOut column if needed
        if (!columnNames.contains("CheckedOut"))
        {
            log.b("Add the CheckedOut column");
            // SQLite needs a DEFAULT to add a NOT NULL column to a table with rows. Existing
            // events become not checked out.
            db.execSQL("ALTER TABLE Event ADD COLUMN CheckedOut INTEGER NOT NULL DEFAULT 0");
        }

        // Drop the MaintainHundredEventsMax trigger if it exists
        log.b("Drop the MaintainHundredEventsMax trigger");
        // IF EXISTS keeps the upgrade from failing when the trigger is already gone.
        db.execSQL("DROP TRIGGER IF EXISTS MaintainHundredEventsMax");

        // Add the FirstTrigger column to the Survey table if needed
        columnNames = dbHelper.getColumnNames(db, "Survey");
        if (!columnNames.contains("FirstTrigger"))
        {
            log.b("Add the FirstTrigger column");
            // Existing surveys get FirstTrigger 0 through the default.
            db.execSQL("ALTER TABLE Survey ADD COLUMN FirstTrigger INTEGER NOT NULL DEFAULT 0");
        }

        // Rebuild the Event table so that ClientTransactionID is stored as TEXT
        if (oldVersion < newVersion)
        {
            // SQLite can't change a column type, so the data is copied through a temporary table
            String createTempEventTable = "CREATE TABLE IF NOT EXISTS EventTemp (" +
                    "EventID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Timestamp INTEGER NOT NULL, " +
                    "ClientTransactionID TEXT NOT NULL, " +
                    "CheckedOut INTEGER NOT NULL, " +
                    "XML TEXT NOT NULL);";

            // EventID is copied as is, so row ids survive the rebuild. CAST stores a numeric
            // transaction id such as 42 as the text '42'.
            String insertEventTableTemp =
                    "INSERT INTO EventTemp (EventID, Timestamp, ClientTransactionID, CheckedOut, XML) " +
                            "SELECT EventID, Timestamp, CAST(ClientTransactionID AS TEXT), CheckedOut, XML FROM Event;";

            String deleteEventTableTemp = "DELETE FROM EventTemp;";
            String dropEventTable = "DROP TABLE Event;";
            String renameEventTableTemp = "ALTER TABLE EventTemp RENAME TO Event";

            db.execSQL(createTempEventTable);
            // Empties any existing EventTemp first, since CREATE TABLE IF NOT EXISTS keeps old
            // rows and they would be copied along.
            db.execSQL(deleteEventTableTemp);
            db.execSQL(insertEventTableTemp);
            // Dropping Event also drops its indexes and triggers. The rebuilt table has only the
            // columns and constraints declared for EventTemp.
            db.execSQL(dropEventTable);
            // Renamed last, so the copy takes the name every query in this class uses.
            db.execSQL(renameEventTableTemp);
        }
    }
}
