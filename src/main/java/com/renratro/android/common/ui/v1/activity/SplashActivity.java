/*
 * Runs the application launch sequence: it checks that the current user is the device owner, polls
 * messages and resets preferences when the app version changes, records the launch, and then
 * starts a background splash task. startSplashFlow refuses to start a second task while one is
 * running, stops early when there is no network before setup, and checks for a phone number before
 * running BaseSplashAsyncTask. The task reports back through SplashResultListener, which shows an
 * error dialog with retry or finish on failure, and otherwise forwards a redirect intent or opens
 * the screen chosen by resolveNextActivity and finishes. The retry and finish dialog listeners
 * share these entry points.
 */
package com.renratro.android.common.ui.v1.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.DeviceManagerSettingsActivity;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.v1.ResourceIds.DrawableRes2;
import com.renratro.android.common.ui.v1.ResourceIds.IdRes;
import com.renratro.android.common.ui.v1.ResourceIds.LayoutRes;
import com.renratro.android.common.ui.v1.ResourceIds.StringRes2;
import com.renratro.android.common.ui.v1.task.splash.BaseSplashAsyncTask;
import com.renratro.android.common.ui.v1.task.splash.PostSplashCallback;
import com.renratro.android.common.ui.v1.task.splash.SplashResult;
import com.renratro.android.common.util.AlarmUtil;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.AsyncTaskCompat;
import com.renratro.android.util.util.DeviceIdentifiers;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.DialogHelper;
import com.renratro.android.util.util.DialogUtil;
import com.renratro.android.util.util.ServiceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SplashActivity extends Activity {
   
   /**
    * Shared logger for this activity, used for phone number and login failure messages.
    */
   private static final Logger logger = LoggerFactory.a(SplashActivity.class);
   
   /**
    * The running splash task, if any; startSplashFlow reads its status to avoid starting a second
    * one and onBackPressed cancels it.
    */
   private BaseSplashAsyncTask splashTask;
   /**
    * The connectivity state taken when the flow last started; SplashResultListener checks it again
    * before following a redirect intent.
    */
   private NetworkUtil networkState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(DeviceUtils.getDefaultOrientation(getApplicationContext()));
		setContentView(getLayoutId());
		final AppPrefs prefs = AppPrefs.getInstance(this);
		// A non-owner user only gets the error dialog and the profile monitor; none of the launch
		// steps below run for them.
		if (!checkPartialUser(prefs)) {
			if (prefs.isSetupDone()
					&& ConfigurationManager.getInstance().get(
							"doPollActionQueueOnProvisionedAccount", Boolean.class,
							true)) {
				AppHelper.pollGlobalMessenger(getApplicationContext());
			}
			String appVersion = AppHelper.getVersionName(getApplicationContext());

			// Runs once per version change: the stored version is updated at the end, so the next
			// launch of the same version skips this block.
			if (!prefs.getLastSavedVersion().equals(appVersion)) {
				// Features of -1 mean the preferences are unusable, so they are cleared
				if (prefs.getFeatures() == -1) {
					Analytics.Instance.createDispatcher(
							"AppPrefsCleared").dispatch("SplashActivity_NoFeatures");
					clearAppData();
				}

				prefs.setLastSavedVersion(appVersion);
				// A forced-upgrade flag left from an older version is cleared once the new version
				// is recorded.
				prefs.setXForceUpgrade(false);
			}

			reportLaunch();

			// Called last so the launch report and any preference reset above happen before the
			// splash task reads the preferences.
			restartSplash();
		}
	}

    /**
     * Returns the layout ID
     */
    protected int getLayoutId() {
    	return LayoutRes.splash;
    }

    /**
     * Checks if user is the owner user of the device, and shows an error if not
     */
    private boolean checkPartialUser(AppPrefs prefs) {
        // Returns true when the current profile is not the owner user; in that case it also starts
        // the multi-profile monitor and shows the error dialog that finishes the activity.
        boolean isPartialUser = false;
        if (!GlobalSettingsHelper.isOwnerUser(
                getApplicationContext())) {
            isPartialUser = true;
            AlarmUtil.startMultiProfileMonitor(getApplicationContext());
            showPartialUserError();
        }
        return isPartialUser;
    }

    /**
     * Shows the partial user error dialog
     */
    private void showPartialUserError() {
        String title = getString(StringRes2.application_error);
        String message = getString(StringRes2.partial_user_error_message);
        String buttonText = getString(StringRes2.ok);

        DialogHelper dialogHelper = new DialogHelper(this, this.getClass());
        dialogHelper.setNegativeListener(new FinishClickListener());
        dialogHelper.showDialog(DrawableRes2.icon_dialog_warning, title, message,
                buttonText, null);
    }

    /**
     * Clears every stored preference; onCreate calls it when the saved feature value is -1.
     */
    public void clearAppData() {
        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        prefs.clearAll();
    }

    @Override
    public final void onBackPressed() {
        /**
         * If the splash task exists, cancel it
         */
        if (this.splashTask != null) {
            this.splashTask.cancel(true);
        }
        super.onBackPressed();
    }

    protected final void startSplashFlow() {
        // A task that is still pending or running makes this call a no-op, so repeated retries
        // cannot start parallel splash runs.
        if (this.splashTask == null || this.splashTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.networkState = NetworkUtil.getNetworkConnectivity(this);
            AppPrefs prefs = AppPrefs.getInstance(this);

            // Having no connection only blocks the flow before setup; a device that has completed
            // setup continues offline.
            if ((this.networkState == NetworkUtil.AIRPLANE_MODE
                    || this.networkState == NetworkUtil.NOT_CONNECTED) && !prefs.isSetupDone()) {
                showConnectionError(this.networkState);
                return;
            }

            // Before setup, a missing phone number sends the user to the provisioning error screen
            // instead of running the task.
            if (!prefs.isSetupDone() && !checkPhoneNumber()) {
                startProvisionError();
            } else {
                setProgressVisible(ProgressBar.VISIBLE);
                this.splashTask = createSplashTask(this, new SplashResultListener());
                // Runs the task on the parallel executor through the compat helper, so it does not
                // wait behind other queued AsyncTasks.
                AsyncTaskCompat.executeParallel(this.splashTask);
            }
        }
    }

    protected void showConnectionError(NetworkUtil networkState) {

        String title = getString(StringRes2.splash_connection_error_dialog_title);
        String message = getString(StringRes2.splash_connection_error_dialog_message);
        String buttonText = getString(StringRes2.ok);

        // OK finishes the activity; the flow can restart only on a later launch.
        DialogHelper dialogHelper = new DialogHelper(this, this.getClass());
        dialogHelper.setNegativeListener(new FinishClickListener());
        dialogHelper.showDialog(DrawableRes2.icon_dialog_warning, title, message,
                buttonText, null);

    }

    /**
     * Saves the device's endpoint identifier and IMEI
     */
    protected final void storeDeviceInfo() {
        DeviceIdentifiers di = new DeviceIdentifiers(this);
        AppPrefs prefs = AppPrefs.getInstance(this);
        prefs.setEndpointIdentifier(di.getEndpointIdentifier());
        prefs.setDeviceImei(di.getDeviceImei());
    }

    /**
     * Adds extras to the the intent based on the user status
     */
    protected void addUserFlags(Intent intent) {
        AppPrefs prefs = AppPrefs.getInstance(this);
        // Both extras carry the same value, true only when no account exists yet.
        boolean isNewUser = !prefs.isAccountExists();
        intent.putExtra("newUser", isNewUser);
        intent.putExtra("usesEmail", isNewUser);
    }

    /**
     * Starts the ProvisionErrorActivity
     */
    protected void startProvisionError() {
        Class<?> error = ImplementationRegistry.getInstance().getImplementationClass(ProvisionErrorActivity.class);
        
        Intent startErrorActivity = new Intent(getApplicationContext(), error);
        // The code is passed to the error screen under the prov.error extra key, and the splash
        // activity finishes immediately after starting it, so no result is returned to it.
        int code = 40006;
        startErrorActivity.putExtra("com.renratro.android.common.ui.v1.prov.error", code);
        startActivityForResult(startErrorActivity, 1000);
        finish();
    }

    /**
     * Checks to see if the we were able to determine the user's phone number
     */
    protected boolean checkPhoneNumber() {
        // Emulators always pass; on a device a number read from the phone passes without checking
        // the stored copy.
        if (!DeviceUtils.isEmulator()) {
            String phoneNumber = AppHelper.getPhoneNumber(this);
            if (phoneNumber == null) {
                // Could not determine phone number, check if one was stored
                AppPrefs prefs = AppPrefs.getInstance(this);
                phoneNumber = prefs.getPhonenumber();

                // Configuration setting - opt to continue without valid phone number
                if (ConfigurationManager.getInstance().get(
                        "AllowRegistrationWithNoPhoneNumber", Boolean.class,
                        false)) {
                    return true;
                } else if (phoneNumber == null || phoneNumber.length() == 0) {
                    logger.a("Unknown phone number. Force the user to manually enter his phone number.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both views are optional in the layout, so each is updated only if present.
     */
    private void setProgressVisible(int visibility) {
        ProgressBar progress = getProgressBar();
        if (progress != null)
            progress.setVisibility(visibility);
        TextView status = getStatusView();
        if (status != null)
            status.setVisibility(visibility);

    }

    private void reportLaunch() {
        Analytics.Instance.createDispatcher("Application").dispatch("Launch");
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
        // The EventRecorder must already be registered in ServiceRegistry; the launch is recorded
        // and flushed straight away, not held for a later batch.
        EventRecorder eventRecorder = (EventRecorder) serviceRegistry.get(EventRecorder.class);
        String postLoginTarget = getPostLoginTarget();
        eventRecorder.recordAppLaunch(getApplicationContext(), postLoginTarget);
        eventRecorder.flushEvents(getApplicationContext());
    }

    /**
     * Returns null by default; subclasses can supply a target that is recorded with the launch
     * event.
     */
    protected String getPostLoginTarget() {
        return null;
    }

    /**
     * Allows subclasses the ability to run extra tasks such as updating the
     * code prior to starting the next Activity
     */
    protected SplashResult processResult(SplashResult result) {
        return result;
    }

    public void showLoadError() {
        String title = getString(StringRes2.application_error);
        String message = getString(StringRes2.unable_to_load_error_message);
        String retryButtonText = getString(StringRes2.retry);
        String cancelButtonText = getString(StringRes2.cancel);
        int icon = DrawableRes2.icon_dialog_warning;

        DialogHelper dialogHelper = new DialogHelper(this, this.getClass());
        // Both branches pair the retry label with RetryClickListener and the cancel label with
        // FinishClickListener; only the negative and positive slots they take swap with the API
        // level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
            dialogHelper.setNegativeListener(new FinishClickListener());
            dialogHelper.setPositiveListener(new RetryClickListener());
            dialogHelper.showDialog(icon, title, message, cancelButtonText, retryButtonText);
        } else {
            dialogHelper.setPositiveListener(new FinishClickListener());
            dialogHelper.setNegativeListener(new RetryClickListener());
            dialogHelper.showDialog(icon, title, message, retryButtonText, cancelButtonText);
        }
    }

    /**
     * Returns the splash ProgressBar, or null if not present
     */
    private ProgressBar getProgressBar() {
        return (ProgressBar)findViewById(IdRes.splash_progress);
    }

    /**
     * Returns TextView to display status of splash
     */
    protected TextView getStatusView() {
    	return (TextView) findViewById(IdRes.splash_status_textview);
    }

    /**
     * This will restart the splash process if conditions are met
     */
    protected void restartSplash() {
        startSplashFlow();
    }

    /**
     * A subclass can override this to return a custom splash task; the callback it is given is the
     * SplashResultListener that ends the flow.
     */
    public BaseSplashAsyncTask createSplashTask(Context context, PostSplashCallback callback) {
        return new BaseSplashAsyncTask(context, callback);
    }

    protected void showFailureDialog(SplashResult result) {
        // Shows the description from the task result; closing the dialog finishes the activity,
        // with no retry offered.
        DialogUtil.showConfirmDialog(this, StringRes2.application_error, result.getDescription(),
                StringRes2.okay, new SplashActivity.FinishClickListener());
     }

    /**
     * Resolves the action to take at the end of splash
     * <p>
     * Subclasses can override to start other Activities, e.g. Setup
     */
    protected Class<?> resolveNextActivity(SplashResult result) {
        AppPrefs prefs = AppPrefs.getInstance(this);
        // Checked in order: completed setup wins over completed login, and neither leads to the
        // welcome screen.
        boolean isSetupDone = prefs.isSetupDone();
        boolean isLoginDone = prefs.isLoginDone();

        // Setup is done
        if (isSetupDone) {
            return ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
            // If the API level is 8 or higher, go to Device Manager Settings.
        } else if (isLoginDone) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            	return ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsActivity.class);
            } else {
                return ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
            }
         } else {
             return ImplementationRegistry.getInstance().getImplementationClass(WelcomeActivity.class);
            }
        }

    /**
     * Handles the result of the splash task
     */
    private final class SplashResultListener implements PostSplashCallback {
        public void onSplashResult(SplashResult result) {
            result = processResult(result);
            // Compared by identity, so ERROR must be a shared constant value of SplashResult.
            if (result == SplashResult.ERROR) {
                setProgressVisible(ProgressBar.INVISIBLE);
                // A non-empty description from the task gets the single-button failure dialog; an
                // empty one gets the generic load error with retry.
                if (result.getDescription().length() > 0) {
                    logger.c("Initial Login Failed: " + result.getDescription());
                    showFailureDialog(result);
                } else {
                    logger.c("Initial Login Failed");
                    showLoadError();
                }
            } else {
                // Identifiers are saved only after a successful splash run, before any next screen
                // starts.
                storeDeviceInfo();
                
                final Parcelable nextIntent = getIntent().getParcelableExtra(
                        "com.renratro.android.extra.intent.extra.next.activity.intent");
                
                // A launching intent can carry an intent to open after the splash; it takes the
                // place of resolveNextActivity.
                if (nextIntent != null) {
                    // Uses the state recorded when the flow started; returning here leaves the
                    // activity open under the connection dialog, whose OK finishes it.
                    if (networkState == NetworkUtil.AIRPLANE_MODE
                            || networkState == NetworkUtil.NOT_CONNECTED) {
                        // show network error
                        showConnectionError(networkState);
                        return;
                    }
                    Intent redirect = (Intent) nextIntent;
                    // Clears all four URI grant flags, so the forwarded intent cannot pass on URI
                    // read, write, persistable or prefix permissions.
                    redirect.setFlags(redirect.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    ComponentName target = redirect.resolveActivity(getPackageManager());
                    // The redirect starts only if it resolves to an activity in this app's
                    // package; otherwise nothing starts and the splash simply finishes.
                    if (target != null && getPackageName().equals(target.getPackageName())) {
                        startActivity(redirect);
                    }
                } else {
                    Class<?> next = resolveNextActivity(result);
                    // A null class from an override means no next screen is started and the splash
                    // only finishes.
                    if (next != null) {
                        Intent toSplash = new Intent(SplashActivity.this, next);
                        addUserFlags(toSplash);
                        startActivity(toSplash);
                    }
                }
                
                // Runs on every non-error path, including a redirect that was skipped, so the
                // splash never stays in the back stack.
                finish();
            }
        }
    }

    /**
     * Dismisses the dialog and runs the splash flow again, including the network and phone number
     * checks.
     */
    public final class RetryClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            startSplashFlow();
        }
    }

    /**
     * Shared by all dialogs in this activity that end the splash without retrying.
     */
    public final class FinishClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    }     
}
