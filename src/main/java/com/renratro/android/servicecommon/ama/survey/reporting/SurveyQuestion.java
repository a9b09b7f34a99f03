package com.renratro.android.servicecommon.ama.survey.reporting;

import java.io.Serializable;
import java.util.List;

/**
 * An individual survey question definition, constructed from the data retrieved
 * from the database. This class is immutable.
 */
public class SurveyQuestion implements Serializable {

    static final long serialVersionUID = 123581321345590l;

    /** Corresponds to a specific question in a specific survey */
    private final int surveyQuestionID;
    /** The ID number of the survey this question exists within */
    private final int surveyID;
    /** The textual representation of the question to be displayed to the user */
    private final String label;
    /** The type of question that is to be displayed */
    private final SurveyQuestionTypes type;
    /** Flag for whether an answer is mandatory */
    private final boolean required;
    /** List of AppRatingOptions */
    private final List<AppRatingOptions> mAppRatingOptions;

    /**
     * Arguments are stored as given; the option list may be null and is kept by reference.
     */
    public SurveyQuestion(final int surveyQuestionID, final int surveyID, final String label, final SurveyQuestionTypes type, final boolean required, final List<AppRatingOptions> appRatingOptions) {
        this.surveyQuestionID = surveyQuestionID;
        this.surveyID = surveyID;
        this.label = label;
        this.type = type;
        this.required = required;
        this.mAppRatingOptions = appRatingOptions;
    }

    /**
     * @return a human-readable list of this surveyQuestion's data fields
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\tSurvey Question ID: ").append(getSurveyQuestionID());
        builder.append("\n\tSurvey ID: ").append(getSurveyID());
        builder.append("\n\tLabel: ").append(getLabel());
        // Type prints in its lowercase form, e.g. "stars", via SurveyQuestionTypes.toString.
        builder.append("\n\tType: ").append(getType());
        builder.append("\n\tIs Required: ").append(isRequired());

        // Options are appended after the question fields, numbered from 1 as "AppRating 1:". A
        // null option list adds nothing.
        if (this.mAppRatingOptions != null) {
            for (int i = 0; i < this.mAppRatingOptions.size(); i++) {
                AppRatingOptions options = this.mAppRatingOptions.get(i);
                builder.append("\nAppRating ").append(i + 1).append(":");
                builder.append(options);
            }
        }

        return builder.toString();
    }


    public int getSurveyQuestionID() {
        return surveyQuestionID;
    }

    public int getSurveyID() {
        return surveyID;
    }

    public String getLabel() {
        return label;
    }

    public SurveyQuestionTypes getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Returns the same list passed to the constructor, or null.
     */
    public final List<AppRatingOptions> getAppRatingOptions () {
        return this.mAppRatingOptions;
    }
}
