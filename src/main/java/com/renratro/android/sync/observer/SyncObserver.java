/*
 * Base for content observers that start a sync shortly after device data changes. On a change with
 * no sync running or in progress, a ScanTask runs the subclass's runSync on the subclass's
 * executor. A positive count starts a static wait thread, which sleeps for the configured realtime
 * wait time and then starts StartSyncService. A new positive scan interrupts the earlier wait
 * first, so a burst of changes within the wait time leads to one start. A busy sync, the
 * realtime-complete broadcast after register, or unregister also interrupts a pending wait.
 */
package com.renratro.android.sync.observer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.receivers.RealtimeSyncCompleBroadcastReceiver;
import com.renratro.android.sync.service.StartSyncService;
import com.renratro.android.sync.util.SyncScheduler;

import java.util.concurrent.Executor;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class SyncObserver extends ContentObserver {
  public interface SyncDoneCallback {
    void onSyncDone();
  }

  protected final Context context;
  private static Logger log = LoggerFactory.a(SyncObserver.class);
  /**
   * Only the most recent wait thread is kept; any earlier one is interrupted before it is
   * replaced.
   */
  private static Thread syncWaitThread;
  private static RealtimeSyncCompleBroadcastReceiver realtimeReceiver = null;
  /**
   * Handed to the receiver created in register; when invoked, it cancels any pending wait.
   */
  static SyncDoneCallback syncDoneCallback = new SyncDoneCallback() {

    public void onSyncDone() {
      interruptWaitThread();
    }
  };

  protected SyncObserver(Context context) {
    // With a null handler, onChange runs on whatever thread delivers the notification rather than
    // on a Handler's thread.
    super(null);
    this.context = context;
  }

  class ScanTask extends AsyncTask<Void, Void, Integer> {
    @Override
    protected Integer doInBackground(Void... params) {
      return scan(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
      onScanFinished(result);
    }

    protected Integer scan(Void... params) {
      Integer result;
      // The busy check is repeated on the background thread because a sync may have started after
      // onChange queued this task; in that case nothing is counted.
      if (isSyncBusy(context)) {
        log.a("Sync is already running. Skipping this ScannerTask and interrupting the wait thread");
        interruptWaitThread();
        result = 0;
      }
      else {
        result = runSync();
      }
      return result;
    }

    protected void onScanFinished(Integer result) {
      // Runs on the main thread, since it is called from onPostExecute.
      super.onPostExecute(result);

      // A result of 0 or less starts no wait and leaves any existing wait running.
      if (result > 0) {
        interruptWaitThread();

        syncWaitThread = new Thread(new Runnable() {
          public void run() {
            try {
              SyncSettings syncSettings = SyncSettings.create(context);

              final long waitTime = syncSettings.getRealtimeSyncWaitTime();
              log.a("Change detected. Wait for " + waitTime
                  + " milliseconds for more changes.");

              // An interrupt during the sleep goes to the catch below and skips the service start.
              Thread.sleep(waitTime);

              log.a("Done waiting for more changes. Start the StartSyncService.");
              context.startService(new Intent(context, StartSyncService.class));
            }
            catch (InterruptedException ex) {
              // swallow exception, the waitThread has been interrupted
            }
          }
        });
        syncWaitThread.start();
      }
    };
  }

  protected abstract int runSync();

  protected abstract Executor getExecutor();

  @Override
  public synchronized void onChange(boolean selfChange) {
    if (isSyncBusy(context)) {
      interruptWaitThread();
    }
    else {
      new ScanTask().executeOnExecutor(getExecutor());
    }
  }

  public abstract Uri getContentUri();

  private static boolean isSyncBusy(Context context) {
    return SyncScheduler.isSyncServiceRunning(context) || SyncScheduler.isSyncInProgress();
  }

  public static void register(Context context) {
    // The null guard means repeated register calls create and register a single receiver until
    // unregister clears it.
    if (realtimeReceiver == null) {
      realtimeReceiver = new RealtimeSyncCompleBroadcastReceiver(syncDoneCallback);
      LocalBroadcastManager.getInstance(context).registerReceiver(realtimeReceiver,
          new IntentFilter(AppConstants.ACTION_REALTIME_SYNC_COMPLETE));
    }
  }

  private static void interruptWaitThread() {
    if (syncWaitThread != null) {
      syncWaitThread.interrupt();
    }
  }

  public static void unregister(Context context) {
    // A pending wait is cancelled first, so a change seen before unregistering does not start a
    // sync afterwards.
    interruptWaitThread();

    if (realtimeReceiver != null) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(realtimeReceiver);
      realtimeReceiver = null;
    }
  }
}
