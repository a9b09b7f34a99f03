/*
 * Moves files from a source directory into a target directory and later either hands them back or
 * finalizes the move, acting as one update component driven through the ScanGroup calls. isReady
 * marks the component as checked and, if the source directory has any entries, moves them with
 * FileUtils.moveFilesRecording and keeps the returned list in loadedFiles. run passes that list to
 * FileUtils.restorePrefixed. prepare deletes the list, writes checksums for pendingFiles and
 * registers each name in targetNames that an enabled toggle also lists. prepare throws unless
 * isReady or setPendingFiles ran first.
 */
package com.norsavia.core;

import com.norsavia.updater.TargetInfoHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BaseUpdateComponent implements ScanGroup {

    protected final List<File> pendingFiles = new ArrayList<File>();
    protected final File sourceDir;
    protected final File targetDir;
    private String targetNames;
    private boolean hasNewFiles;
    private boolean initialized;
    protected List<File> loadedFiles;

    public BaseUpdateComponent(String targets, File source, File target) {
        targetNames = targets;
        sourceDir = source;
        targetDir = target;
    }

    /**
     * Feeds each pending file into one checksum store rooted at the target directory's absolute
     * path and saves the store once at the end; a file whose update throws IOException is skipped,
     * so the other files are still recorded.
     */
    private void zipPendingFiles() {
        ChecksumStore store = new ChecksumStore(targetDir.getAbsolutePath());
        for (File file : pendingFiles) {
            try {
                store.update(file);
            } catch (IOException ignored) {
            }
        }
        store.save();
    }

    @Override
    public void prepare(ToggleSource datas) {
        if (loadedFiles != null) {
            FileUtils.deleteAll(loadedFiles);
        }

        // initialized is set only by isReady and hasNewFiles only by setPendingFiles, so a prepare
        // that comes before both throws here, after the deletion above has already run.
        if (!initialized && !hasNewFiles) {
            throw new IllegalStateException(decode(encodedBytes[26], encodedBytes[26], encodedBytes[9]).intern());
        }

        if (!pendingFiles.isEmpty()) {
            zipPendingFiles();
        }

        if (datas != null) {
            // targetNames and every toggle key are split on the same separator, so a key listing
            // several names matches if any one of them equals a target; a target matched by
            // several enabled entries is passed to addTarget once per match.
            for (String key : targetNames.split(decode(encodedBytes[9], encodedBytes[26], encodedBytes[26]).intern())) {
                for (Map.Entry<String, ? extends Toggle> entry : datas.getToggles().entrySet()) {

                    for (String key2 : entry.getKey().split(decode(encodedBytes[9], encodedBytes[26], encodedBytes[26]).intern())) {
                        if (key.equals(key2) && entry.getValue().isEnabled()) {
                            TargetInfoHelper.addTarget(key);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        initialized = true;
        // If the source is missing, not a directory or empty, nothing moves and loadedFiles keeps
        // its earlier value, yet the component still reports ready; otherwise readiness means the
        // move returned a non-null list.
        if (isNeeded()) {
            loadedFiles = FileUtils.moveFilesRecording(sourceDir, targetDir, pendingFiles);
            return loadedFiles != null;
        }
        return true;
    }

    @Override
    public void run(ToggleSource datas) {
        if (loadedFiles != null) {
            FileUtils.restorePrefixed(loadedFiles, targetDir);
        }
    }

    protected void setPendingFiles(List<File> files) {
        pendingFiles.clear();
        pendingFiles.addAll(files);
        hasNewFiles = true;
    }

    @Override
    public boolean isNeeded() {
        // Any entry counts, including a subdirectory, because only the length of listFiles is
        // checked.
        return sourceDir.exists()
                && sourceDir.isDirectory()
                && sourceDir.listFiles().length != 0;
    }

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decode(int num1, int num2, int num3) {
        // Builds num3 * 102 + 1 bytes. The first byte is 85 - num1 * 41, and each later byte is
        // the previous one minus the next table entry, reading from index 4 - num2 * 2. Each byte
        // becomes one char with a zero high byte.
        byte[] container = encodedBytes;
        byte[] outStr = new byte[num3 * 102 + 1];
        int value = 85 - num1 * 41;
        int k = 3 - num2 * 2;
        int i = 0;
        if (container == null) {
            value -= outStr.length;
        }
        while (true) {
            outStr[i] = (byte) value;
            if (++i == outStr.length) {
                return new String(outStr, 0);
            }
            k++;
            value -= container[k];
        }
    }

    private static int key = 239;
    private static final byte[] encodedBytes = new byte[]{10, 70, -111, 18, -27, 12, 3, -19, 15, 1, 34, -31, -18, 14, -14, 83, -72, 7, -21, 17, -9, 71, -77, 84, -66, -3, 0, -9, 78, -83, 3, 11, 2, -6, 3, -3, 4, 1, 54, 14, -83, -2, 5, 11, -13, 68, -68, 13, -11, 4, 11, -2, -2, 35, -31, -18, 14, -14, 28, -18, -11, 12, 38, -31, -2, -8, -10, 5, 72, -1, 9, -79, -3, 82, -83, 14, -15, 31, -27, 12, 3, -19, 15, 1, 34, -31, -18, 14, -14, 75, -1, 9, -77, -8, 2, -1, 84, -66, -3, 69, -67, 2, -11, 0, 7, 1};
}
