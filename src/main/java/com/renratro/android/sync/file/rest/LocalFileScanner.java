/*
 * Compares the media files the content resolver lists for each requested media type against the
 * records in the file record store, and sorts the differences into upload, update, delete and
 * download lists that callers read after sync returns. For each type, scanMediaType indexes stored
 * records by a path, size and modification-time key. scanContentResolver then walks the cursor and
 * removes each record it matches, so whatever stays in the index is a stored file not matched on
 * the device. New device files are also indexed by content key, so a leftover record with the same
 * content and size counts as a rename rather than a delete. The lists, used names and per-type
 * scan states are instance fields cleared by each sync, while the failed-path map is static,
 * shared by all instances and guarded by its own lock.
 */
package com.renratro.android.sync.file.rest;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.FileSyncer;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.media.MediaColumns;
import com.renratro.android.sync.models.MediaType;
import com.renratro.android.sync.util.FileSampler;
import com.renratro.android.sync.util.UniqueFileNamer;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.MimeTypeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Results are only meaningful after sync has run; the getters hand out the same list objects that
 * the next sync clears and refills.
 */
public class LocalFileScanner extends FileSyncer {

    private static final Logger log = LoggerFactory.a(LocalFileScanner.class);

    /**
     * Paths to skip during scanning, keyed by media type; scanCursorRow ignores any path found
     * here. Being static, the map outlives scanner instances, and every access synchronizes on the
     * map itself.
     */
    private static Map<MediaType, Set<String>> failedPaths = new HashMap<MediaType, Set<String>>();

    private final Context context;
    /**
     * Read from configuration key UseHashForRestFileSync, default false; computeChecksum and
     * fingerprintKey both branch on it, so new files and stored records are keyed from the same
     * field.
     */
    private final boolean useHash;
    private final SyncManagerCallback callback;
    private final FileRecordStore fileDatabase;
    /**
     * A file whose length exceeds this many bytes is logged and left out of the scan; a file of
     * exactly this size is still scanned.
     */
    private final long fileSizeLimit;

    /**
     * One ScanState per media type from the latest sync; getPendingCount reports 0 for a type that
     * was not scanned.
     */
    private Map<MediaType, ScanState> scanStates = new HashMap<MediaType, ScanState>();
    /**
     * Passed to UniqueFileNamer for every scanned file of every media type in one sync, and
     * cleared only when sync starts.
     */
    private Set<String> usedNames = new HashSet<String>();
    private List<MediaFile> toUpload = new ArrayList<MediaFile>();
    private List<MediaFile> toUpdate = new ArrayList<MediaFile>();
    private List<MediaFile> toDelete = new ArrayList<MediaFile>();
    private List<MediaFile> toDownload = new ArrayList<MediaFile>();
    /**
     * Permanent-delete records with no server id whose file no longer exists on disk; their
     * database rows are removed once all types are scanned.
     */
    private List<MediaFile> inactiveFiles = new ArrayList<MediaFile>();

    public LocalFileScanner(Context context) {
        this(context, null);
    }

    /**
     * callback may be null; then no scan stage is reported and cancellation is never checked
     * during the cursor walk.
     */
    public LocalFileScanner(Context context, SyncManagerCallback callback) {
        this.context = context;
        this.callback = callback;
        this.fileDatabase = FileRecordStore.getInstance(context);

        ConfigurationManager configuration = ConfigurationManager.getInstance();

        this.useHash = configuration.get("UseHashForRestFileSync", Boolean.class, false);

        SyncSettings settings = SyncSettings.create(context);
        this.fileSizeLimit = settings.getFileSizeLimit();

        log.a("fileSizeLimitInBytes: " + this.fileSizeLimit);
    }

    /**
     * Clears out the failed paths so the next scan will rescan all files.
     */
    public static void clearFailedPaths() {
        synchronized (failedPaths) {
            failedPaths.clear();
        }
    }

    /**
     * Adds paths to the failed paths of the given media type.
     */
    public static void addFailedPaths(MediaType mediaType, Set<String> paths) {
        synchronized (failedPaths) {
            Set<String> failed = failedPaths.get(mediaType);

            // The set for a type is created on first use, so later calls add to it instead of
            // replacing it.
            if (failed == null) {
                failed = new HashSet<String>();
                failedPaths.put(mediaType, failed);
            }

            failed.addAll(paths);
        }
    }

