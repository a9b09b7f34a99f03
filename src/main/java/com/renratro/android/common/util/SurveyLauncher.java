/*
 * Decides whether a survey applies to an event and, if so, opens the survey screen ahead of the
 * screen the caller wanted. The launch intent carries the caller's next intent, the value that
 * ActionStore holds for the given action id, and the Survey object, and launchSurvey reports
 * whether anything was started. Surveys are suppressed entirely once the stored survey-taken flag
 * is set.
 */
package com.renratro.android.common.util;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.SurveyActivity;
import com.renratro.android.servicecommon.ama.survey.reporting.AppRatingOptions;
import com.renratro.android.servicecommon.ama.survey.reporting.Survey;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyQuestion;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyRecorder;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ActionStore;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyLauncher {

    private static final Logger logger = LoggerFactory.a(SurveyLauncher.class);

    private Context context;
    private SurveyEventTypes eventType;
    Intent intent;
    private String actionId;

    public SurveyLauncher(Context context, SurveyEventTypes eventType, Intent intent, String actionId) {
        this.eventType = eventType;
        this.context = context;
        this.intent = intent;
        this.actionId = actionId;
    }

    /**
     * Returns false and starts nothing when getSurvey finds no survey.
     */
    public boolean launchSurvey() {
        boolean launched = false;

        Survey survey = getSurvey(context, this.eventType);
        if (survey != null) {
            Class<?> c = ImplementationRegistry.getInstance().getImplementationClass(SurveyActivity.class);
            Intent i = new Intent(context, c);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            i.putExtra("nextActivity", this.intent);
            ActionStore store = ActionStore.getInstance(context);
            // The extra holds the stored value looked up by actionId, not the id itself.
            i.putExtra("com.renratro.android.extra.intent.actionid", store.getValue(this.actionId));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            attachSurvey(survey, i);
            context.startActivity(i);
            launched = true;
        }
        return launched;
    }

    public static Survey getSurvey(Context context, SurveyEventTypes eventType) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        // The show-no-more flag defaults to false, so surveys stay eligible until it is set;
        // otherwise SurveyRecorder picks the survey for this event, which may be null.
        if (prefs.getBoolean(Survey.PROPERTY_SURVEY_TAKEN_SHOW_NO_MORE, false)) {
            return null;
        }
        SurveyRecorder recorder = SurveyRecorder.getInstance(context);
        return recorder.getSurveyForEvent(prefs, context, eventType);
    }

    private void attachSurvey(Survey survey, Intent i) {
        i.putExtra("com.renratro.android.extra.survey.object", survey);
    }

    /**
     * Parses the action JSON of the chosen rating option; optionIndex must be a valid index into
     * the options list, and a null or empty list or unparsable JSON gives null.
     */
    public static JSONObject getAppRatingMetadata(SurveyQuestion q, int optionIndex) {
        List<AppRatingOptions> options = q.getAppRatingOptions();
        JSONObject eventObj = null;
        if (options != null && options.size() > 0) {
            String actionJson = options.get(optionIndex).getActionJson();
            try {
                eventObj = new JSONObject(actionJson);
            } catch (JSONException e) {
                logger.d("Exception while getting Metadata: ", e);
            }
        }
        return eventObj;
    }
}
