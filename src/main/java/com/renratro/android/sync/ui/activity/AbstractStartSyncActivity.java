package com.renratro.android.sync.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityNavigator;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.ui.backup.AbstractSyncProgressActivity;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.models.SyncResults.SyncCancellationReason;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.BatteryUtils;
import com.renratro.android.util.util.DialogHelper;
import com.renratro.android.util.util.ServiceUtil;

/**
 * Base activity implementation for starting a sync.
 *
 * Makes use of dialogs for displaying error states to the user: an alert dialog is displayed
 * with appropriate actions to take based on the error state.
 */
public class AbstractStartSyncActivity extends BaseActivityWithApplicationHeader {

    /**
     * Battery receiver registered while waiting for the battery state before the sync is started.
     */
    private BroadcastReceiver batteryReceiver;
    /**
     * Dialog helper for missing battery or network interstitial alerts.
     */
    private DialogHelper dialogHelper;
    /**
     * Whether battery error dialogs are turned on for the started sync.
     */
    protected boolean proceedWithSync = true;
    /**
     * Whether network settings error dialogs are turned on for the started sync; also decides whether
     * a cancelled dialog or the settings button closes this activity.
     */
    protected boolean showErrorDialogs = true;
    /**
     * Battery level required to start the sync, as returned by getRequiredBatteryLevel().
     */
    private int batteryThreshold = -1;

    /**
     * @return the activity class started to show the sync progress
     */
    protected Class<?> getSyncProgressActivityClass() {
        // Resolved through the registry so a registered subclass of AbstractSyncProgressActivity
        // is started in its place.
        return ImplementationRegistry.getInstance().getImplementationClass(AbstractSyncProgressActivity.class);
    }

    /**
     * Obtain the start sync button.
     * 
     * Null is returned here; subclasses should return the button instance.
     * 
     * @return start sync button instance
     */
    protected Button getStartButton()
    {
        return null;
    }


    /**
     * Subclasses can override this to set the battery level required to start the sync. Only a value
     * above 0 makes the start wait for the battery state.
     *
     * @return battery level required to start sync
     */
    protected int getRequiredBatteryLevel()
    {
        // Whatever is returned here becomes batteryThreshold in startSyncIfReady and is later
        // saved through setSyncContent in startSync.
        return SyncMaskUtil.buildSyncMask(true, true, true);
    }


    /**
     * Hooks the OnClickListener to the start button, if there is one.
     */
    protected void attachStartButtonListener()
    {
        // Runs on every resume, so the listener is attached again each time; getStartButton is
        // called twice and should return the same button both times.
        if( this.getStartButton() != null )
        {
            this.getStartButton().setOnClickListener(new StartClickListener());
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        this.attachStartButtonListener();
    }


    /**
     * Make sure battery receiver is unregistered when the
     * activity is no longer the foreground activity.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // A receiver still waiting for the battery state is dropped when the activity leaves the
        // foreground.
        this.unregisterBatteryReceiver();
    }


    /**
     * A threshold of 0 comes from startSyncIfReady when the sync service is already running; only
     * positive values are saved.
     */
    protected void startSync( final int batteryThreshold )
    {
        // store the battery threshold for the sync
        if (batteryThreshold > 0) {
            SyncSettings.create(getApplicationContext())
                .setSyncContent(batteryThreshold);
        }
        this.overridePendingTransition(0, 0);
        final Intent intent = new Intent(this, this.getSyncProgressActivityClass());
        // The launching intent's extras are copied first, so the three putExtra calls below
        // override any keys of the same name.
        intent.putExtras(this.getIntent());
        intent.putExtra("com.renratro.android.extra.sync.content", true);
        intent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", this.showErrorDialogs);
        intent.putExtra("com.renratro.android.extra.battery.error.dialogs.on", this.proceedWithSync);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
        // Closed so the start screen is not left behind the progress screen.
        this.finish();
    }


    /**
     * Checks to ensure network connection exists.  If not, display a dialog.
     *
     */
    protected void checkNetworkAndStart( final int batteryThreshold )
    {
        // if we're in airplane mode, not connected, or the sync settings conflict with existing network connection
        // display alert dialogs in each situation
        NetworkUtil networkState = NetworkUtil.getNetworkConnectivity(this);
        // Only a connection that is up and matches the auto-sync connection preferences starts the
        // sync; both other cases end in a dialog.
        if( networkState == NetworkUtil.AIRPLANE_MODE || networkState == NetworkUtil.NOT_CONNECTED )
        {
            // show dialog notifying user that the device has no connection
            final String title = this.getString(ResourceIds.StringIds.connection_error_title);
            final String message = this.getString(ResourceIds.StringIds.connection_error_dialog_start_message);
            final String positiveButton = this.getString(ResourceIds.StringIds.ok);
            // A null reason is fine here, since onSyncCancelled does not read it: it dismisses the
            // dialog, re-enables the button and may finish.
            final CancelListener cancelListener = new CancelListener(null);
            final DialogHelper dialogHelper = this.getDialogHelper();

            dialogHelper.setPositiveListener(cancelListener);
            dialogHelper.showDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, message, null, positiveButton);
        }
        else if( !NetworkUtil.doesNetworkConnectionSatisfyUserPreferences(this,
                                                             SyncSettings.create(this.getApplicationContext())
                                                             .getAutoSyncConnectionTypes(null)) )
        {
            // show dialog notifying user that restrictive settings conflict with their current network connection
            final String title = this.getString(ResourceIds.StringIds.connection_settings_error_title);
            final String message = this.getString(ResourceIds.StringIds.connection_settings_error_dialog_continue_message);
            final String settingsButtonText = this.getString(ResourceIds.StringIds.settings_button_from_sync);
            final String okButtonText = this.getString(ResourceIds.StringIds.ok);

            this.showDialog(ResourceIds.DrawableIds.main_menu_icon_sync, title, message, settingsButtonText, okButtonText,
                            new CancelListener(SyncCancellationReason.NETWORK_SETTINGS_CONFLICT));
        }
        else
        {
            this.startSync(batteryThreshold);
        }
    }


