package com.renratro.android.sync.util;

import com.renratro.android.util.util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Set;

public class UniqueFileNamer {

    /**
     * Returns a name unique against both knownNames and the files in fileDir, and adds it to
     * knownNames. The directory is listed only when the first pick already exists on disk. In that
     * case every entry is added to knownNames before the retry, so the set grows with the full
     * listing.
     */
    public static String uniqueNameInDirectory(String truncatedBase, String extension, Set<String> knownNames, File fileDir) {
        String name = uniqueName(truncatedBase, extension, knownNames);
        if (new File(fileDir, name).exists()) {
            // If the name exists on the disk but wasn't in the names set, then our cache is out of date.
            // Update the cache and look again.
            Collections.addAll(knownNames, fileDir.list());
            name = uniqueName(truncatedBase, extension, knownNames);
        }
        return name;
    }

    /**
     * Tries the plain name first, then the suffixes _2 through _99999, each capped at 255
     * characters. Only knownNames is consulted, not the disk.
     */
    public static String uniqueName(String truncatedBase, String extension, Set<String> knownNames) {
        String filename = FileUtils.buildFileName(truncatedBase, extension);
        String newFilename = withIndexSuffix(filename, 1, 255);
        int nameIndex = 2;
        while (nameIndex <= 99999 && knownNames.contains(newFilename)) {
            newFilename = withIndexSuffix(filename, nameIndex, 255);
            nameIndex++;
        }
        // Records the pick so later calls sharing this set move on to the next index.
        knownNames.add(newFilename);
        return newFilename;
    }

    /**
     * Appends a suffix like "_2" to a file name (before the extension).
     * 
     * @param filename
     *            the file name to mangle, like "x.txt".
     * @param index
     *            the numeric suffix to append, 2 or greater. Pass 1 or 0 to add no suffix.
     * @param maxLen
     *            a maximum length for the resulting filename.
     * @return a modified version of filename.
     */
    public static String withIndexSuffix(String filename, int index, int maxLen) {
        // For example, "photo.jpg" with index 3 becomes "photo_3.jpg". An index of 0 or 1 leaves
        // the name unchanged apart from length trimming.
        String suffixStr = index > 1 ? "_" + index : "";
        int filenameSize = filename.length();

        int lengthBeforeExt = filenameSize;
        String extension = "";
        // With no period this is length + 1, but the else branch resets it to 0.
        int sizeOfExtension = filenameSize - filename.lastIndexOf(".");

        // Split off the extension if there is one of at most 21 characters, including the period.
        int periodIndex = filename.lastIndexOf(".");
        if ((periodIndex > -1) && sizeOfExtension >= 0 && (sizeOfExtension <= 21)) {
            extension = filename.substring(periodIndex, filenameSize);
            filename = filename.substring(0, periodIndex);
            lengthBeforeExt = filename.length();
        } else {
            sizeOfExtension = 0;
        }

        // For example, a 250-character base with "_12" and ".jpg" needs 257 characters, so 2 are
        // cut from the base to give 255. If the excess is at least the base length, nothing is cut
        // and the result stays longer than maxLen.
        int lengthNeeded = lengthBeforeExt + suffixStr.length() + sizeOfExtension;
        int lengthDiff = lengthNeeded - maxLen;
        // Shorten the base name to fit maxLen, unless that would remove all of it.
        if (lengthDiff > 0 && lengthDiff < lengthBeforeExt) {
            filename = filename.substring(0, lengthBeforeExt - lengthDiff);
        }
        return filename + suffixStr + extension;
    }

}
