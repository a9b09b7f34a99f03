/*
 * Runs the app's launch screen: it may first ask for the phone-state permission, then does startup
 * work (a phone-number change check, message polling, version bookkeeping and launch analytics)
 * and runs a splash background task whose result picks the next screen. Control flows onCreate,
 * startSplash, performInitialization, proceed, checkNetworkAndProceed and then
 * SplashResultHandler. The permission callbacks and onResume can enter startSplash again. Dialog
 * and permission screens report back through onActivityResult under request codes 100, 101 and
 * 102. The splashTask field is shared by the start, cancel and duplicate-start checks, and
 * waitingForPermission links the permission screens to onResume.
 */
package com.renratro.android.common.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.DeviceManagerSettingsActivity;
import com.renratro.android.common.activity.flow.ActivityBinder;
import com.renratro.android.common.activity.flow.ActivityGuard;
import com.renratro.android.common.activity.flow.ActivityResultHandler;
import com.renratro.android.common.activity.flow.ActivityRouter;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.ui.ResourceIds.Drawable2;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.common.ui.multidevice.MultiDeviceProfileActivity;
import com.renratro.android.common.ui.multidevice.MultiDeviceReturnProfileActivity;
import com.renratro.android.common.ui.v1.activity.ProvisionErrorActivity;
import com.renratro.android.common.ui.v1.activity.WelcomeActivity;
import com.renratro.android.common.ui.v1.task.splash.BaseSplashAsyncTask;
import com.renratro.android.common.ui.v1.task.splash.PostSplashCallback;
import com.renratro.android.common.ui.v1.task.splash.SplashResult;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.AsyncTaskCompat;
import com.renratro.android.util.util.DeviceIdHelper;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.DialogUtil;
import com.renratro.android.util.util.ServiceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SplashActivity extends Activity
{
	private static final Logger logger = LoggerFactory.a(SplashActivity.class);
	/**
	 * The splash task currently or last started, null until checkNetworkAndProceed first creates
	 * one; back press and leave hint cancel it, and a new one is created only when this is null or
	 * FINISHED.
	 */
	private BaseSplashAsyncTask splashTask;
	/**
	 * Set when the user is sent to a permission rationale or setup screen, so onResume restarts
	 * the splash once the PHONE group is granted; it is cleared only in onDestroy.
	 */
	private boolean waitingForPermission;
	
	/**
	 * Button listener used by showSplashError: any button closes the dialog and ends the splash
	 * screen.
	 */
	public final class ExitOnDismissListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			SplashActivity.this.finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Setup runs only on a fresh start; when the activity is recreated from saved state, none
		// of these steps run here.
		if(savedInstanceState == null) 
		{
			ConfigurationManager cloudConfig = ConfigurationManager.getInstance();
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(DeviceUtils.getDefaultOrientation(getApplicationContext()));
			setContentView(getLayoutId());
			// The permission is requested only when the cloud flag is on, the device runs Android
			// M or later, the PHONE group is missing and setup is not done; the answer arrives in
			// onRequestPermissionsResult with code 1111. Example: a provisioned device without the
			// permission goes straight to startSplash.
			if(cloudConfig.get("Android_M_Permission", Boolean.class, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& !PermissionUtil.hasPermission(getApplicationContext(), "android.permission-group.PHONE")
					&& !AppPrefs.getInstance(SplashActivity.this).isSetupDone()) 
				requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 1111);
			else startSplash();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		waitingForPermission = false;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 100 is the network error dialog, 101 the load error dialog and 102 the permission
		// screens; other codes, such as 1000 from launchProvisionError, fall to the default
		// branch.
		switch (requestCode) 
		{
			case 100:
				handleNetworkErrorResult(resultCode);
				break;
			case 101:
				onRetryResult(resultCode);
				break;
			case 102:
				onPermissionSetupResult(resultCode);
				break;
			default: break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Overridable so a subclass can supply its own splash layout; setProgressVisibility tolerates
	 * layouts that lack the progress views.
	 */
	protected int getLayoutId() 
	{
		return LayoutIds.splash;
	}
	
	/**
	 * Can run on a background thread (see startSplash), so it does only preference, network and
	 * analytics work itself and leaves view work to proceed.
	 */
	public void performInitialization()
	{
		AppPrefs prefs = AppPrefs.getInstance(SplashActivity.this);
		ConfigurationManager cloudConfig = ConfigurationManager.getInstance();

		if(cloudConfig.get("PhoneNumberSaveLoginComplete", Boolean.class, false)) 
		{
			String savedLoginPhone = prefs.getLoginCompletePhonenumber();
			String phoneNumber = AppHelper.getPhoneNumber(getApplicationContext());
			// The app is reset only when both numbers are known and differ; a missing number on
			// either side skips the reset.
			if(phoneNumber != null && savedLoginPhone != null && !phoneNumber.equals(savedLoginPhone))
				AppHelper.resetApp(getApplicationContext());
		}

		if(prefs.isSetupDone() && cloudConfig.get("doPollActionQueueOnProvisionedAccount", Boolean.class, true))
			AppHelper.pollGlobalMessenger(getApplicationContext());

		if(ActionRestClient.ActionFlags.getInstance().getUseGenesisApiForActionEvents())
			AppHelper.pollGlobalMessengerForApi(getApplicationContext());

		String versionName = AppHelper.getVersionName(getApplicationContext());
		// On a version change, prefs whose features value is -1 are wiped before the new version
		// is written, so the saved version and the cleared force-upgrade flag survive the wipe,
		// and the same version on the next launch skips this block.
		if(!prefs.getLastSavedVersion().equals(versionName))
		{
			if(prefs.getFeatures() == -1)
			{
				Analytics.Instance.createDispatcher("AppPrefsCleared").dispatch("SplashActivity_NoFeatures");
				clearPreferences();
			}
			prefs.setLastSavedVersion(versionName);
			prefs.setXForceUpgrade(false);
		}

		sendLaunchAnalytics();
		// proceed touches views and starts screens: on the main thread, also when EnableAsyncSplash
		// runs this method in the background
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				proceed();
			}
		});
	}
	
	public void clearPreferences()
	{
		AppPrefs.getInstance(getApplicationContext()).clearAll();
	}

	/**
	 * When a task exists, leaving the app cancels it and closes the screen; before any task
	 * exists, only the superclass handles the hint.
	 */
	@Override
	protected void onUserLeaveHint()
	{
		if(splashTask != null) 
		{
			splashTask.cancel(true);
			if(!isFinishing())finish();
		}
		super.onUserLeaveHint();
	}

	/**
	 * Final, so subclasses cannot skip cancelling the task before the default back handling runs.
	 */
	@Override
	public final void onBackPressed()
	{
		if(splashTask != null) splashTask.cancel(true);
		super.onBackPressed();
	}

	protected final void checkNetworkAndProceed()
	{
		// Prevents a second concurrent task: while one is pending or running, a retry or a
		// repeated startSplash does nothing here.
		if((splashTask == null) || (splashTask.getStatus() == AsyncTask.Status.FINISHED))
		{
			NetworkUtil conn = NetworkUtil.getNetworkConnectivity(this);
			// The network blocks only an unprovisioned device. Otherwise the task starts when
			// setup is done or needsPhoneNumber allows it, and in every other case the provision
			// error screen opens.
			if(isNetworkBlocked(conn)) showNetworkError(conn);
			else if(AppPrefs.getInstance(this).isSetupDone() || needsPhoneNumber())
			{
				setProgressVisibility(View.VISIBLE);
				splashTask = createSplashTask(this, new SplashResultHandler());
				AsyncTaskCompat.executeParallel(splashTask);
			}
			else launchProvisionError();
		}
	}
	
	/**
	 * Example: AIRPLANE_MODE with setup not done returns true; NOT_CONNECTED with setup done
	 * returns false.
	 */
	protected boolean isNetworkBlocked(NetworkUtil network)
	{
		AppPrefs prefs = AppPrefs.getInstance(this);
		return (((network == NetworkUtil.AIRPLANE_MODE) || (network == NetworkUtil.NOT_CONNECTED)) && !prefs.isSetupDone());
	}

	/**
	 * Single-button connection dialog; its result returns under code 100, and
	 * handleNetworkErrorResult then finishes the splash.
	 */
	protected void showNetworkError(NetworkUtil network)
	{
		CustomAlertDialog model = new CustomAlertDialog();
		model.setIcon(Drawable2.icon_dialog_warning);
		model.setTitle(getString(StringIds.splash_connection_error_dialog_title));
		model.setMessage(getString(StringIds.splash_connection_error_dialog_message));
		model.setCenterButtonText(getString(StringIds.ok));

		Intent intent = new Intent(getApplicationContext(), CustomAlertDialogActivity.class);
		intent.putExtra("com.renratro.android.common.ui.dialog.model", model);
		startActivityForResult(intent, 100);
	}
	
	private void handleNetworkErrorResult(int resultCode)
	{
		// Currently workflow for all result codes is the same (finish activity)
		finish();
	}

	/**
	 * Called from the success branch of SplashResultHandler before the next screen starts, storing
	 * both identifiers from DeviceIdHelper into AppPrefs.
	 */
	protected final void saveDeviceIdentity()
	{
		DeviceIdHelper util = new DeviceIdHelper(this);
		AppPrefs prefs = AppPrefs.getInstance(this);
		prefs.setDeviceIdentifier(util.getDeviceId());
		prefs.setGenericDeviceIdentifier(util.getGenericDeviceId());
	}
	
	/**
	 * Both extras are set to the inverse of isAccountExists; for example, an existing account
	 * gives newUser=false and usesEmail=false.
	 */
	protected void addLoginExtras(Intent target)
	{
		boolean isAccountExists = AppPrefs.getInstance(this).isAccountExists();
		target.putExtra("newUser", !isAccountExists);
		target.putExtra("usesEmail", !isAccountExists);
	}
	
	/**
	 * Resolves the registered implementation of ProvisionErrorActivity, passes it the code 40006
	 * under the error extra and finishes the splash right after starting it.
	 */
	protected void launchProvisionError() 
	{
		ImplementationRegistry registry = ImplementationRegistry.getInstance();
		Class<?> provisionErrorClass = registry.getImplementationClass(ProvisionErrorActivity.class);
		
		Intent i = new Intent(getApplicationContext(), provisionErrorClass);
		i.putExtra("com.renratro.android.common.ui.v1.prov.error", 40006);
		startActivityForResult(i, 1000);
		finish();
	}

	/**
	 * Returns true when the splash may continue as far as the phone number goes. Emulator gives
	 * true; a telephony number gives true; no number with AllowRegistrationWithNoPhoneNumber on
	 * gives true; no number, flag off and a null or empty user-entered number gives false; a
	 * user-entered number gives true.
	 */
	protected boolean needsPhoneNumber()
	{
		if (!DeviceUtils.isEmulator())
		{
			String telephonyStoreNumber = AppHelper.getPhoneNumber(this);
			if(telephonyStoreNumber == null)
			{
				String enteredStoredNumber = AppPrefs.getInstance(this).getPhonenumber();
				boolean allowUnknownPhoneNumber = ConfigurationManager.getInstance().get("AllowRegistrationWithNoPhoneNumber", Boolean.class, false);
				// If number doesn't come from phone db and allowUnknownPhoneNumber is true then allow user to go into the app
				if(allowUnknownPhoneNumber) return true;
				// If number doesn't come from phone db and allowUnknownPhoneNumber is false, then only allow number entered by user
				else if(enteredStoredNumber == null || enteredStoredNumber.length() == 0)
				{
					logger.a("Unknown phone number. Force the user to manually enter his phone number.");
					return false;
				}
			}
		}
		return true;

	}
	
	/**
	 * The null checks let subclass layouts omit the progress bar or the status text.
	 */
	private void setProgressVisibility(int visibility)
	{
		ProgressBar progress = getProgressBar();
		if(progress != null) progress.setVisibility(visibility);
		TextView status = getStatusTextView();
		if(status != null) status.setVisibility(visibility);
	}

	protected TextView getStatusTextView()
	{
		return (TextView) findViewById(Id.splash_status_textview);
	}
	
	/**
	 * Records the launch with both the analytics dispatcher and the EventRecorder from
	 * ServiceRegistry, flushing the recorder right away.
	 */
	protected void sendLaunchAnalytics()
	{
		Analytics.Instance.createDispatcher("Application").dispatch("Launch");
		
		EventRecorder eventRecorder = (EventRecorder) ServiceRegistry.getInstance().get(EventRecorder.class);
		eventRecorder.recordAppLaunch(getApplicationContext(), "notification");
		eventRecorder.flushEvents(getApplicationContext());
	}
	
	/**
	 * Retry/cancel dialog for a failed splash that has no description; onRetryResult handles its
	 * result under request code 101.
	 */
	public void showLoadError()
	{
		CustomAlertDialog model = new CustomAlertDialog();
		model.setIcon(Drawable2.icon_dialog_warning);
		model.setTitle(getString(StringIds.application_error));
		model.setMessage(getString(StringIds.unable_to_load_error_message));
		model.setRightButtonText(getString(StringIds.retry));
		model.setLeftButtonText(getString(StringIds.cancel));

		Intent intent = new Intent(getApplicationContext(), CustomAlertDialogActivity.class);
		intent.putExtra("com.renratro.android.common.ui.dialog.model", model);
		startActivityForResult(intent, 101);
	}
	
	private ProgressBar getProgressBar()
	{
		return (ProgressBar) findViewById(Id.splash_progress);
	}
	
	/**
	 * Result 101 ends the splash and 100 re-runs the network check and splash task; any other code
	 * leaves the screen as it is.
	 */
	private void onRetryResult(int resultCode)
	{
		if(resultCode == 101)
		{
			finish();
		}
		else if (resultCode == 100)
		{
			checkNetworkAndProceed();
		}
	}
	
	/**
	 * Overridable step between initialization and the network check; performInitialization posts
	 * it to the main thread.
	 */
	protected void proceed()
	{
		checkNetworkAndProceed();
	}

	/**
	 * Factory hook so subclasses can supply their own splash task; the callback receives its
	 * outcome.
	 */
	public BaseSplashAsyncTask createSplashTask(Context context, PostSplashCallback callback)
	{
		return new BaseSplashAsyncTask(context, callback);
	}

	private final class SplashResultHandler implements PostSplashCallback
	{
		@Override
		public void onSplashResult(SplashResult result)
		{
			// Both failure kinds hide the progress first. A non-empty description goes to a dialog
			// that closes the splash, and an empty one gets the retryable load error.
			if (result == SplashResult.ERROR || result == SplashResult.SERVERUNAVAILABLE)
			{
				setProgressVisibility(View.INVISIBLE);
				if(result.getDescription().length() > 0)
				{
					logger.c("Initial Login Failed: " + result.getDescription());
					showSplashError(result);
				}
				else
				{
					logger.c("Initial Login Failed");
					showLoadError();
				}
			}
			else
			{
				// On success the identity is saved before any next screen starts; the splash then
				// always returns result 2000 and finishes, even when no next activity class is
				// found.
				saveDeviceIdentity();
				
				Intent intent = getIntent();
				// A forwarded intent is started only when it resolves to an exported activity in this
				// app's own package. Otherwise normal routing applies.
				Intent nextActivityIntent = intent.getParcelableExtra("com.renratro.android.extra.intent.extra.next.activity.intent");
				if(isOwnActivityIntent(nextActivityIntent)) startActivity(nextActivityIntent);
				else
				{
					Class<?> nextActivityClass = getNextActivityClass(result);
					if(nextActivityClass != null)
					{
						Intent target = new Intent(SplashActivity.this, nextActivityClass);
						addLoginExtras(target);
						startActivity(target);
					}
				}
				setResult(2000);
				finish();
			}
		}
	}
	
	/**
	 * Resolves with no flags and returns false for a null or unresolvable intent, an unexported
	 * activity, or an activity in another package.
	 */
	private boolean isOwnActivityIntent(Intent target)
	{
		if(target == null) return false;
		ActivityInfo activity = target.resolveActivityInfo(getPackageManager(), 0);
		return activity != null && activity.exported && getPackageName().equals(activity.packageName);
	}

	protected void showSplashError(SplashResult result)
	{
		ExitOnDismissListener dissmissListener = new ExitOnDismissListener();
		DialogUtil.showConfirmDialog(this, StringIds.application_error, result.getDescription(), StringIds.okay, dissmissListener);
	}

	/**
	 * Picks the next screen by precedence: setup done gives ActivityStack; login done gives the
	 * device manager settings (the legacy class before Froyo); otherwise Welcome, which later
	 * flags overwrite in order. Example: with SupportNonConnectedDevices, UseNewIntroProvisioning
	 * and NewUserSkipToRegistrationPage all on, the last assignment wins and ActivityGuard is
	 * returned.
	 */
	protected Class<?> getNextActivityClass(SplashResult result)
	{
		Class<?> nextActivityClass = null;
		ImplementationRegistry registry = ImplementationRegistry.getInstance();
		AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
		
		if(prefs.isSetupDone())
			nextActivityClass = registry.getImplementationClass(ActivityStack.class);
        else if (prefs.isLoginDone()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				nextActivityClass = registry.getImplementationClass(DeviceManagerSettingsActivity.class);
			else
				nextActivityClass = getLegacyActivityClass();
        }
		else
		{
			nextActivityClass = registry.getImplementationClass(WelcomeActivity.class);

			ConfigurationManager cloudConfig = ConfigurationManager.getInstance();
			if (cloudConfig.get("SupportNonConnectedDevices", Boolean.class, false))
			{
				AppPrefs appPrefs = AppPrefs.getInstance(this);
				String overrideAccountState = appPrefs.getUserOverrideAccountState();
				// An explicit "existing" override wins; otherwise an existing account counts
				// unless the override is "new". Example: the account exists but the override is
				// "new", which gives MultiDeviceProfileActivity.
				if(overrideAccountState.equals("existing") || (appPrefs.isAccountExists() && !(overrideAccountState.equals("new")))) 
					nextActivityClass = registry.getImplementationClass(MultiDeviceReturnProfileActivity.class);
				else
					nextActivityClass = registry.getImplementationClass(MultiDeviceProfileActivity.class);
			}
			// UseNewIntroProvisioning is checked before UseGetStartedProvisioning, so only one of
			// the two applies when both are on.
			if(cloudConfig.get("UseNewIntroProvisioning", Boolean.class, false))
				nextActivityClass = registry.getImplementationClass(ActivityResultHandler.class);
			else if(cloudConfig.get("UseGetStartedProvisioning", Boolean.class, false))
				nextActivityClass = registry.getImplementationClass(ActivityRouter.class);
			if(cloudConfig.get("NewUserSkipToRegistrationPage", Boolean.class, false))
				nextActivityClass = registry.getImplementationClass(ActivityGuard.class);
		}

		return nextActivityClass;
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	protected Class<?> getLegacyActivityClass()
	{
		Class<?> nextActivityClass;		
		nextActivityClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityBinder.class);
		return nextActivityClass;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1111: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startSplash();
				else if(shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
					waitingForPermission = true;
                    startActivityForResult(new Intent(this, PermissionDenyContinueActivity.class), 102);
                }
				else {
					waitingForPermission = true;
					Intent intent = new Intent(this, PermissionSetupGuideActivity.class);
					intent.putExtra("checkPermissionExtra", "android.permission-group.PHONE");
					startActivityForResult(intent, 102);
				}
                break;
            }
        }
    }

	/**
	 * With EnableAsyncSplash on, performInitialization runs on an AsyncTask background thread
	 * and hands proceed to the main thread. Otherwise it runs on the calling thread.
	 */
	protected void startSplash() {
		ConfigurationManager cloudConfig = ConfigurationManager.getInstance();
		if(cloudConfig.get("EnableAsyncSplash", Boolean.class, false))
			new BackgroundInitTask().execute(this);
		else performInitialization();
	}

	/**
	 * 101 ends the splash and 100 reopens the setup guide for the PHONE group; other codes leave
	 * the activity waiting for onResume.
	 */
	private void onPermissionSetupResult(int resultCode) {
		if (resultCode == 101) finish();
		else if (resultCode == 100) {
			Intent intent = new Intent(SplashActivity.this, PermissionSetupGuideActivity.class);
			intent.putExtra("checkPermissionExtra", "android.permission-group.PHONE");
			startActivityForResult(intent, 102);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		final ConfigurationManager cloudConfig = ConfigurationManager.getInstance();
		// Permission setup
		if (cloudConfig.get("Android_M_Permission", Boolean.class, false) && waitingForPermission
				&& PermissionUtil.hasPermission(getApplicationContext(), "android.permission-group.PHONE")) {
			startSplash();
		}
	}
	
	/**
	 * Runs performInitialization off the main thread for the activity passed as the first
	 * argument; performInitialization still posts proceed back to the UI thread.
	 */
	public class BackgroundInitTask extends AsyncTask<SplashActivity, Void, Void>
	{
		@Override
		protected Void doInBackground(SplashActivity... activitys)
		{
			SplashActivity activity = activitys[0];
			activity.performInitialization();
			return null;
		}
	}

}