    protected void showDialog( final int icon, final String title, final String message,
                               final String positiveBtn, final String negativeBtn,
                               final CancelListener positiveListener )
    {
        // The default second listener routes to onSettingsRetry.
        this.showDialog(icon, title, message, positiveBtn, negativeBtn, positiveListener, new SettingsListener());

    }


    protected void showDialog( final int icon, final String title, final String message,
                               final String positiveBtn, final String negativeBtn,
                               final CancelListener positiveListener, final DialogInterface.OnClickListener negativeListener )
    {
        final DialogHelper dialogHelper = this.getDialogHelper();
        dialogHelper.setPositiveListener(positiveListener);
        dialogHelper.setNegativeListener(negativeListener);
        dialogHelper.showDialog(icon, title, message, positiveBtn, negativeBtn);
    }


    /**
     * Show low battery dialog.
     *
     */
    protected void showLowBatteryDialog( final Intent intent )
    {
        final String title = this.getString(ResourceIds.StringIds.low_battery_warning_title);
        String message = this.getString(ResourceIds.StringIds.low_battery_dialog_start_message);
        // The battery_level string is the placeholder token; a level of 15 replaces it with "15".
        message = message.replace(this.getString(ResourceIds.StringIds.battery_level),
                                  BatteryUtils.getBatteryLevel(intent) + "");
        final String positiveBtn = this.getString(ResourceIds.StringIds.start_sync_button);
        final String negativeBtn = this.getString(ResourceIds.StringIds.cancel);
        final CancelListener positiveListener = new CancelListener(SyncCancellationReason.LOW_BATTERY);
        final ProceedListener negativeListener = new ProceedListener();

        this.showDialog(ResourceIds.DrawableIds.icon_battery_warning, title, message, positiveBtn, negativeBtn,
                        positiveListener, negativeListener);
    }
    
    
    /**
     * Unregister the battery receiver, if set.
     */
    private void unregisterBatteryReceiver()
    {
        // unregisterReceiver throws for a receiver that isn't registered, so the field is checked
        // and then cleared, making a second call a no-op.
        if( this.batteryReceiver != null )
        {
            this.unregisterReceiver(this.batteryReceiver);
            this.batteryReceiver = null;
        }
    }


    protected final AppPrefs getAppPreferences()
    {
        return AppPrefs.getInstance(this.getApplicationContext());
    }


    protected final class CancelListener implements DialogInterface.OnClickListener
    {
        private final SyncCancellationReason reason;


        public CancelListener( final SyncCancellationReason reason )
        {
            this.reason = reason;
        }


        @Override
        public void onClick( final DialogInterface dialog, final int which )
        {
            AbstractStartSyncActivity.this.onSyncCancelled(this.reason);
        }
    }


