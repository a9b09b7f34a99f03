/*
 * Shows a lock screen that takes a password, and optionally a phone number, and unlocks when they
 * match the stored preferences, or when a subclass allows a background password change and that
 * change succeeds. Clicks and the background task post AUTH_* messages to mHandler, which shows or
 * dismisses the progress dialog and calls unlock() or invalid(). Lifecycle callbacks publish the
 * lock state through BaseLockService's static status and content, and onPause restarts the lock
 * service while app state bit 1 is set. unlock() queues an ack, clears the lock state, stops the
 * lock service, starts restore or sync, and opens the finished screen. Subclasses supply the
 * views, layout, strings and component classes.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.BaseApplication;
import com.renratro.android.bangles.common.exception.QueueException;
import com.renratro.android.bangles.common.service.BaseLockService;
import com.renratro.android.bangles.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.bangles.common.utils.AppStateUtils;
import com.renratro.android.bangles.common.utils.AutoSyncUtils;
import com.renratro.android.bangles.common.utils.SmsUtils;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.service.JabberService;
import com.renratro.android.util.ExceptionUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseLockScreenActivity extends Activity {
	
	private final static Logger s_logger = LoggerFactory.getLogger(BaseLockScreenActivity.class);
	
	private static final int DIALOG_INCORRECT_PIN = 1001;
	private static final int DIALOG_IN_PROGRESS = 1002;
	
	private Button mUnlockButton;
	private Button mEmergencyCallButton;
	private Button mCallCareButton;
	private TextView mInstructionTextView;
	private EditText mPasswordEditText;
	private EditText mPhoneNumberEditText;
	
	private Intent mService;
	private CheckPasswordTask mCheckPasswordTask;
	protected ApplicationPreferences mAppPrefs;
	protected boolean mRestoreOption = false;
	private Dialog mDialog;
	
	private static final int AUTH_STARTED = 1;
	private static final int AUTH_SUCCESS = 2;
	private static final int AUTH_FAILED = 3;
	
	/**
	 * Click listeners and CheckPasswordTask both report outcomes through this handler, so dialog
	 * and unlock handling live in one place; messages that arrive once finish() has begun are
	 * dropped.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case AUTH_STARTED: {
					showDialog(DIALOG_IN_PROGRESS);
					break;
				}

				case AUTH_SUCCESS: {
					// mDialog is set only after onCreateDialog has run, so this check avoids
					// dismissing a progress dialog that was never created.
					if (mDialog != null && mDialog.isShowing()) {
						dismissDialog(DIALOG_IN_PROGRESS);
					}
					unlock();
					break;
				}

				case AUTH_FAILED: {
					if (mDialog != null && mDialog.isShowing()) {
						dismissDialog(DIALOG_IN_PROGRESS);
					}
					invalid();
					break;
				}
				}
			}
		}
		
	};
	
	
	/**
	 * A runtime failure while building the screen is recorded in BaseLockService as status 0 with
	 * the stack trace as content, then rethrown.
	 */
	public void onCreate(Bundle onSavedInstance) {
		try {
			super.onCreate(onSavedInstance);
			
			_onCreate(onSavedInstance);
			
			customizeUI();
		} catch (RuntimeException e) {
			BaseLockService.setLockStatus(0);
			BaseLockService.setLockContent("Failed to activate screen: " + ExceptionUtil.getStackTraceAsString(e));
			throw e;
		}
	}

	/**
	 * A new intent with the UNLOCK action unlocks directly, without any password check.
	 */
	public void onNewIntent(Intent intent) {
		String action = intent.getAction();

		if ("com.renratro.android.bangles.UNLOCK".equals(action)) {
			unlock();
		}
	}

	
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_IN_PROGRESS:
			dialog = getProgressDialog();
			break;
		}

		// Kept so the handler can tell whether the progress dialog exists; any id other than
		// DIALOG_IN_PROGRESS stores null here.
		mDialog = dialog;		
		return dialog;
	}

	/**
	 * Passes a running password task across a configuration change; _onCreate picks it up again.
	 */
	public Object onRetainNonConfigurationInstance() {
		return mCheckPasswordTask;
	}

	protected Dialog getProgressDialog() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getProgressMessage());
		pd.setIndeterminate(true);
		pd.setCancelable(false);

		return pd;
	}
	
	/**
	 * Subclasses return true so that a password differing from the stored one is sent to the
	 * server as a new password through CheckPasswordTask; the default rejects it.
	 */
	protected boolean doNewPasswordCheck() {
		return false;
	}

	private void _onCreate(Bundle onSavedInstance) {
		setContentView(getLayout());
		mUnlockButton = this.getOkButton();
		mEmergencyCallButton = this.getEmergencyButton();
		mCallCareButton = this.getCallCareButton();
		mInstructionTextView = this.getTextView();
		mPasswordEditText = this.getPassword();
		mPhoneNumberEditText = this.getPhoneNumber();
		// After a configuration change, the running task is pointed at this instance so its result
		// reaches the new handler, and the progress dialog is shown again on the new activity.
		if (getLastNonConfigurationInstance() != null) {
			mCheckPasswordTask = (CheckPasswordTask) getLastNonConfigurationInstance();
			mCheckPasswordTask.mActivity = this;
			showDialog(DIALOG_IN_PROGRESS);
		}

		mAppPrefs = new ApplicationPreferences(this);
		mService = new Intent(this, this.getLockService());

		mUnlockButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				String pw = mPasswordEditText.getText().toString();
				// When the subclass has no phone field this stays null, which skips every
				// phone-number check below.
				String pn = mPhoneNumberEditText == null ? null : mPhoneNumberEditText.getText().toString();

				// Checks run in order: blank input fails, a phone number unlike the stored one
				// fails, and a password mismatch either starts the task or fails. Example: with
				// stored password "abc", the entry " abc " trims to "abc" and succeeds, while
				// "abd" reaches the task only if doNewPasswordCheck() returns true.
				if (pw.trim().equals("") || (pn != null && pn.trim().equals(""))) {
					mHandler.sendEmptyMessage(AUTH_FAILED);
				} else if (pn != null && !pn.trim().equals(mAppPrefs.getPhoneNumber())) {
					mHandler.sendEmptyMessage(AUTH_FAILED);
				} else if (!pw.trim().equals(mAppPrefs.getPassword()) || (pn != null && !pn.trim().equals(mAppPrefs.getPhoneNumber()))) {
					if (BaseLockScreenActivity.this.doNewPasswordCheck()) {
						// Only one task runs at a time, so further taps during a check do nothing;
						// onPostExecute clears the field afterwards.
						if (mCheckPasswordTask == null) {
							mCheckPasswordTask = new CheckPasswordTask();
							mCheckPasswordTask.execute(pw);
						}						
					} else {
						mHandler.sendEmptyMessage(AUTH_FAILED);						
					}
				} else {
					mHandler.sendEmptyMessage(AUTH_SUCCESS);
				}
			}
		});
		if (mEmergencyCallButton != null) { 
			mEmergencyCallButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent i = new Intent(ACTION_DIAL);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(i);
				}
			});
		}
		if (mCallCareButton != null) {
			mCallCareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) { 
					try {
						Intent i = new Intent("android.intent.action.CALL");  
						i.setData(Uri.parse("tel:" + mAppPrefs.getCallCare()));
						startActivity(i);
					} catch (Exception e) {
						// call failures are ignored
					}
				}
			});
		}

		mPasswordEditText.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			public boolean onLongClick(View view) {
				// Consume long clicks so the context menu (copy and paste) does not open in the password box
				return true;
			}
		});

		// The instruction string resource is formatted with the stored email address as its
		// argument.
		mInstructionTextView.setText(this.getString(this.getMessage(), mAppPrefs.getEmail()));
	}

	// Override this method to update the default style
	protected void customizeUI() { 
	}

	private void unlock() {
		// The ack is built from status 1 and "lock=off" and is queued before the app state is
		// changed.
		BaseLockService.setLockStatus(1);
		BaseLockService.setLockContent("lock=off");
		this.queueAck(SmsUtils.getAckStatus(BaseLockService.getLockStatus()), BaseLockService.getLockContent());
		// Removes app state 1, the bit that onPause tests when deciding whether to restart the
		// lock service.
		mAppPrefs.removeAppState(1);
	
		// Disables the subclass's boot-lock receiver component and stops the lock service that
		// onPause may have restarted.
		AppStateUtils.disableComponent(this.getApplicationContext(), this.getBootLockReceiver().getName());
		this.stopService(mService);
		s_logger.debug("App state is :" + mAppPrefs.getAppState());
		
		if (this.getRestoreService() != null) {
			// Example: an app state of 0x11 masked with 0x10 gives 16, so restore starts; a state
			// of 0x01 gives 0 and skips it.
			if (16 == (mAppPrefs.getAppState() & 0x10)) {
				// App state flag 0x10 is set: start the restore service
				Intent intent = new Intent(this.getApplicationContext(), this.getRestoreService());
				this.startService(intent);
				mRestoreOption = true;
			}
		}
		
		// Sync starts only when no restore was started, and the sync service's wake lock is
		// acquired before the service is started.
		if (!mRestoreOption && this.getPropertyExchangeSyncService() != null) {
			// Now turn on sync
			Intent intent = new Intent(this.getApplicationContext(), this.getPropertyExchangeSyncService());	

			BasePropertyExchangeSyncService.getLock(this.getApplicationContext()).acquire();

			this.startService(intent);
		}
		
		// Cancels the lock alarm that is tied to the subclass's alarm receiver.
		AutoSyncUtils.cancelLockAlarm(this.getApplicationContext(), this.getAlarmReceiverClass());

		if (this.getFinishedActivity() != null) {
			Intent intent = new Intent(this.getApplicationContext(), this.getFinishedActivity());
			if (this.getFinishedActivityMessage() != null) {
				intent.putExtra("message", this.getFinishedActivityMessage());
			}
			if (this.getFinishedActivityTitle() != null) {
				intent.putExtra("title", this.getFinishedActivityTitle());
			}
			// Tells the finished screen whether a restore was started; the message and title
			// extras are added only when they are non-null.
			intent.putExtra("restore", mRestoreOption);
			this.startActivity(intent);
		}

		this.finish();
	}

	/**
	 * Clears only the password box, so a typed phone number stays, then shows the incorrect-login
	 * message.
	 */
	private void invalid() {
		mPasswordEditText.setText("");

		Toast.makeText(this, this.getIncorrectLogin(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// no-op so that it can't be canceled or do anything
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// no-op so that it can't be canceled or do anything
		return true;
	}

	/**
	 * While the screen is visible it reports status 1 with "lock=on"; onPause resets these to -1
	 * and null.
	 */
	public void onResume() {
		super.onResume();
		BaseLockService.setLockStatus(1);
		BaseLockService.setLockContent("lock=on");
	}

	public void onPause() {
		super.onPause();
		BaseLockService.setLockStatus(-1);
		BaseLockService.setLockContent(null);

		// Example: a state of 0x101 masked with 1 gives 1, so the service restarts. unlock() calls
		// removeAppState(1) before finish(), which runs ahead of the onPause that follows.
		if ((mAppPrefs.getAppState() & 1) == 1) {
			// Still locked: start the lock service again
			s_logger.debug("Lock screen has been put to background, but still in lock state so start the lock service");
			startService(mService);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		checkForAlarm();
	}

	private void checkForAlarm() {
		// Example: a state of 0x100 masked with 0x100 gives 256, so destroying the screen opens
		// the subclass's sound-alarm activity; this runs on every destroy, including configuration
		// changes.
		if ((mAppPrefs.getAppState() & 0x100) == 256) {
			Intent alarm = new Intent(this, this.getSoundAlarmActivity());
			startActivity(alarm);
		}
	}

	/**
	 * Sends the entered password to the Jabber service as a new password off the UI thread, and
	 * stores it locally when the call succeeds. mActivity starts as the creating activity and is
	 * replaced in _onCreate after a configuration change, so results post to the current handler.
	 */
	private class CheckPasswordTask extends AsyncTask<String, Void, Void> {
		private boolean mAuthenticated = false;
		private BaseLockScreenActivity mActivity = BaseLockScreenActivity.this;

		@Override
		protected void onPreExecute() {
			mHandler.sendEmptyMessage(AUTH_STARTED);
		}

		@Override
		protected Void doInBackground(String... strings) {
			JabberService service = ((BaseApplication) getApplication()).getJabberService();
			try {
				service.doChangePassword(null, strings[0], null);
				mAppPrefs.setPassword(strings[0]);
				// Only LoginException is turned into a failure, and the local password is stored
				// only after the server call returns.
				mAuthenticated = true;
			} catch (LoginException e) {
				s_logger.error("Failed to change password", e);
				mAuthenticated = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mAuthenticated) {
				mActivity.mHandler.sendEmptyMessage(AUTH_SUCCESS);
			} else {
				mActivity.mHandler.sendEmptyMessage(AUTH_FAILED);
			}
			// Clearing the field lets the next click start a new task.
			mActivity.mCheckPasswordTask = null;
		}
	}

	/**
	 * Queues an ack tagged "lock"; a QueueException is logged and swallowed so that unlocking
	 * carries on.
	 */
	protected void queueAck(String status, String message) {
		s_logger.debug("Queuing ack to server");
		try {
			SmsUtils.queueAck(this.getApplicationContext(), "lock", status, message);
		} catch (QueueException e) {
			s_logger.error("Failed to queue ack", e);
		}
	}

    /**
     * Intent action for the emergency dialer, used by the emergency button.
     */
    public static final String ACTION_DIAL = "com.android.phone.EmergencyDialer.DIAL";
     
	protected abstract TextView getTextView();

	/**
	 * May return null, in which case the button gets no listener; the same holds for
	 * getEmergencyButton.
	 */
	protected abstract Button getCallCareButton();

	protected abstract Button getEmergencyButton();

	protected abstract Button getOkButton();

	protected abstract String getProgressMessage();

	protected abstract Class<?> getSoundAlarmActivity();

	protected abstract Class<?> getBootLockReceiver();

	protected abstract int getLayout();

	/**
	 * May return null when the layout has no phone field, which turns off the phone-number checks.
	 */
	protected abstract EditText getPhoneNumber();
	
	protected abstract EditText getPassword();

	protected abstract Class<?> getLockService();

	/**
	 * Returning null skips the restore step in unlock().
	 */
	protected abstract Class<?> getRestoreService();

	/**
	 * Returning null skips starting sync in unlock().
	 */
	protected abstract Class<?> getPropertyExchangeSyncService();

	protected abstract Class<?> getAlarmReceiverClass();

	/**
	 * Returning null means no finished screen is opened after unlocking.
	 */
	protected abstract Class<?> getFinishedActivity();

	protected abstract String getFinishedActivityMessage();

	protected abstract String getFinishedActivityTitle();
	
	protected abstract int getMessage();
	
	protected abstract int getIncorrectLogin();
}
