/*
 * Records survey and app-rating events through a shared EventRecorder, and decides whether a
 * stored survey is due for a given event. A prompt call stamps sessionStartTime, and later submit,
 * cancel and app-rating calls reuse that value as the session id parameter, so the prompt is
 * expected to come first. Each recording builds a SurveyResponseEvent and queues it, then flushes
 * the reporter only if queueing succeeded. getSurveyForEvent reads the survey from SurveyDatabase
 * and applies either a time-period rule or an occurrence-count rule, writing back the new
 * reference time or count.
 */
package com.renratro.android.servicecommon.ama.survey.reporting;

import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.reporting.OccurrenceDatabase;
import com.renratro.android.servicecommon.ama.reporting.SurveyDatabase;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Singleton class for recording the AMA survey events.
 */
public class SurveyRecorder {
    
    private static final Logger LOG = LoggerFactory.a(SurveyRecorder.class);
    /**
     * Single shared instance; the context passed on the first call is kept, and context arguments
     * on later calls are ignored.
     */
    private static SurveyRecorder instance;
    private EventRecorder reporter;
    private Context context;
    /**
     * Milliseconds at the last recordSurveyPrompt; sent as the session id parameter of later
     * events and checked by checkCanRecord before any non-prompt event.
     */
    private long sessionStartTime;

