/*
 * Reacts to the storage-limit event of a sync by marking the activity's sync status
 * Storage_Limit_Reached and showing a warning dialog with a close button. The dialog text comes
 * from the web-storage-exceeded message in SyncSettings.
 */
package com.renratro.android.mobilerecovery.sprint.backup;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.ui.backup.AbstractSyncProgressActivity;
import com.renratro.android.common.ui.backup.SyncProgressCallback;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.util.enums.SyncStatus;

public class StorageLimitSyncHandler extends SyncProgressCallback {

    public StorageLimitSyncHandler(AbstractSyncProgressActivity activity) {
        super(activity);
    }

    @Override
    public void onStorageLimitReached() {
        SyncSettings syncSettings = SyncSettings.create(activity.getApplicationContext());
        activity.setSyncStatus(SyncStatus.Storage_Limit_Reached);

        String title = activity.getString(R.string.storage_limit_exceeded_title);
        String message = syncSettings.getAttemptedWebStorageExceededMessage();

        String positiveButtonText = activity.getString(R.string.close);
        activity.showAlertDialog(R.drawable.icon_dialog_warning, title, message, positiveButtonText, null);
        // The activity is told the error is handled right after the dialog is requested, not when
        // the user closes it.
        activity.onErrorHandled();
    }
}