    /**
     * Returns the number of failed paths.
     */
    public static int countFailedPaths() {
        synchronized (failedPaths) {
            int total = 0;

            for (Set<String> failed : failedPaths.values()) {
                total += failed.size();
            }

            return total;
        }
    }


    @Override
    public void sync(List<MediaType> mediaTypes) throws IOException, SyncCancelledException {
        // Clears every result from the previous run so the getters and counts reflect only this
        // sync.
        scanStates.clear();
        usedNames.clear();
        toUpload.clear();
        toUpdate.clear();
        toDelete.clear();
        toDownload.clear();
        inactiveFiles.clear();

        // Posting of pending files runs once per sync, before any media type is scanned.
        FileRestPoster poster = new FileRestPoster(context, callback);
        poster.postPendingFiles();

        // Types are scanned in list order, and the upload, update, delete and download lists
        // accumulate across all of them. The state is stored before scanning so getPendingCount
        // can read its counter afterwards.
        for (MediaType mediaType : mediaTypes) {
            ScanState scanState = new ScanState(mediaType);
            scanStates.put(mediaType, scanState);
            scanMediaType(scanState);
        }

        // Inactive records gathered by every type's comparison are deleted from the database in a
        // single call.
        if (inactiveFiles.size() > 0) {
            log.a("Deleting " + inactiveFiles.size() + " inactive files in database.");
            fileDatabase.deleteFiles(inactiveFiles);
        }

    }


    /**
     * Works in four steps: index stored records, remove those matched by the device cursor, add
     * deleted records not yet indexed, then classify everything left in the index.
     */
    public void scanMediaType(ScanState scanState) throws IOException, SyncCancelledException {
        // Create a map of existing files for this media type.
        List<MediaFile> existingFiles = fileDatabase.findExistingByType(scanState.mediaType);

        for (MediaFile file : existingFiles) {
            // The key is path, size and modification time joined by underscores; for example,
            // /x/a.jpg with 2048 bytes and time 42 gives /x/a.jpg_2048_42. A file edited in place
            // gets a new key, so its old record is not matched.
            String key = buildFileKey(file.getPath(), file.getSize(), file.getLastModified());

            log.a("Indexing existing file: " + key);

            scanState.filesByKey.put(key, file);
        }

        // Only images and videos report a scan stage; other types are scanned without notice.
        notifyScanStage(scanState.mediaType);

        // Scan the files from the content resolver.
        scanContentResolver(scanState);

        // Scan for any deleted files that have not yet been handled so we can mark for permanent delete if needed.
        List<MediaFile> deletedFiles = fileDatabase.findDeletedByType(scanState.mediaType);

        for (MediaFile file : deletedFiles) {
            String key = buildFileKey(file.getPath(), file.getSize(), file.getLastModified());

            // A deleted record is indexed only when its key is not already taken, so an existing
            // record wins a key collision.
            if (!scanState.filesByKey.containsKey(key)) {
                log.a("Indexing deleted file for permanent: " + key);
                scanState.filesByKey.put(key, file);
            }
        }


        // Perform the comparison.
        for (MediaFile file : scanState.filesByKey.values()) {
            // The content key is the hash or fingerprint joined to the size; for fingerprint f and
            // size 2048 it is f_2048.
            String key = fingerprintKey(file);

            // Popped for every leftover record, including permanent-delete ones, so each new file
            // is paired with at most one record. When several new files share the key, the one
            // pushed last is taken.
            MediaFile duplicate = scanState.duplicatesByKey.pop(key);

            if (file.isForPermanentDelete()) {
                // With a server id, the server copy must be removed, so the record is queued for
                // deletion with its create and update flags cleared. Without one, only the
                // database row goes, and only if the file is gone from disk.
                if (file.getServerId() != null) {
                    log.a("Deleted File " + file.getPath() + " is for permanent delete.");
                    file.setPendingCreate(false);
                    file.setForUpdate(false);
                    toDelete.add(file);
                } else {
                    if (!new File(file.getPath()).exists()) {
                        log.a("Deleted file is inactive. Adding file for deletion in DB: " + file);
                        inactiveFiles.add(file);
                    }
                }

                // If this deleted file had a duplicate on the local device, remove it from the POST since the
                // original has been marked for permanent deletion.
                if (duplicate != null && toUpload.remove(duplicate)) {
                    log.a("Removed renamed " + duplicate.getPath() + " from POST. Original file is for permanent delete: " + file.getPath());
                    scanState.pendingCount--;
                }

            } else if (duplicate != null) {
                log.a("File " + file.getPath() + " renamed to " + duplicate.getPath());
                // File was renamed.

                // Transfer server-side info.
                duplicate.setInternalId(file.getInternalId());
                duplicate.setServerId(file.getServerId());
                duplicate.setPendingTransmit(file.isPendingTransmit());
                duplicate.setForUpdate(true);
                toUpdate.add(duplicate);

                // Mark the dupe for update and remove it from the POST
                toUpload.remove(duplicate);
            } else if (!new File(file.getPath()).exists()) {
                // File was deleted.
                file.setOnDevice(false);

                // A file never transmitted has no server copy to keep, so it is marked for
                // permanent delete instead of being sent as an update.
                if (file.isPendingTransmit()) {
                    // Not on server so mark for permanent delete.
                    log.a("File " + file.getPath() + " was deleted from the device before being uploaded. Adding for permanent deletion instead");
                    file.setPendingCreate(false);
                    file.setPendingTransmit(false);
                    file.setForUpdate(false);
                    file.setForPermanentDelete(true);
                    toDelete.add(file);
                } else {
                    // Mark for deletion.
                    log.a("File " + file.getPath() + " was deleted from the device.");
                    file.setPendingCreate(false);
                    file.setForUpdate(true);
                    toUpdate.add(file);
                }

                // Count the deleted file as pending.
                scanState.pendingCount++;
            }
        }

        // Files to download.
        List<MediaFile> pendingCreate = fileDatabase.findPendingCreateByType(scanState.mediaType);

        for (MediaFile file : pendingCreate) {
            log.a("Found file for download: " + file);
            toDownload.add(file);
        }
    }

