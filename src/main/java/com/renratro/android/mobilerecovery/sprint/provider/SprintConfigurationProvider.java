/*
 * Supplies a fixed map of feature flags and settings, keyed by name, to shared code through
 * IConfigurationProvider. Values are built once in the constructor; several of them are tier
 * checks from AppTierEnum evaluated against the context at that moment. refresh rebuilds the whole
 * map so that tier-dependent entries reflect the current tier, and get returns null for any
 * unknown key.
 */
package com.renratro.android.mobilerecovery.sprint.provider;

import android.content.Context;

import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.pss.utils.IConfigurationProvider;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;

import java.util.HashMap;

public class SprintConfigurationProvider implements IConfigurationProvider {

    /**
     * The context is kept so that refresh can repeat the tier checks.
     */
    private Context context;
    /**
     * The map holds mixed value types (Boolean, String and Integer, including layout resource
     * ids), so each caller must cast to the type its key holds.
     */
    private HashMap<String, Object> values;

    public SprintConfigurationProvider(Context context) {
        this.context = context;
        // The map is filled in the constructor so get returns values at once, without a prior
        // refresh.
        populateDefaults();
    }

    private void populateDefaults() {
        values = new HashMap<String, Object>();
        values.put("Android_SyncHome_ShowWebUrl", false);
        // Tier-dependent entries are snapshots taken when the map is built; they change only after
        // refresh.
        values.put("Android_ActionBar_CallSupportEnabled", AppTierEnum.isTEPPlus(context));
        values.put("AllowRegistrationWithNoPhoneNumber", true);
        values.put("PhoneNumberMustMatchDevice", false);
        // The value is stored as the enum's name string, not as the enum constant.
        values.put("Android_Sync_DefaultAutoSyncConnectionTypes", AutoSyncConnectionTypes.WIFI.name());
        values.put("LocateFragment_show_locate_website", true);
        values.put("ShouldScanMediaOnSdCardMount", true);
        values.put("FloatingHintsEnabled", false);
        values.put("AsyncPssRegistration", false);
        values.put("ShowBatteryFeature", AppTierEnum.isTEPPlus(context));
        values.put("ShowSpeedFeature", AppTierEnum.isTEPPlus(context));
        values.put("ShowStorageFeature", AppTierEnum.isTEPPlus(context));
        values.put("ShowBackupFeature", true);
        values.put("ShowLocateFeature", true);
        values.put("ShowSecurityFeature", AppTierEnum.isTEPPlus(context));
        values.put("ShowAppAssistFeature", AppTierEnum.isTEPPlus(context));
        values.put("MainMenuFragment_show_support_button", AppTierEnum.isTEPPlus(context));
        values.put("MainMenuFragment_show_uninstall_button", true);
        values.put("Android_MainMenuActivity_ShouldShowProductTermsIcon", true);
        values.put("MainMenuFragment_show_support_button_tile", false);
        values.put("Android_ActionBar_CallSupportNoDialogWithStats", true);
        values.put("showSecurityFragmentCloudActivityShareButton", false);
        values.put("ShowContactsBackup", true);
        // Photo, video and free-space backup entries are negated tier checks, so they are hidden
        // only for Basic users.
        values.put("ShowPhotosBackup", !AppTierEnum.isBasicUser(context));
        values.put("ShowVideosBackup", !AppTierEnum.isBasicUser(context));
        values.put("ShowBackupFreeSpace", !AppTierEnum.isBasicUser(context));
        // The upgrade button is shown only when AppTierEnum reports that the user can upgrade.
        values.put("ShowUpgradeButton", AppTierEnum.isUserUpgradable(context));
        values.put("ShowSafeBrowsing", false);
        values.put("ShowStorageFreeSpace", true);
        values.put("SkipProvisioning", false);
        values.put("DefaultGpsUserBackupTimeInterval", 360);
        values.put("CALL_SUPPORT_PHONE_NUMBER_PROPERTY", "CallSupport");
        // Layout references are stored as Integer resource ids, not as inflated views.
        values.put("CustomAboutScreen", com.renratro.android.mobilerecovery.sprint.R.layout.layout_about_screen_sprint);
        values.put("ShowExpandableSettingsInFragments", true);
        values.put("UseGetStartedProvisioning", true);
        values.put("ForceHandlingOfSyncCountsByStartSyncService", false);
        values.put("show_device_speed_summary", false);
        values.put("show_backup_limit_reached_popup", true);
        values.put("LockScreenHelperToastLayout", R.layout.toast_lock_screen);
        values.put("BatteryChangedService_enabled", true);
        values.put("EnableAndroidAnalytics", false);
        values.put("useForgetPasswordLinkInsteadOfWebLink", true);
        values.put("handle_server_error", true);
        values.put("Android_M_Permission", true);
        values.put("EnableProactiveNotifications", true);
        values.put("PreloadProactiveNotificationWebContent", true);
        values.put("PreloadProactiveNotificationBeforeNotify", true);
        values.put("showAppIconForInappNotifications", true);
        values.put("showAppIconAsLargeIconForInappNotifications", true);
        values.put("inappNotificationCancelsOtherNotifications", true);
    }

    @Override
    public Object get(String key) {
        // A key that is not in the map yields null, so callers must handle null as well as a cast.
        return values.containsKey(key) ? values.get(key) : null;
    }

    @Override
    public void refresh() {
        // The old map is cleared and populateDefaults assigns a new one, so every tier check is
        // evaluated again.
        values.clear();
        populateDefaults();
    }

    @Override
    public void refreshSynchronously() {
        // This is the same rebuild as refresh, done on the calling thread.
        refresh();
    }
}
