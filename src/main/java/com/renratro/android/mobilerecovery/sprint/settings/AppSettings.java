/*
 * Key-value settings for tier, upgrade and file sync state, read and written through BasePrefs get
 * and set with defaults for missing keys. One shared instance comes from InstanceRegistry and is
 * rebound to the application context on every getInstance call. Tier-dependent methods tie the
 * stored tier to the picture, video and auto-sync file type settings held in AppPrefs and
 * SyncSettings, so setCurrentAppTier must run before updateFileSyncSettings. Some flags are stored
 * as "true"/"false" strings and others as booleans, so each getter must match its setter's form.
 */
package com.renratro.android.mobilerecovery.sprint.settings;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.BasePrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.locator.InstanceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AppSettings extends BasePrefs {
    private static final Logger log = LoggerFactory.a(AppSettings.class);

    public static final String[] keys = new String[]{
            "upgrade_res_message_header",
            "upgrade_response_message",
            "check_eligibility_res_message_header",
            "check_eligibility_response_message",
            "flow_name",
            "is_eligible_for_livetechexpert_app",
    };


    /**
     * Each call replaces the shared instance's context with the application context, so all
     * callers work on the same instance and no Activity is held by it.
     */
    public static final AppSettings getInstance(Context context) {
        AppSettings settings = InstanceRegistry.getInstance().get(AppSettings.class);
        settings.setContext(context.getApplicationContext());
        return settings;
    }

    public void setCurrentAppTier(int tier) {
        set("current_app_tier", tier);
    }

    public int getCurrentAppTier() {
        // -1 means no tier is stored; AppTierEnum.getTier turns it into Basic.
        return get("current_app_tier", -1);
    }

    public AppTierEnum getTier() {
        return AppTierEnum.getTier(getCurrentAppTier());
    }

    public void setRestApiUrl(String url) {
        set("restApiUrl", url);
    }

    public void setRestSecurityUrl(String url) {
        set("restSecurityUrl", url);
    }

    public boolean isUpgradeSuccess() {
        // Stored as text; only a case-insensitive "true" counts, and a missing key gives false.
        return get("is_upgrade_success", "false").equalsIgnoreCase("true");
    }

    public String getUpgradeResMessageHeader() {
        // Falls back to the server-down title when no response header was saved; the three getters
        // below fall back the same way.
        return get("upgrade_res_message_header", getContext().getString(R.string.upgrade_server_down_title));
    }

    public String getUpgradeResponseMessage() {
        return get("upgrade_response_message", getContext().getString(R.string.upgrade_server_down_message));
    }

    public String getCheckEligibilityResMessageHeader() {
        return get("check_eligibility_res_message_header", getContext().getString(R.string.upgrade_server_down_title));
    }

    public String getCheckEligibilityResponseMessage() {
        return get("check_eligibility_response_message", getContext().getString(R.string.upgrade_server_down_message));
    }

    public boolean isEligibleForUpgrade() {
        // Defaults to eligible when the flag was never stored.
        return get("is_eligible_for_upgrade", "true").equalsIgnoreCase("true");
    }

    public void setUpgradeEligibilityPeriod(int days) {
        set("upgrade_eligibility_period", "" + days);
    }

    /**
     * The period is stored as a string. A missing or unparseable value yields 0, which AppTierEnum
     * treats as inside the upgrade window, while "-3" gives -3 and falls outside it.
     */
    public int getUpgradeEligibilityPeriod() {
        int day = 0;
        try {
            day = Integer.parseInt(get("upgrade_eligibility_period", "0"));
        } catch (NumberFormatException e) {
            // igonre this exception
        }
        return day;
    }

    public String getFlowName() {
        return get("flow_name", "");
    }

    /**
     * Updates file sync settings - enables file sync for TEP users and
     * for basic users with TTE, else disables file sync
     */
    public void updateFileSyncSettings() {
        SyncSettings syncSettings = SyncSettings.create(getContext());
        AppPrefs appPrefs = AppPrefs.getInstance(getContext());
        // Everything is first reset to contacts only, then switched back on for TEP, or for Basic
        // with HasTTE; TEPPlus and Basic without TTE end up contacts only.
        appPrefs.set("AUTOBACKUP_PICTURES", "0");
        appPrefs.set("AUTOBACKUP_VIDEOS", "0");
        syncSettings.setAutoSyncFileTypes(AutoSyncFileTypes.CONTACTS);

        AppTierEnum tier = this.getTier();

        log.a("TTE App Tier: " + tier, new Object[]{});
        if (tier == AppTierEnum.TEP || (tier == AppTierEnum.Basic && this.hasTTE())) {
            // enable file sync
            log.a("TTE Enabling file sync feature.", new Object[]{});
            appPrefs.set("AUTOBACKUP_PICTURES", "1");
            appPrefs.set("AUTOBACKUP_VIDEOS", "1");
            syncSettings.setAutoSyncFileTypes(AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS);
        } else {
            // disable the file sync feature
            // file sync is enabled only for TEP and Free TTE users
            log.a("TTE Disabling file sync feature.", new Object[]{});
            appPrefs.set("AUTOBACKUP_PICTURES", "0");
            appPrefs.set("AUTOBACKUP_VIDEOS", "0");
            syncSettings.setAutoSyncFileTypes(AutoSyncFileTypes.CONTACTS);
        }
    }

    /**
     * Enables file sync of pictures and videos
     */
    public void enableFileSync() {
        // Turns picture and video backup on regardless of the stored tier.
        SyncSettings syncSettings = SyncSettings.create(getContext());
        AppPrefs appPrefs = AppPrefs.getInstance(getContext());

        // enable file sync
        appPrefs.set("AUTOBACKUP_PICTURES", "1");
        appPrefs.set("AUTOBACKUP_VIDEOS", "1");
        syncSettings.setAutoSyncFileTypes(AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS);

    }

    public boolean isLiveTechExpertIntegrationEnabled() {
        // Enabled unless a value other than "true" is stored.
        return get("enable_livetechexpert_integration", "true").equalsIgnoreCase("true");
    }

    public String getLiveTechExpertPackage() {
        return get("livetechexpert_package", "");
    }

    public boolean hasTTE() {
        // Read as a "true"/"false" string to match setHasTTE, unlike hasDowngradedFromTTE below,
        // which uses boolean storage.
        return getBooleanString("HasTTE", false);
    }

    public void setHasTTE(boolean hasTTE) {
        set("HasTTE", Boolean.toString(hasTTE));
    }

    public void setProvisionCompleteReported(boolean reported) {
        set("provisionCompleteReported", reported);
    }

    public boolean isProvisionCompleteReported() {
        return get("provisionCompleteReported", false);
    }

    public boolean hasDowngradedFromTTE() {
        return getBoolean("hasDowngradedFromTTE", false);
    }

    public void setHasDowngradedFromTTE(boolean hasTTE) {
        set("hasDowngradedFromTTE", hasTTE);
    }

    public void setAppUpgradeTime(long upgradeTime) {
        set("appUpgradeTime", upgradeTime);
    }

    /**
     * 0 when no earlier limit was stored.
     */
    public long getPrevFileStorageLimit() {
        return get("prev_file_storage_limit", 0L);
    }

    public void setPrevFileStorageLimit(long limit) {
        set("prev_file_storage_limit", limit);
    }

}
