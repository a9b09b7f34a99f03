/*
 * Battery details screen. It fills the memory/battery base with battery resources and orders rows
 * by battery percentage, which also becomes each row's dot score through the adapter.
 */
package com.renratro.android.mts.activity;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageSortOrder;

/**
 * Battery details screen.
 */

public class BatteryDetailsActivity extends BaseMemoryDetailsActivity
{
    
    @Override
    protected PackageSortOrder getComparator()
    {
        return PackageSortOrder.batteryPercentOrder;
    }
    
    @Override
    protected int getTabNoteTextId()
    {
        // The same string serves as the per-tab note and as the screen note returned by
        // getNoteTextId.
        return AppResourceIds.StringRes.battery_optimization_note;
    }
    
    @Override
    protected int getTitleTextId()
    {
        // getSummaryTextId returns this same id, so the title and the tab summary show the same
        // text.
        return AppResourceIds.StringRes.battery_optimization_details;
    }
    
    @Override
    protected int getNoteTextId()
    {
        return AppResourceIds.StringRes.battery_optimization_note;
    }
    
    @Override
    protected int getSummaryTextId()
    {
        return AppResourceIds.StringRes.battery_optimization_details;
    }
    
    @Override
    protected int getHighUserId()
    {
        // These three labels pair with the high, medium and low scores that setStatusDots
        // receives.
        return AppResourceIds.StringRes.high_battery_user;
    }
    
    @Override
    protected int getMediumUserId()
    {
        return AppResourceIds.StringRes.medium_battery_user;
    }
    
    @Override
    protected int getLowUserId()
    {
        return AppResourceIds.StringRes.low_battery_user;
    }
}