    public static SurveyRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new SurveyRecorder(context);
        }
        return instance;
    }

    private SurveyRecorder(Context context) {
        this.context = context;
        // The reporter is looked up once from the ServiceRegistry and cast to EventRecorder; all
        // queueing and flushing go through it.
        reporter = (EventRecorder) ServiceRegistry.getInstance().get(EventRecorder.class);
    }

    public boolean recordSurveyPrompt(int surveyId, String sessionId) {
        // A null session id leaves the reporter's current id in place, and reporter.getSessionId()
        // below then supplies whichever id is set.
        if (sessionId != null) {
            reporter.setSessionId(sessionId);
        }

        // Reset on every prompt, so a later submit or cancel is tied to the most recent prompt.
        sessionStartTime = System.currentTimeMillis();

        List<Parameter> params = buildParameters(sessionStartTime, surveyId);

        SurveyResponseEvent surveyEvent = new SurveyResponseEvent(SurveyEventNames.PROMPT_EVENT, reporter.getSessionId(), params, null);

        boolean success = reporter.queueEvent(surveyEvent);
        // Events are flushed only when queueing succeeded; the caller receives the queue result.
        if (success) {
            reporter.flushEvents(context);
        }

        return success;
    }

    public boolean recordSurveySubmit(final List<Parameter> questionResponses) {
        boolean success = false;

        if (checkCanRecord("Survey Submit")) {
            List<Parameter> params = buildParameters(sessionStartTime, -1);
            // A null or empty response list is not sent; the method logs and returns false.
            if (questionResponses != null && questionResponses.size() > 0) {
                
                SurveyResponseEvent surveyEvent = new SurveyResponseEvent(SurveyEventNames.SUBMIT_EVENT, reporter.getSessionId(), params, questionResponses);

                success = reporter.queueEvent(surveyEvent);
                if (success) {
                    reporter.flushEvents(context);
                }
            }
            else {
                LOG.c("Attempted to record a(n) Survey Submit event without any question/answer pairs");
            }

        }

        return success;
    }

    public boolean recordSurveyCancel() {
        boolean success = false;

        if (checkCanRecord("Survey Cancel")) {
            // Passing -1 as the survey id leaves the survey-id parameter out; only the prompt
            // event carries it.
            List<Parameter> params = buildParameters(sessionStartTime, -1);

            SurveyResponseEvent surveyEvent = new SurveyResponseEvent(SurveyEventNames.CANCEL_EVENT, reporter.getSessionId(), params, null);

            success = reporter.queueEvent(surveyEvent);
            if (success) {
                reporter.flushEvents(context);
            }
        }

        return success;
    }

    // app rating recordings always report success
    public boolean recordAppRatingGo() {
        if (checkCanRecord("AppRating Submit")) {
            List<Parameter> params = buildParameters(sessionStartTime, -1);

            SurveyResponseEvent surveyEvent = new SurveyResponseEvent(SurveyEventNames.GO_EVENT, reporter.getSessionId(), params, null);

            if (reporter.queueEvent(surveyEvent)) {
                reporter.flushEvents(context);
            }
        }

        return true;
    }

    public boolean recordAppRatingRemindLater(final String action) {
        if (checkCanRecord("AppRating Submit")) {
            List<Parameter> params = buildParameters(sessionStartTime, -1);

            // The remind-later event carries the caller's action string as an extra action
            // parameter after the session id.
            params.add(new Parameter("action", action));

            SurveyResponseEvent surveyEvent = new SurveyResponseEvent(SurveyEventNames.REMIND_LATER_EVENT, reporter.getSessionId(), params, null);

            if (reporter.queueEvent(surveyEvent)) {
                reporter.flushEvents(context);
            }
        }

        return true;
    }
    public boolean recordAppRatingNoThanks(final String action) {
        if (checkCanRecord("AppRating Submit")) {
            List<Parameter> params = buildParameters(sessionStartTime, -1);
            params.add(new Parameter("action", action));
            SurveyResponseEvent surveyEvent = new SurveyResponseEvent(SurveyEventNames.NO_THANKS_EVENT, reporter.getSessionId(), params, null);

            if (reporter.queueEvent(surveyEvent)) {
                reporter.flushEvents(context);
            }
        }
        return true;
    }
    public Survey getSurveyForEvent(final SharedPreferences appPrefs, final Context context, final SurveyEventTypes eventType) {
        Survey result = null;

        // Survey selection runs only when the reporter is verbose; otherwise the method returns
        // null without reading or writing either database.
        if (reporter.isVerbose()) {
            SurveyDatabase databaseManager = SurveyDatabase.getInstance(context.getApplicationContext());
            OccurrenceDatabase occurenceManager = OccurrenceDatabase.getInstance(context.getApplicationContext());
            Survey survey = databaseManager.getSurveyForEvent(eventType.toString());

            if (survey != null) {
                SurveyTrigger surveyTrigger = survey.getSurveyTrigger();

                long now = System.currentTimeMillis();
                long diff = now - surveyTrigger.getReferenceTime();
                // Period is stored in seconds and compared in milliseconds: 3600 becomes 3,600,000
                // ms, so the survey is returned only once more than an hour has passed since the
                // reference time.
                long surveyPeriod = surveyTrigger.getPeriod() * 1000;
                int question_occurrence = 0;

                // true if period is set, false if repetition is set
                boolean determineDuggedTime = surveyTrigger.getPeriod() != -1;
                if (determineDuggedTime) {
                    if (diff > surveyPeriod) {
                        // update reference time
                        databaseManager.setReferenceTime(survey, System.currentTimeMillis());

                        result = survey;
                    }
                    else {
                        result = null;
                    }
                }
                else {
                    question_occurrence = occurenceManager.getOccurrence(survey.getID());
                    // The count rises on every call, and both databases are written in either
                    // branch, so the stored count advances whether or not the survey is shown.
                    question_occurrence++;
                    if (isTriggerDue(surveyTrigger, question_occurrence)) {
                        databaseManager.setEventOccurrences(survey, question_occurrence);
                        occurenceManager.updateOccurrence(survey.getID(), question_occurrence);
                        result = survey;
                    }
                    else {
                        databaseManager.setEventOccurrences(survey, question_occurrence);
                        occurenceManager.updateOccurrence(survey.getID(), question_occurrence);
                        result = null;
                    }
                }
            }
            else {
                LOG.c("Couldn't find Survey for event type: " + eventType.toString());
            }
        }
        return result;
    }

    /**
     * Example with firstTrigger 3 and repetitions 5: occurrences 3, 8 and 13 are due, while 4 and
     * 7 are not; with repetitions 0 or less, only occurrence 3 fires.
     */
    private boolean isTriggerDue(final SurveyTrigger surveyTrigger, final int curOccurrences) {
        boolean result = false;

        int firstTrigger = surveyTrigger.getFirstTrigger();
        int repetitions = surveyTrigger.getRepetitions();

        // a first trigger below 1 never fires
        if (firstTrigger > 0) {
            // check if it's equal to first trigger
            if (curOccurrences == firstTrigger) {
                result = true;
            } 
            // past the first trigger, only a repeating trigger can fire
            else if (curOccurrences > firstTrigger) {
                if (repetitions > 0) {
                    // fires every 'repetitions' occurrences after the first trigger
                    if ((curOccurrences - firstTrigger) % repetitions == 0) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    private boolean checkCanRecord(String eventName) {
        boolean canRecord = false;
        if (reporter.isEnabled()) {
            // Recording is allowed only when the reporter is enabled and sessionStartTime is not
            // -1; otherwise false is returned, with a log line in the -1 case.
            if (sessionStartTime != -1) {
                canRecord = true;
            } else {
                LOG.c("Attempted to record a(n) " + eventName
                        + " event without first recording a Survey Prompt event!");
            }
        }
        return canRecord;
    }

    /**
     * The first argument is the prompt time in milliseconds, written as a decimal string under the
     * session-id parameter name.
     */
    private List<Parameter> buildParameters(long sessionId, int surveyId) {
        List<Parameter> params = new ArrayList<Parameter>();

        // session id is required, and set to the time the survey prompt was recorded
        params.add(new Parameter("user-experience-survey-session-id", String.valueOf(sessionId)));

        // survey id may not be present (i.e. user-submit and survey cancel 
        // events)
        if (surveyId != -1) {
            params.add(new Parameter("survey-id", String.valueOf(surveyId)));
        }
        return params;
    }
}
