/*
 * Drives the start-sync button. A click first checks whether the sync service already runs, then
 * waits for one battery reading, then compares the network with the user's connection preferences,
 * and finally starts the sync progress activity. Each blocking condition is shown through
 * CustomAlertDialogActivity started for a result, and onActivityResult routes the answer back into
 * the chain by request code. The pending sync mask, the shared dialog model and the two dialog
 * switches are fields kept across these steps. The start button is disabled while a check runs and
 * re-enabled whenever the attempt is abandoned.
 */
package com.renratro.android.common.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.common.ui.backup.AbstractSyncProgressActivity;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.BatteryUtils;
import com.renratro.android.util.util.ServiceUtil;

public class AbstractStartSyncFragment extends BaseFragment {

    /**
     * Once cleared, the low-battery dialog is no longer offered; this happens after the user
     * chooses to start anyway. Both switches are also forwarded to the sync activity as intent
     * extras.
     */
    protected boolean batteryDialogsOn = true;
    protected boolean networkDialogsOn = true;
    /**
     * Sync mask saved when the battery check begins and reused by the later network check and
     * launch. It stays -1 until a check has started.
     */
    private int pendingRequestCode = -1;
    private BroadcastReceiver batteryReceiver;
    /**
     * Dialog model shared by the prompts. getDialog creates it lazily and clearDialog discards it
     * after an answer.
     */
    private CustomAlertDialog dialog;

    protected Class<?> getSyncActivity() {
        return ImplementationRegistry.getInstance().getImplementationClass(AbstractSyncProgressActivity.class);
    }

    /**
     * Subclasses return their start button here. With the default null, no click listener is
     * attached and the enable and disable steps are skipped.
     */
    protected Button getStartButton() {
        return null;
    }

    protected int getNetworkFlags() {
        // Mask requesting all three content kinds. startSyncWhenCharged only goes on to the
        // battery check when the value is above zero.
        return SyncMaskUtil.buildSyncMask(true, true, true);
    }

