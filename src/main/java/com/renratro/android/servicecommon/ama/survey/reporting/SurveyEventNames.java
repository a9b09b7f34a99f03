package com.renratro.android.servicecommon.ama.survey.reporting;

/**
 * Names SurveyRecorder gives to each SurveyResponseEvent it queues.
 */
public class SurveyEventNames {

    /**
     * Prompt, submit and cancel belong to surveys; the three below are app-rating answers.
     */
    public static String PROMPT_EVENT = "user-experience-survey-prompt";
    public static String SUBMIT_EVENT = "user-experience-survey-submit";
    public static String CANCEL_EVENT = "user-experience-survey-cancel";

    /**
     * The event that is sent when the app rating prompt is answered with remind later
     */
    public static String REMIND_LATER_EVENT = "user-experience-app-rating-remind-later";

    /**
     * The event that is sent when the app rating prompt is answered with no thanks
     */
    public static String NO_THANKS_EVENT = "user-experience-app-rating-no-thanks";

    /**
     * The event that is sent when the app rating prompt is answered with go
     */
    public static String GO_EVENT = "user-experience-app-rating-go";
}
