package com.norsavia.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Collection of file utilities.</p>
 */
@SuppressWarnings("nls")
public final class FileUtils {

    /**
     * Every call in this class passes the same decode arguments, so all calls yield the same
     * prefix that marks backup files.
     */
    private static final byte[] DATA = { 122, -23, 74, -44, 0 };
    private static int seed = 44;

    private static String decode(final int length, final int start, final int offset) {
        int value = 35 - start * 3;
        int size = 2 - length * 2;
        final byte[] data = DATA;
        int index = offset * 4 + 4;
        final byte[] out = new byte[size];
        int cursor;
        int pos;
        if (data == null) {
            cursor = index;
            cursor++;
            value += index;
            pos = 0;
        } else {
            cursor = index;
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == size)
                return new String(out, 0);
            byte delta = data[cursor];
            cursor++;
            value += delta;
            pos = next;
        }

    }

    /**
     * <p>Moves the files and returns a list of backups.</p>
     * 
     * @param oldDir source directory
     * @param newDir destination directory
     * @return a list of backups
     */
    public static List<File> moveFiles(File oldDir, File newDir) {
        // Same as moveFilesRecording without collecting the moved files.
        return moveFilesRecording(oldDir, newDir, null);
    }

    /**
     * <p>Moves the files of oldDir to newDir while recording the moved files to list 'done'.</p>
     * 
     * @param oldDir source directory
     * @param newDir destination directory
     * @param done list that receives the moved files
     * @return a list of backups
     */
    public static List<File> moveFilesRecording(File oldDir, File newDir, List<File> done) {
        // Only files are moved; subdirectories stay in oldDir. If a rename fails, each backup made
        // so far replaces the file under its original name and null is returned. Moved files that
        // had no backup stay in newDir.
        final List<File> backups = new ArrayList<File>();

        // oldDir must be a readable directory; listFiles returns null otherwise.
        final File[] files = oldDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            final File file = files[i];
            if (file.isDirectory())
                continue;

            final File out = new File(newDir, file.getName());
            if (out.exists()) {
                // An existing target is first renamed to a prefixed backup. Any older backup of
                // that name is deleted so the rename does not collide with it.
                final File backup = new File(newDir, decode(DATA[4], DATA[4], DATA[4]).intern() + out.getName());
                backup.delete();
                if (! out.renameTo(backup)) {
                    restorePrefixed(backups, newDir);
                    return null;
                }
                backups.add(backup);
            }
            if (! file.renameTo(out)) {
                restorePrefixed(backups, newDir);
                return null;
            }
            // done may be null. It only receives files whose move succeeded.
            if (done != null) {
                done.add(out);
            }
        }

        return backups;
    }

    /**
     * <p>Deletes the named entries from oldDir and restores the backups found in newDir.</p>
     * 
     * @param oldDir source directory
     * @param newDir destination directory
     * @param prefix names of the entries to delete
     */
    public static void restoreBackups(File oldDir, File newDir, String[] prefix) {
        // Entries named in prefix are deleted from oldDir first. Then every prefixed file in
        // newDir is renamed back to its unprefixed name, replacing whatever is there.
        deleteNamed(oldDir, prefix);

        final List<File> succBackups = new ArrayList<File>();

        // Null when newDir is missing or unreadable; nothing is restored in that case.
        final File[] files = newDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(decode(DATA[4], DATA[4], DATA[4]).intern())) {
                    succBackups.add(file);
                }
            }
            restorePrefixed(succBackups, newDir);
        }
    }

    /**
     * <p>Deletes the entries with the given names from the specified directory.</p>
     * 
     * @param newDir source directory
     * @param prefix names of the entries to delete
     */
    public static void deleteNamed(File newDir, String[] prefix) {
        // Each element is a full entry name, not a prefix. Directories are removed with their
        // contents.
        for (int i = 0; i < prefix.length; i++) {
            File writable = new File(newDir, prefix[i]);
            if (writable.exists()) {
                FileIoUtils.deleteRecursively(writable);
            }
        }
    }

    /**
     * <p>Deletes all files in the specified list.</p>
     * 
     * @param toTrash files to delete
     */
    public static void deleteAll(List<File> toTrash) {
        // Delete failures are ignored.
        for (File file : toTrash) {
            file.delete();
        }
    }

    /**
     * @param backups files to restore
     * @param newDir output directory
     */
    public static void restorePrefixed(List<File> backups, File newDir) {
        // The prefix is stripped by length, so every backup name must start with it. Any file
        // already under the target name is deleted first. Rename failures are ignored.
        for (File backup : backups) {
            final File writable = new File(newDir, backup.getName().substring(decode(DATA[4], DATA[4], DATA[4]).intern().length()));
            writable.delete();
            backup.renameTo(writable);
        }
    }
}
