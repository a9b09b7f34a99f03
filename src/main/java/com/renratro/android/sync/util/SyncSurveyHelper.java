/*
 * Keeps one process-wide flag recording whether the last manual sync completed or was cancelled,
 * and shows the matching survey once. The mark methods set the flag. Each show method launches its
 * survey only when the flag matches and then clears the flag either way, so a second call shows
 * nothing. All flag access is synchronized on the class.
 */
package com.renratro.android.sync.util;

import android.app.Activity;
import android.content.Intent;

import com.renratro.android.common.activity.SurveyActivity;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.servicecommon.ama.survey.reporting.Survey;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;

/**
 * This class is used as a central point to control when sync surveys are shown
 * to the user.
 */
public class SyncSurveyHelper {

	private enum SurveyState {
		SYNC_COMPLETED,
		SYNC_CANCELLED,
		NONE;
	}

	private static SurveyState state = SurveyState.NONE;

	public static synchronized void resetSurveyState(){
		state = SurveyState.NONE;
	}

	public static synchronized void markSyncCompleted() {
		state = SurveyState.SYNC_COMPLETED;
	}

	public static synchronized void markSyncCancelled() {
		state = SurveyState.SYNC_CANCELLED;
	}

	public static synchronized void showSyncCompletedSurvey(Activity context) {
		if (state == SurveyState.SYNC_COMPLETED) {
			launchSurvey(context, SurveyEventTypes.SYNC_MANUAL_SUCCESS);
		}
        state = SurveyState.NONE;
    }

	public static synchronized void showSyncCancelledSurvey(Activity context) {
		if (state == SurveyState.SYNC_CANCELLED) {
			launchSurvey(context, SurveyEventTypes.SYNC_MANUAL_CANCEL);
		}
		state = SurveyState.NONE;
	}

	public static void showAutoSyncOptOutSurvey(Activity activity) {
	    // Needs no recorded state and launches whenever called.
	    launchSurvey(activity, SurveyEventTypes.AUTO_SYNC_OPT_OUT);
	}

	private static void launchSurvey(Activity activity, SurveyEventTypes surveyEvent) {
	    Survey survey = SurveyLauncher.getSurvey(activity.getApplicationContext(), surveyEvent);
	    // SurveyLauncher may have no survey for the event, in which case no activity is started.
	    if (survey == null) return;

        Intent surveyIntent = new Intent(activity.getApplicationContext(), SurveyActivity.class);
        surveyIntent.putExtra("com.renratro.android.extra.survey.object", survey);
        activity.startActivity(surveyIntent);
	}

}
