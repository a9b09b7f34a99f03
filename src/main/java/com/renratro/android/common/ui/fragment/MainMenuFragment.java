/*
 * Builds the home screen of feature tiles (battery, speed, storage, backup, locate, security, app
 * assist, remote session, support, upgrade), shows or hides each by a ConfigurationManager flag
 * and keeps its status text and colour current. onStart reads the launch extras, wires the click
 * listener, may start the storage monitor and sync services, then initFeatures registers
 * receivers, refreshes every tile, starts the async storage load and starts the memory scan
 * service. Later updates arrive through local broadcasts, time and battery broadcasts, the memory
 * scan receiver and shared preference changes, and each is routed to an update method that
 * re-reads prefs and restyles one tile. Taps go through one listener that switches the action bar
 * to the matching fragment or starts an activity. onStop undoes the registrations, and subclasses
 * adjust behaviour through the protected hooks near the end.
 */
package com.renratro.android.common.ui.fragment;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.battery.prediction.BatteryGraphRenderer;
import com.renratro.android.battery.prediction.BatteryIntents;
import com.renratro.android.battery.prediction.BatteryPredictionStore;
import com.renratro.android.battery.prediction.BatteryUIHelper;
import com.renratro.android.battery.prediction.c.PredictionReadiness;
import com.renratro.android.common.activity.DeviceManagerSettingsActivity;
import com.renratro.android.common.activity.flow.ActivityRegistry;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.service.beans.AppScanServiceBean;
import com.renratro.android.common.service.beans.StorageMonitorServiceBean;
import com.renratro.android.common.service.beans.SyncRestoreServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.actionbar.MainActionBarActivity;
import com.renratro.android.common.ui.alarm.SoundAlarmActivity;
import com.renratro.android.common.ui.orientation.BackupFragmentProvider;
import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.renratro.android.common.ui.receivers.MemoryScanCompleteBroadcastReceiever;
import com.renratro.android.common.ui.receivers.ResultCallback;
import com.renratro.android.common.ui.remotesession.RemoteSessionActivity;
import com.renratro.android.common.ui.services.ScanMemoryService;
import com.renratro.android.common.ui.services.SyncAndScanService;
import com.renratro.android.common.ui.views.buttons.BatteryButton;
import com.renratro.android.common.ui.views.buttons.MainMenuStatusIconButton;
import com.renratro.android.common.ui.views.buttons.SpeedButton;
import com.renratro.android.common.ui.views.buttons.StorageButton;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.locate.schedule.BackupIntervalResolver;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.storage.StorageSizes;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.activity.SecuritySetupProgressBarActivity;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.service.StartSyncService;
import com.renratro.android.sync.util.SyncProgressCodes;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.threat_scan.activity.ThreatScanDefaultProgressBarActivity;
import com.renratro.android.threat_scan.service2.ScanAlarms;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.PackageUtils;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.ServiceUtil;
import com.renratro.android.util.util.SpanUtils;

import java.text.DateFormat;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Registers itself as a preference listener on AppPrefs in onStart and removes itself in onStop.
 * Most methods reach tiles through getView(), so they may run only between onCreateView and the
 * view's destruction.
 */
