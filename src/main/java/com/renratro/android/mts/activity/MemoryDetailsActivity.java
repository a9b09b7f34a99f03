/*
 * Configures the shared memory-details screen for memory. Packages are sorted by memory
 * percentage, and the title, note and high, medium and low usage labels all come from
 * memory-specific string resources.
 */
package com.renratro.android.mts.activity;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageSortOrder;

public class MemoryDetailsActivity extends BaseMemoryDetailsActivity {

    @Override
    protected PackageSortOrder getComparator() {
        return PackageSortOrder.memoryPercentOrder;
    }

    @Override
    protected int getTabNoteTextId() {
        return AppResourceIds.StringRes.memory_details_title_note;
    }

    @Override
    protected int getTitleTextId() {
        return AppResourceIds.StringRes.memory_details_title;
    }

    @Override
    protected int getNoteTextId() {
        // The header note and summary use the same resources as the tab note and title, so both
        // show the same text.
        return AppResourceIds.StringRes.memory_details_title_note;
    }

    @Override
    protected int getSummaryTextId() {
        // Same resource as getTitleTextId, matching the note pairing described above.
        return AppResourceIds.StringRes.memory_details_title;
    }

    @Override
    protected int getHighUserId() {
        return AppResourceIds.StringRes.high_memory_user;
    }

    @Override
    protected int getMediumUserId() {
        return AppResourceIds.StringRes.medium_memory_user;
    }

    @Override
    protected int getLowUserId() {
        return AppResourceIds.StringRes.low_memory_user;
    }
}