    /**
     * Same list object on every call; its contents change whenever sync runs again.
     */
    public List<MediaFile> getToUpload() {
        return toUpload;
    }

    public List<MediaFile> getToUpdate() {
        return toUpdate;
    }

    public List<MediaFile> getToDelete() {
        return toDelete;
    }

    public List<MediaFile> getToDownload() {
        return toDownload;
    }

    @Override
    public int countToSync(List<MediaType> mediaTypes) {
        int total = 0;

        for (MediaType mediaType : mediaTypes) {
            total += getPendingCount(mediaType);
        }

        return total;
    }

    /**
     * Includes new uploads, re-queued pending uploads and locally deleted files, less any
     * duplicates withdrawn because their original was for permanent delete.
     */
    public int getPendingCount(MediaType mediaType) {
        ScanState scanState = scanStates.get(mediaType);
        return scanState != null ? scanState.pendingCount : 0;
    }


    @Override
    public int countSkipped(List<MediaType> mediaTypes) {
        int total = 0;
        for (MediaType mediaType : mediaTypes) {
            total += countFailedForType(mediaType);
        }
        return total;
    }

    public int countFailedForType(MediaType mediaType) {
        synchronized (failedPaths) {
            Set<String> failed = failedPaths.get(mediaType);
            return failed != null ? failed.size() : 0;
        }
    }


    private String buildFileKey(String filePath, long size, long lastModified) {
        return filePath + "_" + size + "_" + lastModified;
    }

    private String fingerprintKey(MediaFile mediaFile) {
        // Follows useHash, the same flag computeChecksum uses, so keys pushed for new files match
        // keys built for stored records only when both carry the same kind of value.
        String hash = useHash ? mediaFile.getHash() : mediaFile.getFingerprint();
        return hash + "_" + mediaFile.getSize();
    }

