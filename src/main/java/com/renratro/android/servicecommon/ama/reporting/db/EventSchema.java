package com.renratro.android.servicecommon.ama.reporting.db;

/**
 * SQL text for the Event table of the event database.
 */
public final class EventSchema
{
    /** Read by index: id, timestamp, client transaction id, XML. */
    public final static String[] columns = new String[] {
        "EventID",
        "Timestamp",
        "ClientTransactionID",
        "XML",
    };

    public final static String defaultOrder = "EventID ASC";

    public final static String createTableSql = "CREATE TABLE IF NOT EXISTS Event (" +
            "EventID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Timestamp INTEGER NOT NULL, " +
            "ClientTransactionID TEXT NOT NULL, " +
            "CheckedOut INTEGER NOT NULL, " +
            "XML TEXT NOT NULL);";

    public static void validateEventArgs(long timestamp, String clientTransactionID, String xml)
    {
        if (timestamp < 1)
        {
            throw new IllegalArgumentException("timestamp is invalid: " + timestamp);
        }
        if (clientTransactionID == null || clientTransactionID.length() == 0)
        {
            throw new IllegalArgumentException("clientTransactionID is empty");
        }
        if (xml == null || xml.length() == 0)
        {
            throw new IllegalArgumentException("xml is empty");
        }
    }
}