    protected void attachStartClickListener() {
        if (getStartButton() != null) {
            getStartButton().setOnClickListener(new StartClickListener());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is reattached on every resume, so a button recreated since the last resume
        // also gets it.
        attachStartClickListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops waiting for the battery reading when the fragment leaves the foreground, so the
        // flow does not continue from a paused fragment.
        unregisterBatteryReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 100, 101 and 102 identify the connection-error, connection-settings and
        // low-battery dialogs. Any other code is only passed to the superclass.
        switch (requestCode) {
        case 100:
            onConnectionErrorResult(resultCode);
            break;
        case 101:
            onNetworkSettingsResult(resultCode);
            break;
        case 102:
            onBatteryDialogResult(resultCode);
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void launchSync(int requestCode) {
        // A code of zero or less, such as the 0 used when the service is already running, leaves
        // the stored sync content untouched.
        if (requestCode > 0) {
            SyncSettings.create(getActivity().getApplicationContext()).setSyncContent(requestCode);
        }

        // Clearing the transition and setting FLAG_ACTIVITY_NO_ANIMATION makes the progress screen
        // appear without animation.
        getActivity().overridePendingTransition(0, 0);

        Intent intent = new Intent(getActivity(), getSyncActivity());
        // The host activity's extras are copied first, so the fixed extras below replace any that
        // share the same keys.
        intent.putExtras(getActivity().getIntent());
        intent.putExtra("com.renratro.android.extra.sync.content", true);
        intent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", networkDialogsOn);
        intent.putExtra("com.renratro.android.extra.battery.error.dialogs.on", batteryDialogsOn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Connection error handled on result
     */
    private void onConnectionErrorResult(int resultCode) {
        // no network no sync
        clearDialog();
        // Whatever the answer, including a back press, the attempt ends here and the button
        // becomes usable again.
        if (getStartButton() != null) {
            getStartButton().setEnabled(true);
        }
    }

    protected void checkNetworkThenSync(int requestCode) {
        // Airplane mode and no connection both stop the flow with a one-button error dialog. Any
        // other state goes on to the preference check.
        NetworkUtil networkConnectivity = NetworkUtil.getNetworkConnectivity(getActivity());
        if (networkConnectivity == NetworkUtil.AIRPLANE_MODE || networkConnectivity == NetworkUtil.NOT_CONNECTED) {

            // show connection error dialog
            String errorTitle = getString(ResourceIds.StringIds.connection_error_title);
            String errorMessage = getString(ResourceIds.StringIds.connection_error_dialog_start_message);
            String okText = getString(ResourceIds.StringIds.ok);

            CustomAlertDialog dialog = getDialog();
            dialog.setIcon(ResourceIds.DrawableIds.icon_dialog_warning);
            dialog.setTitle(errorTitle);
            dialog.setMessage(errorMessage);
            dialog.setCenterButtonText(okText);

            Intent intent = new Intent(getActivity().getApplicationContext(), CustomAlertDialogActivity.class);
            intent.putExtra("com.renratro.android.common.ui.dialog.model", dialog);
            startActivityForResult(intent, 100);
        } else {
            // check current connectivity
            SyncSettings settings = SyncSettings.create(getActivity().getApplicationContext());
            // The connection types from the sync settings are checked against the current
            // connection. A match launches the sync at once; otherwise a dialog offers Settings on
            // the left and OK on the right.
            if (NetworkUtil.doesNetworkConnectionSatisfyUserPreferences(getActivity(), settings.getAutoSyncConnectionTypes(null))) {

                // connection acceptable so continue to launch sync
                launchSync(requestCode);
            } else {
                // Show dialog indicating current connection(s) not
                // satisfying user preferences
                String errorTitle = getString(ResourceIds.StringIds.connection_settings_error_title);
                String errorMessage = getString(ResourceIds.StringIds.connection_settings_error_dialog_continue_message);
                String settingsText = getString(ResourceIds.StringIds.settings_button_from_sync);
                String okText = getString(ResourceIds.StringIds.ok);

                CustomAlertDialog dialog = getDialog();
                dialog.setIcon(ResourceIds.DrawableIds.main_menu_icon_sync);
                dialog.setTitle(errorTitle);
                dialog.setMessage(errorMessage);
                dialog.setLeftButtonText(settingsText);
                dialog.setRightButtonText(okText);

                Intent intent = new Intent(getActivity().getApplicationContext(), CustomAlertDialogActivity.class);
                intent.putExtra("com.renratro.android.common.ui.dialog.model", dialog);
                // The dialog's left button returns 101 and its right button 100.
                // onNetworkSettingsResult maps these to opening Wi-Fi settings or giving up.
                startActivityForResult(intent, 101);
            }
        }
    }

    private void onNetworkSettingsResult(int resultCode) {
        // Example: tapping Settings yields 101 and calls retrySync. Tapping OK yields 100 and a
        // back press yields RESULT_CANCELED (0); both re-enable the button without syncing.
        if (resultCode != 101) { // OK or dismissed
            clearDialog();
            if (getStartButton() != null) {
                getStartButton().setEnabled(true);
            }
        } else if (resultCode == 101) { // Go to wifi settings
            retrySync();
        }
    }

    protected final void retrySync() {
        clearDialog();
        // With network dialogs on, only the Wi-Fi picker is opened and no sync starts, so the user
        // presses start again after choosing a network. Otherwise the saved mask is launched
        // directly.
        if (networkDialogsOn) {
            // Let the user pick a Wi-Fi network
            Intent wifiSettings = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(wifiSettings);
            if (getStartButton() != null) {
                getStartButton().setEnabled(true);
            }
        } else {
            networkDialogsOn = false;
            launchSync(pendingRequestCode);
        }
    }

    protected void showLowBatteryDialog(Intent intent) {
        // Battery level low dialog
        String errorTitle = getString(ResourceIds.StringIds.low_battery_warning_title);
        String errorMessage = getString(ResourceIds.StringIds.low_battery_dialog_start_message);
        String batteryLevel = String.valueOf(BatteryUtils.getBatteryLevel(intent));
        // The battery_level placeholder text is replaced by the numeric level. For example, a
        // level of 15 puts 15 where the placeholder stood in the message.
        errorMessage = errorMessage.replace(getString(ResourceIds.StringIds.battery_level), batteryLevel);
        String StartText = getString(ResourceIds.StringIds.start_sync_button);
        String CancelText = getString(ResourceIds.StringIds.cancel);

        CustomAlertDialog dialog = getDialog();
        dialog.setIcon(ResourceIds.DrawableIds.icon_battery_warning);
        dialog.setTitle(errorTitle);
        dialog.setMessage(errorMessage);
        dialog.setLeftButtonText(CancelText);
        // Cancel sits on the left (result 101) and Start on the right (result 100), matching
        // onBatteryDialogResult.
        dialog.setRightButtonText(StartText);

        Intent batteryDialogIntent = new Intent(getActivity().getApplicationContext(), CustomAlertDialogActivity.class);
        batteryDialogIntent.putExtra("com.renratro.android.common.ui.dialog.model", dialog);
        startActivityForResult(batteryDialogIntent, 102);
    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            // Nulling the field means a later call, such as from onPause after the receiver
            // already fired, does not unregister a second time.
            getActivity().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    protected final void startSyncWhenCharged() {
        boolean scanOrSync = true;
        // A running sync service skips the battery and network checks. The progress screen opens
        // with code 0, so the stored content is not overwritten.
        if (isServiceRunning()) {
            launchSync(0);
        } else {
            int flags = getNetworkFlags();
            if (flags > 0) {
                pendingRequestCode = flags;
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                // current battery state to the receiver right away. The flow then continues from
                // onReceive.
                batteryReceiver = new BatteryChangeReceiver();
                getActivity().registerReceiver(batteryReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } else {
                // A mask of zero or less means there is nothing to sync, so the button stays
                // enabled.
                scanOrSync = false;
            }
        }
        if (scanOrSync) {
            // sync or scan started
            if (getStartButton() != null) {
                // The button stays disabled until a dialog answer re-enables it, so a second click
                // cannot start a parallel check.
                getStartButton().setEnabled(false);
            }
        }
    }

    protected final boolean isServiceRunning() {
        Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(
                SyncBackupServiceBean.class);
        // Looks up the class registered for the sync backup service bean and asks whether that
        // service is running.
        return ServiceUtil.isServiceRunning(getActivity(), serviceClass);
    }

    protected void clearDialog() {
        dialog = null;
    }

    protected CustomAlertDialog getDialog() {
        if (dialog == null) {
            dialog = new CustomAlertDialog();
        }
        return dialog;
    }

    private void onBatteryDialogResult(int resultCode) {
        // Example: Start returns 100 and calls skipBatteryCheck. Cancel returns 101 and a back
        // press returns RESULT_CANCELED; both abandon the attempt.
        if (resultCode != 100) {
            // Cancel or dismissed
            clearDialog();
            if (getStartButton() != null) {
                getStartButton().setEnabled(true);
            }
        } else if (resultCode == 100) {
            // Start anyway
            skipBatteryCheck();
        }
    }

    protected final void skipBatteryCheck() {
        clearDialog();
        // The battery switch is passed to the sync activity by launchSync. The network check still
        // runs, using the saved mask.
        batteryDialogsOn = false;
        checkNetworkThenSync(pendingRequestCode);
    }

    private final class BatteryChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SyncSettings settings = SyncSettings.create(getActivity().getApplicationContext());
            // The level is reported to SyncReporter before the threshold decision, so it is
            // recorded whether or not the sync proceeds.
            int batteryLevel = BatteryUtils.getBatteryLevel(intent);

            SyncReporter.getInstance(getActivity().getApplicationContext()).setBatteryLevel(batteryLevel);

            // Charging, or a level at or above the threshold from the sync settings, counts as
            // enough battery.
            if (BatteryUtils.isChargingOrLevelAtLeast(intent, settings.getBatteryLevelThresholdSync())) {
                // battery ok
                checkNetworkThenSync(pendingRequestCode);
            } else {
                // low battery
                showLowBatteryDialog(intent);
            }
            // Only the first battery update is used. Unregistering here stops later updates from
            // repeating the check or the dialog.
            unregisterBatteryReceiver();
        }
    }

    private final class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each click restarts the whole chain from the service check.
            startSyncWhenCharged();
        }
    }
}
