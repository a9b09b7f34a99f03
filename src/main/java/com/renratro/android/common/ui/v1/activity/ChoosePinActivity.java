/*
 * Collects an account identifier (an email address, a 10-character account ID, or neither) and a
 * PIN, validates them, writes them to the shared AppPrefs, then either starts the next flow
 * activity or runs a login task behind a progress dialog. The intent extras usesEmail,
 * usesAccountId and newUser are read once in onCreate and pick the mode. A return user gets no
 * confirm field and different texts. PinHandler clears both PIN fields when validateInput posts
 * message 1000, and it is also given to the login task as its progress handler. onActivityResult
 * routes the result codes of the screens started from here, and protected hooks let subclasses
 * supply the task, texts and resource ids.
 */
package com.renratro.android.common.ui.v1.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.ui.v1.ResourceIds;
import com.renratro.android.common.ui.v1.task.LoginTask;
import com.renratro.android.common.util.ReflectionAccountUtil;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.toast.ToastUtil;
import com.renratro.android.util.util.AlphanumericInputFilter;
import com.renratro.android.util.util.EmailUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * PIN selection activity
 *
 */
public class ChoosePinActivity extends BaseActivityWithApplicationHeader {
	private static final Logger logger = LoggerFactory.a(ChoosePinActivity.class);

	// Variables
	protected Property[] tasks = null;
	
	/**
	 * Mode flags read from the launching intent; the initial values here stay in force when
	 * onCreate finds no intent or an extra is missing.
	 */
	protected boolean usesEmail = false;
	/**
	 * Also decides whether getConfirmPasswordField returns a view; configureReturnUser,
	 * markNewUser and a 2002 result in onActivityResult change it later.
	 */
	protected boolean isNewUser = true;
	protected String nextScreen = null;
	protected boolean usesAccountId = false;
	/**
	 * Shared preferences object that the click handler writes the validated identifier and PIN
	 * into.
	 */
	protected AppPrefs account = null;
	private EditText emailInput;
	private EditText passwordInput;
	/**
	 * Cached in onCreate and stays null when the screen opened for a return user, which turns off
	 * both confirmation checks in validateInput.
	 */
	private EditText confirmInput;
	/**
	 * Created first in onCreate so it exists before any validation or login task can post to it.
	 */
	private PinHandler handler;
	