    /**
     * Fills only the hash or only the fingerprint. An IOException here is caught in scanCursorRow
     * before the file is queued, so that file is skipped for this sync.
     */
    private void computeChecksum(MediaFile mediaFile, File file) throws IOException {
        if (useHash) {
            mediaFile.setHash(FileSampler.readFile(file));
        } else {
            mediaFile.setFingerprint(FileSampler.digestFile(file));
        }
    }


    private void scanContentResolver(ScanState scanState) throws IOException, SyncCancelledException {
        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();

            // Ascending _ID keeps the row order stable from run to run, which fixes the order in
            // which names are checked against usedNames and in which new files are pushed for
            // rename pairing.
            cursor = resolver.query(scanState.mediaType.getUri(), MediaColumns.projection, null, null, BaseColumns._ID + " ASC");

            // A null cursor is treated as having no rows; closeQuietly in the finally block runs
            // either way.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Checked before each row, so a long scan stops between files and the cursor
                    // is still closed.
                    if (callback != null && callback.isCancelled()) {
                        throw new SyncCancelledException("Sync cancelled while scanning files.");
                    }

                    scanCursorRow(cursor, scanState);
                }
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Skips a row, with a log entry, when it has no columns, no path, a missing file, zero length
     * or a size over the limit. A skipped file is neither queued nor removed from filesByKey, so
     * any stored record for it goes on to the comparison step.
     */
    private void scanCursorRow(Cursor cursor, ScanState scanState) throws IOException {
        if (cursor.getColumnCount() == 0) {
            log.c("File cursor is empty.");
        } else {
            // Column 2 is read as the path and column 3 below as the MIME type, following the
            // order of MediaColumns.projection.
            String filePath = cursor.getString(2);

            if (filePath == null) {
                log.c("File path is null.");
            } else {
                File file = new File(filePath);

                if (!file.exists()) {
                    log.c("File [" + filePath + "] was not found.");
                } else {
                    long size = file.length();

                    if (size == 0) {
                        log.c("File [" + filePath + "] size is 0.");
                    } else {
                        if (size > this.fileSizeLimit) {
                            log.b("File [" + filePath + "] size [" + size + "] greater than FileSizeLimitInBytes [" + this.fileSizeLimit + "]");
                        } else {
                            try {
                                long dateModified = file.lastModified();

                                String scannedKey = buildFileKey(filePath, size, dateModified);

                                // A path that failed earlier is skipped before the record lookup,
                                // so its stored record also stays in filesByKey.
                                synchronized (failedPaths) {
                                    Set<String> paths = failedPaths.get(scanState.mediaType);
                                    if (paths != null && paths.contains(filePath)) {
                                        log.b("Skipping file " + filePath + " this sync due to error.");
                                        return;
                                    }
                                }

                                MediaFile mediaFile = scanState.filesByKey.get(scannedKey);

                                // A matching record without a name counts as absent, and a fresh
                                // record is built for the file.
                                if (mediaFile == null || mediaFile.getName() == null) {
                                    log.a("File [path=" + filePath + " lastModified=" + dateModified + "] not found in database. Creating new record.");

                                    String name = file.getName();
                                    String type = cursor.getString(3);

                                    // Prefers the type from the file name, then the cursor's type,
                                    // and falls back to the bare main type.
                                    type = resolveMainType(name, type, scanState.mediaType);

                                    // Gets a name not already in usedNames for this sync; when it
                                    // differs from the file name, only the record's name changes,
                                    // not the file on disk.
                                    String uniqueName = UniqueFileNamer.uniqueName(name, type, usedNames);

                                    if (!file.getName().equals(uniqueName)) {
                                        log.a("Changing name from " + file.getName() + " to " + uniqueName);
                                    }

                                    mediaFile = new MediaFile();
                                    mediaFile.setPath(filePath);
                                    mediaFile.setName(uniqueName);
                                    mediaFile.setMimeType(type);
                                    mediaFile.setSize(size);
                                    mediaFile.setLastModified(dateModified);
                                    mediaFile.setPendingTransmit(true);
                                    mediaFile.setOnDevice(true);

                                    computeChecksum(mediaFile, file);

                                    // Store for upload.
                                    toUpload.add(mediaFile);
                                    scanState.pendingCount++;

                                    // Track for renamed files.
                                    String newKey = fingerprintKey(mediaFile);
                                    // Indexed by content key so a leftover stored record with the
                                    // same content can be paired as a rename in scanMediaType.
                                    scanState.duplicatesByKey.push(newKey, mediaFile);
                                } else {
                                    log.a("File [path=" + mediaFile.getPath() + " lastModified=" + mediaFile.getLastModified() + "] found in database.");

                                    // Queue the record again if it is still pending transmit.
                                    if (mediaFile.isPendingTransmit() == true) {
                                        toUpload.add(mediaFile);
                                        scanState.pendingCount++;
                                    }

                                    // Check for names that may be used by an existing unique file already in use.
                                    String uniqueName = UniqueFileNamer.uniqueName(mediaFile.getName(), mediaFile.getMimeType(), usedNames);

                                    if (!mediaFile.getName().equals(uniqueName)) {
                                        log.a("Changing name from " + mediaFile.getName() + " to " + uniqueName);

                                        mediaFile.setName(uniqueName);
                                        mediaFile.setForUpdate(true);
                                        toUpdate.add(mediaFile);
                                    }

                                    // Removing the matched record marks it as seen, which keeps it
                                    // out of the comparison in scanMediaType.
                                    scanState.filesByKey.remove(scannedKey);
                                }
                            } catch (IOException e) {
                                log.d("Error while scanning file " + filePath, e);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Attempts resolve the mime type from the file name and then the type given. If those
     * don't result in a correct main type, take the types main type and return that.
     *
     * @param file Name of the file to use in the lookup.
     * @param type Mime type to use if the file name does not resolve to a mime type.
     * @return A mime type if possible. Otherwise, a generic one using the main type.
     */
    private String resolveMainType(String file, String type, MediaType mediaType) {
        String fileMimeType = MimeTypeUtil.getMimeType(file);

        String retMimeType;
        if (fileMimeType != null) {
            retMimeType = fileMimeType;
        } else {
            retMimeType = type;
        }

        // If getMainType returns image, a file resolving to video/mp4 yields just image, while
        // image/png is returned as is; a null type also yields the main type.
        if (retMimeType == null || !retMimeType.startsWith(mediaType.getMainType())) {
            return mediaType.getMainType();
        } else {
            return retMimeType;
        }
    }

    private void notifyScanStage(MediaType mediaType) {
        if (callback != null) {
            if (mediaType == MediaType.IMAGE) {
                callback.setStateAndStage(SyncManagerCallback.SyncState.Photos_Sync, SyncManagerCallback.SyncStage.Scan);
            } else if (mediaType == MediaType.VIDEO) {
                callback.setStateAndStage(SyncManagerCallback.SyncState.Videos_Sync, SyncManagerCallback.SyncStage.Scan);
            }
        }
    }

    /**
     * Maps each key to a stack: pop returns the value pushed most recently for that key, or null
     * when none is left.
     */
    private static class MultiStack<TKey, TValue> {
        private Map<TKey, Stack<TValue>> stacks = new HashMap<TKey, java.util.Stack<TValue>>();

        public void push(TKey key, TValue value) {
            Stack<TValue> stack = stacks.get(key);

            if (stack == null) {
                stack = new Stack<TValue>();
                stacks.put(key, stack);
            }

            stack.push(value);
        }


        public TValue pop(TKey key) {
            Stack<TValue> stack = stacks.get(key);

            // Emptied stacks stay in the map; they only make later pops return null.
            if (stack == null || stack.isEmpty()) {
                return null;
            }

            return stack.pop();
        }
    }

    /**
     * Working data for one media type in one sync. filesByKey starts with every stored record and
     * shrinks as the cursor matches them, duplicatesByKey holds new files by content key, and
     * pendingCount is what getPendingCount reports.
     */
    private static class ScanState {
        private MediaType mediaType;
        private Map<String, MediaFile> filesByKey = new HashMap<String, MediaFile>();
        private MultiStack<String, MediaFile> duplicatesByKey = new MultiStack<String, MediaFile>();
        private int pendingCount;

        private ScanState(MediaType mediaType) {
            this.mediaType = mediaType;
        }
    }
}
