package com.renratro.android.servicecommon.ama.survey.reporting;

public enum SurveyQuestionTypes {
    TEXT,
    STARS,
    OPTIONS;

    public String toString() {
        // The lowercase names ("text", "stars", "options") are the form written into the SQL type
        // columns.
        return this.name().toLowerCase();
    }

    /**
     * Returns the survey question type that maps from the given String.
     * @param type the String to map
     * @return the survey question type that maps from the given String
     * @throws IllegalArgumentException if the String is invalid
     */
    public static SurveyQuestionTypes fromString(String type)
    throws IllegalArgumentException {
        String name;
        SurveyQuestionTypes[] values = SurveyQuestionTypes.values();

        for (SurveyQuestionTypes value : values) {
            name = value.toString();
            // Matching is case-insensitive, so "STARS" and "stars" both match; null throws
            // IllegalArgumentException.
            if (name.equalsIgnoreCase(type)) {
                return value;
            }
        }

        throw new IllegalArgumentException(type + " is not a valid Survey Question Type!");
    }
}
