package com.renratro.android.servicecommon.ama.survey.reporting;

import java.io.Serializable;

/**
 * One stored option of an app-rating question, matching a RatingsOption row: option ID, owning
 * question ID, question type and action JSON.
 */
public class AppRatingOptions implements Serializable {

    static final long serialVersionUID = 123581321345590l;

    /**
     * Emphasis for AppRating Button 
     */
    public final static String RATINGS_ACTION_EMPHASIS = "emphasis";
    /**
     * Command for AppRating Button
     */
    public final static String RATINGS_ACTION_COMMAND = "command";
    /**
     * Text for AppRating Button
     */
    public final static String RATINGS_ACTION_TEXT = "text";
    /**
     * Value for AppRating Button
     */
    public final static String RATINGS_ACTION_VALUE = "value";

    public final static String TEXT_MIN_LENGTH = "minLength";
    public final static String TEXT_MAX_LENGTH = "maxLength";
	
    public final static String NO_VALUE = "nil";

    /** 
     * Corresponds to a specific question in a specific survey 
     */
    private final int questionId;
    /** 
     * The ID for this particular option
     */
    private final int optionId;
    /** 
     * The string JSON to be delivered to the app as an action upon user clicking button
     */
    private final String actionJson;
    /** 
     * The type of question that this option exists within
     */
    private final SurveyQuestionTypes type;

    /**
     * Arguments are stored without checks. RatingsOptionSql.buildInsertStatement is where IDs
     * below 1 and a null type or JSON are rejected.
     */
    public AppRatingOptions(final int questionId, final int optionId, final SurveyQuestionTypes type, final String actionJson) {
        this.questionId = questionId;
        this.optionId = optionId;
        this.actionJson = actionJson;
        this.type = type;
    }

    /**
     * @return a human-readable list of this surveyProperties's data fields
     */
    public final String toString() {
        // The option ID is printed under the label "Survey Properties ID".
        return "\n\tSurvey Properties ID: " + getOptionID() 
                + "\n\tQuestion ID: " + getSurveyQuestionID()
                + "\n\tQuestion Type: " + getQuestionType()
                + "\n\tActionJson : " + getActionJson();
    }

    public int getSurveyQuestionID () {
        return this.questionId;
    }

    public int getOptionID() {
        return this.optionId;
    }

    public String getActionJson() {
        return this.actionJson;
    }
    public SurveyQuestionTypes getQuestionType() {
        return this.type;
    }
	
}