public class MainMenuFragment extends AbstractStartSyncFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final Logger LOG = LoggerFactory.getLogger(MainMenuFragment.class);
    /**
     * These three actions alias AppConstants values and are matched by the local receiver built in
     * registerBroadcastReceivers.
     */
    public static final String SYNC_RESULT_ACTION = AppConstants.ACTION_SYNC_RESULT;
    public static final String SYNC_OPEN_ACTION = AppConstants.ACTION_OPEN_SYNC;
    public static final String THREAT_SCAN_ACTION = AppConstants.ACTION_THREAT_SCAN;
    
    /**
     * Replaced with a new instance on every onStart.
     */
    protected BatteryGraphRenderer batteryPredictor;
    /**
     * Turns a stored battery snapshot into BatteryInfo. It is assigned in onStart, so
     * updateBatteryButton cannot run before onStart.
     */
    protected BatteryUIHelper batteryUiHelper;
    private AppPrefs preferences;
    /**
     * Read from the activity's launch intent in onStart and default to false. When the intent is
     * null, the values from the previous onStart are kept. It decides whether the legacy sync
     * service syncs and whether the threat scan screen gets its extra.
     */
    private boolean doContactSync;
    /**
     * Forwarded to the legacy sync service as its threat-scan switch.
     */
    private boolean doFullScan;
    /**
     * A new instance is created on every registerBroadcastReceivers call. unregisterReceivers must
     * receive that same instance, so registration and removal stay paired through onStart and
     * onStop.
     */
    private BroadcastReceiver localActionReceiver;
    private BroadcastReceiver backupStatusReceiver;
    /**
     * Holds the one storage task; startStorageInfoTask replaces it only once it is null or
     * FINISHED.
     */
    private StorageInfoTask storageInfoTask;
    /**
     * When true, the legacy sync service and the sync target activity are both told to use the
     * backup direction.
     */
    private boolean isNewUser;
    /**
     * Callback handed to the receiver on the next line; it fills in the speed tile when a memory
     * scan completes.
     */
    private final ResultCallback<MemoryScanCompleteBroadcastReceiever.MemoryStatus> memoryScanListener = new MemoryScanListener();
    private final BroadcastReceiver memoryScanReceiver = new MemoryScanCompleteBroadcastReceiever(memoryScanListener);
    /**
     * Refreshes the battery tile on time ticks, clock or zone changes and battery check
     * completions.
     */
    private final BroadcastReceiver timeChangeReceiver = new TimeChangeReceiver();
    protected View.OnClickListener featureClickListener = new FeatureButtonClickListener();
    /**
     * Used only to request location updates briefly while updateLocateStatus runs.
     */
    private LocationListener locationListener = new NoOpLocationListener();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passes false for attachToRoot because the fragment framework attaches the returned view
        // to the container.
        return inflater.inflate(ResourceIds.LayoutIds.main_menu_fragment, container, false);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // The battery helpers are rebuilt on every start, before any battery update can use them.
        batteryPredictor = new BatteryGraphRenderer();
        batteryUiHelper = new BatteryUIHelper();
        // Taken from the application context, so the prefs object does not hold onto this
        // activity.
        preferences = AppPrefs.getInstance(getActivity().getApplicationContext());
        Intent intent = getActivity().getIntent();
        if (intent != null)
        {
            doContactSync = intent.getBooleanExtra("com.renratro.android.extra.do.contact.sync", false);
            doFullScan = intent.getBooleanExtra("com.renratro.android.extra.do.full.scan", false);
            isNewUser = intent.getBooleanExtra("com.renratro.android.extra.is.new.user", false);
        }
        // The battery tile is drawn here and again at the end of initFeatures. The loading flag
        // set a few lines below is cleared only by that second update.
        if (ConfigurationManager.getInstance().get("ShowBatteryFeature", Boolean.class, false))
        {
            updateBatteryButton();
        }
        // Despite its name, this attaches the shared click listener to all tiles. It runs before
        // the loading states are set, so loading tiles are already clickable.
        unregisterBatteryReceiver();
        if (ConfigurationManager.getInstance().get("ShowBatteryFeature", Boolean.class, false))
        {
            getBatteryButton().setIsLoading(true);
        }
        // The speed tile leaves the loading state when MemoryScanListener gets a usable result.
        // The storage tile leaves it when updateStorageStatus runs.
        if (ConfigurationManager.getInstance().get("ShowSpeedFeature", Boolean.class, false))
        {
            getSpeedButton().setIsLoading(true);
        }
        if (ConfigurationManager.getInstance().get("ShowStorageFeature", Boolean.class, false))
        {
            getStorageButton().setIsLoading(true);
        }
        // Both flags default to false, so the remote session tile gets its listener and becomes
        // visible only when both are set explicitly.
        if (ConfigurationManager.getInstance().get("EnableRemoteSessionPage", Boolean.class, false)
                && ConfigurationManager.getInstance().get("Enable_AskForRemoteSessionFromAgent", Boolean.class, false))
        {
            getRemoteSessionButton().setOnClickListener(featureClickListener);
            getRemoteSessionButton().setVisibility(View.VISIBLE);
        }
        // Unlike the feature flags, both support flags default to true.
        // updateSupportButtonVisibility tests the same three conditions to show or hide the tile,
        // while this block only attaches the listener.
        if (ConfigurationManager.getInstance().get("MainMenuFragment_show_support_button", Boolean.class, true)
                && ConfigurationManager.getInstance().get("MainMenuFragment_show_support_button_tile", Boolean.class, true)
                && DeviceUtils.isNonPhoneDevice(getActivity().getApplicationContext()))
        {
            getSupportButton().setOnClickListener(featureClickListener);
        }
        // When the flag is absent it reads as false, so the services below start by default.
        if (ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false) == false)
        {
            // only start the storage monitor when the storage permission is granted
            if (PermissionUtil.hasPermission(getActivity().getApplicationContext(), "android.permission-group.STORAGE"))
            {
                // The monitor class is resolved through ImplementationRegistry, so the app binding
                // decides which service runs.
                Class<?> storageServiceClass = ImplementationRegistry.getInstance().getImplementationClass(
                        StorageMonitorServiceBean.class);
                Intent storageMonitorIntent = new Intent(getActivity().getApplicationContext(), storageServiceClass);
                storageMonitorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storageMonitorIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startService(storageMonitorIntent);
            }
            // The sync service starts even without the storage permission. Only the storage
            // monitor depends on that permission.
            startSyncService();
        }
        // Paired with the unregister call in onStop, so preference callbacks arrive only while the
        // fragment is started.
        preferences.registerOnSharedPreferenceChangeListener(this);
        updateSupportButtonVisibility();
        // Runs last because it registers receivers and reads the preferences and launch extras set
        // above.
        initFeatures();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        // Expects the receivers registered during onStart. Only the memory scan receiver is
        // protected against being already unregistered.
        unregisterReceivers();
    }
    
    // attaches the shared click listener to the feature buttons
    protected void unregisterBatteryReceiver()
    {
        // Listeners are set on all tiles whatever their feature flags say. Hidden tiles are GONE
        // and cannot be tapped.
        getBatteryButton().setOnClickListener(featureClickListener);
        getSpeedButton().setOnClickListener(featureClickListener);
        getStorageButton().setOnClickListener(featureClickListener);
        getBackupButton().setOnClickListener(featureClickListener);
        getLocateButton().setOnClickListener(featureClickListener);
        getSecurityButton().setOnClickListener(featureClickListener);
        getAppAssistButton().setOnClickListener(featureClickListener);
        getUpgradeButton().setOnClickListener(featureClickListener);
    }
    
    private void initFeatures()
    {
        // Registers the local action, time and backup receivers before the first refresh, so
        // broadcasts sent during that refresh are not missed.
        registerBroadcastReceivers();
        // speed
        getActivity().registerReceiver(memoryScanReceiver,
                new IntentFilter("com.renratro.android.common.receiver.intent.ACTION_MEM_SCAN_COMPLETE"));
        refreshFeatureStatus();
        // storage
        if (ConfigurationManager.getInstance().get("ShowStorageFeature", Boolean.class, false))
        {
            // Storage sizes are computed off the main thread; the tile shows a placeholder until
            // the task posts its result.
            startStorageInfoTask();
        }
        // reopen the alarm screen when the alarm flag is set in the application state
        if ((preferences.getApplicationState() & 0x100) == 256)
        {
            startActivity(new Intent(getActivity(), SoundAlarmActivity.class));
        }
        if (ConfigurationManager.getInstance().get("ShowBatteryFeature", Boolean.class, false))
        {
            // Second battery draw, which clears the loading flag set during onStart.
            updateBatteryButton();
        }
        // start the memory scan service if it is not running
        if (ConfigurationManager.getInstance().get("ShowSpeedFeature", Boolean.class, false))
        {
            // The service is started only when ServiceUtil reports it is not running, so repeated
            // starts do not send it another start intent.
            Class<?> memScanServiceClass = ImplementationRegistry.getInstance().getImplementationClass(
                    ScanMemoryService.class);
            if (!ServiceUtil.isServiceRunning(getActivity(), memScanServiceClass))
            {
                getActivity().startService(new Intent(getActivity(), memScanServiceClass));
            }
        }
    }
    
    protected void updateSupportButtonVisibility()
    {
        // All three conditions must hold: both support flags (defaulting to true) and a non-phone
        // device. Otherwise the tile is GONE and takes no layout space.
        boolean enabled = ConfigurationManager.getInstance().get("MainMenuFragment_show_support_button", Boolean.class, true)
                && ConfigurationManager.getInstance().get("MainMenuFragment_show_support_button_tile", Boolean.class, true)
                && DeviceUtils.isNonPhoneDevice(getActivity().getApplicationContext());
        getSupportButton().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
    
    protected void updateBatteryButton()
    {
        // Loads the latest stored snapshot. The branches below are tested in order, so an urgent
        // state is checked only when the battery is not full while plugged in.
        BatteryPredictionStore predictionStore = BatteryPredictionStore.getStore(getActivity());
        BatteryUIHelper.BatteryInfo batteryInfo = batteryUiHelper.getBatteryInfo(getActivity(), predictionStore.loadSnapshot());
        BatteryButton batteryButton = getBatteryButton();
        batteryButton.setIsLoading(false);
        // if fully charged
        if (batteryInfo.isFullyCharged() && !batteryInfo.isUnplugged())
        {
            batteryButton.setText(ResourceIds.StringIds.battery_full);
            batteryButton.setTextColor(getResources().getColor(ResourceIds.ColorResources.COLOR_OK_BATTERY));
        }
        // if the battery is urgent
        else if (batteryInfo.isUrgent())
        {
            batteryButton.setText(getResources().getString(ResourceIds.StringIds.charge_now));
            batteryButton.setTextColor(getResources().getColor(ResourceIds.ColorResources.BG_BROWN));
        }
        // if we have readings for the battery
        else if (PredictionReadiness.isReadyForPredictions(getActivity().getApplicationContext()) && batteryInfo.getAmount() > 0)
        {
            // if the battery is in use
            String remainingBatteryMessage;
            if (batteryInfo.isUnplugged())
            {
                remainingBatteryMessage = getString(ResourceIds.StringIds.main_menu_battery_remaining);
            }
            // when the battery is charging
            else
            {
                remainingBatteryMessage = getString(ResourceIds.StringIds.main_menu_battery_till_charged);
            }
            // Example: if formatAmount gives "3" and the unit label is "hrs", the text becomes "3
            // hrs " followed by the message, and only the leading "3" is bolded.
            String timeStr = batteryInfo.formatAmount();
            // use %s for time so the time can be bold when the text is applied
            String batteryRemainTxt = String.format("%s %s %s", timeStr, batteryInfo.getUnitLabel(), remainingBatteryMessage);
            // SpanUtils receives the whole text and the substring timeStr, and the bold span is
            // passed alongside them.
            CharSequence boldHours = SpanUtils.applySpans(batteryRemainTxt, timeStr, new StyleSpan(Typeface.BOLD));
            batteryButton.setText(boldHours);
            // A nearly empty battery gets the warning colour even while a time is shown; otherwise
            // the OK colour is used.
            batteryButton.setTextColor(getResources().getColor(
                    batteryInfo.isNearlyEmpty() ? ResourceIds.ColorResources.BG_BROWN
                            : ResourceIds.ColorResources.COLOR_OK_BATTERY));
        }
        // if the battery reading isn't known yet
        else
            showBatteryCalculating(batteryButton);
    }
    
    // shown while no prediction is available yet
    protected void showBatteryCalculating(BatteryButton batteryButton)
    {
        // Uses the same OK colour as the full state, so the calculating state never looks like a
        // warning.
        batteryButton.setText(ResourceIds.StringIds.prediction_calculating);
        batteryButton.setTextColor(getResources().getColor(ResourceIds.ColorResources.COLOR_OK_BATTERY));
    }
    
    private void startSyncService()
    {
        // check whether the old or new sync service should be launched
        Intent syncService;
        // This SyncSettings, from sync.util, is a different class from the imported app.prefs
        // SyncSettings used elsewhere in this file.
        if (com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
        {
            // The real-time service gets no extras; the contact sync, full scan and direction
            // switches apply only to the legacy service.
            syncService = new Intent(getActivity(), StartSyncService.class);
        }
        else
        {
            syncService = new Intent(getActivity(), SyncAndScanService.class);
            syncService.putExtra("syncandscanservice.dosync", doContactSync);
            syncService.putExtra("syncandscanservice.dothreatscan", doFullScan);
            if (isNewUser)
            {
                // The direction extra is added only for new users; otherwise it is absent.
                syncService.putExtra("syncandscanservice.isbackupdirection", true);
            }
        }
        getActivity().startService(syncService);
    }
    
    private void registerBroadcastReceivers()
    {
        // Dispatches on the action string. The filter built below decides which actions can
        // actually arrive.
        localActionReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (SYNC_RESULT_ACTION.equals(action))
                {
                    // A missing error extra reads as false, so the dialog shows the success title.
                    // A missing message leaves the dialog body empty.
                    boolean isError = intent.getBooleanExtra("com.renratro.android.extra.syncresult.errormessage", false);
                    String msg = intent.getStringExtra("com.renratro.android.extra.syncresult.message");
                    buildSyncResultDialog(isError, msg).show();
                }
                else if (SYNC_OPEN_ACTION.equals(action))
                {
                    // getSyncTargetActivity returns null in this class, so the open-sync action
                    // does nothing unless a subclass supplies an activity.
                    if (getSyncTargetActivity() != null)
                    {
                        Intent syncIntent = new Intent(getActivity(), getSyncTargetActivity());
                        if (isNewUser)
                        {
                            syncIntent.putExtra("syncandscanservice.isbackupdirection", true);
                        }
                        // NEW_TASK is added because the activity is started from the receiver's
                        // context rather than from this fragment.
                        syncIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(syncIntent);
                    }
                }
                else if (AppConstants.ACTION_SECURITY_STATUS.equals(action))
                {
                    updateSecurityStatus();
                }
                else if (THREAT_SCAN_ACTION.equals(action))
                {
                    openThreatScan();
                }
                else if (AppConstants.ACTION_LOCATE_STATUS.equals(action))
                {
                    updateLocateStatus();
                }
            }
        };
        // Only actions for enabled features are added. With backup, locate and security all off,
        // the filter is empty and this receiver gets nothing.
        IntentFilter localActionFilter = new IntentFilter();
        if (ConfigurationManager.getInstance().get("ShowBackupFeature", Boolean.class, false))
        {
            localActionFilter.addAction(SYNC_RESULT_ACTION);
            localActionFilter.addAction(SYNC_OPEN_ACTION);
        }
        if (ConfigurationManager.getInstance().get("ShowLocateFeature", Boolean.class, false))
        {
            localActionFilter.addAction(AppConstants.ACTION_LOCATE_STATUS);
        }
        if (ConfigurationManager.getInstance().get("ShowSecurityFeature", Boolean.class, false))
        {
            localActionFilter.addAction(THREAT_SCAN_ACTION);
            localActionFilter.addAction(AppConstants.ACTION_SECURITY_STATUS);
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(localActionReceiver, localActionFilter);
        // register for time change feed
        IntentFilter timeFilter = new IntentFilter();
        // TIME_TICK arrives every minute and is delivered only to receivers registered in code, as
        // this one is. The battery completion actions share the filter, so one receiver refreshes
        // the battery tile for all of them.
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(BatteryIntents.BATTERY_CHECK_COMPLETE.toString());
        timeFilter.addAction(BatteryIntents.GENERATE_SNAPSHOT_COMPLETE.toString());
        // Registered on the activity, so onStop must unregister it from that same activity.
        getActivity().registerReceiver(timeChangeReceiver, timeFilter);
        IntentFilter backupStatusFilter = new IntentFilter();
        backupStatusFilter.addAction(AppConstants.ACTION_SYNC_STATUS_CHANGED);
        backupStatusFilter.addAction(AppConstants.ACTION_SYNC_SETTINGS_CHANGED);
        backupStatusFilter.addAction(AppConstants.ACTION_SYNC_COMPLETED);
        backupStatusReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The broadcast can arrive after the fragment has detached; without an activity
                // the update would fail on getActivity().
                if (getActivity() != null)
                    updateBackupStatus();
            }
        };
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(backupStatusReceiver, backupStatusFilter);
    }
    
    private AlertDialog buildSyncResultDialog(boolean isError, String message)
    {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        if (isError)
        {
            // Errors get the failure title and icon; success uses the overridable
            // getSyncCompleteTitle.
            dialogBuilder.setIcon(ResourceIds.Drawable2.icon_popup_x);
            dialogBuilder.setTitle(ResourceIds.StringIds.synccomplete_title_failed);
        }
        else
        {
            dialogBuilder.setIcon(ResourceIds.Drawable2.main_menu_icon_sync);
            dialogBuilder.setTitle(getSyncCompleteTitle());
        }
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The positive button, labelled close, starts the launcher home screen and leaves
                // the app. The negative button, labelled main menu, only dismisses the dialog, so
                // the user stays on this screen.
                if (which == AlertDialog.BUTTON_POSITIVE)
                {
                    Intent mainMenuIntent = new Intent(Intent.ACTION_MAIN);
                    mainMenuIntent.addCategory(Intent.CATEGORY_HOME);
                    mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainMenuIntent);
                }
                dialog.dismiss();
            }
        };
        // Both buttons share one listener, which tells them apart by the which argument.
        dialogBuilder.setNegativeButton(ResourceIds.StringIds.main_menu, clickListener);
        dialogBuilder.setPositiveButton(ResourceIds.StringIds.synccomplete_btn_label_close, clickListener);
        dialogBuilder.setMessage(message);
        AlertDialog syncDialog = dialogBuilder.create();
        return syncDialog;
    }
    
    private void unregisterReceivers()
    {
        // The first three unregister calls are not guarded. Each needs a matching registration
        // from registerBroadcastReceivers.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(localActionReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(backupStatusReceiver);
        getActivity().unregisterReceiver(timeChangeReceiver);
        try
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and that case is swallowed here.
            getActivity().unregisterReceiver(memoryScanReceiver);
        }
        catch (IllegalArgumentException e)
        {
        }
    }
    
    protected void refreshFeatureStatus()
    {
        // Each status update runs only for a feature whose flag is on, so disabled tiles are not
        // computed.
        if (ConfigurationManager.getInstance().get("ShowLocateFeature", Boolean.class, false))
        {
            updateLocateStatus();
        }
        if (ConfigurationManager.getInstance().get("ShowBackupFeature", Boolean.class, false))
        {
            updateBackupStatus();
        }
        if (ConfigurationManager.getInstance().get("ShowSecurityFeature", Boolean.class, false))
        {
            updateSecurityStatus();
        }
        if (ConfigurationManager.getInstance().get("ShowStorageFeature", Boolean.class, false))
            updateStorageStatus(new StorageSizes());
        SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getActivity());
        // Scans are scheduled while either the app catalog or the threat signature download is
        // unfinished.
        if (!securityPrefs.isAppCatalogComplete() || !securityPrefs.isThreatSigFileDownloadComplete())
        {
            scheduleScans();
        }
        // Visibility is applied last, after the status texts have been set.
        updateFeatureVisibility();
    }
    
    protected void updateFeatureVisibility()
    {
        // speed section
        setVisibilityForFlag("ShowBatteryFeature", getBatteryButton());
        setVisibilityForFlag("ShowSpeedFeature", getSpeedButton());
        setVisibilityForFlag("ShowStorageFeature", getStorageButton());
        // if no speed features are present then hide the title
        if (getBatteryButton().getVisibility() == View.GONE
                && getSpeedButton().getVisibility() == View.GONE
                && getStorageButton().getVisibility() == View.GONE)
        {
            getView().findViewById(ResourceIds.Id.Performance_features_title).setVisibility(View.GONE);
        }
        // protection section
        setVisibilityForFlag("ShowBackupFeature", getBackupButton());
        setVisibilityForFlag("ShowLocateFeature", getLocateButton());
        setVisibilityForFlag("ShowSecurityFeature", getSecurityButton());
        setVisibilityForFlag("ShowAppAssistFeature", getAppAssistButton());
        // if no protection features are present then hide the title
        if (getBackupButton().getVisibility() == View.GONE
                && getLocateButton().getVisibility() == View.GONE
                && getSecurityButton().getVisibility() == View.GONE
                && getAppAssistButton().getVisibility() == View.GONE)
        {
            getView().findViewById(ResourceIds.Id.protection_features_title).setVisibility(View.GONE);
        }
        // The upgrade tile belongs to neither section, so it affects no title.
        setVisibilityForFlag("ShowUpgradeButton", getUpgradeButton());
    }
    
    protected void setVisibilityForFlag(String flag, View feature)
    {
        // An absent flag reads as false, which hides the view.
        feature.setVisibility(ConfigurationManager.getInstance().get(flag, Boolean.class, false) ? View.VISIBLE : View.GONE);
    }
    
    protected void setSpeedProgress(long freeMem, long totalMem)
    {
        // Multiplying before dividing keeps integer precision. For example, 1,000 free of 4,000
        // total gives 100*1000/4000 = 25. The only caller, MemoryScanListener, passes a positive
        // total.
        getSpeedButton().setProgress((int)((100 * freeMem) / totalMem));
    }
    
    protected void updateStorageStatus(StorageSizes status)
    {
        long totalSize = status.getTotalSize();
        long freeSize = status.getFreeSize();
        // Float division of used by total. For example, total 64 and free 16 give (64-16)/64*100 =
        // 75, which the cast truncates to an int.
        float freePercent = ((float)(totalSize - freeSize) / totalSize) * 100;
        StorageButton storageButton = getStorageButton();
        // StorageButton is found by id and may be absent from the layout, so it is checked for
        // null.
        if (storageButton != null)
        {
            storageButton.setIsLoading(false);
            // this is actually used (not free) storage
            storageButton.setProgress((int)freePercent);
        }
        TextView freeTextView = (TextView)getView().findViewById(ResourceIds.Id.feature_storage_layout_storage_bar_free_text);
        // The free-space text is filled only when the layout has the view and ShowStorageFreeSpace
        // is true. Otherwise it keeps its layout text.
        if (freeTextView != null && ConfigurationManager.getInstance().get("ShowStorageFreeSpace", Boolean.class, false))
        {
            String freeStr = status.formatFreeSize(10);
            String freeString = getView().getContext().getString(ResourceIds.StringIds.main_menu_storage_free_text_with_space, freeStr);
            freeTextView.setText(freeString);
        }
    }
    
    private void startStorageInfoTask()
    {
        // A task that is PENDING or RUNNING is left alone, so repeated starts never run two loads
        // at once.
        if (storageInfoTask == null || storageInfoTask.getStatus().equals(AsyncTask.Status.FINISHED))
        {
            storageInfoTask = new StorageInfoTask();
            // The activity goes in as the Context parameter, which StorageInfoTask reads as
            // params[0].
            storageInfoTask.execute(getActivity());
        }
    }
    
    private void updateSecurityStatus()
    {
        final SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getActivity().getApplicationContext());
        MainMenuStatusIconButton button = getSecurityButton();
        // No recorded scan time means "never done". After that, a NEVER frequency means "off", and
        // any other frequency means up to date.
        if (securityPrefs.getSecurityLastScanTime() == null)
        {
            button.updateStatusColors(MainMenuStatusIconButton.Status.Warn);
            button.updateStatus(ResourceIds.StringIds.main_menu_security_scan_never_done, ResourceIds.Drawable2.warning_icon);
        }
        else
        {
            if (securityPrefs.getSecurityScanFrequency() == AutoSyncFrequency.NEVER)
            {
                // This updateStatusColors overload also takes a string resource and returns the
                // button, so the icon call can chain.
                button.updateStatusColors(MainMenuStatusIconButton.Status.Warn, ResourceIds.StringIds.main_menu_security_scan_off).setStatusIcon(ResourceIds.Drawable2.warning_icon);
            }
            else
            {
                button.updateStatusColors(MainMenuStatusIconButton.Status.Ok);
                button.updateStatus(ResourceIds.StringIds.main_menu_security_uptodate, ResourceIds.Drawable2.tick_mark);
            }
        }
        // The app assist text carries the count of non-system apps from PackageUtils, formatted
        // into the string resource.
        int appsCount = PackageUtils.getNonSystemApps(getActivity().getApplicationContext()).size();
        button = getAppAssistButton();
        button.setText(getString(ResourceIds.StringIds.main_menu_app_assist_body, appsCount));
        button.updateStatusColors(MainMenuStatusIconButton.Status.Ok);
        button.setStatusIcon(ResourceIds.Drawable2.tick_mark);
        // The app assist tile starts as OK with a tick and is overwritten with a warning while the
        // catalog or signature download is unfinished.
        if (!securityPrefs.isAppCatalogComplete() || !securityPrefs.isThreatSigFileDownloadComplete())
        {
            button.updateStatusColors(MainMenuStatusIconButton.Status.Warn).updateStatus(ResourceIds.StringIds.main_menu_feature_not_installed,
                    ResourceIds.Drawable2.warning_icon);
        }
    }
    
    private void updateBackupStatus()
    {
        // This is the app.prefs SyncSettings; the real-time check on the next lines uses the
        // sync.util class.
        final SyncSettings syncSettings = SyncSettings.create(getActivity().getApplicationContext());
        MainMenuStatusIconButton button = getBackupButton();
        button.setIsLoading(false);
        if (com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
        {
            button.updateStatusColors(MainMenuStatusIconButton.Status.Ok);
            int syncStartError = syncSettings.getLatestSyncStartResult();
            // While the sync service runs, or when the latest start result is 130, the status icon
            // is hidden and no tick or warning is chosen.
            if (SyncScheduler.isSyncServiceRunning(getActivity().getApplicationContext()) || syncStartError == 130)
            {
                button.shouldHideStatusIcon(true);
            }
            else
            {
                button.shouldHideStatusIcon(false);
                if (syncStartError == 0)
                {
                    // fall back to the previous start result when the latest one is unset
                    syncStartError = syncSettings.getLastSyncStartResult();
                }
                // When no SyncResults is registered, fsComplete stays true, so the tick depends
                // only on the start result.
                SyncResults syncResults = (SyncResults)ServiceRegistry.getInstance().get(SyncResults.class);
                boolean fsComplete = true; 
                if (syncResults != null)
                {
                    syncResults.load(getActivity().getApplicationContext());
                    fsComplete = syncResults.isComplete();
                }
                // A tick needs both a valid progress code and complete results. Otherwise the tile
                // warns and shows the overridable cloud icon.
                if (SyncProgressCodes.isValidProgress(syncStartError) && fsComplete)
                {
                    button.setStatusIcon(ResourceIds.Drawable2.tick_mark);
                }
                else
                {
                    button.updateStatusColors(MainMenuStatusIconButton.Status.Warn).setStatusIcon(getCloudIconRes());
                }
            }
            // Runs in every real-time case, including when the icon is hidden.
            SyncStatusUi.refreshStatusText(button);
        }
        else
        {
            // The legacy path starts in Warn. Only a past sync with an active schedule and a known
            // next time turns it OK.
            button.updateStatusColors(MainMenuStatusIconButton.Status.Warn);
            if (syncSettings.getLastSyncTime() == null)
            {
                button.updateStatusColors(MainMenuStatusIconButton.Status.Warn, ResourceIds.StringIds.main_menu_sync_never_done);
            }
            else if (syncSettings.getAutoSyncFrequency() != AutoSyncFrequency.NEVER && syncSettings.getNextSyncTime() != null)
            {
                button.updateStatusColors(MainMenuStatusIconButton.Status.Ok);
                // The OK text comes from formatNextSyncTime, which reads the same next sync time
                // that was checked for null here.
                button.setText(formatNextSyncTime()).setStatusIcon(ResourceIds.Drawable2.tick_mark);
            }
            else
            {
                button.updateStatusColors(MainMenuStatusIconButton.Status.Warn, ResourceIds.StringIds.main_menu_sync_off);
            }
        }
    }
    
    private void updateLocateStatus()
    {
        LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Updates are requested on both providers with zero minimum time and distance, and removed
        // at the end of this method.
        if (PermissionUtil.hasPermission(getActivity().getApplicationContext(), "android.permission-group.LOCATION"))
        {
            try
            {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
            catch (IllegalArgumentException e)
            {
                locationManager.removeUpdates(locationListener);
                return;
            }
        }
        MainMenuStatusIconButton button = getLocateButton();
        // With provisioning on, an inactive device admin overrides the location status with a
        // prompt to enable it. An active admin gets the location status plus a tick icon.
        if (ConfigurationManager.getInstance().get("UseGetStartedProvisioning", Boolean.class, false))
        {
            if (!isDeviceAdminActive())
            {
                button.updateStatusColors(MainMenuStatusIconButton.Status.Warn).setStatusIcon(ResourceIds.Drawable2.warning_icon).setText(ResourceIds.StringIds.tap_to_enable_device_admin);
            }
            else
            {
                updateLocationStatus();
                button.setStatusIcon(ResourceIds.Drawable2.tick_mark);
            }
        }
        else
        {
            updateLocationStatus();
        }
        // Removal repeats the permission check, so updates are removed only in the case where they
        // were requested.
        if (PermissionUtil.hasPermission(getActivity().getApplicationContext(), "android.permission-group.LOCATION"))
        {
            locationManager.removeUpdates(locationListener);
        }
    }
    
    private void updateLocationStatus()
    {
        MainMenuStatusIconButton button = getLocateButton();
        LocationPrefs locationPrefs = LocationPrefs.getInstance(getActivity().getApplicationContext());
        // GPS being off wins over the saved location setting. Only with GPS on does locationPrefs
        // decide between the interval text and "off".
        if (!AppHelper.isGpsEnabled(getActivity().getApplicationContext()))
        {
            button.updateStatusColors(MainMenuStatusIconButton.Status.Warn).setStatusIcon(ResourceIds.Drawable2.warning_icon).setText(ResourceIds.StringIds.main_menu_location_disabled);
        }
        else
        {
            if (locationPrefs.isLocationEnabled())
            {
                // The interval text from BackupIntervalResolver goes into the location_checks_0
                // string.
                button.setText(getString(ResourceIds.StringIds.location_checks_0, BackupIntervalResolver.resolveInterval(getActivity()
                        .getApplicationContext(), getResources()))).updateStatusColors(MainMenuStatusIconButton.Status.Ok);
            }
            else
            {
                button.updateStatusColors(MainMenuStatusIconButton.Status.Warn, ResourceIds.StringIds.main_menu_location_off).setStatusIcon(ResourceIds.Drawable2.warning_icon);
            }
        }
    }
    
    private void openThreatScan()
    {
        @SuppressWarnings("rawtypes")
        Class threatScanActivity = getThreatScanActivity();
        Intent intent = new Intent(getActivity(), threatScanActivity);
        // button_only_close is set to false only when contact sync was requested at launch;
        // otherwise the extra is absent.
        if (doContactSync)
        {
            intent.putExtra("button_only_close", false);
        }
        startActivity(intent);
    }
    
    /**
     * Empty hook that the upgrade click calls just before starting the upgrade activity;
     * subclasses can override it.
     */
    protected void onBeforeUpgrade() {
        
    }
    
    private class StorageInfoTask extends AsyncTask<Context, Object, StorageSizes>
    {
        @Override
        protected StorageSizes doInBackground(final Context... params)
        {
            // Runs on a background thread, so the storage scan stays off the main thread.
            return loadStorageInfo(params);
        }
        
        @Override
        protected void onPostExecute(final StorageSizes storageStatus)
        {
            // onPostExecute runs on the main thread, where views can be changed.
            applyStorageInfo(storageStatus);
        }
        
        protected StorageSizes loadStorageInfo(final Context... params)
        {
            // params[0] is the activity passed to execute by startStorageInfoTask.
            return StorageCalculator.getInstance(params[0]).getStorageSizes();
        }
        
        protected void applyStorageInfo(StorageSizes storageStatus)
        {
            // The task can finish after the fragment has detached, so the update is skipped when
            // there is no activity.
            if (getActivity() != null)
            {
                updateStorageStatus(storageStatus);
            }
        }
    }
    
    private boolean isDeviceAdminActive()
    {
        @SuppressWarnings("rawtypes")
        Class deviceAdminReceiver = ImplementationRegistry.getInstance().resolveImplementation(DeviceManagerSettingsReceiver.class, null);
        return ((DevicePolicyManager)getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(getActivity()
                .getApplicationContext(), deviceAdminReceiver));
    }
    
    protected void onLocateClick()
    {
        // Mirrors the locate status logic. An inactive admin opens the device admin settings,
        // tagged with the launch source "locationSettings"; otherwise the Locate tab is selected.
        if (ConfigurationManager.getInstance().get("UseGetStartedProvisioning", Boolean.class, false))
        {
            if (!isDeviceAdminActive())
            {
                Class<?> deviceManagerActivity = ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsActivity.class);
                Intent intent = new Intent(getActivity(), deviceManagerActivity);
                intent.putExtra("com.renratro.android.extra.deviceadmin.launch.source", "locationSettings");
                // Request code 100 identifies this launch when the result comes back to the
                // fragment.
                startActivityForResult(intent, 100);
            }
            else
            {
                getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(LocateFragment.class));
            }
        }
        else
        {
            getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(LocateFragment.class));
        }
    }
    
    private final class MemoryScanListener implements ResultCallback<MemoryScanCompleteBroadcastReceiever.MemoryStatus>
    {
        @Override
        public void onResult(MemoryScanCompleteBroadcastReceiever.MemoryStatus result)
        {
            // The broadcast can arrive after detach; without an activity there is no view to
            // update.
            if (getActivity() == null)
                return;
            long totalRam = result.getTotalMemory();
            long freeRam = result.getFreeMemory();
            // A result with a non-positive total or a free value of -1 is ignored, and the speed
            // tile stays in its loading state.
            if (totalRam > 0 && totalRam != -1 && freeRam != -1)
            {
                if (getSpeedButton() != null)
                {
                    getSpeedButton().setIsLoading(false);
                    setSpeedProgress(freeRam, totalRam);
                }
            }
        }
    }
    
    private void scheduleScans()
    {
        Context context = getActivity().getApplicationContext();
        SecurityPrefs securityPrefs = SecurityPrefs.getInstance(context);
        // if the threat db hasn't been updated and an alarm isn't pending, set one
        boolean threatDbUpdated = securityPrefs.getThreatListDlTimeMillis() != null && securityPrefs.getThreatListDlTimeMillis().getTime() > System.currentTimeMillis();
        if (!threatDbUpdated && !securityPrefs.isThreatSigFileDownloadComplete())
        {
            // The alarm receiver class comes from ImplementationRegistry. The final true argument
            // is passed through to ScanAlarms.
            ScanAlarms.scheduleAlarm(context, ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class), true);
        }
        // ShowAppAssistFeature defaults to true here, unlike in setVisibilityForFlag, so the scan
        // can start even when the flag is absent.
        if (!securityPrefs.isAppCatalogComplete() && ConfigurationManager.getInstance().get("ShowAppAssistFeature", Boolean.class, true))
        {
            // Nothing in this app binds AppScanServiceBean; the scan starts only where an app does.
            Class<?> scanServiceClass = ImplementationRegistry.getInstance().resolveImplementation(
                    AppScanServiceBean.class, null);
            if (scanServiceClass != null)
            {
                // An explicit intent carrying SCAN_APP_ACTION, addressed to the resolved service
                // class.
                Intent intent = new Intent(AppConstants.SCAN_APP_ACTION, null, context, scanServiceClass);
                getActivity().startService(intent);
            }
        }
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Preference callbacks can come after detach, so they are ignored without an activity.
        if (getActivity() != null)
        {
            // Only these three keys trigger a refresh, and each runs the whole
            // refreshFeatureStatus, not a single tile update.
            if (key.equals("last_sync_time") || key.equals("app_catalog_complete")
                    || key.equals("threat_sig_file_download_complete"))
            {
                refreshFeatureStatus();
            }
        }
    }
    
    private class FeatureButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Dispatches on the tapped view's id. Most branches switch tabs by finding the
            // fragment class's index in MainActionBarActivity.
            if (v.getId() == ResourceIds.Id.feature_button_battery)
            {
                getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(BatteryFragment.class));
            }
            else if (v.getId() == ResourceIds.Id.feature_button_speed)
            {
                getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(MemoryFragment.class));
            }
            else if (v.getId() == ResourceIds.Id.feature_button_storage)
            {
                getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(StorageFragment.class));
            }
            else if (v.getId() == ResourceIds.Id.feature_button_backup)
            {
                @SuppressWarnings("rawtypes")
                final Class backupFragment = BackupFragmentProvider.getBackupFragmentClass();
                getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(backupFragment));
            }
            else if (v.getId() == ResourceIds.Id.feature_button_locate)
            {
                onLocateClick();
            }
            else if (v.getId() == ResourceIds.Id.feature_button_security)
            {
                // if the required file has been downloaded
                SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getActivity().getApplicationContext());
                // With the signatures downloaded, the tap opens the tab. With no recorded error,
                // setup starts. After an error, the threat scan incomplete dialog is shown.
                if (securityPrefs.isThreatSigFileDownloadComplete())
                {
                    getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(SecurityFragment.class));
                }
                // no prior error
                else if (!securityPrefs.isThreatSigFileDownloadError())
                {
                    startSecuritySetup();
                }
                else
                {
                    onConnectionErrorResult(0);
                }
            }
            else if (v.getId() == ResourceIds.Id.feature_button_app_assist)
            {
                // if the required file has been downloaded
                SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getActivity().getApplicationContext());
                // App assist has no setup path. An unfinished catalog always shows the incomplete
                // dialog, with code 1.
                if (securityPrefs.isAppCatalogComplete())
                {
                    getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(AppAssistFragment.class));
                }
                else
                {
                    onConnectionErrorResult(1);
                }
            }
            else if (v.getId() == ResourceIds.Id.feature_button_remote_session)
            {
                startActivity(new Intent(getView().getContext(), RemoteSessionActivity.class));
            }
            else if (v.getId() == ResourceIds.Id.feature_button_upgrade)
            {
                // Nothing happens when no ActivityRegistry implementation is bound.
                // onBeforeUpgrade runs only when one is found.
                Class<?> resolveImplementation = ImplementationRegistry.getInstance().resolveImplementation(ActivityRegistry.class, null);
                if (resolveImplementation != null)
                {
                    onBeforeUpgrade();
                    startActivity(new Intent(getView().getContext(), resolveImplementation));
                }
            }
            else if (v.getId() == ResourceIds.Id.feature_button_support)
            {
                getActivity().getActionBar().setSelectedNavigationItem(MainActionBarActivity.indexOfFragment(SupportFragment.class));
            }
        }
    }
    
    private class TimeChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (getActivity() != null)
            {
                // Refreshes the battery tile without checking ShowBatteryFeature, so a hidden tile
                // is still updated.
                updateBatteryButton();
            }
        }
    }
    
    @Override
    protected void launchSync(int syncContent)
    {
        SyncSettings settings = SyncSettings.create(getActivity().getApplicationContext());
        // Only a positive content value is saved; zero or a negative value keeps the saved sync
        // content.
        if (syncContent > 0)
        {
            settings.setSyncContent(syncContent);
        }
        Class<?> srService   = ImplementationRegistry.getInstance().getImplementationClass(SyncRestoreServiceBean.class);
        // sync.content is set true only when the sync/restore service is not already running.
        boolean isSRServiceRunning  = ServiceUtil.isServiceRunning(getActivity(), srService);
        
        // The direction is Restore for restore-only settings and Backup otherwise, and it is sent
        // by enum name.
        SyncDirection direction     = settings.isRestoreOnly() ? SyncDirection.Restore : SyncDirection.Backup;
        
        // Suppresses the transition animation, together with NO_ANIMATION on the intent.
        getActivity().overridePendingTransition(0, 0);
        Intent compositeIntent = new Intent(getActivity(), getSyncActivity());
        compositeIntent.putExtra("com.renratro.android.extra.sync.content", !isSRServiceRunning);
        // networkDialogsOn and batteryDialogsOn are passed straight through to the sync activity.
        compositeIntent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", networkDialogsOn);
        compositeIntent.putExtra("com.renratro.android.extra.battery.error.dialogs.on", batteryDialogsOn);
        compositeIntent.putExtra("com.renratro.android.extra.from.setup", true);
        compositeIntent.putExtra("com.renratro.android.extra.sync.direction", direction.name());
        final boolean isFromFreeAndProtectionPack = getActivity().getIntent().getBooleanExtra("com.renratro.android.extra.protection.pack", false);
        final boolean isFromFree = getActivity().getIntent().getBooleanExtra("com.renratro.android.extra.transfer.free", false);
        // The protection pack extra takes precedence; the free transfer extra is forwarded only
        // when the pack extra is absent.
        if (isFromFreeAndProtectionPack) {
            compositeIntent.putExtra("com.renratro.android.extra.protection.pack", true);
        } else if (isFromFree) {
            compositeIntent.putExtra("com.renratro.android.extra.transfer.free", true);
        }
        compositeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 5 identifies the sync activity's result; getSyncActivity supplies the
        // target class.
        startActivityForResult(compositeIntent, 5);
    }
    
    private String formatNextSyncTime()
    {
        String scheduledForText = getString(ResourceIds.StringIds.next_auto_sync_colon_main_menu);
        // Formats the next sync date in the SHORT style of the current locale. The caller has
        // already checked that this time is not null.
        String format = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale).format(
                SyncSettings.create(getActivity()).getNextSyncTime());
        Locale locale = getActivity().getResources().getConfiguration().locale;
        // Lowercases the date in the same locale and joins it to the label, as in "<label>
        // <date>".
        return String.format("%s %s", scheduledForText, format.toLowerCase(locale));
    }
    
    private void startSecuritySetup()
    {
        // Schedules the pending scans before the setup activity opens.
        scheduleScans();
        Class<?> securitySetupActivity = ImplementationRegistry.getInstance().getImplementationClass(SecuritySetupProgressBarActivity.class);
        startActivity(new Intent(getActivity(), securitySetupActivity));
    }
    
    private void onConnectionErrorResult(final int feature)
    {
        // Feature 0 gets the threat scan text; any other value gets the app assist text.
        String desc = feature == 0 ? getString(ResourceIds.StringIds.security_setup_threat_scan_incomplete_description) : getString(ResourceIds.StringIds.security_setup_app_assist_incomplete_description);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The single OK button only dismisses the dialog and starts no retry.
        builder.setMessage(desc)
                .setPositiveButton(getString(ResourceIds.StringIds.app_flow_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }
    
    /**
     * Ignores every callback. It exists only so updateLocateStatus can request and then remove
     * location updates.
     */
    private class NoOpLocationListener implements LocationListener
    {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
        
        @Override
        public void onProviderEnabled(String provider)
        {
        }
        
        @Override
        public void onProviderDisabled(String provider)
        {
        }
        
        @Override
        public void onLocationChanged(Location location)
        {
        }
    }
    
    @Override
    public int getTitleResId()
    {
        // String resource used as this fragment's action bar title.
        return ResourceIds.StringIds.main_action_bar_home;
    }
    
    protected BatteryButton getBatteryButton()
    {
        // Each tile getter looks its view up by id on every call, so it needs the fragment's view
        // to exist.
        return (BatteryButton)getView().findViewById(ResourceIds.Id.feature_button_battery);
    }
    
    protected SpeedButton getSpeedButton()
    {
        return (SpeedButton)getView().findViewById(ResourceIds.Id.feature_button_speed);
    }
    
    protected int getCloudIconRes()
    {
        // Overridable icon for the warning state of the real-time backup tile.
        return ResourceIds.Drawable2.cloud;
    }
    
    protected StorageButton getStorageButton()
    {
        return (StorageButton)getView().findViewById(ResourceIds.Id.feature_button_storage);
    }
    
    protected MainMenuStatusIconButton getSupportButton()
    {
        // Cast to MainMenuStatusIconButton; the layout must declare this id with that type.
        return (MainMenuStatusIconButton)getView().findViewById(ResourceIds.Id.feature_button_support);
    }
    
    protected MainMenuStatusIconButton getBackupButton()
    {
        return (MainMenuStatusIconButton)getView().findViewById(ResourceIds.Id.feature_button_backup);
    }
    
    protected MainMenuStatusIconButton getLocateButton()
    {
        return (MainMenuStatusIconButton)getView().findViewById(ResourceIds.Id.feature_button_locate);
    }
    
    protected MainMenuStatusIconButton getSecurityButton()
    {
        return (MainMenuStatusIconButton)getView().findViewById(ResourceIds.Id.feature_button_security);
    }
    
    protected MainMenuStatusIconButton getAppAssistButton()
    {
        return (MainMenuStatusIconButton)getView().findViewById(ResourceIds.Id.feature_button_app_assist);
    }
    
    protected MainMenuStatusIconButton getRemoteSessionButton()
    {
        return (MainMenuStatusIconButton)getView().findViewById(ResourceIds.Id.feature_button_remote_session);
    }
    
    protected View getUpgradeButton()
    {
        // Returned as a plain View, because only its visibility and click listener are used.
        return getView().findViewById(ResourceIds.Id.feature_button_upgrade);
    }
    
    protected int getSyncCompleteTitle()
    {
        // Overridable title for the success dialog in buildSyncResultDialog.
        return ResourceIds.StringIds.sync_progress_complete;
    }
    
    protected Class<?> getThreatScanActivity()
    {
        // Resolves the threat scan screen through ImplementationRegistry; subclasses may return
        // another class.
        return ImplementationRegistry.getInstance().getImplementationClass(
                ThreatScanDefaultProgressBarActivity.class);
    }
    
    protected Class<?> getSyncTargetActivity()
    {
        // Returning null disables the open-sync broadcast handling in this class; subclasses
        // return an activity to enable it.
        return null;
    }
}
