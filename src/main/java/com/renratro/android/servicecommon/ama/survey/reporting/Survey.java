package com.renratro.android.servicecommon.ama.survey.reporting;

import java.io.Serializable;
import java.util.List;

/**
 * An individual survey, constructed out of the data retrieved from the database.
 * This class is immutable.
 */
public final class Survey implements Serializable {
    static final long serialVersionUID = 123581321345589l;
    public static String PROPERTY_SURVEY_TAKEN_SHOW_NO_MORE = "survey_show_no_more";

    /** the id of this Survey */
    private final int id;
    /** the SurveyTrigger that defines this Survey */
    private final SurveyTrigger surveyTrigger;
    /** the questions that comprise this Survey */
    private final List<SurveyQuestion> questions;

    /**
     * Constructs an instance of this class with the given Survey data
     * @param id the ID of the survey
     * @param surveyTrigger the SurveyTrigger to associate with this survey
     * @param surveyQuestions the questions and options associated with the survey
     */
    public Survey(final int id, final SurveyTrigger surveyTrigger, final List<SurveyQuestion> surveyQuestions) {
        // The question list is kept and later returned as the same reference, so the caller that
        // built it shares it with this object.
        this.id = id;
        this.surveyTrigger = surveyTrigger;
        this.questions = surveyQuestions;
    }

    /**
     * @return a human-readable list of this Survey's data fields
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\nSurvey ID: ");
        builder.append(this.id);
        // The trigger's own toString supplies its lines; a null trigger prints as "null".
        builder.append(this.surveyTrigger);

        // A null question list is tolerated. Questions are numbered from 1, e.g. "Question 1:".
        if (this.questions != null) {
            for (int i = 0; i < this.questions.size(); i++) {
                SurveyQuestion question = this.questions.get(i);
                builder.append("\nQuestion ").append(i + 1).append(":");
                builder.append(question);
            }
        }

        return builder.toString();
    }

    /**
     * @return the Survey's ID
     */
    public final int getID() {
        return this.id;
    }

    /**
     * @return the definition of when to display this Survey
     */
    public final SurveyTrigger getSurveyTrigger() {
        return this.surveyTrigger;
    }

    /**
     * @return the questions that comprise this Survey
     */
    public final List<SurveyQuestion> getQuestions() {
        return this.questions;
    }
}
