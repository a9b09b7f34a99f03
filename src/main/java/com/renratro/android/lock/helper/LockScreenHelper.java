package com.renratro.android.lock.helper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.service.beans.LockServiceBean;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.lock.ResourceIds;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.RandomStringUtil;
import com.renratro.android.wipe.factory.FactoryWipe;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

@SuppressLint("NewApi")
public class LockScreenHelper {

	private static final Logger logger = LoggerFactory
			.a(LockScreenHelper.class);

	/**
	 * Locks at once when the receiver is an active device admin and returns true; otherwise it
	 * changes nothing on the device and returns false.
	 */
	public static boolean lockDevice(Context context, Class<?> receiverClass) {
		boolean locked = false;
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);// "device_policy"

		ComponentName deviceAdmin = new ComponentName(context, receiverClass);

		if (devicePolicyManager.isAdminActive(deviceAdmin)) {
			if (LockPrefs.getInstance(context)
					.isNoKeyguardImplInNativeLock()) {

				// A 1 ms maximum time to lock makes the device lock again almost as soon as it
				// goes idle after an unlock.
				devicePolicyManager.setMaximumTimeToLock(deviceAdmin, 1);
				// This gate only runs setCameraDisabled above JELLY_BEAN. Any exception is
				// swallowed so lockNow below still runs.
				if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
					try {
						devicePolicyManager.setCameraDisabled(deviceAdmin, true);
					} catch (Exception e) {
					}
				}
			}
			devicePolicyManager.lockNow();
			locked = true;
		}

		return locked;
	}
	
	
	/**
	 * 
	 * @param context
	 * @param deviceAdminClass
	 *            Class name of generated device admin receiver class
	 * @param sendAckCallback
	 *            true to send ack via server action util
	 * @return
	 */
	public static boolean applyLock(Context context, Class<?> deviceAdminClass,
			AppPrefs store, boolean sendAckCallback) {
		// Applies one mode in priority order: secure random password, then native lock (admin
		// active and no web password used), then the stored web password. When both app and native
		// locks are shown, only the secure path can run.
		String status = null;
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);// "device_policy"
		ComponentName deviceAdmin = new ComponentName(context,
				deviceAdminClass);
		LockPrefs prefs = LockPrefs.getInstance(context);
		boolean secureLock = prefs.isSecureLockUsed();
		String webPassword = prefs.getWebLockPasswordSet();
		boolean adminActive = DeviceRegistrationHelper.ensurePasswordPolicy(
				devicePolicyManager, deviceAdmin);
		boolean showBothAppNative = prefs.isShowBothAppAndNativeLock();

		// apply secure lock
		if (secureLock) {
			// The generated password goes only to resetPassword and is not stored by this class.
			String lockPassword = RandomStringUtil.randomAlphanumeric();

			// apply random password on device
			status = applyLockMode(context, lockPassword, store,
					devicePolicyManager, deviceAdmin, sendAckCallback);
		}
		// apply native only if no password set in app
		else if (!showBothAppNative && adminActive
				&& !prefs.isWebLockPasswordUsed()) {
			status = applyLockMode(context, null, store, devicePolicyManager,
					deviceAdmin, sendAckCallback);
		}
		// apply password from web action
		else if (!showBothAppNative && webPassword.length() > 0) {
			// apply password on device
			status = applyLockMode(context, webPassword, store,
					devicePolicyManager, deviceAdmin, sendAckCallback);
		}

		// Also true when the admin is active but no mode ran, or applyLockMode failed and returned
		// null.
		if (status != null || adminActive) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Helper method to apply lock mode
	 * 
	 * @param context
	 * @param password
	 *            null for native lock
	 * @param devicePolicyManager
	 * @param deviceAdmin
	 * @param sendAckCallback
	 *            true to send ack via server action util
	 * @return
	 */
	private static String applyLockMode(Context context, String password,
			AppPrefs store,
			DevicePolicyManager devicePolicyManager,
			ComponentName deviceAdmin, boolean sendAckCallback) {
		// Stays true on the native path, so a native lock always reaches lockNow.
		boolean success = true;
		String status = "";
		LockPrefs prefs = LockPrefs.getInstance(context);

		// if password is set, apply random or web password
		if (password != null) {
			// Flag 1 is RESET_PASSWORD_REQUIRE_ENTRY: other admins cannot change the password
			// until it has been entered on the device.
			success = devicePolicyManager.resetPassword(password, 1);
			if (!success) {
				// password was not set, e.g. another device admin is
				// installed on the device.
				logger.d("Failure: Cannot set native lock password because of another Device Admin installed on the device.");
			}

			// Non-secure passwords also mark the web password as used, which keeps applyLock's
			// native branch from running while that flag holds.
			if (prefs.isSecureLockUsed()) {
				status = "locksecure=on";
			} else {
				prefs.setWebLockPasswordUsed(true);
				status = "lockrandom=on";
			}

		}
		// native lock
		else {
			status = "locknative=on";
			// Clearing the stored web password makes the web-password branch in applyLock fail its
			// length check later.
			prefs.setWebLockPasswordSet("");
		}

		// On failure the device is not locked, the ack reports FAILED with code L105, and null is
		// returned so callers can tell.
		if (success) {
			devicePolicyManager.setMaximumTimeToLock(deviceAdmin, 1);
			// lock device
			devicePolicyManager.lockNow();

			// mark the lock as applied
			store.addApplicationState(4096);

			if (sendAckCallback) {
				// INPROGRESS marks the lock as applied but not finished. unlockDevice later
				// reports COMPLETE.
				sendLockAck(context, "INPROGRESS", status, "");
			}
			// sync properties
			AppHelper.syncPropertiesIfNeeded(context);

		} else {
			if (sendAckCallback) {
				sendLockAck(context, "FAILED", status, "L105");
			}

			// set null to indicate failure
			status = null;
		}

		return status;
	}

	/**
	 * 
	 * @param context
	 * @param deviceAdminClass
	 *            class name of generated device admin receiver class
	 * @param recoveryEvent
	 * @param clearPassword true to clear password at unlock phone action
	 */
	public static void unlockDevice(Context context, Class<?> deviceAdminClass,
			Class<?> vdReceiverClass, AppPrefs store, String recoveryEvent,
			boolean clearPassword) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);// "device_policy"

		ComponentName deviceAdmin = new ComponentName(context,
				deviceAdminClass);

		if (devicePolicyManager.isAdminActive(deviceAdmin)) {
			// An empty password removes the device password. When clearPassword is false, the
			// current one stays.
			if(clearPassword) {
				devicePolicyManager.resetPassword("", 1);
			}
			// turn off the max time to lock so that phone is not locked
			// automatically.
			devicePolicyManager.setMaximumTimeToLock(deviceAdmin, 0);
		}

		// Prefs and the lock state are cleared even when the admin is inactive.
		LockPrefs prefs = LockPrefs.getInstance(context);
		prefs.setWebLockPasswordSet("");
		prefs.setWebLockPasswordUsed(false);
		// clear the lock applied state
		store.removeApplicationState(4096);

		// The COMPLETE ack is skipped only when the UseGenesisApiForMobileRecoveryEventActions
		// setting is on and a secure wipe is in effect.
		if (!ConfigurationManager.getInstance().get("UseGenesisApiForMobileRecoveryEventActions", Boolean.class, false) || !FactoryWipe.isSecureWipe(context)) {
			LockScreenHelper.sendLockAck(context, "COMPLETE", "lock=off", "");
		}

		// sync properties
		AppHelper.syncPropertiesIfNeeded(context);

		// A null event leaves the last recorded recovery event unchanged.
		if (recoveryEvent != null) {
			SecurityPrefs.getInstance(context).setLastRecoveryEvent(
					recoveryEvent);
		}
	}

	/**
	 * Undoes the relock policy: 0 removes the time-to-lock limit and the camera is enabled again.
	 * The receiver class comes from the implementation registry.
	 */
	public static void resetLockPolicy(Context context) {

		@SuppressWarnings("rawtypes")
        Class deviceManagerSettingsReceiver = ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsReceiver.class);
		
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);

		ComponentName deviceAdmin = new ComponentName(context,
				deviceManagerSettingsReceiver);

		if (devicePolicyManager.isAdminActive(deviceAdmin)) {
			// set time to 0 after lock unused.
			devicePolicyManager.setMaximumTimeToLock(deviceAdmin, 0);
			if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
				try {
					devicePolicyManager.setCameraDisabled(deviceAdmin, false);
				} catch (Exception e) {
				}
			}
		}
	}

	public static void sendLockAck(final Context context, final String status,
			final String command, final String errorCode) {
		try {
		    final ActionRestClient.ActionFlags flags = ActionRestClient.ActionFlags.getInstance();
	        // With both Genesis flags on, progress is sent on a new thread so the caller does not
	        // wait. A ConfigurationException falls back to the ServerActionUtil queue, and
	        // errorCode is sent only on that queue path.
	        if (flags.getUseGenesisApiForActionEvents() && flags.getUseGenesisApiForMobileRecoveryEventActions()) {
	            Thread t = new Thread() {
	                @Override
	                public void run() {
	                    try {
	                        ActionRestClient restClient = ActionRestClient.getInstance(context);
	                        restClient.sendActionProgress("lock", status, command, System.currentTimeMillis());
                        } catch (RequestFailedException e) {
                            logger.d("Failed to queue ack",
                                    e);
	                    } catch (ConfigurationException e) {
	                        try {
                                ServerActionUtil.sendAck(context,
                                        "lock", status, command,
                                        errorCode);
                            } catch (QueueException e2) {
                                logger.d("Failed to queue ack",
                                        e2);
                            }
	                    }
	                }
	            };
	            t.start();
	        } else {
                ServerActionUtil.sendAck(context, "lock", status, command, errorCode);
	        }
		} catch (QueueException e) {
			logger.d("Failed to queue ack",
					e);
		}
	}

	/**
	 * Sends the lock screen's state as a lock ack, e.g. COMPLETE with "lock=off" after an unlock.
	 */
	public static void reportLockStatus(Context context, String status, String content, String errorCode) {
		sendLockAck(context, status, content, errorCode);
	}

	/**
	 * Processes the server actions that arrived while the lock screen was up.
	 */
	public static void resumePendingAction(Context context) {
		AppHelper.startMessageProcessor(context);
	}

	/**
	 * Restarts the lock service when the lock screen leaves the front while the device is still
	 * locked, so the service brings it back.
	 */
	public static void onLockScreenStopped(Context context) {
		Class<?> lockService = ImplementationRegistry.getInstance().resolveImplementation(LockServiceBean.class, null);
		if (lockService != null && AppHelper.isFlagOneSet(AppPrefs.getInstance(context).getApplicationState())) {
			context.startService(new Intent(context, lockService));
		}
	}

	// Should be called whenever the Lock screen is put foreground.
	public static void updateLockForeground(Context context) {
		@SuppressWarnings("rawtypes")
        Class deviceManagerSettingsReceiver = ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsReceiver.class);
		
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);// "device_policy"

		ComponentName deviceAdmin = new ComponentName(context,
				deviceManagerSettingsReceiver);

		if (devicePolicyManager.isAdminActive(deviceAdmin)) {
			LockPrefs prefs = LockPrefs.getInstance(context);
			boolean nativePwdSet = prefs.isNativePasswordSet();
			boolean ashowNativeLockOnLockScreen = prefs.isShowBothAppAndNativeLock();
			int applicationState = AppPrefs.getInstance(context)
					.getApplicationState();
			
			// Relocks only in both-locks mode, with a native password set and flag one set in the
			// application state.
			boolean showLock = ashowNativeLockOnLockScreen
					&& nativePwdSet
					&& AppHelper.isFlagOneSet(applicationState);

			if (showLock) {
				// don't lock the phone when the top activity is one of the
				// exceptions or the emergency dialer.
				String livingOnScreens = prefs.getLockTopIgnoreScreensRegEx();
				String currentTopActivity = getEmergencyDialerName(context);

				// For example, "A|B" plus "com.x.Dialer" gives "A|B|com.x.Dialer". Dots act as
				// regex wildcards and find() matches anywhere in the name. Empty parts are left
				// out, and with no parts at all no screen is allowed.
				String finalregEx = TextUtils.isEmpty(livingOnScreens) ? currentTopActivity
						: TextUtils.isEmpty(currentTopActivity) ? livingOnScreens
						: livingOnScreens + "|" + currentTopActivity;
				Pattern p = Pattern.compile(finalregEx);

				ActivityManager manager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> taskList = manager
						.getRunningTasks(1);
				RunningTaskInfo currentTask = taskList.get(0);
				Matcher m = p.matcher(currentTask.topActivity.getClassName());

				// Any other screen on top relocks with the camera off. An allowed screen lifts
				// both so it stays usable.
				if (TextUtils.isEmpty(finalregEx) || !m.find()) {
					devicePolicyManager.setMaximumTimeToLock(deviceAdmin, 1);
					if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
						try {
							devicePolicyManager.setCameraDisabled(deviceAdmin, true);
						} catch (Exception e) {
						}
					}
					devicePolicyManager.lockNow();
				} else {
					// set maxTimeToLock to 0 while an allowed screen is on top
					devicePolicyManager.setMaximumTimeToLock(deviceAdmin, 0);
					if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
						try {
							devicePolicyManager.setCameraDisabled(deviceAdmin, false);
						} catch (Exception e) {
						}
					}

				}

			}
		}

	}

	/**
	 * Returns the class name of the first activity that resolves the emergency dialer action.
	 * updateLockForeground uses it as a regex fragment. Returns an empty string when none does.
	 */
	public static String getEmergencyDialerName(Context context) {
		// emergency_dialer_intent_action
		Intent emergencyIntent = new Intent();
		emergencyIntent.setAction("com.android.phone.EmergencyDialer.DIAL");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(emergencyIntent, 0);
		if (activities == null || activities.isEmpty()) {
			return "";
		}
		
		// Pick the first activity for emergency dialer
		ActivityInfo ai = activities.get(0).activityInfo;

		return ai.name;
	}

	/**
	 * show a toast filling the screen
	 */
	public static synchronized void showToast(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout root's params are dropped. Gravity.FILL stretches the
		// toast over the screen instead.
		View view = inflater.inflate(getToastLayoutId(), null);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.FILL, 0, 0);

		long duration = LockPrefs.getInstance(context).getToastDuration();
		logger.a("Toast Duration " + duration);

		// 0 means a single short toast. Any other value is a total time in ms covered by repeated
		// shows.
		if (duration == 0) {
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		} else {
			showToastRepeatedly(toast, duration);
		}

	}

	private static void showToastRepeatedly(final Toast toast, long duration) {

		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();

		// Re-shows the toast about every 1768 ms until duration ms pass, so 10000 ms gives about
		// five re-shows. CountDownTimer posts through a Handler, so this needs a thread with a
		// Looper.
		@SuppressWarnings("unused")
		CountDownTimer countDownTimer = new CountDownTimer(duration,
				1768L) {
			// setting duration to repeat the toast

			@Override
			public void onTick(long millisUntilFinished) {
				toast.show();
			}

			@Override
			public void onFinish() {
			}

		}.start();

	}

	protected static int getToastLayoutId() {
		// Layout can be overridden by the LockScreenHelperToastLayout setting, defaulting to the
		// toast layout.
		return ConfigurationManager.getInstance().get(
				"LockScreenHelperToastLayout", Integer.class,
				ResourceIds.Layouts.toast).intValue();
	}

}
