/*
 * Builds the SQL text for the Survey table: its column list, create and drop statements, and an
 * insert statement assembled by string concatenation after argument checks. The insert validates
 * every argument first and throws IllegalArgumentException before any SQL is built, so a bad value
 * never yields partial text. The value rules mirror the SurveyTrigger fields, with -1 accepted as
 * the unset marker for period, repetitions and firstTrigger.
 */
package com.renratro.android.servicecommon.ama.survey.reporting;

public final class SurveySql {

    /** All the columns found in this table. */
    public final static String[] COLUMNS = new String[] {
        "SurveyID",
        "EventName",
        "Period",
        "Repetitions",
        "ReferenceTime",
        "EventOccurrences",
        "FirstTrigger",
    };

    /**
     * EventName is UNIQUE, so only one Survey row can exist per event name, and a second insert
     * with the same name fails on the constraint.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + 
            "Survey" + " (" + 
            "SurveyID" + " " + "INTEGER PRIMARY KEY NOT NULL, " + 
            "EventName" + " " + "TEXT UNIQUE NOT NULL, " + 
            "Period" + " " + "INTEGER NOT NULL, " + 
            "Repetitions" + " " + "INTEGER NOT NULL, " + 
            "ReferenceTime" + " " + "INTEGER NOT NULL, " + 
            "EventOccurrences" + " " + "INTEGER NOT NULL, " + 
            "FirstTrigger" + " " + "INTEGER NOT NULL" + ");";

    public final static String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + "Survey";

    /**
     * Returns the SQL insert statement necessary to formulate a new Survey data row.<br>
     * <br>
     * 
     * @param surveyID
     * @param eventName
     * @param period
     * @param repetitions
     * @param referenceTime
     * @param eventOccurrences
     * @param firstTrigger 
     * @return the correct SQL insert statement
     */
    public static String buildInsertStatement(final int surveyID, final String eventName, final long period, final int repetitions, final long referenceTime, final int eventOccurrences, final int firstTrigger) {

        // Running the checks first lets the concatenation below rely on eventName being non-null
        // and non-empty.
        validateArguments(surveyID, eventName, period, repetitions, referenceTime, eventOccurrences, firstTrigger);

        final StringBuilder sql = new StringBuilder();
        // Numbers are appended as plain literals and only eventName is quoted; the column order
        // here must match the value order below. For example, surveyID 2, eventName "lock-success"
        // and period -1 give VALUES (2, 'lock-success', -1, ...).
        sql.append("INSERT INTO ").append("Survey").append("(")
        .append("SurveyID").append(", ")
        .append("EventName").append(", ")
        .append("Period").append(", ")
        .append("Repetitions").append(", ")
        .append("ReferenceTime").append(", ")
        .append("EventOccurrences").append(", ")
        .append("FirstTrigger").append(") ")
        .append("VALUES (")
        .append(surveyID).append(", ") //SurveyID
        // quotes are doubled so the value stays inside the SQL string literal
        .append("'").append(eventName.replace("'", "''")).append("', ") //Event name
        .append(period).append(", ") //Period
        .append(repetitions).append(", ") //Repetitions
        .append(referenceTime).append(", ") //Reference time
        .append(eventOccurrences).append(", ") //Event occurrences
        .append(firstTrigger) //First trigger
        .append(");");

        return sql.toString();
    }

    /**
     * Validates the given arguments are correctly formulated.
     * @throws IllegalArgumentException
     */
    private static void validateArguments(final int surveyID, final String eventName, final long period, final int repetitions, final long referenceTime, final int eventOccurrences, final int firstTrigger) {
        if (surveyID < 1) {
            throw new IllegalArgumentException("surveyID is less than 1: " + surveyID);
        }
        if (eventName == null) {
            throw new IllegalArgumentException("eventName is null!");
        }
        if (eventName.length() == 0) {
            throw new IllegalArgumentException("eventName is empty: " + eventName);
        }
        // Period must be positive or exactly -1: 0 and -5 throw, while -1 and 3600 pass.
        if (period <= 0 && period != -1) {
            throw new IllegalArgumentException("period is invalid: " + period);
        }
        // Unlike period, zero repetitions is accepted; only negatives other than -1 are rejected.
        if (repetitions < 0 && repetitions != -1) {
            throw new IllegalArgumentException("repetitions is invalid: " + repetitions);
        }
        // The reference time is compared with the clock at the moment of the call, so a time even
        // one millisecond ahead of it is rejected.
        if (referenceTime > System.currentTimeMillis()) {
            throw new IllegalArgumentException("creationTime occurs in the future: " + referenceTime);
        }
        if (eventOccurrences < 0) {
            throw new IllegalArgumentException("timesDisplayed is less than 0: " + eventOccurrences);
        }
        // FirstTrigger follows the same rule as repetitions: 0 and above, or -1.
        if (firstTrigger < 0 && firstTrigger != -1) {
            throw new IllegalArgumentException("firstTrigger is invalid: " + firstTrigger);
        }
    }
}
