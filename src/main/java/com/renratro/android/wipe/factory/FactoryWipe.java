package com.renratro.android.wipe.factory;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.WipeSettings;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.sync.asynctasks.SendAckAsyncTask;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.util.AsyncTaskCompat;
import com.renratro.android.util.util.StorageUtils;
import com.renratro.android.wipe.action.WipeCommandHandler;
import com.renratro.android.wipe.task.SdCardWiper;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Performs a factory reset through DevicePolicyManager. A wipe acknowledgement is sent first, and
 * the reset itself runs in the ack callback's onFinish.
 */
public class FactoryWipe {
	
	private static final Logger log = LoggerFactory.a(FactoryWipe.class);
	
	protected final Context context;
	protected final Class<?> adminReceiver;
	private final Class<?> serviceClass;
	
	private SendAckAsyncTask ackTask;
	private boolean secureWipe;
	
	private WipeCommandHandler lockHelper;
	
	public FactoryWipe(Context context, Class<?> adminReceiver, Class<?> serviceClass, WipeCommandHandler 
					landingHubLockHelper, boolean secureWipe) {
		super();
		this.context = context;
		this.adminReceiver = adminReceiver;
		this.serviceClass = serviceClass;
		this.secureWipe = secureWipe;
		this.lockHelper = landingHubLockHelper;
	}

	public void wipeFactory(boolean secure) {
		// device admin requires sdk 2.2+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && adminReceiver != null) {
			wipeFactoryWithAck(context, secure);
		} else {
			reportFailure();
		}
	}

	/**
	 * Sends a FAILED ack with code W105, then takes a wake lock and starts serviceClass. A
	 * QueueException skips the wake lock and the service start, but properties are still synced.
	 */
	public void reportFailure() {
		try {
			ServerActionUtil.sendAck(context, "wipe",
					"FAILED", "Unable to do Factory Wipe",
					"W105");
			AppHelper.acquireWakeLock(context, AppConstants.WAKE_LOCK_TAG, 1);
			Intent lockIntent = new Intent(context, serviceClass);
			context.startService(lockIntent);
		} catch (QueueException e) {
			log.d("Failed to queue factory wipe failed ack", e);
		}

		AppHelper.syncPropertiesIfNeeded(context);
	}
	
	private void wipeFactoryWithAck(Context context, boolean secure) {
		// The task is stored before it runs. If executeParallel reports it could not start, the
		// field is cleared so no stale task is kept.
		setAckTask(new SendAckAsyncTask(context, SendAckAsyncTask.AckType.WIPE_FACTORY_ON, 
			    					null, new AckCallback(secure), "nil"));
		// execute tasks
		boolean success = hasPendingAck();
		if (!success) {
			setAckTask(null);
		}	
	}

	private boolean hasPendingAck() {
		return AsyncTaskCompat.executeParallel(getAckTask());
	}

	private SendAckAsyncTask getAckTask() {
		return ackTask;
	}

	private void setAckTask(SendAckAsyncTask ackTask) {
		this.ackTask = ackTask;
	}
	
	/**
	 * Returns true only when the admin is active and wipeData returned without throwing. Any
	 * exception is swallowed and reported as false.
	 */
	protected boolean wipeData() {
		DevicePolicyManager dpm = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		boolean result = false;
		if (dpm.isAdminActive(new ComponentName(context, adminReceiver))) {
			WipeSettings wipeSettings = WipeSettings.create(context);
			// on SDK 10+ use the configured wipe flags, if set and the SD card is available
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD && wipeSettings.getFactoryWipeFlag() != 0 && StorageUtils.isSdCardAvailable()) {
				try {
					dpm.wipeData(wipeSettings.getFactoryWipeFlag());
					result = true;
				} catch (Exception e) {
				}
			} else {
				try {
					dpm.wipeData(0);
					result = true;
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
    public static boolean isSecureWipe(Context context) {
    	// Tests the value 16 in the application state, the same value AckCallback.onStart adds.
    	return 16 == (AppPrefs.getInstance(context).getApplicationState() & 16);
    }
    
	private final class AckCallback implements SendAckAsyncTask.AckCallback {
		private boolean secure;

		public AckCallback(boolean secure) {
			super();
			this.secure = secure;
		}

		@Override
		public void onStart() {
			// Sets the state isSecureWipe checks, whether or not the wipe later succeeds.
			AppPrefs.getInstance(context).addApplicationState(16);
		}

		@Override
		public void onFinish() {
			
			// Lets force SD Card Wipe
			if(secureWipe) {
				log.a("Starting SD Card Wipe - Since wipe type is secure", new Object[0]);
				// Built without a reporter, so only scanStorage is used here; run needs a
				// reporter.
				SdCardWiper sdWiper = new SdCardWiper(context);
				sdWiper.scanStorage();
			}
			log.a("Doing Factory Wipe", new Object[0]);
			boolean wipeFactoryDone = wipeData();
			if(wipeFactoryDone) {
				log.a("wipeFactoryDone Successfull", new Object[0]);
			} else {
				// Lock and app-level clear happen only when both flags are set. Otherwise the
				// failure is reported to the server.
				if(!wipeFactoryDone && secure && secureWipe) {
					log.a("Factory Wipe Failed :  Doing Lock", new Object[0]);
					lockHelper.lockDevice(context);
					log.a("Factory Wipe Failed :  Doing App Wipe", new Object[0]);
					lockHelper.clearDevice(context, false);
				} else {
					reportFailure();
				}
				log.a("Everything Done", new Object[0]);
			}
		}
		
	}

}
