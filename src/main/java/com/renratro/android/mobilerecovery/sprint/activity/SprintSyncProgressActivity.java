/*
 * Sets the sync-in-progress header and hides the image and video sync rows for basic-tier users.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.view.View;

import com.renratro.android.common.ui.backup.SyncProgressActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.backup.StorageLimitSyncHandler;
import com.renratro.android.sync.callbacks.SyncManagerCallback;

public class SprintSyncProgressActivity extends SyncProgressActivity {
    @Override
    protected void initViews()
    {
        super.initViews();
        getHeaderTextView().setText(getString(R.string.sync_in_progress));
        // Basic users see only the non-media rows, so both media layouts share one visibility.
        int bkUpVisibility = AppTierEnum.isBasicUser(getApplicationContext()) ? View.GONE : View.VISIBLE;
        getImageSyncLayout().setVisibility(bkUpVisibility);
        getVideoSyncLayout().setVisibility(bkUpVisibility);
    }


    @Override
    protected SyncManagerCallback createSyncCallback()
    {
        // Sync progress is reported through a StorageLimitSyncHandler bound to this activity.
        return new StorageLimitSyncHandler(this);
    }
}
