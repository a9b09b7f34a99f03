/*
 * Configures the shared function-ended screen with a main-menu button on the left, a close button
 * on the right and a message view. It also supplies the main-menu and sync activity targets and
 * this app's FeaturesManager; no title view is supplied.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseFunctionEndedActivity;
import com.renratro.android.bangles.common.features.BaseFeaturesManager;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.features.FeaturesManager;

public class FunctionEndedActivity extends BaseFunctionEndedActivity {

	@Override
	protected int getLayout() {
		return R.layout.layout_alarm_ended;
	}

	@Override
	protected Button getLeftButton() {
		return (Button)findViewById(R.id.alarm_ended_button_mainmenu);
	}

	@Override
	protected Button getRightButton() {
		return (Button)findViewById(R.id.alarm_ended_button_close);
	}

	@Override
	protected Class<?> getMainMenuActivity() {
		return MainMenuActivity.class;
	}

	@Override
	protected TextView getMessageTextView() {
		return (TextView)findViewById(R.id.alarm_ended_message);
	}

	@Override
	protected TextView getTitleTextView() {
		return null;
	}

	@Override
	protected Class<?> getSyncActivity() {
		return SyncActivity.class;
	}

	/**
	 * When the inherited mRestoreOption flag is set, the two buttons are relabelled Yes and No;
	 * otherwise they keep the text from the layout.
	 */
	@Override
	protected void setupButtonText() {
		if (mRestoreOption) {
			getLeftButton().setText(R.string.STRING_YES);
			getRightButton().setText(R.string.STRING_NO);
		}
	}

	@Override
	protected BaseFeaturesManager getFeaturesManager(Context context) {
		return new FeaturesManager(context);
	}

}
