/*
 * Adapts the shared PIN-choosing screen to this app: each override hands the base class a view
 * from the choose-PIN layout, a string resource id, or a fixed PIN length bound. The base class
 * drives the flow and calls these hooks, and getLoginTask supplies the LoginTask that runs with
 * the activity and its progress dialog. The inherited mNewUser flag decides whether the
 * confirm-PIN field is offered. For a returning user, setupViewForReturnUser reshapes the layout.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseChoosePinActivity;
import com.renratro.android.bangles.common.task.BaseLoginTask;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.task.LoginTask;

public class ChoosePinActivity extends BaseChoosePinActivity
{

    /**
     * After a configuration change such as rotation, the header image's background is set again
     * from the header drawable, once the base class has handled the change.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ImageView header = (ImageView)findViewById(R.id.choose_pin_header);
        header.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.header));
    }
	@Override
	public int getBackButtonId() {
		return R.id.choose_pin_back;
	}

	@Override
	public Button getBackButton() {
		return (Button) findViewById(R.id.choose_pin_back);
	}

	@Override
	public int getLayout() {
		return R.layout.layout_choose_pin;
	}

	@Override
	public Button getOkButton() {
		return (Button) findViewById(R.id.choose_pin_ok);
	}

	@Override
	public int getOkButtonId() {
		return R.id.choose_pin_ok;
	}

	@Override
	public EditText getPasswordEditText() {
		return (EditText) findViewById(R.id.choose_pin_pin_value);
	}

	@Override
	public int getPasswordWarningId() {
		return R.string.STRING_PIN_WARNING;
	}

	/**
	 * The phone-number hooks point at the email field and email label in this layout.
	 */
	@Override
	public EditText getPhonenumberEditText() {
		return (EditText) findViewById(R.id.choose_pin_email_value);
	}

	@Override
	public TextView getPhonenumberTextView() {
		return (TextView) findViewById(R.id.choose_pin_email_label);
	}

	@Override
	public String getProgressMessage() {
		return getString(R.string.LOGIN_PROGRESS_START);
	}

	@Override
	public String getProgressTitle() {
		return getString(R.string.LOGIN_PROGRESS);
	}

	@Override
	public int getEmailWarningId() {
        return R.string.STRING_EMAIL_WARNING;
	}

	/**
	 * Zero is not a valid resource id, so no no-account warning text is supplied.
	 */
	@Override
	protected int getNoAccountWarningId() {
		return 0;
	}

	@Override
	public BaseLoginTask getLoginTask(Activity activity, ProgressDialog dialog) {
		return new LoginTask(activity, dialog);
	}

	/**
	 * For a returning user the PIN label text changes and the confirm field is hidden with GONE,
	 * so it takes no layout space. The PIN field's hint also becomes the literal text PIN.
	 */
	@Override
	protected void setupViewForReturnUser()
    {
	    ((TextView) findViewById(R.id.choose_pin_pin_label)).setText(R.string.choose_pin_label_pin_return_user);
	    ((EditText) findViewById(R.id.choose_pin_confirm_value)).setVisibility(View.GONE);
	    ((EditText) findViewById(R.id.choose_pin_pin_value)).setHint("PIN");
	}
	
	/**
	 * Returns null for a returning user, matching the confirm field that setupViewForReturnUser
	 * hides; only a new user gets the confirm field.
	 */
	@Override
	public EditText getConfirmPasswordEditText() {
		return mNewUser ?  (EditText) findViewById(R.id.choose_pin_confirm_value) : null;
	}
	
	@Override
	public int getConfirmPasswordWarningId() {
		return R.string.choose_pin_error_pin_dont_match;
	}

	/**
	 * The upper PIN length bound is 12 and the lower bound below is 4; how they are applied is
	 * left to the base class.
	 */
	@Override
	public int getPINMax() {
		return 12;
	}

	@Override
	public int getPINMin() {
		return 4;
	}

}
