/*
 * Supplies the shared error screen with its layout, its OK button and the two TextViews for the
 * error code and message.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseErrorScreenActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class ErrorScreenActivity extends BaseErrorScreenActivity {

	/**
	 * The arguments are passed as format arguments to the ERROR_CODE string, so they fill that
	 * string's placeholders in order.
	 */
	@Override
	protected String getErrorCodeText(Object... args) {
		return getString(R.string.ERROR_CODE, args);
	}

	@Override
	protected TextView getErrorCodeTextView() {
		return (TextView)findViewById(R.id.textview_error_code);
	}

	@Override
	protected TextView getErrorMessageTextView() {
		return (TextView)findViewById(R.id.textview_error_message);
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_error;
	}

	@Override
	protected Button getOkButton() {
		return (Button)findViewById(R.id.button_ok);
	}

}
