/*
 * Walks the file tree breadth-first from a starting directory and hands out one SingleMediaScan
 * per regular file. External storage is added as an extra root only when it is not listed under
 * its parent. Directories wait in pendingDirs and are expanded lazily, as nextScan needs files.
 * Excluded directories, symbolic links and cgroup event_control files under /acct are skipped by
 * both the walk and the count. getCount walks the pending directories once and caches the total,
 * so it should be called before nextScan starts draining them.
 */
package com.renratro.android.threat_scan.batch;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.threat_scan.scan.BatchScan;
import com.renratro.android.threat_scan.scan.FunctionalScan;
import com.renratro.android.threat_scan.scan.SingleMediaScan;
import com.renratro.android.util.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class MediaFileScanProvider extends BatchScanProvider {
    private static final Logger LOG = LoggerFactory
            .a(MediaFileScanProvider.class);

    // Directories that are never scanned.
    protected static final String[] EXCLUDED_PATHS = {"/sys", "/system",
            "/proc", "/dev", "/osh", "/storage/emulated/legacy"
    };
    protected Queue<File> pendingFiles;
    protected Queue<File> pendingDirs;
    protected ArrayList<String> excludedDirs;
    /**
     * Set after the first full count, so later getCount calls return the cached value.
     */
    private boolean counted;
    private Context context;

    public MediaFileScanProvider(Context c, String path, BatchScan batchScan) {
        this(c, new File(path), batchScan);
    }

    public MediaFileScanProvider(Context c, File startingDir,
                                 BatchScan batchScan) {
        super(batchScan);
        // context must be assigned before initQueues, which reads the symlink list from
        // SecurityPrefs through it.
        context = c;
        initQueues();
        // A starting path that is not a directory, including one that does not exist, adds no
        // root.
        if (startingDir.isDirectory()) {
            pendingDirs.add(startingDir);
        }
        checkExternalStorage();
    }

    public void initQueues() {
        this.pendingFiles = new LinkedList<File>();
        this.pendingDirs = new LinkedList<File>();
        this.excludedDirs = new ArrayList<String>();
        // Exclusions match by exact absolute path: the fixed list plus the symlink paths saved in
        // SecurityPrefs.
        Collections.addAll(excludedDirs, EXCLUDED_PATHS);
        List<String> symLinks = SecurityPrefs.getInstance(context).getThreatScanSymLinks();
        excludedDirs.addAll(symLinks);
    }

    private void checkExternalStorage() {
        File externalStorage = Environment.getExternalStorageDirectory();
        // A null external storage directory counts as zero space, so nothing is queued for it.
        long totalSpace = externalStorage != null ? StorageUtil.getTotalSpace(externalStorage.getAbsolutePath()) : 0L;
        if (totalSpace == 0L) {
            LOG.a("External storage directory not found.");
        } else if (isReachableFromParent(externalStorage)) {
            LOG.a("External storage directory %s reachable from parent.",
                    externalStorage.getAbsolutePath());
        } else {
            LOG.a(
                    "External storage directory %s NOT reachable from parent.",
                    externalStorage.getAbsolutePath());
            this.pendingDirs.add(externalStorage);
        }
    }

    /**
     * Determine if a directory is accessible by navigating up to the parent
     * directory and searching for it.
     */
    private boolean isReachableFromParent(File directory) {
        File parentDirectory = directory.getParentFile();
        // A parent that cannot be listed gives null, which counts as unreachable, so the directory
        // is queued directly.
        if (parentDirectory.listFiles() != null) {
            for (File sibling : parentDirectory.listFiles()) {
                if (sibling.equals(directory)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        if (counted) {
            return super.getCount();
        }
        int count = 0;
        // Counts from the directories pending right now. Files already moved into pendingFiles by
        // nextScan are not included.
        for (File dir : pendingDirs) {
            count += countFiles(dir);
        }
        setItemCount(count);
        counted = true;
        return count;
    }

    private int countFiles(File dir) {
        // isExcluded matches only directories, so a plain file is never excluded by path.
        if (isExcluded(dir)) {
            return 0;
        } else if (!dir.isDirectory()) {
            if (!isCgroupEventControl(dir.getAbsolutePath())) {
                return 1;
            } else { // is EventControl
                return 0;
            }
        } else {
            File[] files = dir.listFiles();
            int count = 0;
            if (files != null) {
                for (File f : files) {
                    try {
                        // Symbolic links are not followed, so a link back to a parent cannot loop
                        // the count. An IOException from the check adds 0 for that child.
                        if (!FileUtils.isSymbolicLink(f)) {
                            count += countFiles(f);
                        }
                    } catch (IOException ex) {
                        LOG.a("Exception for: " + f.getName(), ex);
                    }
                }
            }
            return count;
        }
    }

    @Override
    public FunctionalScan nextScan() {
        File next = pendingFiles.poll();
        // Each pass removes one directory and queues its children, repeating until a file is
        // available or no directories remain. A null result then means the walk is done.
        while (!pendingDirs.isEmpty() && next == null) {
            collectChildren(pendingDirs.remove());
            next = pendingFiles.poll();
        }
        return next == null ? null : new SingleMediaScan(
                next.getAbsolutePath(), getBatchScan());
    }

    private boolean isExcluded(File f) {
        if (f == null) {
            return false;
        } else if (f.isDirectory()) {
            String path = f.getAbsolutePath();
            for (String ex : excludedDirs) {
                // Exact equality means subdirectories of an excluded path stay out only because
                // the walk never enters the excluded path itself.
                if (ex.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void collectChildren(File dir) {
        if (!isExcluded(dir)) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    try {
                        // Symbolic links are only logged, never queued.
                        if (FileUtils.isSymbolicLink(f)) {
                            Log.d("MediaFile", "File: " + f.getAbsolutePath());
                            Log.d("MediaFile", "Is symbolic link: true");
                        } else if (f.isDirectory()) {
                            pendingDirs.add(f);
                        } else {
                            String path = f.getAbsolutePath();
                            if (isCgroupEventControl(path)) {
                                // dont add Cgroup EventControl mounts
                            } else {
                                pendingFiles.add(f);
                            }
                        }
                    } catch (IOException ex) {
                        LOG.c("Error identifying symlink", ex);
                    } catch (SecurityException ex) {
                        LOG.c("Do not have access to read file at [ " + f.getPath() + " ]", ex);
                    }
                }
            }
        }
    }

    // cgroup event_control files under /acct are skipped
    private boolean isCgroupEventControl(String path) {
        // Both tests must hold. For example, "/acct/uid/cgroup.event_control" is skipped, but a
        // file of the same name elsewhere is kept.
        return path.startsWith("/acct") && path.endsWith("cgroup.event_control");
    }
}
