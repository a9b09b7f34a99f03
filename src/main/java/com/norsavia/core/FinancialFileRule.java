/*
 * Plugs a FinancialCategorizer into the BaseScanTask flow. The constructor passes a
 * BaseUpdateComponent, built from a decoded name, a file under rootDir and the categorizer's cache
 * directory, together with a one-element array holding that name. scan hands the database update
 * to the categorizer.
 */
package com.norsavia.core;

import com.dorrarex.components.financialcategorizer.FinancialCategorizer;

import java.io.File;

/**
 * The task for updating database of financial file rule component.
 */
public final class FinancialFileRule extends BaseScanTask {
    private static final byte[] DATA = {44, 77, 23, -7, 12, 2, -11};
    private static int seed = 113;

    /**
     * Same object as the ffr argument; scan asks it for its cache directory again on each call.
     */
    private final FinancialCategorizer categorizer;

    public FinancialFileRule(File rootDir, FinancialCategorizer ffr) {
        // All three decode calls use identical arguments, so the component name, the file name
        // under rootDir and the array entry are the same string.
        super(new BaseUpdateComponent(decode(0, 0, 0).intern(), new File(rootDir, decode(0, 0, 0).intern()),
                ffr.getCacheDir()), new String[] {decode(0, 0, 0).intern()});
        this.categorizer = ffr;
    }

    /**
     * Decodes an obfuscated string from the data table.
     */
    private static String decode(int start, int size, int offset) {
        // Reading starts at 4 - 4*offset and length is 4 - 3*size, so any size above 1 gives a
        // negative length and the array allocation throws. Each later byte adds the next table
        // byte plus 3 to the previous one.
        int position = 4 - offset * 4;
        byte[] data = DATA;
        int current = start * 2 + 65;
        int length = 4 - size * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (data == null) {
            current = current + position + 3;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            out[index] = (byte) current;
            int next = index + 1;
            if (index == last) {
                return new String(out, 0);
            }
            current = data[position] + current + 3;
            position++;
            index = next;
        }
    }

    @Override
    int scan() {
        // Returns the categorizer's updateDatabase result unchanged, using the absolute path of
        // its cache directory.
        return categorizer.updateDatabase(categorizer.getCacheDir().getAbsolutePath());
    }
}
