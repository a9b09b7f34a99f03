package com.renratro.android.servicecommon.ama.survey.reporting;

import java.io.Serializable;

/**
 * A definition for when to trigger a parent survey. This class is immutable.
 */
public class SurveyTrigger implements Serializable {

    static final long serialVersionUID = 123581321345591l;

    /** The event that is associate with this SurveyTrigger */
    private final SurveyEventTypes surveyEventType;
    /** The period of time in seconds before the Survey can be shown again, or -1 if unset */
    private final long period;
    /**
     * The number of times the event must occur before the Survey can be shown again.
     */
    private final int repetitions;
    /** The creation time of the SurveyTrigger */
    private final long referenceTime;
    /** The number of occurrences of the parent event type since our last Survey was shown */
    private final int numEventOccurrences;
    /** The occurrence of the event at which the survey is first shown */
    private final int firstTrigger;

    /**
     * Creates an instance of this class with the given data. Sets creation time
     * to the current system time.
     * @param surveyEventType the event to associate this SurveyTrigger with
     * @param period the period of time in seconds before the Survey can be shown anew
     * @param repetitions the number of times the associated event must occur before the Survey can be shown
     * @param firstTrigger the number of occurrences of the associated event before this Survey can first show
     */
    public SurveyTrigger(final SurveyEventTypes surveyEventType, final long period, final int repetitions, final int firstTrigger) {
        // A fresh trigger: the reference time is now, in milliseconds, and the occurrence count
        // starts at 0.
        this.surveyEventType = surveyEventType;
        this.period = period;
        this.repetitions = repetitions;
        this.referenceTime = System.currentTimeMillis();
        this.firstTrigger = firstTrigger;
        this.numEventOccurrences = 0;
    }

    /**
     * Creates an instance of this class with the given data, and sets the given
     * creation time.
     * @param surveyEventType the event to associate this SurveyTrigger with
     * @param period the period of time in seconds before the Survey can be shown anew
     * @param repetitions the number of times the associated event must occur before the Survey can be shown
     * @param creationTime the time the SurveyTrigger was created
     * @param eventOccurrences the number of occurrences of the associated event since it last triggered this Survey
     * @param firstTrigger the number of occurrences of the associated event before this Survey can first show
     */
    public SurveyTrigger(final SurveyEventTypes surveyEventType, final long period, final int repetitions, final long creationTime, final int eventOccurrences, final int firstTrigger) {
        // Restores a trigger from stored values without validation. SurveySql.validateArguments
        // holds the accepted ranges.
        this.surveyEventType = surveyEventType;
        this.period = period;
        this.repetitions = repetitions;
        this.referenceTime = creationTime;
        this.firstTrigger = firstTrigger;
        this.numEventOccurrences = eventOccurrences;
    }

    /**
     * @return a human-readable list of this SurveyTrigger's data fields
     */
    public final String toString() {
        return     "\nEvent Name: " + getSurveyEventType()
                + "\nPeriod: " + getPeriod()
                + "\nRepetitions: " + getRepetitions()
                + "\nCreation Time: " + getReferenceTime()
                + "\nNumber of Event Occurrences: " + getNumEventOccurrences();
    }

    /**
     * @return the associated event name
     */
    public final SurveyEventTypes getSurveyEventType() {
        return surveyEventType;
    }

    /**
     * @return the period of time in seconds before the Survey can be shown again, or -1 if unset
     */
    public final long getPeriod() {
        // -1 selects the occurrence-count path in SurveyRecorder instead of the time path.
        return period;
    }

    /**
     * @return the number of times the associated event must occur before the Survey can be shown
     */
    public final int getRepetitions() {
        // SurveyRecorder treats 0 or -1 as no repeat after the first trigger.
        return repetitions;
    }

    /**
     * @return the creation time of the SurveyTrigger in milliseconds
     */
    public final long getReferenceTime() {
        // Units differ: the reference time is in milliseconds while the period is in seconds, so
        // comparisons must scale the period by 1000.
        return referenceTime;
    }

    /**
     * @return the number of occurrences of the parent event type since our last Survey was shown
     */
    public final int getNumEventOccurrences() {
        return numEventOccurrences;
    }

    /**
     * @return the number of occurrences of the associated event before this survey can first show
     */
    public final int getFirstTrigger() {
        // SurveyRecorder never shows the survey for values below 1. For example, firstTrigger 3
        // with repetitions 5 shows at occurrences 3, 8 and 13.
        return firstTrigger;
    }

}
