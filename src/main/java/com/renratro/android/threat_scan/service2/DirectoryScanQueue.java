/*
 * queueDirectory records each new directory and its time, starting one worker thread per batch.
 * The worker waits out the quiet period, then scanQueuedDirectories gathers recently modified
 * files and may send them to the scan service. Shared fields are guarded by this object's monitor,
 * and each scan ends by clearing the list and the thread so the next directory opens a new batch.
 */
package com.renratro.android.threat_scan.service2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.threat_scan.scan.SingleMediaScan;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/*
 * Collects directories in which files were created or changed. Once no new directory
 * has been queued for about 10 seconds, a targeted media scan of the new or modified
 * files in those directories is started.
 */
public class DirectoryScanQueue {
  private static Logger logger = LoggerFactory.a(DirectoryScanQueue.class);
  private static final long TIME_TO_WAIT_MS = 10 * 1000;

  private Context context;
  private List<String> pendingDirectories;
  private long lastQueuedTime;
  private Thread scanThread;
  
  /*
   * Set on the first insert of a batch; files modified since shortly before
   * this time are picked up by the scan.
   */
  private long batchStartTime;
  
  public DirectoryScanQueue(Context context) {
    this.context = context.getApplicationContext();
    pendingDirectories = new ArrayList<String>();
  }
  
  /**
   * A directory already waiting is ignored without refreshing the clock. Only when no worker
   * exists are batchStartTime fixed and a thread started, so a batch gets one thread however many
   * directories arrive.
   */
  public synchronized void queueDirectory(String directoryName) {
    if (pendingDirectories.contains(directoryName)) {
      logger.a("Directory " + directoryName + " already queued");
      return;
    }

    logger.a("Queuing directory " + directoryName);
    pendingDirectories.add(directoryName);
    lastQueuedTime = System.currentTimeMillis();

    if (scanThread == null) {
      batchStartTime = lastQueuedTime;
      scanThread = new Thread() {
        public void run() {
          waitForQuietPeriod();
          scanQueuedDirectories();
        }
      };
      scanThread.start();
    }
  }

  /**
   * Runs without the lock, so directories can keep arriving. Example: directories queued at 0 s
   * and 4 s; at 10 s the remaining wait is 10 - (10 - 4) = 4 s, so scanning starts at 14 s.
   * Interrupts are swallowed and the wait recomputed.
   */
  private void waitForQuietPeriod() {
    long timeToWait = getTimeToWait();

    while (timeToWait > 0) {
      try {
        Thread.sleep(timeToWait);
      } catch (InterruptedException ex) {
      }

      timeToWait = getTimeToWait();
    }
  }
  
  /**
   * Reads lastQueuedTime under the same lock that writes it; a result above ten seconds, as after
   * a backward clock change, is capped, and zero or less ends the wait.
   */
  private synchronized long getTimeToWait() {
    long timeToWait = TIME_TO_WAIT_MS - (System.currentTimeMillis() - lastQueuedTime);
    if (timeToWait > TIME_TO_WAIT_MS) {
      timeToWait = TIME_TO_WAIT_MS;
    }
    logger.a("Time to wait for more files: " + timeToWait);
    return timeToWait;
  }

  /**
   * Holds the lock throughout, so directories queued meanwhile block and then begin a fresh batch.
   */
  private synchronized void scanQueuedDirectories() {
    // Collect the new files of the queued directories.
    List<String> newFileNames = new ArrayList<String>();
    for (String directoryName : pendingDirectories) {
      collectNewFiles(directoryName, newFileNames);
    }
    
    // If none were found, look in the storage roots and their configured subdirectories.
    if (newFileNames.size() == 0) {
      // Fallback roots: internal storage if it has space and the default external path if mounted,
      // each also searched with every configured subdirectory appended after the slash.
      List<String> directoriesToTarget = new ArrayList<String>();

      if (StorageUtil.hasStorageSpace(context)) {
        directoriesToTarget.add(StorageUtil.getStoragePath(context) + "/");
      }

      if (StorageUtil.isExternalStorageMounted()) {
        directoriesToTarget.add(StorageUtil.getDefaultStoragePath() + "/");
      }

      // Collect the new files.
      SecurityPrefs secPrefs = SecurityPrefs.getInstance(context);
      String[] sdcardDirs = secPrefs.getThreatScanSdcardDirectories();
      for (String directoryName : directoriesToTarget) {
        collectNewFiles(directoryName, newFileNames);
        for (String sdcardDir : sdcardDirs) {
          collectNewFiles(directoryName + sdcardDir, newFileNames);
        }
      }
    }

    // Dispatch depends on the media-change preference, but the batch is cleared either way; the
    // URI puts the semicolon-joined paths after "file:".
    if (SecurityPrefs.getInstance(context).isSecurityScanIfMediaChanged()) {
      SingleMediaScan m = new SingleMediaScan(newFileNames, null);

      Class scanServiceClass = ImplementationRegistry.getInstance().getImplementationClass(ThreatScanServiceBean.class);
      Intent startScan = new Intent(context, scanServiceClass);
      startScan.setAction("com.renratro.android.security.targetedscan");
      startScan.setData(Uri.parse("file:" + m.getItemName()));
      startScan.putExtra("scan_to_add_extra", m);
      context.startService(startScan);
    }
    
    // Done; the next queued directory starts a new scan thread.
    scanThread = null;
    pendingDirectories.clear();
  }

  /**
   * Adds each regular file directly inside the directory, not in subdirectories, modified no
   * earlier than ten seconds before batchStartTime. Example: batchStartTime 100000 ms admits a
   * file modified at 92000 but not at 89000.
   */
  private void collectNewFiles(String directoryName, List<String> newFileNames) {
    File directory = new File(directoryName);
    if (directory.exists() && directory.isDirectory()) {
      File[] mediaFiles = directory.listFiles();
      if (mediaFiles != null) {
        for (File file : mediaFiles) {
          if (file.isFile() && file.lastModified() >= batchStartTime - TIME_TO_WAIT_MS) {
            String fileName = file.getAbsolutePath();
            logger.a("Detected new or modified file " + fileName);
            newFileNames.add(fileName);
          }
        }
      }
    }
  }
}
