package com.renratro.android.bangles.common.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.renratro.android.bangles.common.utils.StringUtils;

/**
 * Base email activity.
 */
public abstract class MyEmailActivity extends BaseClientFlowActivity {

	private EditText mEmailEditText;

	private final static String TAG = BaseEmailActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEmailEditText = getEmailEditText();
	}

	/**
	 * Gets the email edit text.
	 * 
	 * @return the email edit text
	 */
	protected abstract EditText getEmailEditText();

	/**
	 * Gets the email warning id.
	 * 
	 * @return the email warning id
	 */
	protected abstract int getEmailWarningId();

	@Override
	protected boolean formValidated() {
		String email = mEmailEditText.getText().toString();
		boolean validated = false;
		if (StringUtils.isEmailValid(email)) {
			validated = true;
			mAppPrefs.setEmail(email);
		} else {
			Toast.makeText(getApplicationContext(), getEmailWarningId(),
					Toast.LENGTH_LONG).show();
		}
		return validated;
	}

}
