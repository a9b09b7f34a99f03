package com.renratro.android.sync.file.rest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.task.FileSyncTask;
import com.renratro.android.sync.results.SyncResultTally;
import com.renratro.android.sync.util.MediaScanHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Creates a Files sync session
 */
public class MediaSyncFactory implements FileSyncTask {
    private static final Logger log = LoggerFactory.a(MediaSyncFactory.class);

    private final int syncFlags;
    private final Object scanLock = new Object();
    private boolean scanComplete;

    public MediaSyncFactory(int syncFlags) {
        this.syncFlags = syncFlags;
    }

    @Override
    public AbstractSyncTask createSession(Context context, boolean waitForScan, SyncManagerCallback syncCallback) throws SyncException {
        // Photos are selected by flag bit 4 and videos by flag bit 8. waitForScan is not used
        // here.
        return new FileSyncModule(context, syncCallback, isPhotoSync(), isVideoSync());
    }

    @Override
    public void runSync(Context context, AbstractSyncTask callback, SyncDirection syncDirection) throws SyncException,
            SyncCancelledException {
        try {
            // Blocks until the scan finishes, so the sync sees newly indexed media. A
            // SecurityException only skips the scan and does not stop the sync.
            scanMedia(context, true);
        }
        catch (SecurityException e) {
            log.d("SecurityException while scanning sdcard." +
                    "Skipping the  scan process");
        }
        ((FileSyncModule) callback).checkScanOptions();
    }

    @Override
    public void syncComponent(Context context, AbstractSyncTask callback, SyncDirection syncDirection, boolean isFirstSync,
            boolean isManualSync, ComponentSyncResults syncResults, boolean isDeferred) throws GeneralSecurityException,
            IOException, BaseException {
        // The record store is closed even when the sync throws. A second scan, which does not
        // wait, follows so that downloaded files get indexed.
        FileRecordStore fileStore = FileRecordStore.getInstance(context);
        try {
            ((FileSyncModule) callback).doSync(isManualSync, syncDirection, (SyncResultTally) syncResults, isDeferred);
        }
        finally {
            fileStore.close();
            try {
                scanMedia(context, false);
            }
            catch (SecurityException e) {
                log.d("SecurityException while scanning sdcard." +
                        "Skipping the  scan process");
            }
        }
    }

    private boolean isPhotoSync() {
        return (syncFlags & 4) == 4;
    }

    private boolean isVideoSync() {
        return (syncFlags & 8) == 8;
    }

    /**
     * Scans the media files on the SD card, and optionally waits for the media
     * scan to complete.
     *
     * @param context
     * @param wait    Whether to wait for the scan to complete before continuing.
     */
    private void scanMedia(Context context, boolean wait) {
        String storagePath = StorageUtil.getStoragePath(context);
        if (storagePath == null) {
            // There is not SD card, so don't bother scanning
            log.a("No SD card found.");
            return;
        }
        // From KitKat on, MediaScanHelper performs the scan. Older versions broadcast a
        // media-mounted intent for the storage path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            log.a("Starting media scan by using MediaScannerConnection.");

            // API 19+ scans through MediaScannerConnection
            MediaScanHelper.scanMediaFolder(context, storagePath, wait);
        }
        else {
            log.a("Starting media scan by sending ACTION_MEDIA_MOUNTED broadcast.");

            // Notify that the sd card has been mounted so that the media gets
            // added to the media provider
            String path = "file://" + storagePath;
            if (!wait) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(path)));
            }

            // Media scans of the sd card are asynchronous, so wait for the
            // scan to finish when asked to.
            if (wait) {
                // The broadcast message that indicates the sd card scan has been
                // completed
                IntentFilter scanFinished = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                // Scanner-finished intents carry a file URI, and a filter without the file scheme
                // would not match them.
                scanFinished.addDataScheme("file");
                // The receiver is registered before waiting, so its notifyAll can end the wait
                // below.
                synchronized (scanLock) {
                    scanComplete = false;
                }
                context.registerReceiver(new MediaScanReceiver(), scanFinished);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(path)));

                // Wait for the sd card scan to finish
                synchronized (scanLock) {
                    boolean done = scanComplete;
                    // An interrupt is logged and the wait resumes. Only the receiver's completion flag ends the loop.
                    while (!done) {
                        try {
                            scanLock.wait();
                            done = scanComplete;
                        }
                        catch (InterruptedException e) {
                            log.c("Caught interruptedException while waiting for MediaScanner to finish scanning the sd card", e);
                        }
                    }
                }
            }
        }
    }

    private final class MediaScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.a("Finished media scan.");
            try {
                // The receiver removes itself after one scan. If that fails with
                // IllegalArgumentException, the device details are logged and the waiter is still
                // released.
                context.unregisterReceiver(this);
            }
            catch (IllegalArgumentException e) {
                String device = Build.DEVICE;
                int sdk = Build.VERSION.SDK_INT;
                String version = Build.VERSION.RELEASE;
                log.c("Unable to unregister media scanner receiver on device[" + device + "], api[" + sdk + "], os["
                        + version + ']');
            }

            synchronized (scanLock) {
                scanComplete = true;
                scanLock.notifyAll();
            }
        }
    }
}
