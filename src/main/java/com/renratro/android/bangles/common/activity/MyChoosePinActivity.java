package com.renratro.android.bangles.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.utils.StringUtils;
import com.renratro.android.util.Md5Util;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

	/**
 * Base class for choosing a PIN or password in the registration process.
 * 
 */
public abstract class MyChoosePinActivity extends BaseClientFlowActivity {
	private final static Logger s_logger = LoggerFactory
			.getLogger(BaseChoosePinActivity.class);


	protected ApplicationPreferences mPrefs;

	protected boolean mUsesEmail = false;

	protected boolean mNewUser = true;

	protected String mNextScreen = null;

	private TextView mEnterPhoneNumberTextView;

	private EditText mPasswordConfirmEditText;

	private EditText mPasswordEditText;

	private EditText mAccountIdentifierEditText;

	// Is bangles' plugged in to phone number instead of email
	protected boolean mUsesPhoneNumber = false;

	public static final int MESSAGE_AUTH_ERROR_CLEAR_PASS = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if ("com.renratro.android.bangles.EMAIL_PASSWORD".equals(action)) {
				mUsesEmail = true;
			} else if ("com.renratro.android.bangles.PHONE_PASSWORD"
					.equals(action)) {
				mUsesPhoneNumber = true;
			} else if ("com.renratro.android.bangles.PASSWORD".equals(action)) {
				mUsesEmail = false;
				mUsesPhoneNumber = false;
			}
		}
		mPrefs = new ApplicationPreferences(this);

		mAccountIdentifierEditText = getAccountIdentifierEditText();
		mPasswordEditText = getPasswordEditText();
		mPasswordConfirmEditText = getPasswordConfirmEditText();

		mEnterPhoneNumberTextView = getAccountIdentifierTextView();

		String phoneNumber = mPrefs.getPhoneNumber();

		if (mAccountIdentifierEditText != null) {
			if (!mUsesPhoneNumber && !mUsesEmail) {
				mAccountIdentifierEditText.setVisibility(View.GONE);
				mEnterPhoneNumberTextView.setVisibility(View.GONE);
				s_logger.debug("Setting phoneNumber: " + phoneNumber);
				if (phoneNumber == null) {
					mAccountIdentifierEditText.setVisibility(View.VISIBLE);
					mEnterPhoneNumberTextView.setVisibility(View.VISIBLE);
				}
			}
		}
		if (mUsesPhoneNumber) {
			if ((phoneNumber != null)
					&& PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
				mAccountIdentifierEditText.setText(phoneNumber);

				mPasswordEditText.requestFocus();
			}
		}

		if (mNewUser) {
			setupViewForNewUser();
		} else {
			setupViewForReturnUser();
		}

	}

	/**
	 * Setups the view for new user.
	 * 
	 */
	protected void setupViewForNewUser() {
	}

	/**
	 * Setups the view for returning user.
	 * 
	 */
	protected void setupViewForReturnUser() {
	}

	@Override
	protected abstract String getProgressMessage();

	protected abstract String getProgressTitle();

	@Override
	protected abstract int getLayout();

	/**
	 * Gets the password length minimum.
	 * 
	 * @return the PIN the min
	 */
	protected abstract int getPINMin();

	/**
	 * Gets the password length maximum.
	 * 
	 * @return the PIN max
	 */
	protected abstract int getPINMax();

	/**
	 * Gets the password confirm edit text.
	 * 
	 * @return the password confirm edit text
	 */
	protected abstract EditText getPasswordConfirmEditText();

	/**
	 * Gets the password edit text.
	 * 
	 * @return the password edit text
	 */
	protected abstract EditText getPasswordEditText();

	/**
	 * Gets the account identifier edit text.
	 * 
	 * @return the account identifier edit text
	 */
	protected abstract EditText getAccountIdentifierEditText();

	/**
	 * Gets the account identifier text view.
	 * 
	 * @return the account identifier text view
	 */
	protected abstract TextView getAccountIdentifierTextView();

	/**
	 * Gets the no account warning id.
	 * 
	 * @return the no account warning id
	 */
	protected abstract int getNoAccountWarningId();

	/**
	 * Gets the email warning id.
	 * 
	 * @return the email warning id
	 */
	protected abstract int getEmailWarningId();

	/**
	 * Gets the confirm password warning id.
	 * 
	 * @return the confirm password warning id
	 */
	protected abstract int getConfirmPasswordWarningId();

	/**
	 * Gets the password warning id.
	 * 
	 * @return the password warning id
	 */
	protected abstract int getPasswordWarningId();

	/**
	 * Checks if is uses email as account identifier.
	 * 
	 * @return true, if is uses email as account identifier
	 */
	protected boolean usesEmailAsAccountIdentifier() {
		return false;
	}

	@Override
	protected boolean formValidated() {
		String accountIdentifier = null;
		String password = null;
		String passwordConfirm = null;
		boolean validated = false;

		if (mAccountIdentifierEditText != null)
			accountIdentifier = mAccountIdentifierEditText.getText().toString();

		if (mPasswordEditText != null)
			password = mPasswordEditText.getText().toString();

		if (mPasswordConfirmEditText != null)
			passwordConfirm = mPasswordConfirmEditText.getText().toString();

		if (mUsesPhoneNumber
				&& (null == accountIdentifier
						|| accountIdentifier.equals("") || accountIdentifier
						.length() != 10)) {
			Toast.makeText(getApplicationContext(), getNoAccountWarningId(),
					Toast.LENGTH_LONG).show();
		} else if (mUsesPhoneNumber || !mUsesEmail
				|| StringUtils.isEmailValid(accountIdentifier)) {

			if (mPasswordConfirmEditText == null
					|| password.equals(passwordConfirm)) {
				if (password.length() >= getPINMin()
						&& password.length() <= getPINMax()) {
					validated = true;

					if (usesEmailAsAccountIdentifier()) {
						String handshakeToken = Md5Util
								.generateMd5HashString(("socks" + accountIdentifier)
										.getBytes());
						s_logger.debug("Generated HandshakeToken");
						mPrefs.setHandshakeToken(handshakeToken);
						mPrefs.setAccountIdentifier(mPrefs.getEmail());
					} else if (accountIdentifier != null) {
						MyApplicationFlowActivity.addOptionalParameter(
								"email-address",
								accountIdentifier);
					}
					mPrefs.setPassword(password);

				} else {
					Toast.makeText(getApplicationContext(),
							getPasswordWarningId(), Toast.LENGTH_LONG).show();
					mHandler.sendEmptyMessage(MESSAGE_AUTH_ERROR_CLEAR_PASS);
				}

			} else {
				Toast.makeText(getApplicationContext(),
						getConfirmPasswordWarningId(), Toast.LENGTH_LONG)
						.show();
				mHandler.sendEmptyMessage(MESSAGE_AUTH_ERROR_CLEAR_PASS);
			}
		} else {
			Toast.makeText(getApplicationContext(), getEmailWarningId(),
					Toast.LENGTH_LONG).show();
		}
		return validated;
	}

	@Override
	protected void clearFields() {
		if (mPasswordEditText != null)
			mPasswordEditText.setText("");

		if (mPasswordConfirmEditText != null)
			mPasswordConfirmEditText.setText("");
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_AUTH_ERROR_CLEAR_PASS:
				if (mPasswordEditText != null)
					mPasswordEditText.setText("");
				if (mPasswordConfirmEditText != null)
					mPasswordConfirmEditText.setText("");
				break;

			default:
				break;
			}
		}
	};
}
