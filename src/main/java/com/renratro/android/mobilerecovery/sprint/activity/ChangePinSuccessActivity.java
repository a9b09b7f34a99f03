/*
 * Supplies the shared PIN-change success screen with this app's layout and its OK button. The
 * main-menu button and its target activity are both returned as null, so the OK button is the only
 * control provided.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.widget.Button;

import com.renratro.android.bangles.common.activity.BaseChangePinSuccessActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class ChangePinSuccessActivity extends BaseChangePinSuccessActivity {

	@Override
	protected int getLayout() {
		return R.layout.layout_change_pin_success;
	}

	@Override
	protected Button getOkButton() {
		return (Button)findViewById(R.id.button_result_ok);
	}

	@Override
	protected Button getMainMenuButton() {
		return null;
	}

	@Override
	protected Class<?> getMainMenuActivityClass() {
		return null;
	}

}
