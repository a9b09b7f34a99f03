/*
 * Holds four BaseUpdateComponent items and applies every ScanGroup call to all of them. Each item
 * gets a decoded name and a file of that name under dirA, plus dirB. prepare and run forward to
 * each item in list order. isReady is true only if every item is ready, isNeeded is true if any
 * item is needed, and both stop at the first item that decides the answer.
 */
package com.norsavia.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ScanTargetGroup implements ScanGroup {
    private static int cipherSeed = 99;
    private List<BaseUpdateComponent> scanTasks = new ArrayList<>();
    private final File dirA;
    private final File dirB;

    public ScanTargetGroup(File dirA, File dirB)
    {
        this.dirA = dirA;
        this.dirB = dirB;
        // Each name is decoded twice with the same arguments, once as the item name and once as
        // the file name under dirA, so both match; intern() makes them share one instance.
        scanTasks.add(new BaseUpdateComponent(decrypt(data[7] + 1, -data[5], -data[5]).intern(), new File(this.dirA, decrypt(data[7] + 1, -data[5], -data[5]).intern()), this.dirB));
        scanTasks.add(new BaseUpdateComponent(decrypt(data[8] - 1, data[5] + 1, data[5] + 1).intern(), new File(this.dirA, decrypt(data[8] - 1, data[5] + 1, data[5] + 1).intern()), this.dirB));
        scanTasks.add(new BaseUpdateComponent(decrypt(7, -data[5], -data[5] + 4).intern(), new File(this.dirA, decrypt(7, -data[5], -data[5] + 4).intern()), this.dirB));
        scanTasks.add(new BaseUpdateComponent(decrypt(data[5] + 1, data[5] + 1, data[5] + 1 + 5).intern(), new File(this.dirA, decrypt(data[5] + 1, data[5] + 1, data[5] + 1 + 5).intern()), this.dirB));
    }

    /** Decodes an obfuscated string from the cipher table. */
    private static String decrypt(int h, int i, int j) {
        // The first byte is 83 - 8*i, and each later byte adds 5 minus the table byte, reading
        // from index 16 - h. The result has j + 3 bytes.
        int start = 16 - h;
        byte[] source = data;
        int prevKey = 83 - i * 8;
        int length = j + 3;
        byte[] res = new byte[length];
        int current;
        int pos;
        if (source == null) {
            current = start;
            current++;
            prevKey = -start + prevKey + 5;
            pos = 0;
        }
        else {
            current = start;
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            res[pos] = (byte) prevKey;
            if (next == length) {
                return new String(res, 0);
            }
            byte b = source[current];
            current++;
            prevKey = -b + prevKey + 5;
            pos = next;
        }
    }

    private final static byte[] data = new byte[] {
            36, 112, -78, -40, 3, -1, 16, 11, 10, 3, -1, 16, 33,
            -34, 11, 10, 11, 10, 33, -26, 3, -1, 16
    };

    @Override
    public void prepare(ToggleSource toggleSource) {
        for (BaseUpdateComponent scanTask : scanTasks) {
            scanTask.prepare(toggleSource);
        }
    }

    @Override
    public boolean isReady() {
        // Starts true and turns false at the first item that is not ready.
        boolean res = true;
        for (BaseUpdateComponent scanTask : scanTasks) {
            if (!scanTask.isReady()) {
                res = false;
                break;
            }
        }
        return res;
    }

    @Override
    public void run(ToggleSource toggleSource) {
        for (BaseUpdateComponent scanTask : scanTasks) {
            scanTask.run(toggleSource);
        }
    }

    @Override
    public boolean isNeeded() {
        // Starts false and turns true at the first item that needs work.
        boolean res = false;
        for (BaseUpdateComponent scanTask : scanTasks) {
            if (scanTask.isNeeded()) {
                res = true;
                break;
            }
        }
        return res;
    }
}
