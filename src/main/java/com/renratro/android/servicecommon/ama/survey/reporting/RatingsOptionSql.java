package com.renratro.android.servicecommon.ama.survey.reporting;

/**
 * SQL text for the RatingsOption table. Each row ties one app-rating option to a SurveyQuestion
 * row.
 */
public final class RatingsOptionSql {

    /** All the columns found in this table. */
    public final static String[] COLUMNS = new String[] {
        "OptionID",
        "SurveyQuestionID",
        "RatingActionJson",
        "QuestionType",
    };

    /**
     * OptionID is the primary key, so inserting the same option ID twice fails.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + 
            "RatingsOption" + " (" + 
            "OptionID" + " " + "INTEGER PRIMARY KEY NOT NULL, " + 
            "SurveyQuestionID" + " " + "INTEGER NOT NULL, " + 
            "RatingActionJson" + " " + "TEXT NOT NULL, " + 
            "QuestionType" + " " + "TEXT NOT NULL, " + 
            "FOREIGN KEY(" + "SurveyQuestionID" + ") REFERENCES " + "SurveyQuestion" + "(" + "SurveyQuestionID" + ")" + ");";

    public final static String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + "RatingsOption";

    /**
     * Returns the SQL insert statement necessary to formulate a new RatingsOption data row.<br>
     * <br>
     * Currently produces: "INSERT INTO RatingsOption(OptionID, SurveyQuestionID, RatingActionJson, QuestionType) "
     * + "VALUES (" + optionId + ", " + surveyQuestionID + ", '" + actionJson + "', '" + type + "');".
     * 
     */
    public static String buildInsertStatement(final int surveyQuestionID, final int optionId, final SurveyQuestionTypes type, final String actionJson) {

        validateArguments(surveyQuestionID, optionId, type, actionJson);

        final StringBuilder sql = new StringBuilder();
        // Example: option 2, question 7, STARS and {"a":1} give VALUES (2, 7, '{"a":1}', 'stars').
        // Value order follows the column list, option ID first.
        sql.append("INSERT INTO ").append("RatingsOption").append("(")
        .append("OptionID").append(", ")
        .append("SurveyQuestionID").append(", ")
        .append("RatingActionJson").append(", ")
        .append("QuestionType").append(") ")
        .append("VALUES (")
        .append(optionId).append(", ")
        .append(surveyQuestionID).append(", ")
        // quotes are doubled so the value stays inside the SQL string literal
        .append("'").append(actionJson.replace("'", "''")).append("', ")
        .append("'").append(type.toString()).append("'")
        .append(");");

        return sql.toString();
    }

    /**
     * Validates the given arguments are correctly formulated.
     * @throws IllegalArgumentException
     */
    private static void validateArguments(final int surveyQuestionID, final int optionId, final SurveyQuestionTypes type, final String actionJson) {
        // Both IDs must be at least 1. An empty actionJson passes, since only null is rejected.
        if (surveyQuestionID < 1) {
            throw new IllegalArgumentException("surveyQuestionID is less than 1: " + surveyQuestionID);
        }
        if (optionId < 1) {
            throw new IllegalArgumentException("surveyID is less than 1: " + optionId);
        }
        if (actionJson == null) {
            throw new IllegalArgumentException("actionJson is null!");
        }
        if (type == null) {
            throw new IllegalArgumentException("type is null!");
        }
    }
}
