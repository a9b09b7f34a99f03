/*
 * Wraps an IndexUpdateComponent over a subdirectory of the pending directory. When scanned, it
 * resets the emulator engine and, on success, stores a mode number read from a manifest in the
 * available directory.
 */
package com.norsavia.core;

import com.norsavia.antivirus.impl.EmulatorManager;

import java.io.File;

public class EmulatorUpdateStep extends BaseScanTask {
    private final File baseDir;

    public EmulatorUpdateStep(File pendingDir, File availableDir) {
        super(new IndexUpdateComponent(new File(pendingDir, decode(0, 0, 0).intern()), availableDir), new String[]{decode(0, 0, 0).intern()});
        baseDir = availableDir;
    }

    @Override
    int scan() {
        int result_code;
        HealthcareInfoFactory healthcareInfo = HealthcareInfoFactory.getInstance();
        EmulatorManager engine = EmulatorManager.getInstance();

        // reset emulator
        result_code = engine.reset();

        // The mode is refreshed only after a reset returning 0; any other code is returned
        // unchanged and leaves the stored mode as it was.
        if (result_code == 0) {
            // update mode in storage
            healthcareInfo.setMode(JarManifestReader.readManifestInt(new File(baseDir, decode((key3 & 7), key3 & 7, key3 & 7).intern())));
            healthcareInfo.flush();
        }
        return result_code;
    }

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decode(int num1, int num2, int num3) {
        byte[] container = encodedPaths;
        // Output length is num1 * 3 + 4 and the first byte is num3 * 43 + 69; each later byte adds
        // the next table entry minus one, starting at index 10 - num2 * 6.
        byte[] outStr = new byte[num1 * 3 + 4];
        int last = outStr.length - 1;
        int value = num3 * 43 + 69;
        int k = 10 - num2 * 6;
        int i = 0;
        if (container == null) {
            value = last + k - 1;
            k++;
        }
        while (true) {
            outStr[i] = (byte) value;
            if (i == last) {
                return new String(outStr, 0);
            }
            value = container[k] + value - 1;
            k++;
            i++;
        }
    }

    private static int key3 = 209;
    private static final byte[] encodedPaths = new byte[]{10, 70, -111, 18, -11, 10, -62, 61, -8, 18, 9, 9, -7};
}
