/*
 * Shows a full-screen lock over the keyguard that stays until the stored password is entered or an
 * unlock intent arrives. onCreate builds the views, saves three system settings and then writes
 * zero to them, hides the status bar and broadcasts the lock state. onResume and onPause report
 * the activity state to LockService and switch the keyguard. A click on the unlock button compares
 * the entered value, salted and hashed when needed, with the stored password and posts a numbered
 * message to LockHandler. That message unlocks, shows an error or counts down the attempts kept in
 * LockPrefs. unlockDevice restores the saved settings and status bar, reports the status, starts
 * follow-up services or screens and finishes. Protected getters supply the views, strings and
 * limits, so a subclass can replace them.
 */
package com.renratro.android.lock.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.alarm.activity.SoundAlarmActivity;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.listeners.KeyListenerBase;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.service.beans.ServiceBeanMarkerTwo;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.lock.ResourceIds;
import com.renratro.android.lock.control.AlarmScheduler;
import com.renratro.android.lock.control.StatusBarDisabler;
import com.renratro.android.lock.helper.LockScreenHelper;
import com.renratro.android.lock.service.LockService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.toast.ToastUtil;
import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.HashUtil;
import com.renratro.android.util.util.PackageUtils;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.wipe.service.RestoreService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class LockScreenActivity extends BaseActivityWithApplicationHeader implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final Logger log = LoggerFactory.a(LockScreenActivity.class);

	/**
	 * Both are set in unlockDevice just before the password-policy check that may call lockNow;
	 * being static, they outlive the activity instance.
	 */
	private static DevicePolicyManager devicePolicyManager;
	private static ComponentName adminComponent;

	protected Button unlockButton;
	protected TextView unlockLabel;
	protected TextView warningLabel;
	protected TextView helpText;
	protected EditText pinEditText;
	protected View warningView;
	/**
	 * Set in unlockDevice when application-state bit 0x10 starts RestoreService; it then skips the
	 * property sync and is passed to the finished screen as an extra.
	 */
	protected boolean restoreStarted = false;
	/**
	 * Static, so every instance shares one counter; initViews loads it from LockPrefs, each wrong
	 * password decrements it, updateAttemptsWarning writes it back, and at 0 the input controls
	 * are hidden.
	 */
	protected static int remainingAttempts;
	/**
	 * Read from the launching intent and forwarded unchanged to the finished screen after
	 * unlocking.
	 */
	private String commandSource;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Holds the dialog returned by onCreateDialog, so the handler can check that it is showing
	 * before calling dismissDialog(1002).
	 */
	private Dialog progressDialog;
	/**
	 * Non-null while a password change runs; the click handler only starts a task when it is null,
	 * and it is carried across configuration changes by onRetainNonConfigurationInstance.
	 */
	private PasswordChangeTask passwordTask;
	private LockHandler handler;
	private View emergencyButton;
	private TextView paragraphText;
	private EditText confirmPinEditText;

	protected AppPrefs settings;
	private Button callButton;
	/**
	 * Stays null unless hideStatusBar succeeded, so restoreStatusBar only re-enables a bar that
	 * this activity disabled.
	 */
	StatusBarDisabler statusBarHelper;
	/**
	 * Cached copy of the password that onSharedPreferenceChanged compares with, so attempts are
	 * only reset when the stored password really changes.
	 */
	private String storedPassword = "";
	protected boolean emergencyPressed = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any runtime failure during setup is reported to LockService as state 0 with its stack
		// trace before being rethrown, so the failure still ends creation.
		try
		{
			super.onCreate(savedInstanceState);
			handler = new LockHandler(this);

			configureHeader(false, false, false);
			// These flags let the window appear above the keyguard and switch the screen on when
			// it starts.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

			commandSource = getIntent().getStringExtra("com.renratro.android.extracommand.source");


			// initViews must run first: it sets the content view and the fields that onLockCreated
			// (an empty hook here) and later steps rely on.
			initViews(savedInstanceState);
			onLockCreated();
			disableSystemFeatures();

			notifyAsusLock();
		}
		catch (final RuntimeException e)
		{
			LockService.setAppState(0);
			LockService.setStatusMessage("Failed to activate screen: " + ExceptionUtil.getStackTrace(e));
			throw e;
		}
	}

	/**
	 * The lock flag is true when bit 1 or bit 0x1000 of the application state is set; for example
	 * state 0x1001 sends lock=1 and state 0x10 sends lock=0. It is sent from onCreate and again at
	 * the end of unlockDevice, after bit 1 has been removed.
	 */
	private void notifyAsusLock()
	{
		final AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
		final boolean isLockEnabled = ((prefs.getApplicationState() & 1) == 1) ||
				((prefs.getApplicationState() & 0x1000) == 0x1000);
		Intent intent = new Intent("asus.intent.action.apilock");
		intent.putExtra("lock", isLockEnabled ? 1 : 0);
		log.a(" Renratro: Sending broascast to Asus: %s", isLockEnabled);

		sendBroadcast(intent);
	}


	/**
	 * saveUserSettings must run before restoreSystemSettings(0); in the other order the zeros just
	 * written would be saved as the user's values and restored on unlock.
	 */
	protected void disableSystemFeatures()
	{
		hideStatusBar();
		saveUserSettings(false);
		restoreSystemSettings(0);
	}

	/******
	 * Sets the multi window, air button and pen detachment settings;
	 * -1 restores the values saved from the user.
	 ****/
	private void restoreSystemSettings(int value)
	{

		final LockPrefs prefs = LockPrefs.getInstance(getApplicationContext());
		if (value == -1 && log.f())
		{
			log.a("Setting multi window to user set value : " + prefs.getMultiWindowEnabled(), new Object[0]);
			log.a("Setting air button to user set value : " + prefs.getAirButtonOnOff(), new Object[0]);
			log.a("Setting pen detachment window to user set value : " + prefs.getPenDetachmentOption(), new Object[0]);
		}
		// One try block covers all three writes, so if one throws, the writes after it are skipped
		// and only a log line is left.
		try
		{
			Settings.System.putInt(this.getContentResolver(), "multi_window_enabled",
					value == -1 ? prefs.getMultiWindowEnabled() : value);
			Settings.System.putInt(this.getContentResolver(), "air_button_onoff",
					value == -1 ? prefs.getAirButtonOnOff() : value);
			Settings.System.putInt(this.getContentResolver(), "pen_detachment_option",
					value == -1 ? prefs.getPenDetachmentOption() : value);
		}
		catch (Exception e)
		{
			log.a("Error in disabling setting values: " + e.getMessage(), new Object[0]);
		}
	}

	/**
	 * Does nothing when the configuration flag EnableSettingsForAutomation is true. onResume
	 * passes 0,0,0 and unlockDevice passes 0,1,0, so unlocking sets only USB mass storage back to
	 * 1.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setDeviceSettings(int devState, int usbValue, int airplaneMode)
	{
		if (!ConfigurationManager.getInstance().get("EnableSettingsForAutomation", Boolean.class, false))
		{
			try
			{
				// Before API 17 these keys live in Settings.Secure and Settings.System; from API
				// 17 on they are written to Settings.Global.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					Settings.Secure.putInt(this.getContentResolver(), Settings.Secure.ADB_ENABLED, devState);
					Settings.Secure.putInt(this.getContentResolver(), Settings.Secure.USB_MASS_STORAGE_ENABLED, usbValue);
					Settings.System.putInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneMode);
				}
				else
				{
					Settings.Global.putInt(this.getContentResolver(), Settings.Global.ADB_ENABLED, devState);
					Settings.Global.putInt(this.getContentResolver(), Settings.Global.USB_MASS_STORAGE_ENABLED, usbValue);
					Settings.Global.putInt(this.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, airplaneMode);
				}
			}
			catch (Exception e)
			{
				log.a("Error in disabling setting values: " + e.getMessage(), new Object[0]);
			}
		}
	}

	/**
	 * With false, the current values of the three keys are copied into LockPrefs; with true, -1 is
	 * stored in each after unlocking. Settings.System.getInt without a default throws when a key
	 * is absent, which skips the keys after it.
	 */
	private void saveUserSettings(boolean statusReset)
	{
		final LockPrefs prefs = LockPrefs.getInstance(getApplicationContext());
		try
		{
			prefs.setMultiWindowEnabled(statusReset ? -1 : Settings.System.getInt(this.getContentResolver(), "multi_window_enabled"));
			prefs.setAirButtonOnOff(statusReset ? -1 : Settings.System.getInt(this.getContentResolver(), "air_button_onoff"));
			prefs.setPenDetachmentOption(statusReset ? -1 : Settings.System.getInt(this.getContentResolver(), "pen_detachment_option"));
		}
		catch (Exception e)
		{
			log.a("Error in getting user set values: " + e.getMessage(), new Object[0]);
		}

	}

	/**
	 * Only acts when the system flag string is "1"; any exception resets statusBarHelper to null,
	 * so the bar is never re-enabled through a half-built helper.
	 */
	private void hideStatusBar()
	{
		try
		{
			if (PackageUtils.getSystemFlagString(getApplicationContext()).equals("1"))
			{
				statusBarHelper = new StatusBarDisabler(getApplicationContext());
				statusBarHelper.disableStatusBar(18940096);
			}
		}
		catch (Exception e)
		{
			statusBarHelper = null;
			if (log.f())
			{
				log.a("Exception thrown while hiding Status bar ", e, new Object[0]);
			}
		}
	}

	/**
	 * An ACTION_UNLOCK intent unlocks the device at once, with no password check; any other action
	 * is ignored.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		String action = intent.getAction();
		if (AppConstants.ACTION_UNLOCK.equals(action))
		{
			unlockDevice();
		}
	}

	/**
	 * Only id 1002 yields a dialog; the result, null included, is stored in progressDialog for the
	 * handler's isShowing check.
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
			case 1002:
				dialog = createProgressDialog();
				break;
			default:
				dialog = null;
		}

		progressDialog = dialog;

		return dialog;
	}

	/**
	 * The running task is handed to the next instance after a configuration change; initViews
	 * picks it up and reopens the progress dialog.
	 */
	public Object onRetainNonConfigurationInstance()
	{
		return passwordTask;
	}

	protected Dialog createProgressDialog()
	{
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getProgressMessage());
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Returning false means a wrong password always costs an attempt; a subclass returning true
	 * sends it to PasswordChangeTask instead.
	 */
	protected boolean canChangePassword()
	{
		return false;
	}

	private void initViews(final Bundle savedInstanceState)
	{
		setContentView(getLayoutId());

		settings = AppPrefs.getInstance(getApplicationContext());

		storedPassword = settings.getPassword();

		unlockButton = getUnlockButton();
		callButton = findCallButton();


		paragraphText = findParagraphText();
		pinEditText = findPinEditText();
		pinEditText.setOnKeyListener(new PinKeyListener());
		confirmPinEditText = findConfirmPinEditText();
		unlockLabel = findUnlockLabel();
		warningLabel = findWarningLabel();
		helpText = findHelpText();
		warningView = findWarningView();

		// The stored count is read with the maximum as its default. If it equals the maximum,
		// resetAttempts shows the controls and help text; otherwise the warning is shown for the
		// saved count, for example 3 after two failures with a maximum of 5.
		remainingAttempts = LockPrefs.getInstance(getApplicationContext()).getPhoneUnlockAttempt(getMaxAttempts());
		if (isPinEnabled())
		{
			if (remainingAttempts == getMaxAttempts())
			{
				resetAttempts();
			}
			else
			{
				updateAttemptsWarning();
			}
		}

		// Non-null only when an instance was recreated while a password change was running.
		passwordTask = (PasswordChangeTask) getLastNonConfigurationInstance();
		if (passwordTask != null)
		{
			showDialog(1002);
		}

		// Paired with the unregister call in onDestroy.
		settings.registerOnSharedPreferenceChangeListener(this);
		unlockButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String newPassword = pinEditText.getText().toString();
				String confirmPassword = confirmPinEditText == null ? null : confirmPinEditText.getText().toString();
				String localPassword = getPassword();

				if (shouldHashPassword())
				{
					try
					{
						if (!newPassword.trim().isEmpty())
						{
							// the stored password starts with its 16 character salt
							if (localPassword.length() > 16)
							{
								// Example: if the stored value is "aaaaaaaaaaaaaaaa" followed by a
								// hex digest and the user types "1234", the input becomes that
								// salt plus sha256Hex of the UTF-8 bytes of
								// "aaaaaaaaaaaaaaaa1234", which can be compared directly with the
								// stored string. A stored value of 16 characters or fewer leaves
								// the input unhashed.
								String salt = localPassword.substring(0, 16);
								String hashedPassword = salt + HashUtil.sha256Hex((salt + newPassword).getBytes("UTF-8"));
								newPassword = hashedPassword;
							}
						}
					}
					catch (UnsupportedEncodingException e)
					{
						log.d("Failed to find package info", e, new Object[0]);
					}
				}

				// The checks run in this order. A blank entry sends 6. An empty confirmation, or
				// one that differs from the stored phone number, sends 3 without costing an
				// attempt. A match sends 2. Anything else either starts a password change or costs
				// an attempt.
				if (newPassword.trim().isEmpty())
				{
					handler.sendEmptyMessage(6);
				}
				else if (confirmPassword != null && confirmPassword.trim().isEmpty())
				{
					handler.sendEmptyMessage(3);
				}
				else if (confirmPassword != null && !confirmPassword.trim().equals(settings.getPhonenumber()))
				{
					handler.sendEmptyMessage(3);
				}
				else if (newPassword.trim().equals(localPassword)
						&& (confirmPassword == null || confirmPassword.trim().equals(settings.getPhonenumber())))
				{
					handler.sendEmptyMessage(2);
				}
				else if (canChangePassword())
				{
					if (passwordTask == null)
					{
						passwordTask = new PasswordChangeTask();
						passwordTask.execute(newPassword);
					}
				}
				else
				{
					// The decrement comes before message 3, so updateAttemptsWarning shows and
					// saves the new count; for example 5 becomes 4 after the first wrong entry.
					remainingAttempts--;
					handler.sendEmptyMessage(3);
				}
			}
		});
		// The base class returns no call button; when a subclass supplies one, it dials the
		// support number and ignores any failure to start the call.
		if (callButton != null)
		{
			callButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + settings.getCallSupport()));
						startActivity(callIntent);
					}
					catch (Exception e)
					{
					}
				}
			});
		}
		pinEditText.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				return true;//To disable copy paste operations on password field.

			}
		});

		// The body text is formatted with the account email and hidden when there is no email.
		if (getAccountEmail() != null)
		{
			paragraphText.setText(getString(getBodyStringId(), getAccountEmail()));
			paragraphText.setVisibility(View.VISIBLE);
		}
		else
		{
			paragraphText.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on every onResume, so the emergency button follows the device's current voice-call
	 * support; a press sets emergencyPressed before opening the dialer.
	 */
	private void updateEmergencyButton()
	{
		emergencyButton = findEmergencyButton();
		if (NetworkUtil.isVoiceCallSupported(getApplicationContext()))
		{
			emergencyButton.setVisibility(View.VISIBLE);
			if (emergencyButton != null)
			{
				emergencyButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						emergencyPressed = true;
						AppHelper.startEmergencyDialer(getApplicationContext());
					}
				});
			}
		}
		else
		{
			emergencyButton.setVisibility(View.GONE);
		}

	}

	protected String getAccountEmail()
	{
		return settings.getEmail();
	}

	/**
	 * This is the value the unlock click compares against and whose first 16 characters serve as
	 * the salt; subclasses may supply another source.
	 */
	protected String getPassword()
	{
		return settings.getPassword();
	}

	/**
	 * An email change sends message 4 to refresh the paragraph. A password change sends message 5
	 * to reset the attempts, but only when PIN entry is enabled and the new value differs from the
	 * cached one, which is updated first.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		if ("email".equals(key))
		{
			handler.sendEmptyMessage(4);
		}

		if (key.trim().equals("password"))
		{
			if (this.isPinEnabled() && !storedPassword.equals(settings.getPassword()))
			{
				storedPassword = settings.getPassword();
				handler.sendEmptyMessage(5);
			}
		}
	}

	protected void onLockCreated()
	{
	}

	/**
	 * Runs the unlock sequence: it reports the status, resets the attempt count, clears state bit
	 * 1, resumes any pending action, starts follow-up services, opens the alarm or finished
	 * screen, restores the saved settings and finally finishes the activity.
	 */
	protected void unlockDevice()
	{
		LockService.setAppState(3);
		LockService.setStatusMessage("lock=off");

		if (shouldRecordEvent())
		{
			recordRecentEvent();
		}
		LockScreenHelper.reportLockStatus(getApplicationContext(), ServerActionUtil.getStatusName(LockService.getLockAction()), LockService.getCommandId(),
				"");

		final LockPrefs lockPrefs = LockPrefs.getInstance(getApplicationContext());

		// Resets the stored count to the maximum, so the next lock starts with every attempt
		// available.
		lockPrefs.setPhoneUnlockAttempt(getMaxAttempts());

		// Bit 1 is cleared before the final broadcast, so that broadcast reports lock=1 only when
		// bit 0x1000 is still set.
		settings.removeApplicationState(1);
		if (settings.isMultiUserSupported())
		{
			GlobalSettingsHelper.setLockState(getApplicationContext(), -1);
		}

		// The pending flag is cleared before resumePendingAction runs, so the action is resumed
		// once.
		if (lockPrefs.isPendingAction())
		{
			lockPrefs.setPendingAction(false);
			LockScreenHelper.resumePendingAction(getApplicationContext());
		}

		restoreStatusBar();

		// The extra service starts only when the registry resolves an implementation.
		Class<?> serviceBeanClass = ImplementationRegistry.getInstance().resolveImplementation(ServiceBeanMarkerTwo.class, null);
		if (serviceBeanClass != null)
		{
			startService(new Intent(getApplicationContext(), serviceBeanClass));
		}

		// Bit 0x10 starts the restore service. When it is set, the property sync is skipped and the
		// finished screen is told that a restore is under way.
		if (0x10 == (settings.getApplicationState() & 0x10))
		{
			startService(new Intent(getApplicationContext(), RestoreService.class));
			restoreStarted = true;
		}

		if (!restoreStarted)
		{
			AppHelper.syncPropertiesIfNeeded(getApplicationContext());
		}

		// Cancels the alarm scheduled for the registered alarm receiver class.
		Class<?> alarmClass = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
		AlarmScheduler.cancelAlarm(getApplicationContext(), alarmClass);


		// Bit 0x100 opens the alarm screen instead of the finished screen; the finished screen is
		// skipped when its class resolves to null.
		if ((settings.getApplicationState() & 0x100) == 0x100)
		{
			startActivity(new Intent(this, getAlarmActivityClass()));
		}
		else if (getFinishedActivityClass() != null)
		{
			Intent finishedIntent = new Intent(getApplicationContext(), getFinishedActivityClass());
			finishedIntent.putExtra("com.renratro.android.extra.show.restore.option", restoreStarted);
			finishedIntent.putExtra("com.renratro.android.extracommand.source", commandSource);
			startActivity(finishedIntent);
		}
		// restoreSystemSettings(-1) must run before saveUserSettings(true), which overwrites the
		// saved values with -1.
		restoreSystemSettings(-1);
		setDeviceSettings(0, 1, 0);
		saveUserSettings(true);
		LockService.updateState();

		Class<?> deviceManagerCls = ImplementationRegistry.getInstance().resolveImplementation(DeviceManagerSettingsReceiver.class, null);
		// When ensurePasswordPolicy returns true, the screen is locked through the device policy
		// manager right after this lock is lifted.
		devicePolicyManager = ((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE));
		adminComponent = new ComponentName(getApplicationContext(), deviceManagerCls);
		if (DeviceRegistrationHelper.ensurePasswordPolicy(devicePolicyManager, adminComponent))
		{
			devicePolicyManager.lockNow();
		}
		notifyAsusLock();
		finish();
	}

	/**
	 * Records "wiped and unlocked" when the last event equals the wiped string; any other value,
	 * null included, is replaced with "unlocked".
	 */
	private void recordRecentEvent()
	{
		SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
		String securityEvent = securityPrefs.getLastRecoveryEvent();
		if (securityEvent != null && securityEvent.equals(getWipedString()))
		{
			securityPrefs.setLastRecoveryEvent(getWipedAndUnlockedString());
		}
		else
		{
			securityPrefs.setLastRecoveryEvent(getUnlockedString());
		}
	}

	/**
	 * Clears the field and shows the invalid-login toast; the attempt count itself was already
	 * lowered by the caller when it applies.
	 */
	protected void onInvalidPassword()
	{
		pinEditText.setText("");
		ToastUtil.showMessageResourceWithDuration(this, getInvalidLoginStringId(), Toast.LENGTH_SHORT);

		if (isPinEnabled())
		{
			updateAttemptsWarning();
		}
	}

	/**
	 * Shows the warning text, saves remainingAttempts to LockPrefs and, at 0, hides the entry
	 * controls and shows the error text. With a maximum of 5, the counts 4, 3 and 2 use the
	 * formatted warning, 1 uses the final warning when its id is positive, and 0 locks out entry.
	 */
	protected void updateAttemptsWarning()
	{
		warningView.setVisibility(View.VISIBLE);

		String message;
		if (remainingAttempts == 1 && getFinalWarningStringId() > 0)
		{
			message = getString(getFinalWarningStringId());
		}
		else
		{
			message = getString(getWarningStringId(), remainingAttempts);
		}
		warningLabel.setText(message);

		LockPrefs.getInstance(getApplicationContext()).setPhoneUnlockAttempt(remainingAttempts);

		if (remainingAttempts == 0)
		{
			unlockLabel.setVisibility(View.GONE);
			warningView.setVisibility(View.GONE);
			getUnlockButton().setVisibility(View.GONE);
			pinEditText.setVisibility(View.GONE);
			String errorMsg = getErrorMessage();
			helpText.setText(errorMsg);
		}
	}

	/**
	 * Returning true reports every key as handled, so default key handling such as Back closing
	 * the activity does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return true;
	}

	protected boolean isRandomLockEnabled()
	{
		return false;
	}

	/**
	 * Each resume writes the device settings again, refreshes the emergency button, disables the
	 * keyguard and reports state 1 with a random or normal lock status message.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		setDeviceSettings(0, 0, 0);
		updateEmergencyButton();
		disableKeyguard();

		LockService.setAppState(1);

		if (isRandomLockEnabled())
		{
			LockService.setStatusMessage("lockrandom=on");
		}
		else
		{
			LockService.setStatusMessage("lock=on");
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		LockScreenHelper.onLockScreenStopped(getApplicationContext());
	}

	/**
	 * The keyguard is re-enabled, when allowed, whenever the activity leaves the foreground; the
	 * state becomes -1 and LockService is updated only when some application flag is still set.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		if (shouldRestoreKeyguard())
		{
			reenableKeyguard();
		}

		LockService.setAppState(-1);
		LockService.setStatusMessage(null);

		if (AppHelper.isAnyFlagSet(settings.getApplicationState()))
		{
			LockService.updateState();
		}
	}

	protected boolean shouldRestoreKeyguard()
	{
		return true;
	}

	/**
	 * Stops listening for preference changes and asks LockService to update its state.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		settings.unregisterOnSharedPreferenceChangeListener(this);
		LockService.updateState();
	}

	private void restoreStatusBar()
	{
		if (statusBarHelper != null)
		{
			statusBarHelper.disableStatusBar(0);
		}
	}

	private void refreshParagraph()
	{
		paragraphText.setText(getString(getBodyStringId(), settings.getEmail()));
	}

	/**
	 * Only acts when PIN entry is enabled: it writes the maximum to LockPrefs, reloads
	 * remainingAttempts from there and shows the controls that reaching 0 had hidden.
	 */
	protected void resetAttempts()
	{
		if (isPinEnabled())
		{
			final LockPrefs lockPrefs = LockPrefs.getInstance(getApplicationContext());
			lockPrefs.setPhoneUnlockAttempt(getMaxAttempts());
			remainingAttempts = lockPrefs.getPhoneUnlockAttempt(getMaxAttempts());
			unlockLabel.setVisibility(View.VISIBLE);
			pinEditText.setVisibility(View.VISIBLE);
			getUnlockButton().setVisibility(View.VISIBLE);
			helpText.setText(getResetPasswordHelp());
		}
	}

	/**
	 * Uses the blank-password message when its id is positive, and the invalid-login message
	 * otherwise; no attempt is counted.
	 */
	protected void onBlankPasswordError()
	{
		pinEditText.setText("");
		if (getBlankPasswordStringId() > 0)
		{
			ToastUtil.showMessageResource(this, getBlankPasswordStringId());
		}
		else
		{
			ToastUtil.showMessageResource(this, getInvalidLoginStringId());
		}
	}

	/**
	 * The keyguard manager and lock are created once, on the first call; the keyguard is only
	 * disabled while the device is in restricted input mode.
	 */
	protected void disableKeyguard()
	{
		if (keyguardManager == null)
		{
			keyguardManager = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("keyguard_util");
		}
		if (keyguardManager != null && keyguardLock != null)
		{
			boolean isKeyguardRestricted = keyguardManager.inKeyguardRestrictedInputMode();
			if (isKeyguardRestricted)
			{
				keyguardLock.disableKeyguard();
			}
		}
	}

	protected void reenableKeyguard()
	{
		if (keyguardLock != null)
		{
			keyguardLock.reenableKeyguard();
		}
	}

	protected int getLayoutId()
	{
		return ResourceIds.Layouts.layout_lock_screen;
	}

	protected Class<?> getFinishedActivityClass()
	{
		return ImplementationRegistry.getInstance().getImplementationClass(LockFinishedActivity.class);
	}

	public boolean shouldHashPassword()
	{
		return true;
	}

	protected boolean isPinEnabled()
	{
		return true;
	}

	/**
	 * Upper bound of the attempt counter; the stored count is reset to this value on unlock and
	 * whenever the password changes.
	 */
	protected int getMaxAttempts()
	{
		return 5;
	}

	protected String getProgressMessage()
	{
		return null;
	}

	protected Button getUnlockButton()
	{
		return (Button) findViewById(ResourceIds.ViewIds.phone_lock_unlock_button);
	}

	protected View findEmergencyButton()
	{
		return findViewById(ResourceIds.ViewIds.phone_lock_emergency_button);
	}

	protected Button findCallButton()
	{
		return null;
	}

	protected TextView findParagraphText()
	{
		return (TextView) findViewById(ResourceIds.ViewIds.phone_lock_general_paragraph);
	}

	protected EditText findPinEditText()
	{
		return (EditText) findViewById(ResourceIds.ViewIds.phone_lock_edit_text_pin);
	}

	protected EditText findConfirmPinEditText()
	{
		return null;
	}

	protected TextView findUnlockLabel()
	{
		return (TextView) findViewById(ResourceIds.ViewIds.phone_lock_label_unlock);
	}

	protected TextView findWarningLabel()
	{
		return (TextView) findViewById(ResourceIds.ViewIds.phone_lock_label_warning);
	}

	protected TextView findHelpText()
	{
		return (TextView) findViewById(ResourceIds.ViewIds.phone_lock_text_view_visit_site);
	}

	protected View findWarningView()
	{
		return findViewById(ResourceIds.ViewIds.phone_lock_warning_view_child1);
	}

	protected int getBodyStringId()
	{
		return ResourceIds.Strings2.lock_screen_body;
	}

	protected boolean shouldRecordEvent()
	{
		return true;
	}

	protected Class<?> getAlarmActivityClass()
	{
		return ImplementationRegistry.getInstance().getImplementationClass(SoundAlarmActivity.class);
	}

	protected String getWipedString()
	{
		return getString(ResourceIds.Strings2.recent_event_wiped);
	}

	protected String getWipedAndUnlockedString()
	{
		return getString(ResourceIds.Strings2.recent_event_wiped_and_unlocked);
	}

	protected String getUnlockedString()
	{
		return getString(ResourceIds.Strings2.recent_event_unlocked);
	}

	protected int getInvalidLoginStringId()
	{
		return ResourceIds.Strings2.lock_screen_invalid_login;
	}

	protected int getFinalWarningStringId()
	{
		return ResourceIds.Strings2.lock_screen_warning_final;
	}

	protected int getWarningStringId()
	{
		return ResourceIds.Strings2.text_to_unlockWarning;
	}

	protected String getErrorMessage()
	{
		return WebUrlUtil.getFormattedWebUrlText(this, ResourceIds.Strings2.lock_screen_error);
	}

	protected String getResetPasswordHelp()
	{
		return WebUrlUtil.getFormattedWebUrlText(this, ResourceIds.Strings2.lock_reset_password_help);
	}

	protected int getBlankPasswordStringId()
	{
		return ResourceIds.Strings2.lock_screen_blank_password;
	}

	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep a destroyed
	 * activity alive, and drops messages once the activity is finishing.
	 */
	private static class LockHandler extends Handler
	{
		private WeakReference<LockScreenActivity> activityRef;

		public LockHandler(LockScreenActivity activity)
		{
			activityRef = new WeakReference<LockScreenActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			LockScreenActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing())
			{
				// Message codes: 1 shows the progress dialog, 2 unlocks, 3 reports an invalid
				// password, 4 refreshes the paragraph, 5 resets attempts and 6 reports a blank
				// entry. For 2 and 3 the dialog is closed first if it is showing.
				switch (msg.what)
				{
					case 2:
						if (activity.progressDialog != null && activity.progressDialog.isShowing())
						{
							activity.dismissDialog(1002);
						}
						activity.unlockDevice();
						break;
					case 3:
						if (activity.progressDialog != null && activity.progressDialog.isShowing())
						{
							activity.dismissDialog(1002);
						}
						activity.onInvalidPassword();
						break;
					case 1:
						activity.showDialog(1002);
						break;
					case 4:
						activity.refreshParagraph();
						break;
					case 5:
						activity.resetAttempts();
						break;
					case 6:
						activity.onBlankPasswordError();
						break;
				}
			}
		}
	}

	/**
	 * onPreExecute shows the progress dialog through message 1; the login runs in the background,
	 * and its result is kept in success and read after execution on the main thread.
	 */
	private class PasswordChangeTask extends AsyncTask<String, Void, Void>
	{
		private boolean success = false;

		@Override
		protected Void doInBackground(String... params)
		{
			return changePassword(params);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			this.onChangeFinished(result);
		}

		@Override
		protected void onPreExecute()
		{
			handler.sendEmptyMessage(1);
		}

		/**
		 * Logs in with the entered value, hashed when hashing applies, and stores that value as
		 * the password only when the login does not throw a LoginException.
		 */
		protected Void changePassword(String... params)
		{
			AccountModule account = (AccountModule) ServiceRegistry.getInstance().get(AccountModule.class);
			try
			{
				account.login(null, params[0], false);
				settings.setPassword(params[0]);
				success = true;
			}
			catch (LoginException e)
			{
				log.d("Failed to change password", e, new Object[0]);
				success = false;
			}

			return null;
		}

		/**
		 * Sends 2 to unlock on success and 3 otherwise; passwordTask is then cleared so a later
		 * click can start a new change.
		 */
		protected void onChangeFinished(Void result)
		{
			if (success)
			{
				handler.sendEmptyMessage(2);
			}
			else
			{
				handler.sendEmptyMessage(3);
			}
			passwordTask = null;
		}
	}

	/**
	 * Once the PIN field holds text, focus moves to the unlock button on each key event;
	 * consumeKey returns true for every key.
	 */
	private final class PinKeyListener extends KeyListenerBase
	{
		@Override
		protected boolean processKey(View v, int keyCode, KeyEvent event)
		{
			if (pinEditText.getText().length() > 0)
			{
				unlockButton.requestFocus();
			}

			return super.processKey(v, keyCode, event);
		}

		@Override
		protected boolean consumeKey(View v, int keyCode, KeyEvent event)
		{
			return true;
		}
	}
}
