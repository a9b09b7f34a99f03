/*
 * Acts as an invisible launcher for the task. On creation it either finishes at once, or it
 * registers a receiver and starts the next screen. That screen comes from a passed intent, from
 * configuration, or later from a device-status callback. The static receiver relaunches it with
 * CLEAR_TOP and SINGLE_TOP, so a running instance gets onNewIntent with either a next-screen
 * intent or an exit flag. pausedInBackground is set on pause and cleared by a new intent; it makes
 * a resume without a new intent finish the activity. Saved as the dirty flag, it also finishes a
 * recreated instance.
 */
package com.renratro.android.common.ui.v1.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.flow.ActivityCallbacks;
import com.renratro.android.common.activity.flow.ActivityProvider;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.rest.callback.InitialDeviceStatusCallback;
import com.renratro.android.common.rest.task.DeviceRegistrationStateTask;
import com.renratro.android.common.rest.model.InitialDeviceStatus;
import com.renratro.android.common.service.beans.ZeroActivityBean;
import com.renratro.android.common.service.beans.MainActivityBean;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.lang.ref.WeakReference;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ZeroActivity extends Activity {

    private static final String LAUNCH_ACTION = "com.renratro.android.common.activity.zero.action.launch";

    private static final String EXIT_ACTION = "com.renratro.android.common.activity.zero.action.exit";

    private static final String EXIT_EXTRA = "com.renratro.android.common.activity.zero.extra.exit";

    private static final String NEXT_ACTIVITY_INTENT_EXTRA = "com.renratro.android.extra.intent.extra.next.activity.intent";

    private static final String DIRTY_FLAG = "dirty";

    private static final Logger logger = LoggerFactory.a(ZeroActivity.class);

    /**
     * True once the activity has paused without finishing; only onNewIntent clears it.
     */
    private boolean pausedInBackground;

    private BroadcastReceiver actionReceiver;

    /**
     * Weak, so the static field does not keep a destroyed activity alive. Set in onCreate and
     * cleared in onDestroy.
     */
    private static WeakReference<ZeroActivity> instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = new WeakReference<ZeroActivity>(this);
        Intent intent = getIntent();
        // Three early exits: an "EXIT" boolean extra, a restored state saved while paused in the
        // background, or a launch that only brought an existing task to the front. None of them
        // registers the receiver, which the null check in onDestroy allows for.
        if (intent.getBooleanExtra("EXIT", false)) {
            finish();
        } else if (savedInstanceState != null && savedInstanceState.getBoolean(DIRTY_FLAG)) {
            finish();
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {

            IntentFilter actionFilter = new IntentFilter();
            actionFilter.addAction(LAUNCH_ACTION);
            actionFilter.addAction(EXIT_ACTION);
            actionReceiver = new ZeroActionReceiver();
            // On Tiramisu and later a runtime receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED keeps these actions to broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(actionReceiver, actionFilter);
            }

            AppHelper.resetInProgress = false;

            Parcelable nextActivityIntentExtra = intent
                    .getParcelableExtra(NEXT_ACTIVITY_INTENT_EXTRA);
            // An explicit next intent wins. Otherwise a subclass can return true from
            // isNextActivityDeferred so that nothing starts here.
            if (nextActivityIntentExtra != null) {
                startActivity((Intent)nextActivityIntentExtra);
            } else if (!isNextActivityDeferred()) {
                Class<?> nextActivityClass = resolveDefaultActivity();
                launchActivity(nextActivityClass);
            }
        }
    }

    protected boolean isNextActivityDeferred() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Cleared before the onResume that follows a new intent, so that resume does not finish
        // the activity.
        pausedInBackground = false;
        // Set by launchExitActivity. That intent carries nothing else, so finishing is the only
        // action.
        if (Boolean.valueOf(intent.getBooleanExtra(EXIT_EXTRA, false))) {
            finish();
        } else {
            Parcelable nextActivityIntentExtra = intent
                    .getParcelableExtra(NEXT_ACTIVITY_INTENT_EXTRA);
            if (nextActivityIntentExtra != null) {
                startActivity((Intent)nextActivityIntentExtra);
            } else {
                // Default to the main activity.
                Class<?> nextActivityClass = resolveDefaultActivity();
                // Unlike onCreate, this path does not consult isNextActivityDeferred.
                launchActivity(nextActivityClass);
            }
        }
    }

    /**
     * Launches activity by class.
     * 
     * @param nextActivityClass activity class to launch, ignored when null.
     */
    protected void launchActivity(Class<?> nextActivityClass) {
        if (nextActivityClass != null) {
            Intent nextActivityIntent = new Intent(this, nextActivityClass);
            // Subclasses can add extras or flags here before NO_ANIMATION is added and the intent
            // starts.
            configureLaunchIntent(nextActivityIntent);
            nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(nextActivityIntent);
        }
    }

    protected void configureLaunchIntent(Intent intent) {
    }

    /**
     * Moves the task to the back before finishing the activity.
     */
    @Override
    public void finish() {
        // moveTaskToBack(false) moves the task only when this activity is its root, and returns
        // whether it moved. Either way the activity then finishes.
        if (moveTaskToBack(false)) {
            logger.a(
                    "The applicaiton was moved to the background as a possible workaround for https://code.google.com/p/android/issues/detail?id=71067.");
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the flag is still set at resume, the activity came back from the background without a
        // new intent, so it closes.
        if (!isFinishing() && pausedInBackground) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (!isFinishing() && pausedInBackground) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses caused by finishing are not counted, so an activity that is already finishing
        // never marks itself as backgrounded.
        if (!isFinishing()) {
            pausedInBackground = true;
        }
    }

    @Override
    protected void onDestroy() {

        AppPrefs userPrefs = AppPrefs.getInstance(getApplicationContext());
        // Runs before super.onDestroy. Until login completes, each destroy resets the
        // account-state override to "none".
        if (!userPrefs.isLoginDone()) {
            userPrefs.setUserOverrideAccountState("none");
        }

        super.onDestroy();

        instance = null;

        if (actionReceiver != null) {
            // The receiver exists only when onCreate took the normal path. Unregistering it stops
            // launch and exit broadcasts from reaching a destroyed activity.
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(DIRTY_FLAG, pausedInBackground);
    }

    /**
     * Returns the class to launch, or null when the choice waits on the device-status request. If
     * SkipProvisioning is true, ActivityStack's implementation is used. Otherwise, before login
     * and with SupportNonConnectedDevices on, a DeviceRegistrationStateTask starts and
     * InitialStatusCallback launches the screen later. In every other case MainActivityBean's
     * implementation is used. Both flags default to false.
     */
    protected Class<?> resolveDefaultActivity() {
        Class<?> nextActivityClass = null;
        Boolean isSkipProvisioning = ConfigurationManager.getInstance().get("SkipProvisioning",
                Boolean.class, false);
        if (isSkipProvisioning.booleanValue()) {
            nextActivityClass = ImplementationRegistry.getInstance().getImplementationClass(
                    ActivityStack.class);
        } else {
            Boolean supportNonConnectedDevices = ConfigurationManager.getInstance().get("SupportNonConnectedDevices",
                    Boolean.class, false);
            if (!AppPrefs.getInstance(getApplicationContext()).isLoginDone() && supportNonConnectedDevices) {
                new DeviceRegistrationStateTask(getApplicationContext(),
                        new InitialStatusCallback()).execute();
            } else {
                nextActivityClass = ImplementationRegistry.getInstance()
                        .getImplementationClass(MainActivityBean.class);
            }
        }
        return nextActivityClass;
    }

    /**
     * Records whether the device is on the same network. Returns true only when setup is not done
     * and a non-null status reports not connected. A null status counts as connected, so the
     * preference is set to true.
     */
    private boolean applyDeviceStatus(InitialDeviceStatus status) {
        boolean result = false;
        AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
        if (!appPrefs.isSetupDone() && status != null
                && !status.getIsConnected()) {
            result = true;
        }
        if (status != null && !status.getIsConnected()) {
            appPrefs.setConnectedToSameNetworkAsApk(false);
        } else {
            appPrefs.setConnectedToSameNetworkAsApk(true);
        }
        return result;
    }

    /**
     * Null before the first onCreate, after onDestroy, or once the weak referent is collected.
     */
    public static Activity getCurrentInstance() {
        return instance == null ? null : instance.get();
    }

    /**
     * Resolves the registered ZeroActivity subclass, falling back to this class. CLEAR_TOP with
     * SINGLE_TOP sends EXIT_EXTRA to a running instance through onNewIntent, which finishes it.
     */
    private static void launchExitActivity(Context context) {

        Class<?> zeroActivityClass = ImplementationRegistry.getInstance().resolveImplementation(
                ZeroActivityBean.class, ZeroActivity.class);
        Intent intent = new Intent(context, zeroActivityClass);
        intent.putExtra(EXIT_EXTRA, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Same routing as the exit launch. A null next intent is left out, so onNewIntent falls back
     * to resolveDefaultActivity.
     */
    private static void launchNextActivity(Context context, Intent nextActivityIntent) {

        Class<?> zeroActivityClass = ImplementationRegistry.getInstance().resolveImplementation(
                ZeroActivityBean.class, ZeroActivity.class);
        Intent intent = new Intent(context, zeroActivityClass);
        if (nextActivityIntent != null) {
            intent.putExtra(NEXT_ACTIVITY_INTENT_EXTRA, nextActivityIntent);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Runs when the status request started by resolveDefaultActivity answers, and launches through
     * the enclosing activity.
     */
    private final class InitialStatusCallback implements InitialDeviceStatusCallback {

        @Override
        public void onInitialDeviceStatusReceived(InitialDeviceStatus status) {
            Class<?> nextActivityClass = null;
            // Example: setup not done and a disconnected status give true, so ActivityProvider's
            // implementation is used. A connected status with getAccountExists false gives
            // ActivityCallbacks' implementation. A null status gives MainActivityBean's
            // implementation.
            boolean nextActivityDeffered = applyDeviceStatus(status);
            if (nextActivityDeffered) {
                nextActivityClass = ImplementationRegistry.getInstance()
                        .getImplementationClass(ActivityProvider.class);
            } else if (status != null && !status.getAccountExists()) {
                nextActivityClass = ImplementationRegistry.getInstance()
                        .getImplementationClass(ActivityCallbacks.class);
            } else {
                nextActivityClass = ImplementationRegistry.getInstance()
                        .getImplementationClass(MainActivityBean.class);
            }
            launchActivity(nextActivityClass);
        }
    }

    /**
     * Static, so it holds no reference to the activity. It works from the broadcast context and
     * reaches the activity again only through startActivity.
     */
    private static class ZeroActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LAUNCH_ACTION.equals(action)) {
                Parcelable parcel = intent
                        .getParcelableExtra(NEXT_ACTIVITY_INTENT_EXTRA);
                Intent nextActivityIntent = parcel == null ? null
                        : (Intent)parcel;
                launchNextActivity(context, nextActivityIntent);
            } else if (EXIT_ACTION.equals(action)) {
                launchExitActivity(context);
            }
        }
    }
}
