/*
 * Configures the feature-details screen for battery use. Rows are ordered and scored by the
 * battery percentage order, and the header, notes and summary use battery optimization strings.
 */
package com.renratro.android.common.ui.mts;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.mts.model.PackageSortOrder;

public class BatteryDetailsActivity extends BaseFeatureDetailsActivity
{

    /**
     * The same order drives both the row sorting and the value behind each row's colored dot.
     */
    @Override
    protected PackageSortOrder getMetric()
    {
        return PackageSortOrder.batteryPercentOrder;
    }

    @Override
    protected int getPrimaryNote()
    {
        return ResourceIds.StringIds.battery_optimization_note;
    }

    @Override
    protected int getSecondaryNote()
    {
        return ResourceIds.StringIds.battery_optimization_note_2;
    }

    @Override
    protected int getHeaderText()
    {
        return ResourceIds.StringIds.battery_optimization_note;
    }

    @Override
    protected int getSummaryId()
    {
        return ResourceIds.StringIds.battery_optimization_details;
    }

    @Override
    protected PackageSortOrder getComparator()
    {
        return PackageSortOrder.batteryPercentOrder;
    }
}
