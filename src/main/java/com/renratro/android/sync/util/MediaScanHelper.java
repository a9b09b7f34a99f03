package com.renratro.android.sync.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.renratro.android.util.util.MimeTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Thin wrapper around the Android OS media scanner.
 */
public class MediaScanHelper {

    private static Logger logger = LoggerFactory.a(MediaScanHelper.class);

    /**
     * Triggers a media scan of a single file.
     * 
     * @param context
     *            Context
     * @param filePath
     *            File path to be scanned
     * @param mimeType
     *            MimeType of the File
     */
    public static void scanSingleFile(Context context, String filePath, String mimeType) {
        // The client needs the connection to request the scan and to disconnect afterwards, so it
        // is handed over before connect().
        SingleFileScanClient client = new SingleFileScanClient(filePath, mimeType);

        MediaScannerConnection connection = new MediaScannerConnection(context, client);
        client.setConnection(connection);
        connection.connect();

        // connection.disconnect() happens in client.onScanCompleted(...)
    }

    /**
     * Scans all image and video files under a single folder (recursively), optionally waiting for the scan to
     * complete.
     * 
     * @param context
     *            Context
     * @param folderPath
     *            The folder under which files to scan exist
     * @param waitForCompletion
     *            whether we should wait for completion or not
     */
    public static void scanMediaFolder(Context context, String folderPath, boolean waitForCompletion) {
        // Does nothing if the folder holds no image or video files. When waiting, the caller is
        // blocked until every file reports or 30 seconds pass without progress.
        MediaFileList mediaFiles = new MediaFileList();
        collectMediaFiles(folderPath, mediaFiles);
        if (mediaFiles.paths.size() > 0) {
            // The waiter gets its own set, so removals do not touch the lists given to scanFile.
            // Entries clear only when the reported path equals the collected string exactly;
            // otherwise the wait ends by timeout.
            ScanCompletionWaiter scanCompletionWaiter = new ScanCompletionWaiter(mediaFiles.toPathSet());
            logger.a("Starting media scan.", new Object[] {});
            MediaScannerConnection.scanFile(context, mediaFiles.getPaths(), mediaFiles.getMimeTypes(),
                    scanCompletionWaiter);
            if (waitForCompletion) {
                scanCompletionWaiter.waitForCompletion();
                logger.a("Finished media scan.", new Object[] {});
            } else {
                logger.a("Not waiting for media scan to finish.", new Object[] {});
            }
        } else {
            logger.a("No files to scan.", new Object[] {});
        }
    }

    /**
     * Appends to outList in matching order, so paths and MIME types stay index-aligned. A missing
     * path or a non-directory adds nothing.
     */
    private static void collectMediaFiles(String folderPath, MediaFileList outList) {
        File folder = new File(folderPath);
        if (folder.exists() && folder.isDirectory()) {
            String[] children = folder.list();
            if (children != null) {
                for (String name : children) {
                    // Paths are joined with "/" onto folderPath as given, so a trailing slash
                    // yields a doubled separator.
                    final String filePath = folderPath + "/" + name;
                    File childFile = new File(filePath);
                    if (childFile.isFile()) {
                        String mimeType = MimeTypeUtil.getMimeType(filePath);
                        if (mimeType != null && (mimeType.startsWith("image") || mimeType.startsWith("video"))) {
                            outList.paths.add(filePath);
                            outList.mimeTypes.add(mimeType);
                        }
                    } else {
                        // Anything that is not a regular file is recursed into; a path that is not
                        // a directory then returns without adding.
                        collectMediaFiles(filePath, outList);
                    }
                }
            }
        }
    }

    /**
     * Holds the paths and MIME types of the files to scan.
     */
    private static class MediaFileList {
        /**
         * Parallel lists: entry i of mimeTypes is the type of entry i of paths.
         */
        public List<String> paths = new ArrayList<String>();
        public List<String> mimeTypes = new ArrayList<String>();

        public String[] getPaths() {
            return paths.toArray(new String[] {});
        }

        public String[] getMimeTypes() {
            return mimeTypes.toArray(new String[] {});
        }

        /**
         * Converts the paths into a set for efficient removal once we are notified that a file has finished getting
         * scanned.
         */
        public Set<String> toPathSet() {
            Set<String> pathSet = new HashSet<String>();
            for (String path : paths) {
                pathSet.add(path);
            }
            return pathSet;
        }
    }

    private static class ScanCompletionWaiter implements MediaScannerConnection.OnScanCompletedListener {
        private final Set<String> pendingPaths;

        public ScanCompletionWaiter(Set<String> paths) {
            pendingPaths = paths;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            logger.a("Scanned " + path, new Object[] {});
            // The scan callback and the waiting loop both reach the set only under its own lock.
            synchronized (pendingPaths) {
                pendingPaths.remove(path);
            }
        }

        // Waits until all paths are scanned, giving up after 30 seconds without progress.
        public void waitForCompletion() {
            long waitStart;
            long now;
            int pathCount;
            int newCount;
            final long timeout = 30000;
            final long checkInterval = 100;

            pathCount = pendingCount();
            now = waitStart = System.currentTimeMillis();
            // The 30-second window restarts whenever the count drops, so the total wait can run
            // far longer while files keep completing.
            while (pathCount > 0 && now - waitStart < timeout) {
                try {
                    Thread.sleep(checkInterval);
                } catch (InterruptedException ex) {
                    // An interrupt ends the wait at once, just as completion would.
                    return;
                }
                newCount = pendingCount();
                now = System.currentTimeMillis();
                if (newCount < pathCount) {
                    waitStart = now;
                    pathCount = newCount;
                }
            }
        }

        private int pendingCount() {
            synchronized (pendingPaths) {
                return pendingPaths.size();
            }
        }
    }

    /*
     * Scans one file and disconnects when it is done.
     */
    private static class SingleFileScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;
        private String mimeType;
        private MediaScannerConnection connection;

        public SingleFileScanClient(String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
        }

        public void setConnection(MediaScannerConnection connection) {
            this.connection = connection;
        }

        @Override
        public void onMediaScannerConnected() {
            try {
                // A failure to request the scan is only logged.
                connection.scanFile(filePath, mimeType);
            } catch (Exception ex) {
                logger.d("Error while scanning file " + filePath + ": " + ex.getClass().getName() + ": "
                        + ex.getMessage());
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // A null uri marks a failed scan; the connection is closed either way.
            logger.a("Media scan of file " + path + " " + (uri != null ? "succeeded." : "failed."), new Object[] {});
            // Each connection serves one file and is closed after its single callback.
            connection.disconnect();
        }
    }

}
