/*
 * Stores history events in a SQLite database through DatabaseHelper, with this class supplying the
 * schema. insertEvent routes each event by type into ThreatEvents or ActivityEvents. The read
 * methods filter by type and map rows back to HistoryEvent, newest first. Every insert and query
 * ends by closing the helper, so each call gets its database again from getDatabase. A single
 * instance is shared across the process.
 */
package com.renratro.android.security.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.renratro.android.security.history.HistoryEvent.EventType;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class HistoryDatabase implements DatabaseSchema
{
	private static final Logger logger = LoggerFactory.a(HistoryDatabase.class);
	
	private final DatabaseHelper helper;
	private static HistoryDatabase instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static HistoryDatabase getInstance(Context ctx) {
		if( instance == null) {
			instance = new HistoryDatabase(ctx);
		}
		return instance;
	}
	
	
	private HistoryDatabase(Context ctx) {
		// Opens the database named "HistoryDatabase" at version 1 and passes this object as the
		// DatabaseSchema, which holds the onCreate and onUpgrade callbacks.
		helper = new DatabaseHelper(ctx, "HistoryDatabase", 1, this);
	}
	
	public void insertEvent(HistoryEvent event)
	{

		try {
			SQLiteDatabase db = helper.getDatabase(true);
			
			ContentValues values = new ContentValues();
			values.put("eventtype", event.getEventType().getDatabaseId());
			values.put("description", event.getDescription());
			values.put("title", event.getTitle());
			// The timestamp is stored as decimal epoch milliseconds in a TEXT column; queryEvents
			// reads it back with Long.parseLong.
			values.put("timestamp", Long.toString(event.getTimestamp().getTime()));

            String table;
			// Threat-related types go to ThreatEvents; HEURISTICS, ACTIVITY and UNKNOWN go to
			// ActivityEvents.
			switch(event.getEventType())
			{
			case THREAT:
			case REMEDIATION:
			case THREATQUARANTINED:
			case THREATIGNORED:
			case THREATDELETED:
                table = "ThreatEvents";
                break;
			case HEURISTICS:
			case ACTIVITY:
			case UNKNOWN:
                table = "ActivityEvents";
                break;
			default:
				// Reached only by an EventType constant that is not listed above, so a new
				// constant must be added to one of the groups.
				throw new RuntimeException("Unhandled event type: " + event);
			}
			
			// insertOrThrow throws on failure instead of returning -1; a constraint failure is
			// passed on to the caller unchanged.
			db.insertOrThrow(table, null, values);
			
		} catch (SQLiteConstraintException sqe) {
			throw sqe;
		} finally {
			// Closes the helper whether the insert succeeded or threw.
			close();
		}
	}
	
	public List<HistoryEvent> getActivityEvents()
	{
		// We exclude THREAT, REMEDIATION, THREATIGNORED since these are all represented in the threat table
		return queryEvents("ActivityEvents", "eventtype IN (?,?, ?)", new String[] { Integer.toString(EventType.ACTIVITY.getDatabaseId()), Integer.toString(EventType.HEURISTICS.getDatabaseId()), Integer.toString(EventType.UNKNOWN.getDatabaseId())});
	}
	
	public List<HistoryEvent> getThreatEvents()
	{
		// Lists all five threat types that insertEvent routes to ThreatEvents.
		return queryEvents("ThreatEvents", "eventtype IN (?, ?, ?, ?, ?)", new String[] { Integer.toString(EventType.THREAT.getDatabaseId()), Integer.toString(EventType.REMEDIATION.getDatabaseId()), Integer.toString(EventType.THREATIGNORED.getDatabaseId()), Integer.toString(EventType.THREATQUARANTINED.getDatabaseId()), Integer.toString(EventType.THREATDELETED.getDatabaseId())});
	}
	
	private List<HistoryEvent> queryEvents(String table, String selection, String[] selectArgs) {
		SQLiteDatabase db = helper.getDatabase(true);
		// The column order fixes the indexes 0 to 4 read below; rows come back newest timestamp
		// first.
		Cursor cursor = db.query(table, new String[] { "_id", "eventtype", "description", "title", "timestamp" }, selection, selectArgs, null, null, "timestamp DESC");
		ArrayList<HistoryEvent> events = new ArrayList<HistoryEvent>();
	
		try {
			while (cursor.moveToNext())
			{
				int id = cursor.getInt(0);
				// An id that matches no EventType becomes UNKNOWN instead of failing.
				EventType type = EventType.getByDatabaseId(cursor.getInt(1));
				String description = cursor.getString(2);
				String title = cursor.getString(3);
				Date timestamp = new Date(Long.parseLong(cursor.getString(4)));
				events.add(new HistoryEvent(title, description, type, id, timestamp));
			}
		} finally {
			// The cursor is closed before the helper, and both are closed even if parsing a row
			// throws.
			IoUtils.closeQuietly(cursor);
			close();
		}
		
		return events;
	}

	@Override
	public void onCreate(SQLiteDatabase db, Context ctx) {
		// Each table keeps only the newest 25 rows via an insert trigger
		db.execSQL("CREATE TABLE ActivityEvents (_id INTEGER primary key autoincrement, eventtype INTEGER not null, description TEXT not null, title TEXT not null, timestamp TEXT not null)");
		db.execSQL("CREATE INDEX ActivityEventTypeIndx ON ActivityEvents(description)");
		// Example: inserting the row with _id 30 deletes ids up to 5, which leaves ids 6 to 30
		// while ids are contiguous.
		db.execSQL("CREATE TRIGGER ActivityEventsTrigger AFTER INSERT ON ActivityEvents BEGIN DELETE FROM ActivityEvents WHERE _id <= (NEW._id - 25); END");
		db.execSQL("CREATE TABLE ThreatEvents (_id INTEGER primary key autoincrement, eventtype INTEGER not null, description TEXT not null, title TEXT not null, timestamp TEXT not null)");
		db.execSQL("CREATE INDEX ThreatEventTypeIndx ON ThreatEvents(description)");
		db.execSQL("CREATE TRIGGER ThreatEventsTrigger AFTER INSERT ON ThreatEvents BEGIN DELETE FROM ThreatEvents WHERE _id <= (NEW._id - 25); END");
	}

	/**
	 * Does nothing, so a later version change would leave the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldver, int newver, Context ctx) {
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Closes the helper when the instance is garbage collected, in addition to the explicit
		// closes after each call.
		helper.close();
		super.finalize();
		
	}

	public void close() {
		if( helper == null) {
			logger.c("database is null so there is no need to close it!");
		}else {
			helper.close();
		}
	}
}
