/*
 * Holds one immutable history entry: a title, a description, an EventType, a database row id, and
 * a timestamp given as either a Date or a raw string. EventType links each type to the integer
 * stored in the eventtype column.
 */
package com.renratro.android.security.history;

import java.util.Date;

public class HistoryEvent
{
	/**
	 * Each constant carries the integer stored in the database; getByDatabaseId scans all
	 * constants linearly, so for example id 9 yields UNKNOWN, as does id -1.
	 */
	public enum EventType
	{
		UNKNOWN(-1),
		THREAT(1),
		REMEDIATION(2),
		HEURISTICS(3),
		ACTIVITY(4),
		THREATIGNORED(5),
		THREATQUARANTINED(6),
		THREATDELETED(7);
		
		public static EventType getByDatabaseId(int id)
		{
			for (EventType et : EventType.values())
			{
				if (et.getDatabaseId() == id)
				{
					return et;
				}
			}
			return UNKNOWN;
		}
		
		private int f_databaseId;
		EventType(int databaseId)
		{
			f_databaseId = databaseId;
		}
		public int getDatabaseId()
		{
			return f_databaseId;
		}
	}
	
	private final String title;
	private final String description;
	private final Date timestamp;
	private final String timestampString;
	private final int databaseId;
	private final EventType type;
	
	public HistoryEvent(String title, String description, EventType type) {
		// A new, unsaved event gets database id -1 and the current time.
		this(title,description,type,-1,new Date());
	}

	public HistoryEvent(String title, String description, EventType type, int databaseId, Date timestamp)
	{

		this.title = title;
		this.description = description;
		this.type = type;
		
		this.timestamp = timestamp;
		this.databaseId = databaseId;
		// Only one of the two timestamp forms is set; the string form stays null here.
		this.timestampString = null;
	}
	
	public HistoryEvent(String title, String description, EventType type, int databaseId, String timestamp) {
		this.title = title;
		this.description = description;
		this.timestampString = timestamp;
		this.databaseId = databaseId;
		this.type = type;
		
		// Events built this way return null from getTimestamp.
		this.timestamp = null;
	}

	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}

	public Date getTimestamp() {
		return timestamp;
	}
	
	public EventType getEventType() {
		return type;
	}

}
