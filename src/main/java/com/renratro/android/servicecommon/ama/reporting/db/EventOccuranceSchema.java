package com.renratro.android.servicecommon.ama.reporting.db;

/**
 * SQL text for the table that counts the occurrences of each survey's event.
 */
public final class EventOccuranceSchema
{
    /** SurveyID is the primary key, so a second insert for one survey fails. */
    public final static String createTableSql = "CREATE TABLE IF NOT EXISTS EventOccuranceTable (" +
            "SurveyID INTEGER PRIMARY KEY NOT NULL, " +
            "NoOfOccuance INTEGER NOT NULL);";

    public final static String dropTableSql = "DROP TABLE IF EXISTS EventOccuranceTable";

    /** Takes the survey id and the count as bind arguments. */
    public final static String insertSql = "INSERT INTO EventOccuranceTable (SurveyID, NoOfOccuance) VALUES (?, ?);";
}
