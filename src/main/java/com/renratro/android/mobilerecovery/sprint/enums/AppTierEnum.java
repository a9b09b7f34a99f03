/*
 * Maps subscription tiers to the integers stored in AppSettings (TEP 0, TEPPlus 1, Basic 2), to
 * string resources and to name strings. It also answers tier and upgrade questions from the stored
 * settings. The is* checks read the stored tier through getTier, so an unset or unknown value
 * counts as Basic. The upgrade checks combine the eligibility flag, the Basic tier and the days
 * left in the upgrade window. Reading the days left also schedules or cancels
 * UpgradeEligibilityService's daily alarm.
 */
package com.renratro.android.mobilerecovery.sprint.enums;

import android.content.Context;
import android.util.Log;

import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.service.UpgradeEligibilityService;

public enum AppTierEnum {
    TEP, TEPPlus, Basic;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds; the product fits in int before widening to
     * long.
     */
    public static final long DAY_MS = 24 * 60 * 60 * 1000;

    public static final int CHECK_ELIGIBILITY = -1;

    /**
     * Creates a {@link AppTierEnum} object from integer value
     *
     * @param value Integer value which identifies the tier
     * @return {@link AppTierEnum} object of the user
     */
    public static AppTierEnum getTier(int value) {
        AppTierEnum tier = null;
        switch (value) {
            case 0:
                tier = TEP;
                break;
            case 1:
                tier = TEPPlus;
                break;
            case 2:
                tier = Basic;
                break;
            // Unknown values, including the -1 AppSettings returns when no tier is stored, fall
            // back to Basic.
            default:
                tier = Basic;
        }

        return tier;
    }

    /**
     * Returns {@link AppTierEnum} from the value returned in
     * AccountInfo of the service call.
     *
     * @param value 0 => Premium, 1 => Premium Plus ,2 => Basic
     */
    public static AppTierEnum getTierNameForAccountInfo(int value) {
        // Same mapping as getTier, with Basic as the fallback too.
        AppTierEnum tier = null;
        switch (value) {
            case 0:
                tier = TEP;
                break;
            case 1:
                tier = TEPPlus;
                break;
            case 2:
                tier = Basic;
                break;
            default:
                tier = Basic;
        }

        return tier;
    }


    /**
     * Returns true if new tier(which is passed as parameter)
     * is an upgrade of current tier
     *
     * @param currTier Current tier of the user
     * @param newTier  New tier value
     */
    public static boolean isUpgrade(AppTierEnum currTier, AppTierEnum newTier) {
        int newTierValue = getValue(newTier);
        int currTierValue = getValue(currTier);

        return currTierValue < newTierValue;
    }

    public static int getValue(AppTierEnum appTier) {
        // The initial 1 is never returned for a non-null tier, since every constant has a case; a
        // null tier makes the switch throw NullPointerException.
        int value = 1;

        switch (appTier) {
            case TEP:
                value = 0;
                break;
            case TEPPlus:
                value = 1;
                break;
            case Basic:
                value = 2;
        }

        return value;
    }

    public static boolean isTEP(Context context) {
        return TEP == getTier(AppSettings.getInstance(context).getCurrentAppTier());
    }

    public static boolean isTEPPlus(Context context) {
        return TEPPlus == getTier(AppSettings.getInstance(context).getCurrentAppTier());
    }

    public static boolean isBasicUser(Context context) {
        return Basic == getTier(AppSettings.getInstance(context).getCurrentAppTier());
    }

    public static int getTierNameResource(AppTierEnum appTier) {
        int appTierName;
        switch (appTier) {
            case TEP:
                appTierName = R.string.tier_premium;
                break;
            case TEPPlus:
                appTierName = R.string.tier_premium_plus;
                break;
            case Basic:
                appTierName = R.string.tier_basic;
                break;
            default:
                appTierName = R.string.tier_premium_trial;
        }

        return appTierName;
    }

    public static int getTierNameResource(int tier) {
        AppTierEnum appTierEnum = getTier(tier);
        return getTierNameResource(appTierEnum);
    }

    /**
     * Compares against the constant names case-insensitively; anything else, null included, gives
     * Basic's 2. With getTierName's strings, "TEP" and "TEPPLUS" match, while "FREE" reaches Basic
     * only through this fallback.
     */
    public static int getTierValueFromString(String name) {
        int value;

        if (TEP.toString().equalsIgnoreCase(name))
            value = getValue(TEP);
        else if (TEPPlus.toString().equalsIgnoreCase(name))
            value = getValue(TEPPlus);
        else
            value = getValue(Basic);

        return value;
    }

    public static AppTierEnum getTierFromString(String name) {
        return getTier(getTierValueFromString(name));
    }

    /**
     * Requires all three: the stored eligibility flag (true when unset), a non-negative days-left
     * value and the Basic tier.
     */
    public static boolean isUserUpgradable(Context context) {
        boolean isUpgradable = false;
        if (AppSettings.getInstance(context).isEligibleForUpgrade()) {
            if (isInUpgradeWindow(context) && isBasicUser(context)) {
                // free user inside the upgrade window with the upsell flag set
                Log.d("AppTierEnum", "free user + within 30 days + upsell flag true");
                isUpgradable = true;
            }
        }

        return isUpgradable;
    }

    /**
     * A stored period of 0, the default, counts as inside the window; -3 would be outside.
     */
    public static boolean isInUpgradeWindow(Context context) {
        return getTEPDaysLeft(context) >= 0;
    }

    /**
     * Has a side effect: a negative period schedules the daily eligibility alarm and any other
     * value cancels it, so every isInUpgradeWindow or isUserUpgradable check that gets this far
     * touches the alarm.
     */
    public static int getTEPDaysLeft(Context context) {
        int daysLeft = AppSettings.getInstance(context).getUpgradeEligibilityPeriod();
        if (daysLeft < 0)
            UpgradeEligibilityService.scheduleDailyAlarm(context);
        else
            UpgradeEligibilityService.cancelDailyAlarm(context);
        return daysLeft;
    }

    public static String getTierName(AppTierEnum appTier) {
        String tierName;
        switch (appTier) {
            case TEP:
                tierName = "TEP";
                break;
            case TEPPlus:
                tierName = "TEPPLUS";
                break;
            case Basic:
                tierName = "FREE";
                break;
            default:
                tierName = "FREE";
        }

        return tierName;
    }

    public static String getTierName(int appTier) {
        return getTierName(getTier(appTier));
    }
}