	private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);
	
	// Methods
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        handler = new PinHandler(this);
        
        Intent intent = getIntent();
        
        if (intent != null) {
        	usesEmail = intent.getBooleanExtra("usesEmail", false);
	        
        	isNewUser = intent.getBooleanExtra("newUser", true);
	        nextScreen = intent.getStringExtra("nextScreen");
	        usesAccountId = intent.getBooleanExtra("usesAccountId", false);
        }

        // Android requires window features to be requested before setContentView, so these two
        // calls must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        
        configureHeader(false, false, false);

        // Loaded before the phone number is read a few lines below and before any click can store
        // credentials.
        account = com.renratro.android.app.prefs.AppPrefs.getInstance(getApplicationContext());

        Button nextButton = getNextButton();
        Button backButton = getBackButton();
        emailInput = getEmailField();
        passwordInput = getPasswordField();
        // The hint text is formatted with the minimum and maximum PIN lengths from resources.
        passwordInput.setHint(getPasswordHint());

		// Evaluated while isNewUser still holds the intent's newUser value, so a return user gets
		// null here.
		confirmInput = getConfirmPasswordField();
		TextView emailLabel = getEmailLabel();
        
        String phonenumber = account.getPhonenumber();
        
        // Runs after isNewUser is set, because it filters the confirm field only when
        // getConfirmPasswordField finds one.
        applyPinFilters();
        
        if (usesEmail && emailInput != null) {
        	// Prefills with the first device account name whose type matches the Gmail account
        	// type held in AppPrefs.
        	emailInput.setText(ReflectionAccountUtil.getFirstAccountNameByType(getApplicationContext(), account.getGmailAccountType()));
        }
        
		// Plain PIN mode hides the identifier field and its label, then shows them again when
		// AppPrefs holds no phone number. For example, usesEmail false, usesAccountId false and a
		// null phone number leave both visible.
		if (!usesAccountId && !usesEmail && emailInput != null) {
		    emailInput.setVisibility(View.GONE);
		    emailLabel.setVisibility(View.GONE);
		    // Show the field again when no phone number is known
		    if (phonenumber == null) {
		    	emailInput.setVisibility(View.VISIBLE);
			    emailLabel.setVisibility(View.VISIBLE);
		    }
        }

		// In account-ID mode, a stored number that passes PhoneNumberUtils.isGlobalPhoneNumber is
		// used as the account ID, and focus moves straight to the PIN field.
		if (usesAccountId && phonenumber != null && PhoneNumberUtils.isGlobalPhoneNumber(phonenumber)) {
        	// Prefill the account ID with the phone number
        	emailInput.setText(phonenumber);
        	passwordInput.requestFocus();
        }

		if (nextButton != null) {
    		// Both buttons share one listener type that dispatches on the clicked view's id.
    		nextButton.setOnClickListener(new PinClickListener());
    	}

		if (backButton != null) {
    		backButton.setOnClickListener(new PinClickListener());
    	}

		// New users see the formatted phone info text. Return users get the HTML variant with a
		// web link handler, plus the swapped labels and hints from configureReturnUser.
		if (isNewUser) {
        	// Show the new user phone information text
        	String info = com.renratro.android.common.util.WebUrlUtil.getFormattedWebUrlText(this, ResourceIds.StringRes2.STRING_PHONE_INFO);
        	
        	TextView view = getPhoneInfoView();
        	view.setText(info);
        	
        	// Ensure New user flag is true
        	markNewUser();
        }else{
        	// Show the return user prompt
        	showPhoneInfoReturnUser();
        	
        	// Set the views to display the return user text
        	configureReturnUser();
        }
        
    }

	protected void configureReturnUser() {
		((TextView) findViewById(ResourceIds.IdRes.title_account_identification)).setText(ResourceIds.StringRes2.STRING_AV_TITLE);
		((TextView) findViewById(ResourceIds.IdRes.ai_password_label)).setText(ResourceIds.StringRes2.STRING_ENTER_PASSWORD);
		((TextView) findViewById(ResourceIds.IdRes.ai_email_value)).setHint(ResourceIds.StringRes2.STRING_EMAIL_VALUE_RETURN_USER_HINT);
		((EditText) findViewById(ResourceIds.IdRes.ai_password_value)).setHint(getPasswordReturnUserHint());
		
		// INVISIBLE rather than GONE keeps the field's space in the layout.
		findViewById(ResourceIds.IdRes.ai_password_confirm_value).setVisibility(View.INVISIBLE);
		
		getPhoneInfoView().setVisibility(View.INVISIBLE);
		getPhoneInfoReturnUserView().setVisibility(View.VISIBLE);
		
		findViewById(ResourceIds.IdRes.ai_phone_info_more).setVisibility(View.VISIBLE);
		findViewById(ResourceIds.IdRes.ai_email_info_for).setVisibility(View.GONE);
		
		// From here on getConfirmPasswordField returns null, so clicks pass no confirmation PIN.
		isNewUser = false;
	}

	protected void startNextActivity(String emailText) {
		// Start the next screen of the flow
    	Intent intent = new Intent(this.getApplicationContext(), getNextActivityClass());
		// The newUser flag is passed as an extra; request code 1000 sends the child's result to
		// onActivityResult.
		intent.putExtra("newUser",isNewUser);
		
		startActivityForResult(intent, 1000);
	}

	private void showPhoneInfoReturnUser() {
		TextView view = getPhoneInfoReturnUserView();
    	// Click handling for web links is set on the view before its text is replaced by the
    	// HTML-rendered string.
    	WebUrlUtil.setWebLinkOnClick(this, view);
		view.setText(Html.fromHtml(com.renratro.android.common.util.WebUrlUtil.getFormattedWebUrlText(this, ResourceIds.StringRes2.STRING_PHONE_INFO_RETURN_USER)));
	}

	public void applyPinFilters() {
		// setFilters replaces any filters from the layout with a max-length cap from the
		// pin_length_max resource and an alphanumeric filter.
		InputFilter[] fArray = {
				new InputFilter.LengthFilter(getPinMaxLength()),
				new AlphanumericInputFilter()
		};
		getPasswordField().setFilters(fArray);
		// The confirm field gets its own filter instances and is filtered only when it exists,
		// that is, for new users.
		if (getConfirmPasswordField() != null) {
			getConfirmPasswordField().setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(getPinMaxLength()),
					new AlphanumericInputFilter()
			});
		}
	}
	
	protected void markNewUser() {
    	isNewUser = true;
	}
	
	/**
	 * Hook for the stored account name; returning null makes the click handler use the lowercased
	 * email instead.
	 */
	protected String getAccountName() {
	    // Override
	    return null;
	}
	
	/**
	 * Read from integer resources on every call, so hints, warnings and isValidPin all use the
	 * same bounds.
	 */
	protected int getPinMinLength(){
		return getResources().getInteger(ResourceIds.DimenRes.pin_length_min);
	}

	protected int getPinMaxLength(){
    	return getResources().getInteger(ResourceIds.DimenRes.pin_length_max);
    }

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
	 * false. The confirmation text comes from the confirmInput field cached in onCreate. Failures
	 * about the PIN also post message 1000, so PinHandler clears both PIN fields after this call
	 * returns.
	 */
	protected boolean validateInput(String email, String pin, String confirmPin, boolean isNewUser) {
		boolean success = false;

		// Account-ID mode needs exactly 10 characters; "abc" or an empty field fails here, and
		// nothing further is checked.
		if (usesAccountId && (email == null || (email != null && email.isEmpty()) || email.length() != 10)){
				showToastResource(getDefaultErrorId());
		}else if (!usesAccountId && usesEmail && !EmailUtil.isValidEmail(email)) {
			showToast(getString(getEmailWarningId()));
		} else if (confirmInput != null && confirmInput.getText().toString().isEmpty()) {
			showToast(getString(getConfirmPinId()));
			handler.sendEmptyMessage(1000);
		} else if (confirmInput != null && !pin.equals(confirmInput.getText().toString())) {
			showToast(getString(getPinConfirmWarningId()));
			handler.sendEmptyMessage(1000);
        } else if (!isValidPin(pin)) {
        	logger.b("Invalid PIN chosen");
        	showToast(getPinWarning());
        	handler.sendEmptyMessage(1000);
        } else {
        	success = true;
        }
		
		return success;
	}
	
	protected void showToastResource(int resId) {
		com.renratro.android.util.toast.ToastUtil.showMessageResource(getApplicationContext(), resId);
	}
	
	protected void showToast(String message) {
		com.renratro.android.util.toast.ToastUtil.showMessage(getApplicationContext(), message);
	}

	/**
	 * Shows a non-cancelable horizontal dialog scaled 0 to 100, using the progress title as both
	 * title and message, then builds the task through the createTask hook with that dialog.
	 */
	protected void runProgressTask() {
		// Run the login task with a progress dialog
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getProgressTitle());
        progressDialog.setMessage(getProgressTitle());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
        
        // Run the login task
        LoginTask logintask = createTask(this, progressDialog);
        
        // The task gets the same handler as validation, which acts only on message 1000.
        logintask.setProgressHandler(handler);

        if (isNewUser && tasks != null) {
        	logintask.addListeners(tasks);
        }
        
        logintask.execute();
	}

	/**
	 * Looked up on every call and depends on isNewUser at call time, not on the cached
	 * confirmInput.
	 */
	protected EditText getConfirmPasswordField() {
		return (isNewUser)? (EditText) findViewById(ResourceIds.IdRes.ai_password_confirm_value) : null;
	}
	
	/**
	 * Resolved through ImplementationRegistry; a null result makes the click handler run the login
	 * task instead of starting another screen.
	 */
	protected Class<?> getNextActivityClass() {
		return ImplementationRegistry.getInstance().getImplementationClass(ApplicationFlowActivity.class);
	}
	
	// Returns the error when the email has an invalid format
	protected int getEmailWarningId() {
		return ResourceIds.StringRes2.STRING_EMAIL_WARNING;
	}
	
	// Returns the warning shown when the PIN length is out of range
	protected String getPinWarning(){
		// Formatted with the current minimum and maximum, matching the bounds isValidPin applies.
		return getString(ResourceIds.StringRes2.STRING_PIN_WARNING, getPinMinLength(), getPinMaxLength());
	}
	
	protected String getPasswordHint(){
		return getString(ResourceIds.StringRes2.STRING_PASSWORD_HINT, getPinMinLength(), getPinMaxLength());
	}
	
	protected String getPasswordReturnUserHint(){
		return getString(ResourceIds.StringRes2.STRING_PASSWORD_RETURN_USER_HINT, getPinMinLength(), getPinMaxLength());
	}
	
	// Checks if the PIN is between min/max pin length
	protected boolean isValidPin(String pin) {
		return pin.length() >= getPinMinLength() && pin.length() <= getPinMaxLength();
	}
	
	protected int getConfirmPinId() {
		return ResourceIds.StringRes2.STRING_CONFIRM_PIN;
	}
	
	protected int getDefaultErrorId() {
		// Returns the message shown when the account ID is invalid
		return 0;
	}
	
	protected int getPinConfirmWarningId() {
		return ResourceIds.StringRes2.STRING_PIN_CONFIRM_WARNING;
	}
	
	protected int getNextButtonId() {
		return ResourceIds.IdRes.ai_button_next;
	}
	
	protected int getBackButtonId() {
		return ResourceIds.IdRes.ai_button_back;
	}
	
	private TextView getPhoneInfoView() {
		return (TextView) findViewById(ResourceIds.IdRes.ai_phone_info);
	}
	
	private TextView getPhoneInfoReturnUserView() {
		return (TextView) findViewById(ResourceIds.IdRes.ai_phone_info_return_user);
	}
	
	protected EditText getEmailField() {
		return (EditText) findViewById(ResourceIds.IdRes.ai_email_value);
	}
	
	protected TextView getEmailLabel() {
		return (TextView) findViewById(ResourceIds.IdRes.ai_email_label);
	}
	
	protected EditText getPasswordField() {
		return (EditText) findViewById(ResourceIds.IdRes.ai_password_value);
	}
	
	protected String getProgressTitle() {
		return getString(ResourceIds.StringRes2.LOGIN_PROGRESS);
	}
	
	protected int getLayoutId() {
		return ResourceIds.LayoutRes.layout_account_iden;
	}
	
	protected Button getNextButton() {
		return (Button) findViewById(getNextButtonId());
	}
	
	protected Button getBackButton() {
		return (Button) findViewById(getBackButtonId());
	}
	
	/**
	 * Hook that builds the login task; it receives this activity and the dialog already shown by
	 * runProgressTask.
	 */
	protected LoginTask createTask(Activity owner, ProgressDialog prog) {
		return null;
	}
	
	/**
	 * Routes on resultCode only; requestCode is not consulted. Codes 2000 and 101 are handed back
	 * to this screen's caller with the same data before finishing. Any other unlisted code leaves
	 * this screen open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2000) {
			setResult(2000, data);
			finish();
		}
		else if (resultCode == 2002) {
			// Expects a data intent; a missing newUser extra counts as a return user.
			isNewUser = data.getBooleanExtra("newUser", false);
			if (isNewUser) {
				// New users continue to the security question screen and return users to the terms
				// screen; both report back through request code 1000.
				Class<?> clazz = ImplementationRegistry.getInstance().resolveImplementation(SecurityQuestionActivity.class, SecurityQuestionActivity.class);
				Intent tcIntent = new Intent(this.getApplicationContext(), clazz);
				startActivityForResult(tcIntent, 1000);
			}
			else {
				Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(TermsConditionsActivity.class);
				Intent tcIntent = new Intent(this.getApplicationContext(), clazz);
				startActivityForResult(tcIntent, 1000);
			}
		}
		else if (resultCode == 2001) {
			Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(ProvisionErrorActivity.class);
			Intent errorIntent = new Intent(this.getApplicationContext(), clazz);
			errorIntent.putExtra("com.renratro.android.common.ui.v1.prov.error", 
					data.getIntExtra("com.renratro.android.common.ui.v1.prov.error", 40001));
			startActivityForResult(errorIntent, 1000);
		}
		else if (resultCode == 101) {
			setResult(101, data);
			finish();
		}
	}
	
	/**
	 * One instance is created per button; the clicked view's id decides between submit and back.
	 */
	private class PinClickListener implements View.OnClickListener {
        public void onClick(View v) {
        	int buttonId = v.getId();
        	
        	if (buttonId == getNextButtonId()) {
        		String password = passwordInput.getText().toString();
        		String email = null;
        		if (emailInput != null) {
        			// Lowercased independently of the device locale before validation and before it
        			// is stored.
        			email = emailInput.getText().toString().toLowerCase(Locale.ROOT);
        		}
        		
        		// The email, which is null when there is no identifier field, is attached to the
        		// tracked click.
        		tracker.onClick(v, new Extra("Email", email));
        		// Null for return users, since the lookup depends on isNewUser.
        		String confirmPassword = (getConfirmPasswordField() != null)? getConfirmPasswordField().getText().toString() : null;
        		
	        	if (validateInput(email, password, confirmPassword, isNewUser)) {
	        		// Email mode stores a hashed credential under the account name and saves that
	        		// name as the account identifier along with the email. Account-ID mode saves
	        		// the entered text as the phone number.
	        		if (usesEmail) {
	        			String accountName = getAccountName();
	        			if (accountName == null) accountName = email;

	        			ReflectionAccountUtil.storeHashedCredential(account, "socks", accountName);
				        account.setAccountIdentifier(accountName);
				        account.setEmail(email);
	        		}
	        		else if (usesAccountId) {
	        			account.setPhonenumber(email);
	        		}
	        		
	        		// The PIN is stored in every mode before either navigation path runs.
	        		account.setPassword(password);
	        		
	        		if (getNextActivityClass() != null) {
	        			startNextActivity(email);
	        		}
	        		else {
		        		runProgressTask();
	        			
	        		}
	        	}
        	}
        	else if (buttonId == getBackButtonId()) {
        		// Back finishes without setting a result.
        		tracker.onClick(v);
        		
        		finish();
        	}
        }
	}
	
	/**
	 * Static with a weak reference, so a queued message does not keep a finished activity alive;
	 * messages arriving after the activity is collected are dropped.
	 */
	private static class PinHandler extends Handler {
		private final WeakReference<ChoosePinActivity> activityRef;
		
		public PinHandler(ChoosePinActivity activity) {
			activityRef = new WeakReference<ChoosePinActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message message) {
			ChoosePinActivity activity = activityRef.get();
			if (activity != null) {
				switch (message.what) {
				// Only what 1000 is acted on; any other message is ignored.
				case 1000:
					// Clear the PIN fields
					if (activity.passwordInput != null) {
						activity.passwordInput.setText("");
					}
					if (activity.confirmInput != null) {
						activity.confirmInput.setText("");
					}
					break;
				}
			}
		}
	}
}
