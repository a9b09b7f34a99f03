/*
 * Scan task that checks one data file against EmulatorStorage's record of its path and
 * modification time, and requires a loadable DatedFileRecord for it. A static block builds the
 * default target names once at class load. The constructor passes those names and a
 * ScanTargetGroup over both directories to BaseScanTask, whose evaluate() then calls scan().
 */
package com.norsavia.core;

import java.io.File;

public final class FileScanTask extends BaseScanTask {
    private final static byte[] cipherBytes = new byte[] {
            114, 79, -60, 7, 3, -1, 16, 11, 10, 3, -1, 16, 33,
            -34, 11, 10, 11, 10, 33, -26, 3, -1, 16
    };

    private static int cipherSeed = 76;

    private final File dataFile;

    static {
        String[] stringArr = new String[4];
        int num = cipherSeed & 0x3f;
        stringArr[0] = decrypt(num, num & 0x17, -cipherBytes[5]).intern();
        num = cipherBytes[8] - 1;
        stringArr[1] = decrypt(num, num - 4, num - 9).intern();
        stringArr[2] = decrypt(cipherBytes[3], cipherBytes[5] + 1, -cipherBytes[5]).intern();
        num = cipherBytes[5] + 1;
        stringArr[3] = decrypt(num, num, num ).intern();
        defaultTargetNames = stringArr;
    }

    public FileScanTask(File dirA, File dirB)
    {
        super(new ScanTargetGroup(dirA, dirB), defaultTargetNames);
        dataFile = dirB;
    }

    /** Decodes an obfuscated string from the cipher table. */
    private static String decrypt(int h, int i, int j) {
        // The first byte is 83 - 8*j, and each later byte is the previous one plus 5 minus
        // cipherBytes[current], reading from index 16 - h. The output has 8 - i bytes.
        int prevKey = 83 - j * 8;
        int start = 16 - h;
        byte[] source = cipherBytes;
        int pos = -1;
        int length = 8 - i;
        byte[] res = new byte[length];
        int last = length - 1;
        int current;
        if (source == null) {
            current = start;
            current++;
            prevKey = -prevKey + start + 5;
        }
        else {
            current = start;
        }
        while (true) {
            pos++;
            res[pos] = (byte) prevKey;
            if (pos == last) {
                return new String(res, 0);
            }
            byte b = source[current];
            current++;
            prevKey = -b + prevKey + 5;
        }
    }

    private final static String[] defaultTargetNames;

    @Override
    int scan()
    {
        // lastModified() is in milliseconds, so dividing by 1000 passes whole seconds; for
        // example, 1500 ms becomes 1.
        int result = EmulatorStorage.getInstance().checkFile(dataFile.getAbsolutePath(), dataFile.lastModified() / 1000);
        // A 0 from storage becomes 6 when no DatedFileRecord can be loaded from the file, so a
        // matching record without readable file data still fails.
        if ((result == 0) && (DatedFileRecord.loadRecord(dataFile) == null))
            result = 6;

        return result;
    }
}
