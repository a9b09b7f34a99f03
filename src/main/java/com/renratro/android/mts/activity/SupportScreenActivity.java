/*
 * Support home screen with two buttons: one runs a phone health scan and one opens the
 * call-support dialog. onCreate labels and wires both buttons, registers the battery and signal
 * monitors, and starts the messenger service. After an OS release change, it also runs a one-time
 * capability check behind a progress dialog. onResume registers the monitors again and either
 * reopens a health scan still in progress or starts the messenger service again. Both button
 * clicks are sent to analytics before the next screen opens.
 */
package com.renratro.android.mts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SupportPrefs;
import com.renratro.android.common.activity.flow.ActivityHolder;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.util.BatteryUtil;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.mts.util.SignalStrengthMonitor;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.HashMap;

/**
 * Support screen with buttons to run a health scan and to call support.
 */
public class SupportScreenActivity
        extends BaseActivityWithApplicationHeader
        implements View.OnClickListener {

    private View healthScanButton;
    private View callSupportButton;
    /**
     * Maps a button to an activity to open; onClick checks it before the two fixed buttons, and
     * setupClickListeners creates it empty.
     */
    private HashMap<View, Class<?>> buttonActions;
    /**
     * Click events go out under the "SupportScreen" name.
     */
    final IAnalyticsDispatcher analytics = Analytics.Instance.createDispatcher("SupportScreen");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResourceIds.LayoutRes.support_screen);

        initViews();
        setupClickListeners();
        initDeviceState();
        startMessengerService();
        setupSettingsButton();
        checkDeviceCapabilityIfOsChanged();
        configureHelpIcon();
    }

    private void configureHelpIcon() {
        // The help icon is shown when the configuration has no value for this key.
        boolean showHelpIcon = ConfigurationManager.getInstance()
            .get("Android_SupportScreenActivity_ShouldShowHelpIcon", Boolean.class, true);

        configureHeader(true, true, showHelpIcon);
    }

    private void startMessengerService() {
        AppHelper.syncPropertiesIfNeeded(getApplicationContext());
        // The concrete service class is looked up in the implementation registry rather than named
        // directly.
        Class<?> messengerClass = ImplementationRegistry.getInstance().getImplementationClass(GlobalMessengerService.class);
        startService(new Intent(getApplicationContext(), messengerClass));
    }

    protected void checkDeviceCapabilityIfOsChanged() {
        final AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        final String lastVersion = prefs.get("last-os-version", "");
        final String currentVersion = AppHelper.getReleaseVersion();
        // The check goes on only when the release differs from the one recorded as checked. That
        // marker, "last-os-version", is written by the worker thread only at the end, so if the
        // process dies mid-check the check runs again on the next launch.
        if (!lastVersion.equals(currentVersion)) {
            prefs.set("os-version", currentVersion);
        } else {
            return;
        }

        AppHelper.syncPropertiesIfNeeded(getApplicationContext());

        // The dialog is indeterminate and cannot be cancelled, so the user waits until the worker
        // dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                getString(AppResourceIds.StringRes.check_device_capability_notice), true, false);

        // The size-query probe and usage refresh run on a worker thread while the dialog covers
        // the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean functionality = StorageCalculator.getInstance(getApplicationContext()).isSizeQuerySupported();
                prefs.set("can-use-storage-info-functionality", functionality);
                ServiceRegistry.getInstance(getApplicationContext()).getBatteryUsageManager().refresh();
                // Written only after the result is stored and usage refreshed, so a partial check
                // is never marked done.
                prefs.set("last-os-version", currentVersion);
                dialog.dismiss();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        // The monitors are registered again on every resume, not only in onCreate.
        initDeviceState();
        ServiceRegistry sr = ServiceRegistry.getInstance(getApplicationContext());
        // A progress above -1 means the task runner has a scan under way, so the user is sent back
        // to its progress screen; -1 or less counts as no scan.
        if (sr.getTaskRunner().getProgress() > -1) {
            openHealthScan();
        } else {
            Class<?> messengerClass = ImplementationRegistry.getInstance().getImplementationClass(GlobalMessengerService.class);
            startService(new Intent(getApplicationContext(), messengerClass));
        }
        super.onResume();
    }

    private void setupSettingsButton() {
        Button settingsButton =
                (Button) findViewById(AppResourceIds.IdRes.settings_button);
        // The button is hidden on this screen; its listener only matters if the button is made
        // visible.
        settingsButton.setVisibility(View.GONE);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent(SupportScreenActivity.this, MtsSettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initDeviceState() {
        BatteryUtil.registerBatteryReceiver(getApplicationContext());
        SignalStrengthMonitor.register(getApplicationContext());
    }

    private void openHealthScan() {
        Intent taskIntent
                = new Intent(getApplicationContext(),
                ImplementationRegistry.getInstance().getImplementationClass(HealthScanMultiProgressActivity.class));
        // SINGLE_TOP reuses the progress activity when it is already on top instead of stacking a
        // second copy.
        taskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(taskIntent);
    }

    @Override
    public void onClick(View v) {
        // Mapped buttons win over the two fixed ones.
        if (buttonActions.containsKey(v)) {
            openActivity(buttonActions.get(v));
        }
        else if (v.equals(callSupportButton)) {
            analytics.dispatch("Click_CallSupport");
            callSupport(getApplicationContext());
        }
        else if (v.equals(healthScanButton)) {
            analytics.dispatch("Click_RunHealthScan");
            Intent pendingIntent;
            // When the usage manager is active the scan opens with a new timestamp token as its
            // action_id; otherwise the protection-update screen opens instead.
            if (ServiceRegistry.getInstance(getApplicationContext()).getBatteryUsageManager().isActive())
            {
                pendingIntent = new Intent(getApplicationContext(),
                        ImplementationRegistry.getInstance().getImplementationClass(HealthScanMultiProgressActivity.class));
                pendingIntent.putExtra("action_id",
                        MtsUtils.createTimestampToken());
            }
            else
            {
                pendingIntent = new Intent(getApplicationContext(), UpdatingProtectionActivity.class);
            }
            startActivity(pendingIntent);
        }
    }

    /**
     * Opens the snapshot dialog with the stored support phone number.
     */
    public void callSupport(Context context) {
        // SettingSnapshotDialog reads the number under the same "INTENT_CALLING_NUMBER" key, and
        // an empty string is sent when no number is stored.
        Intent taskIntent = new Intent(getApplicationContext(),
                ImplementationRegistry.getInstance().resolveImplementation(ActivityHolder.class, com.renratro.android.mts.activity.SettingSnapshotDialog.class));
		String phoneNumber = SupportPrefs.getInstance(context).get(SupportPrefs.getCallSupportPhoneNumber(), "");
        taskIntent.putExtra("INTENT_CALLING_NUMBER", phoneNumber);
        startActivity(taskIntent);
    }

    /**
     * Starts the activity mapped to a button.
     */
    private void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }
    
    private void initViews() {
        findViews();
    }

    private void findViews() {
        healthScanButton = findViewById(AppResourceIds.IdRes.run_health_scan_button);
        // Each button is a layout holding its own text view, which setButtonLabel fills in.
        setButtonLabel(healthScanButton, AppResourceIds.StringRes.run_phone_health_scan);

        callSupportButton = findViewById(AppResourceIds.IdRes.call_support_button);
        setButtonLabel(callSupportButton, AppResourceIds.StringRes.call_support);
    }

    /**
     * The button must hold a view with the support_screen_button_text id, or the cast and setText
     * fail.
     */
    protected void setButtonLabel(View button, int labelTextId) {
        ((TextView) button.findViewById(AppResourceIds.IdRes.support_screen_button_text))
                .setText(getString(labelTextId));
    }

    private void setupClickListeners() {
        // The null checks let a layout leave out either button.
        if (healthScanButton != null) {
            healthScanButton.setOnClickListener(this);
        }
        if (callSupportButton != null) {
            callSupportButton.setOnClickListener(this);
        }
        this.buttonActions = new HashMap<View, Class<?>>();
    }
}
