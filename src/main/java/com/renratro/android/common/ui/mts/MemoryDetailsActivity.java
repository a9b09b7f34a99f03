/*
 * Supplies the memory variant of the feature details screen: the note strings, header text,
 * summary id and the two sort orders that BaseFeatureDetailsActivity uses.
 */
package com.renratro.android.common.ui.mts;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.mts.model.PackageSortOrder;

/**
 * Memory results. Lists apps ordered by memory usage.
 *
 */
public class MemoryDetailsActivity extends BaseFeatureDetailsActivity {

    @Override
    protected PackageSortOrder getMetric() {
        // The metric orders by memory percent, while getComparator uses memory points.
        return PackageSortOrder.memoryPercentOrder;
    }

    @Override
    protected int getPrimaryNote() {
        return ResourceIds.StringIds.memory_details_title_note;
    }

    @Override
    protected int getSecondaryNote() {
        return ResourceIds.StringIds.memory_details_title_note_2;
    }

    @Override
    protected int getHeaderText() {
        // The header reuses the same string as the primary note.
        return ResourceIds.StringIds.memory_details_title_note;
    }

    @Override
    protected int getSummaryId() {
        // Returns 0 rather than a string resource id.
        return 0;
    }

    @Override
    protected PackageSortOrder getComparator() {
        return PackageSortOrder.memoryPointsOrder;
    }

}