    private final class SettingsListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick( final DialogInterface dialog, final int which )
        {
            AbstractStartSyncActivity.this.onSettingsRetry();
        }
    }


    private final class ProceedListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick( final DialogInterface dialog, final int which )
        {
            AbstractStartSyncActivity.this.onBatteryWarningProceed();
        }
    }


    /**
     * One-shot: the receiver unregisters itself after the first broadcast, whichever branch runs.
     */
    private final class BatteryStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( final Context context, final Intent intent )
        {
            final SyncSettings syncSettings = SyncSettings.create(AbstractStartSyncActivity.this.getApplicationContext());

            /* Get the battery level and warn the user if it's not enough. */
            final int batteryLevel = BatteryUtils.getBatteryLevel(intent);
            // Charging passes at any level; otherwise the level must reach this settings
            // threshold. The value passed on to checkNetworkAndStart is the batteryThreshold
            // field, not this one.
            final int batteryLevelSync = syncSettings.getBatteryLevelThresholdSync();
            // Reported before the decision, so the level is recorded on both paths.
            SyncReporter.getInstance(AbstractStartSyncActivity.this.getApplicationContext()).setBatteryLevel(batteryLevel);
            if( !(BatteryUtils.isChargingOrLevelAtLeast(intent, batteryLevelSync)) )
            {
                // show battery level warning
                AbstractStartSyncActivity.this.showLowBatteryDialog(intent);
            }
            else
            {
                // go ahead and check for a network connection - the battery state is sufficient
                AbstractStartSyncActivity.this.checkNetworkAndStart(AbstractStartSyncActivity.this.batteryThreshold);
            }
            AbstractStartSyncActivity.this.unregisterBatteryReceiver();
        }
    }


    private final class StartClickListener implements View.OnClickListener
    {
        @Override
        public void onClick( final android.view.View view )
        {
            final AppPrefs prefs = AppPrefs.getInstance(AbstractStartSyncActivity.this.getApplicationContext());
            // When the server is marked down no sync starts: an error dialog is shown, this
            // activity's own dialog is dismissed and the activity closes.
            if( !prefs.isServerDown() )
            {
                AbstractStartSyncActivity.this.startSyncIfReady();
            }
            else
            {
                /* Server is marked as down, show the message to the user */
                ServerRetryUtil.showApplicationErrorDialog(AbstractStartSyncActivity.this.getApplicationContext());
                AbstractStartSyncActivity.this.getDialogHelper().dismissDialog();
                AbstractStartSyncActivity.this.finish();
            }
        }

    }


    protected final void startSyncIfReady()
    {
        boolean mustWait = true;
        // With the sync service already running, the progress screen starts at once with threshold
        // 0, skipping the battery and network checks.
        if( this.isSyncAllowed() )
        {
            this.startSync(0);
        }
        else
        {
            final int batteryLevel = this.getRequiredBatteryLevel();
            if( batteryLevel > 0 )
            {
                /* Disable button until the battery state is known. */
                this.batteryThreshold = batteryLevel;
                this.batteryReceiver = new BatteryStateReceiver();
                // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right
                // after registering.
                this.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            else
            {
                // With no positive level nothing starts and the button is left enabled.
                mustWait = false;
            }
        }
        if( mustWait && (this.getStartButton() != null) )
        {
            this.getStartButton().setEnabled(false);
        }
    }


    protected final boolean isSyncAllowed()
    {
        return ServiceUtil.isServiceRunning(this,
                                            ImplementationRegistry.getInstance().getImplementationClass(SyncBackupServiceBean.class));
    }


    protected DialogHelper getDialogHelper()
    {
        // Created once and reused, so dismissDialog reaches the dialog shown through the same
        // helper.
        if( this.dialogHelper == null )
        {
            this.dialogHelper = new DialogHelper(this);
        }
        return this.dialogHelper;
    }


    protected final void onSyncCancelled( final SyncCancellationReason reason )
    {
        this.getDialogHelper().dismissDialog();
        // Re-enabled because startSyncIfReady may have disabled it while waiting for the battery
        // state.
        if( this.getStartButton() != null )
        {
            this.getStartButton().setEnabled(true);
        }
        // close the activity while the network settings error dialogs are turned on
        if (showErrorDialogs) {
            this.finish();
        }
    }


    protected final void onBatteryWarningProceed()
    {
        this.getDialogHelper().dismissDialog();
        // don't show battery error dialogs
        this.proceedWithSync = false;
        // The network check still runs after the warning is dismissed. proceedWithSync, now false,
        // travels in the battery dialogs extra to the started sync.
        this.checkNetworkAndStart(this.batteryThreshold);
    }


    protected final void onSettingsRetry()
    {
        this.getDialogHelper().dismissDialog();
        // With error dialogs on, the user is sent to sync settings and this screen closes;
        // otherwise the sync starts with the stored threshold and no network recheck.
        if (this.showErrorDialogs) {
            this.openSyncSettings();
            this.finish();
        } else {
            this.showErrorDialogs = false;
            this.startSync(this.batteryThreshold);
        }
    }


    private void openSyncSettings()
    {
        final Class<?> cls = ImplementationRegistry.getInstance()
                .resolveImplementation(ActivityNavigator.class, SyncSettingsActivity.class);

        final Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        this.startActivity(intent);
    }
}
