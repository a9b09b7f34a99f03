package com.renratro.android.servicecommon.ama.survey.reporting;

/**
 * SQL text for the SurveyQuestion table: one row per question, each pointing at its Survey row by
 * SurveyID.
 */
public final class SurveyQuestionSql {
    /** All the columns found in this table. */
    public final static String[] COLUMNS = new String[] {
        "SurveyQuestionID",
        "SurveyID",
        "Label",
        "Type",
        "Required",
    };

    /**
     * Required is an INTEGER column; buildInsertStatement writes 1 or 0.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + 
            "SurveyQuestion" + " (" + 
            "SurveyQuestionID" + " " + "INTEGER PRIMARY KEY NOT NULL, " + 
            "SurveyID" + " " + "INTEGER NOT NULL, " + 
            "Label" + " " + "TEXT NOT NULL, " + 
            "Type" + " " + "TEXT NOT NULL, " + 
            "Required" + " " + "INTEGER NOT NULL, " + 
            "FOREIGN KEY(" + "SurveyID" + ") REFERENCES " + "Survey" + "(" + "SurveyID" + ")" + ");";

    public final static String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + "SurveyQuestion";

    /**
     * Returns the SQL insert statement necessary to formulate a new SurveyQuestion data row.<br>
     * <br>
     * Currently produces: "INSERT INTO SurveyQuestion(SurveyQuestionID, SurveyID, Label, Type, Required) "
     * + "VALUES (" + surveyQuestionID + ", " + surveyID + ", '" + label + "', '" + type + "', " + required + ");".
     * 
     * @param surveyQuestionID
     * @param surveyID
     * @param label
     * @param type
     * @param required
     * @return the correct SQL insert statement
     */
    public static String buildInsertStatement(final int surveyQuestionID, final int surveyID, final String label, final SurveyQuestionTypes type, final boolean required) {

        // Throws IllegalArgumentException before any SQL is built, so callers get either a full
        // statement or an exception.
        validateArguments(surveyQuestionID, surveyID, label, type, required);

        final StringBuilder sql = new StringBuilder();
        // Example: question 7, survey 3, label "How's it?", TEXT and required give VALUES (7, 3,
        // 'How''s it?', 'text', 1). The type goes through toString, so it is stored lowercase.
        sql.append("INSERT INTO ").append("SurveyQuestion").append("(")
        .append("SurveyQuestionID").append(", ")
        .append("SurveyID").append(", ")
        .append("Label").append(", ")
        .append("Type").append(", ")
        .append("Required").append(") ")
        .append("VALUES (")
        .append(surveyQuestionID).append(", ")
        .append(surveyID).append(", ")
        // quotes are doubled so the value stays inside the SQL string literal
        .append("'").append(label.replace("'", "''")).append("', ")
        .append("'").append(type).append("', ")
        .append(required ? 1 : 0)
        .append(");");

        return sql.toString();
    }

    /**
     * Validates the given arguments are correctly formulated.
     * @throws IllegalArgumentException
     */
    private static void validateArguments(final int surveyQuestionID, final int surveyID, final String label, final SurveyQuestionTypes type, final boolean required) {
        // Both IDs must be at least 1 and the label non-empty; a label of only spaces is accepted.
        if (surveyQuestionID < 1) {
            throw new IllegalArgumentException("surveyQuestionID is less than 1: " + surveyQuestionID);
        }
        if (surveyID < 1) {
            throw new IllegalArgumentException("surveyID is less than 1: " + surveyID);
        }
        if (label == null) {
            throw new IllegalArgumentException("label is null!");
        }
        if (label.length() == 0) {
            throw new IllegalArgumentException("label is empty: " + label);
        }
        if (type == null) {
            throw new IllegalArgumentException("type is null!");
        }
        if (type.name() == null) {
            throw new IllegalArgumentException("type.name() is null!");
        }
        if (type.name().length() == 0) {
            throw new IllegalArgumentException("type.name() is empty: " + type);
        }
    }
}
