/*
 * Update component that deletes one named file from the target directory and then runs the base
 * behaviour, but only when the loaded-file list exists and is empty. Its component name is rebuilt
 * by decode from encodedBytes4.
 */
package com.norsavia.core;

import java.io.File;

class DeletingTask extends BaseUpdateComponent {
    private final String fileName;

    public DeletingTask(File dir, File file, String fileName) {
        // With all arguments 0, decode yields seven bytes starting at 85 and reads table entries
        // from index 4.
        super(decode(0, 0, 0).intern(), dir, file);
        this.fileName = fileName;
    }

    // Decodes an obfuscated string from the encodedBytes4 table
    private static String decode(int i, int i2, int i3) {
        // The length is 2i + 7 and reading starts at entry 2·i2 + 4. Each later byte is the
        // previous one plus the table entry plus 6.
        int stringBase = 85 - i3 * 2;
        int index = i2 * 2 + 4;
        byte[] bArr = encodedBytes4;
        int length = i * 2 + 7;
        byte[] stringArray = new byte[length];
        int last = length - 1;
        int j;

        if (bArr == null) {
            j = 0;
            stringBase = stringBase + last + 6;
            index++;
        } else {
            j = 0;
        }

        while (true) {
            stringArray[j] = (byte) stringBase;
            if (j == last) {
                return new String(stringArray, 0);
            }
            j++;
            stringBase = bArr[index] + stringBase + 6;
            index++;
        }

    }

    @Override
    public void run(ToggleSource toggleSource) {
        // A null list and a non-empty list both skip the deletion and the base run.
        if (this.loadedFiles != null && this.loadedFiles.size() == 0) {
            // The boolean from delete is not checked, so a missing file still leads on to the base
            // run.
            new File(this.targetDir, this.fileName).delete();
            super.run(toggleSource);
        }
    }

    private static final byte[] encodedBytes4 = { 100, 113, -127, -54, 21, -18, -9, 13, -21, 7 };
    private static int unusedCount = 207;
}
