/*
 * Backup service that always syncs in the Sync direction and chooses the file-sync task on each
 * call to createFileTask. Once migration is complete it returns a task whose sync steps do
 * nothing. Otherwise it returns the REST media sync if file sync is enabled in RestApiConfig, and
 * the media-scan syncer if not.
 */
package com.renratro.android.mobilerecovery.sprint.service;

import android.content.Context;

import com.renratro.android.mobilerecovery.sprint.migration.Utils;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.http.RetryingGateway.RestApiConfig;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.file.asyncml.MediaScanSyncer;
import com.renratro.android.sync.file.rest.FileSyncModule;
import com.renratro.android.sync.file.rest.MediaSyncFactory;
import com.renratro.android.sync.task.FileSyncTask;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class SyncBackupService extends com.renratro.android.sync.service.SyncBackupService {
    @Override
    public SyncDirection getSyncDirection() {
        // Always returns SyncDirection.Sync, whatever the sync type or migration state.
        return SyncDirection.Sync;
    }

    @Override
    protected FileSyncTask createFileTask(int syncType) {
        // The migration check comes first, so a completed migration overrides the file-sync flag
        // below.
        if (Utils.isMigrationComplete(getApplicationContext())) {
            // After migration the file sync steps do nothing
            return new FileSyncTask() {
                @Override
                public AbstractSyncTask createSession(Context context, boolean isSystemBackup, SyncManagerCallback callback) throws SyncException {
                    // Still returns a real FileSyncModule with both flags false, so callers get a
                    // non-null session even though the later steps do nothing.
                    return new FileSyncModule(context, callback, false, false);
                }

                @Override
                public void runSync(Context context, AbstractSyncTask sessionModule, SyncDirection direction) throws SyncException, SyncCancelledException {

                }

                @Override
                public void syncComponent(Context context, AbstractSyncTask sessionModule, SyncDirection direction, boolean isSystemBackup, boolean isWiFi, ComponentSyncResults results, boolean debugMode) throws GeneralSecurityException, IOException, BaseException {

                }
            };
        }
        else if (RestApiConfig.getInstance().isFileSyncEnabled())
            return new MediaSyncFactory(syncType);
        else
            return new MediaScanSyncer(syncType);
    }
}
