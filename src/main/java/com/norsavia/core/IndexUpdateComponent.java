/*
 * Specializes the base move-and-restore component for database files. prepare stores the current
 * time as the offset and then runs the base prepare. isReady renames files that hold zip content,
 * deletes matching database files when no newer valid index is present, and then moves the source
 * contents into the target directory. The backup list from that move becomes pendingFiles, so the
 * base prepare later checksums it. Moved files with a given suffix are made executable for their
 * owner.
 */
package com.norsavia.core;

import com.norsavia.shared.FileFormatRecognizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

class IndexUpdateComponent extends BaseUpdateComponent {

    public IndexUpdateComponent(File source, File target) {
        super(decode(43, 3, encodedPaths[6]), source, target);
    }

    private boolean hasValidIndex(File baseDir) {
        // An index is valid only if the file exists, its manifest has the named attribute and its
        // manifest number is strictly greater than the mode stored by EmulatorUpdateStep. For
        // example, with a stored mode of 5, an index number of 5 fails.
        File index = new File(baseDir, decode(1 + encodedPaths[27], encodedPaths[25], encodedPaths[25] >>> 2));
        return index.exists()
                && JarManifestReader.readManifestAttribute(index, decode(seed & 0x28, 1 + encodedPaths[27], 1 + encodedPaths[27])) != null
                && JarManifestReader.readManifestInt(index) > HealthcareInfoFactory.getInstance().getMode();
    }

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decode(int num1, int num2, int num3) {
        byte[] container = encodedPaths;
        // Length is 10 - num3 and the first byte is 112 - num1; each later byte subtracts the next
        // table entry and adds two, reading from index 19 - num2. The result is interned here.
        byte[] outStr = new byte[10 - num3];
        int k = 19 - num2;
        int value = 112 - num1;
        int i = 0;
        if (container == null) {
            value = -outStr.length + k + 2;
            k++;
        }
        while (true) {
            outStr[i] = (byte) value;
            if (++i == outStr.length) {
                return new String(outStr, 0).intern();
            }
            value = -container[k] + value + 2;
            k++;
        }
    }

    @Override
    public void prepare(ToggleSource datas) {
        // store current time
        HealthcareInfoFactory.getInstance().setOffset(new Date().getTime());
        super.prepare(datas);
    }

    @Override
    public boolean isReady() {

        try {
            // rename zip files before use
            renameZipFiles(sourceDir);

        } catch (IOException e) {
            return false;
        }

        // no valid newer index found
        if (!hasValidIndex(sourceDir)) {
            // drop old file
            for (File dbFile : sourceDir.listFiles()) {
                String name = dbFile.getName();
                if (name.contains(decode(encodedPaths[21], encodedPaths[7], -encodedPaths[8]))
                        ||
                        name.contains(decode(encodedPaths[21], encodedPaths[6], encodedPaths[6]))) {
                    if (!dbFile.delete()) {
                        // unable to handle update now
                        return false;
                    }
                }
            }
        }

        ArrayList<File> backup = new ArrayList<File>();
        // Unlike the base isReady, this move runs even when the source is empty, and initialized
        // stays false. The recorded backup list replaces pendingFiles and sets hasNewFiles, which
        // lets prepare pass its order check.
        loadedFiles = FileUtils.moveFilesRecording(sourceDir, targetDir, backup);
        setPendingFiles(backup);

        if (loadedFiles != null) {
            for (File lib : targetDir.listFiles()) {
                if (lib.getName().endsWith(decode(encodedPaths[21], encodedPaths[7], -encodedPaths[8]))) {
                    lib.setExecutable(true, true);
                }
            }
            return true;
        }
        return false;
    }

    private void renameZipFiles(File baseDir) throws IOException {
        for (File dbFile : baseDir.listFiles()) {
            String name = dbFile.getName();

            // A file is considered when its name lacks one marker or ends with a given suffix. It
            // is renamed only if its content is recognized as a zip. name.replace swaps every
            // occurrence of the suffix text, not just the trailing one. A failed rename throws
            // IOException and stops the loop.
            if (!name.contains(decode(encodedPaths[21], encodedPaths[7], -encodedPaths[26])) ||
                    name.endsWith(decode(encodedPaths[21], -encodedPaths[12], -encodedPaths[12] & 0x38))) {

                if (FileFormatRecognizer.isZip(dbFile.getAbsolutePath())) {
                    String newName;

                    if (name.endsWith(decode(encodedPaths[21], -encodedPaths[12], -encodedPaths[12] & 0x38))) {
                        newName = name.replace(decode(encodedPaths[21], -encodedPaths[12], -encodedPaths[12] & 0x38),
                                decode(encodedPaths[21], encodedPaths[6], encodedPaths[6]));
                    } else {
                        newName = name + decode(encodedPaths[21], encodedPaths[6], encodedPaths[6]);
                    }

                    if (!dbFile.renameTo(new File(dbFile.getParentFile(), newName))) {
                        throw new IOException();
                    }
                }
            }
        }
    }

    private static int seed = 240;
    private static final byte[] encodedPaths = new byte[]{41, 74, -25, 76, -58, -67, 6, 14, -7, 65, -58, 11, -15, -58, 11, -15, -6, -6, 10, -18, -7, 66, -39, -13, -7, 12, -9, -1};
}
