package com.renratro.android.bangles.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.utils.StringUtils;

import java.util.HashMap;

/**
 * Base class for the security questions screen.
 * 
 */
public abstract class MySecurityQuestionActivity extends BaseClientFlowActivity {

	private String[] mSecurityQuestions;

	private ArrayAdapter mAdapter;

	private Spinner mSpinnerQuestions;

	private EditText mTextViewAnswer;

	private EditText mEditTextEmail;

	private Button mButtonOk;

	private Button mButtonBack;

	private Messenger mAppFlowMessenger;

	protected HashMap<String, String> mHeaders = new HashMap<String, String>();

	private boolean mUsesEmail = false;

	private ApplicationPreferences mPrefs;

	private static final int MESSAGE_MONKEY_DELAY = 1000;

	
	/**
	 * Gets the security questions.
	 * 
	 * @return the security questions
	 */
	protected abstract String[] getSecurityQuestions();

	/**
	 * Gets the security questions text view id.
	 * 
	 * @return the security questions text view id
	 */
	protected abstract int getSecurityyQuestionTextView();

	/**
	 * Gets the spinner questions.
	 * 
	 * @return the spinner questions
	 */
	protected abstract Spinner getSpinnerQuestions();

	/**
	 * Gets the answer edit text.
	 * 
	 * @return the answer edit text
	 */
	protected abstract EditText getAnswer();

	/**
	 * Gets the answer min length.
	 * 
	 * @return the answer min length
	 */
	protected abstract int getAnswerMinLength();

	/**
	 * Gets the security answer warning.
	 * 
	 * @return the security answer warning
	 */
	protected abstract String getSecurityAnswerWarning();

	/**
	 * Gets the email edit text.
	 * 
	 * @return the email edit text
	 */
	protected abstract EditText getEmail();

	/**
	 * Gets the security question text view.
	 * 
	 * @return the security question text view
	 */
	protected abstract TextView getSecurityQuestionNote();

	/**
	 * Gets the email warning id.
	 * 
	 * @return the email warning id
	 */
	protected abstract int getEmailWarningId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();

		if ("com.renratro.android.bangles.SECURITY_AND_EMAIL".equals(action)) {
			mUsesEmail = true;
		}

		mAppFlowMessenger = intent.getParcelableExtra("handler");
		mPrefs = new ApplicationPreferences(getApplicationContext());
		mSpinnerQuestions = getSpinnerQuestions();
		mTextViewAnswer = getAnswer();
		mButtonOk = getLeftButton();
		mButtonBack = getRightButton();
		mSecurityQuestions = getSecurityQuestions();

		mEditTextEmail = getEmail();
		if (mEditTextEmail != null && !mUsesEmail) {
			mEditTextEmail.setVisibility(View.GONE);
		}

		mAdapter = new ArrayAdapter(
				this,
				getSecurityyQuestionTextView(),
				mSecurityQuestions);
		mSpinnerQuestions.setAdapter(mAdapter);

	}

	@Override
	protected boolean formValidated() {
		boolean validated = false;
		if (properAnswerField()) {
			validated = true;
			String question = (String) mSpinnerQuestions.getSelectedItem();
			String answer = mTextViewAnswer.getText().toString();

			MyApplicationFlowActivity.addOptionalParameter("security-question",
					question);
			MyApplicationFlowActivity.addOptionalParameter("security-answer",
					answer);

		} else {
			Toast.makeText(this, getSecurityAnswerWarning(), Toast.LENGTH_LONG)
					.show();
		}

		if (mUsesEmail) {
			String mEmailAddress = mEditTextEmail.getText().toString();
			if (StringUtils.isEmailValid(mEmailAddress)) {
				mPrefs.setEmail(mEmailAddress);
			} else {
				Toast.makeText(getApplicationContext(), getEmailWarningId(),
						Toast.LENGTH_LONG).show();
				validated = false;
			}
		}
		return validated;
	}

	private boolean properAnswerField() {
		String answer = mTextViewAnswer.getText().toString();
		if (answer.length() < getAnswerMinLength()
				|| answer.trim().equals("")) {
			return false;
		}
		return true;
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_MONKEY_DELAY:
				setResult(2001);
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			default:
				break;
			}
		}
	};
}
