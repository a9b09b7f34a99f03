package com.renratro.android.mts.activity;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageSortOrder;

/**
 * The memory variant of the details screen: packages are sorted by memory percentage, with
 * memory-specific labels for high, medium and low users.
 */
public class MemoryDetailsActivity extends BaseMemoryDetailsActivity {

    @Override
    protected PackageSortOrder getSortOrder() {
        return PackageSortOrder.memoryPercentOrder;
    }

    @Override
    protected int getDefaultNoteId() {
        return AppResourceIds.StringRes2.memory_details_title_note;
    }

    @Override
    protected int getDefaultTitleId() {
        return AppResourceIds.StringRes2.memory_details_title;
    }

    @Override
    protected int getAlternateNoteId() {
        // The alternate note and title use the same resources as the defaults, so both modes show
        // the same text.
        return AppResourceIds.StringRes2.memory_details_title_note;
    }

    @Override
    protected int getAlternateTitleId() {
        return AppResourceIds.StringRes2.memory_details_title;
    }

    @Override
    protected int getHighUserId() {
        return AppResourceIds.StringRes2.high_memory_user;
    }

    @Override
    protected int getMediumUserId() {
        return AppResourceIds.StringRes2.medium_memory_user;
    }

    @Override
    protected int getLowUserId() {
        return AppResourceIds.StringRes2.low_memory_user;
    }
}
