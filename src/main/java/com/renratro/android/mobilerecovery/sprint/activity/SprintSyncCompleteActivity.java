/*
 * Shows the photo and video backup summaries only to non-basic tiers while always showing
 * contacts; the tier is re-read on each call.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import com.renratro.android.common.ui.backup.SyncCompleteActivity;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;

public class SprintSyncCompleteActivity  extends SyncCompleteActivity {
    @Override
    protected boolean isVideosBackupShown() {
        return !isBasicTier();
    }

    @Override
    protected boolean isPhotosBackupShown() {
        return !isBasicTier();
    }

    @Override
    protected boolean isContactsBackupShown() {
        return true;
    }

    private boolean isBasicTier() {
        return AppTierEnum.isBasicUser(getApplicationContext());
    }
}
