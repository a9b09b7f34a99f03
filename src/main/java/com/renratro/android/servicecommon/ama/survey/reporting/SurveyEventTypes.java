package com.renratro.android.servicecommon.ama.survey.reporting;

public enum SurveyEventTypes {
    SYNC_MANUAL_SUCCESS,
    SYNC_MANUAL_CANCEL,
    AUTO_SYNC_OPT_OUT, 

    ALARM_SUCCESS, 
    LOCK_SUCCESS, 

    MTS_PERFORMANCE_VIEW, 
    MTS_APP_STOPPED, 
    MTS_APP_UNINSTALL, 
    AUTO_LOCATION_INTERVAL_CHANGE, 
    MTS_HEALTH_SCAN_SUCCESS, 

    APP_RATING;

    public String toString() {
        // The wire form is lowercase with hyphens, e.g. MTS_APP_STOPPED becomes "mts-app-stopped".
        // SurveyRecorder looks up surveys by this string.
        return this.name().toLowerCase().replace('_', '-');
    }

    /**
     * Returns the event type that maps from the given String.
     * @param type the String to map
     * @return the event type that maps from the given String
     * @throws IllegalArgumentException if the String is invalid
     */
    public static SurveyEventTypes fromString(String type) throws IllegalArgumentException {
        String name;
        SurveyEventTypes[] values = SurveyEventTypes.values();

        for (SurveyEventTypes value : values) {
            name = value.toString();
            // Matching ignores case, so "App-Rating" also maps to APP_RATING. A null type matches
            // nothing and throws.
            if (name.equalsIgnoreCase(type)) {
                return value;
            }
        }

        throw new IllegalArgumentException(type + " is not a valid Survey Event Type!");
    }
}
