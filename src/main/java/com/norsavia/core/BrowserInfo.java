/*
 * Holds a fixed catalog of browser descriptions and offers lookups over it. Each entry has a
 * package marker, a history URL string, an optional content URI, a flag and a column name.
 * knownBrowsers holds entries with a content URI; secondaryBrowsers holds entries whose URI is
 * null. The getters pull one field out of knownBrowsers in array order, and the getAll variants
 * append the secondary entries after them. findActiveBrowser matches the foreground task's package
 * against knownBrowsers by substring, while findByPackage needs an exact match and also searches
 * secondaryBrowsers. Every string here is built at class load by decryptString from encodedTable.
 */
package com.norsavia.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Browser;

import java.util.Arrays;

class BrowserInfo {
    /**
     * History URL string; collected index-aligned by getHistoryUrls and getAllHistoryUrls.
     */
    public final String historyUrl;
    /**
     * Compared by substring in findActiveBrowser and by equals in findByPackage.
     */
    public final String packageMarker;
    /**
     * Content URI that BrowserHistoryObserver queries for rows; null for every secondary entry.
     */
    public final Uri bookmarksUri;
    /**
     * Collected index-aligned with historyUrl by getColumnNames and getAllColumnNames.
     */
    public final String columnName;
    /**
     * Set to 0 or 1 in the tables below; nothing in this class reads it.
     */
    public final int flags;

    public BrowserInfo(String aPackageMarker, String aHistoryUrl, Uri aBookmarksUri, int aFlags, String columnName) {
        historyUrl = aHistoryUrl;
        bookmarksUri = aBookmarksUri;
        packageMarker = aPackageMarker;
        flags = aFlags;
        this.columnName = columnName;
    }

    /**
     * Read by decryptString from index 622 - offset onward. Single entries are also used directly
     * as arguments in the table definitions below, so editing a byte can change both the strings
     * and the arguments that produce them.
     */
    private static final byte[] encodedTable = new byte[] {
            42, 35, -67, 13, 18, 4, -57, 81, -18, 19, -4, 7, 25, -68, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 75, 2, 5, 17, -69, 70, -2, 24, -68, 57, 21, 6, -60, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0, 1, -48, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 57, 24, 8, 4, -63, 58, 22, 3, 14, 2, -8, 19, 43, 16, 3, 4, -2, 9, -5, -51, 69, 8, 17, -11, 9, 6, -5, -45, 62, 9, 15, -7, 7, 15, 15, 23, -2, 20, 4, 2, -67, 40, 54, 3, 14, 2, -8, 19, 14, 19, -4, 7, 25, -82, 40, 54, 3, 14, 2, -8, 19, 18, 4, -57, 57, 19, -4, 20, 3, 0, 1, -48, 58, 22, 3, 14, 2, -8, 19, 51, -8, 25, -78, 40, 54, 3, 14, 2, -8, 19, 18, 4, -57, 71, 7, -5, 19, -11, -45, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 71, 7, -5, 19, -11, -45, 69, 2, 11, 1, -53, 57, 19, -4, 20, 3, 0, 1, -48, 26, 54, 3, 14, 2, -8, 19, 43, 16, 3, 4, -2, -63, 40, 41, 21, -13, 18, 4, -57, 71, 7, -5, 19, -11, -45, 69, 2, 11, 1, -53, 70, -7, 25, -5, 19, -11, 18, 4, -57, 75, -8, 4, -47, 57, 19, -4, 20, 3, 0, 1, -48, 57, 21, 6, -60, 75, -11, 22, 3, 14, 2, -8, 19, 18, 4, -57, 75, -8, 4, -47, 57, 19, -4, 20, 3, 0, 1, -48, 57, 21, 6, -60, 75, -11, 22, 3, 14, 2, -8, 19, -62, 43, -11, 54, 3, 14, 2, -8, 19, -31, 26, 14, 11, -39, 40, 23, -5, 19, -7, 17, 11, 41, 15, -7, 7, 15, 15, 18, 4, -57, 58, 19, -8, 25, -12, 22, 3, 14, 2, -8, 19, -62, 62, 18, -7, 6, -49, 26, 54, 3, 14, 2, -8, 19, -43, 40, 23, -5, 19, -7, 17, 11, 18, 4, -57, 71, 7, -5, 19, -11, -45, 39, 39, -5, 19, -11, 43, 12, -9, 19, 2, -3, 21, 19, -4, 20, 3, 0, 1, -48, 72, -5, 19, 1, 2, 16, 6, -4, 12, 5, -58, 31, 4, 21, 17, -5, -13, 24, -2, 14, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0, 1, -48, 57, 21, 6, 9, -63, 59, 11, 16, 3, 4, -2, -49, 37, 26, 14, 11, 8, 23, -5, 19, -7, 17, 11, 18, 4, -57, 59, 11, 16, 3, 4, -2, -49, 58, 9, 21, -13, 39, -5, 19, -11, 9, -5, -51, 69, 8, 17, -11, 9, 6, -5, -45, 62, 9, 15, -7, 7, 15, 15, -68, 25, 53, 6, 18, 4, -57, 58, 19, -8, 25, -12, 22, 3, 14, 2, -8, 19, -62, 62, 18, -7, 6, 39, -5, 19, -11, -59, 51, 34, 11, 1, 18, 4, -57, 81, -18, 19, -4, 7, 25, -68, 58, 22, 3, 14, 2, -8, 19, -62, 49, 14, 19, -4, 7, 25, -48, 54, 3, 14, 2, -8, 19, -43, 40, 23, -5, 19, -7, 17, 11, 18, 4, -57, 57, 19, -4, 20, 3, 0, 1, -48, 59, 11, 16, 3, 4, -2, 18, 4, -57, 64, 18, -11, -47, 75, -8, 15, 11, -8, -49, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 64, 18, -11, -47, 75, -8, 15, 11, -8, -49, 58, 22, 3, 14, 2, -8, 19, -62, 26, 54, 3, 14, 2, -8, 19, -43, 40, 23, -5, 19, -7, 17, 11, 18, 4, -57, 57, 19, -4, 20, 3, 0, 1, -48, 58, 22, 3, 14, 2, -8, 19, -62, 26, 54, 3, 14, 2, -8, 19, -43, 40, 23, -5, 19, -7, 17, 11
    };

    /**
     * Static fields are initialized in textual order. seed and encodedTable must stay declared
     * above knownBrowsers and secondaryBrowsers; otherwise seed would still be 0 and encodedTable
     * null while the entries are built. seed & 0x63 evaluates to 33 (189 is 10111101, 0x63 is
     * 01100011).
     */
    private static int seed = 189;

    // Entries with a content URI that can be queried
    static final BrowserInfo[] knownBrowsers = {
            new BrowserInfo(decryptString(seed & 0x63, seed & 0x3f6, encodedTable[51] - 1),
                    decryptString(seed & 0x63, 221, encodedTable[392] - 1),
                    BrowserWebFilter.cookiesUri,
                    0,
                    decryptString(encodedTable[60], encodedTable[60] | 0x19e, encodedTable[35])),
            new BrowserInfo(decryptString(seed & 0x63, encodedTable[381] + 1, encodedTable[3]),
                    decryptString(seed & 0x63, 221, encodedTable[392] - 1),
                    BrowserWebFilter.searchUri,
                    0,
                    decryptString(encodedTable[60], 538, encodedTable[60])),
            new BrowserInfo(decryptString(seed & 0x63, encodedTable[381] + 1, encodedTable[3]),
                    decryptString(seed & 0x63, 221, encodedTable[392] - 1),
                    BrowserWebFilter.historyUri,
                    0,
                    decryptString(encodedTable[60], 538, encodedTable[60])),
            new BrowserInfo(decryptString(seed & 0x63, 385, encodedTable[107]),
                    decryptString(seed & 0x63, 358, seed & 0x6e),
                    BrowserWebFilter.downloadsUri,
                    0,
                    decryptString(encodedTable[11], encodedTable[11] | 0xf8, encodedTable[16])),
            new BrowserInfo(decryptString(seed & 0x63, (seed & 0x63) | 0x1c8, encodedTable[17]),
                    decryptString(seed & 0x63, encodedTable[59], encodedTable[59] | 0x1e),
                    Browser.BOOKMARKS_URI,
                    1,
                    decryptString(encodedTable[11], encodedTable[11] | 0xf8, encodedTable[16])),
            new BrowserInfo(decryptString(seed & 0x63, 578, encodedTable[34]),
                    decryptString(seed & 0x63, encodedTable[59], encodedTable[59] | 0x1e),
                    Browser.BOOKMARKS_URI,
                    1,
                    decryptString(encodedTable[11], encodedTable[11] | 0xf8, encodedTable[16])),
            new BrowserInfo(decryptString(seed & 0x63, 601, encodedTable[9]),
                    decryptString(seed & 0x63, encodedTable[59], encodedTable[59] | 0x1e),
                    Browser.BOOKMARKS_URI,
                    1,
                    decryptString(encodedTable[11], encodedTable[11] | 0xf8, encodedTable[16])),
            new BrowserInfo(decryptString(seed & 0x63, seed & 0x7a, encodedTable[85]),
                    decryptString(seed & 0x63, (seed & 0x63) + 3, (seed & 0x63) + 3 - 4),
                    BrowserWebFilter.historyListUri,
                    1,
                    decryptString(encodedTable[11], encodedTable[11] | 0xf8, encodedTable[16])),
            new BrowserInfo(decryptString(seed & 0x63, (seed & 0x63) | 0x208, encodedTable[51]),
                    decryptString(seed & 0x63, encodedTable[59], encodedTable[59] | 0x1e),
                    Browser.BOOKMARKS_URI,
                    1,
                    decryptString(encodedTable[11], encodedTable[11] | 0xf8, encodedTable[16])),
            new BrowserInfo(decryptString(seed & 0x63, (seed & 0x63) | 0x208, encodedTable[51]),
                    decryptString(seed & 0x63, encodedTable[59], encodedTable[59] | 0x1e),
                    BrowserWebFilter.settingsUri,
                    1,
                    decryptString(encodedTable[11], encodedTable[11] | 0xf8, encodedTable[16])),
            new BrowserInfo(decryptString(seed & 0x63, (seed & 0x63) | 0x1c8, encodedTable[17]),
                    decryptString(seed & 0x63, encodedTable[59], encodedTable[59] | 0x1e),
                    BrowserWebFilter.mainUri,
                    1,
                    decryptString(encodedTable[15], 515, encodedTable[89])),
            };
    // Entries without a content URI
    static final BrowserInfo[] secondaryBrowsers = {
            new BrowserInfo(decryptString(seed & 0x63, 460, encodedTable[368]),
                    decryptString(seed & 0x63, 269, encodedTable[51] - 1),
                    null,
                    0,
                    decryptString(encodedTable[3], 166, encodedTable[59])),
            new BrowserInfo(decryptString(seed & 0x63, 405, encodedTable[85]),
                    decryptString(seed & 0x63, 444, encodedTable[12]),
                    null,
                    0,
                    decryptString(encodedTable[3], 121, encodedTable[26])),
            new BrowserInfo(decryptString(-encodedTable[99], 533, encodedTable[17]),
                    decryptString(-encodedTable[99], 162, encodedTable[4]),
                    null,
                    0,
                    decryptString(encodedTable[5], encodedTable[5] | 0x132, encodedTable[18])),
            new BrowserInfo(decryptString(seed & 0x63, 618, encodedTable[3]),
                    decryptString(seed & 0x63, 112, encodedTable[1]),
                    null,
                    0,
                    decryptString(encodedTable[107], 502, encodedTable[89])),
            new BrowserInfo(decryptString(seed & 0x63, seed & 0x3ce, encodedTable[102]),
                    decryptString(seed & 0x63, 304, encodedTable[392]),
                    null,
                    0,
                    decryptString(encodedTable[59], encodedTable[59] | 0x1d7, encodedTable[11])),
            };

    /**
     * Returns knownBrowsers' URLs followed by secondaryBrowsers' URLs. With 11 known and 5
     * secondary entries the array has 16 slots, and slot 11 holds secondaryBrowsers[0].historyUrl.
     */
    public static String[] getAllHistoryUrls() {
        String[] result = getHistoryUrls();
        String[] partialResult = new String[secondaryBrowsers.length];
        for (int i = 0; i < partialResult.length; ++i) {
            partialResult[i] = secondaryBrowsers[i].historyUrl;
        }

        // copyOf grows the array and pads it with nulls. arraycopy then fills the tail starting at
        // result.length - partialResult.length, which is 11 here.
        result = Arrays.copyOf(result, result.length + partialResult.length);
        System.arraycopy(partialResult, 0, result, result.length - partialResult.length, partialResult.length);

        return result;
    }

    public static String[] getAllColumnNames() {
        // Same ordering as getAllHistoryUrls, so index i in both arrays refers to the same entry.
        String[] result = getColumnNames();
        String[] partialResult = new String[secondaryBrowsers.length];
        for (int i = 0; i < partialResult.length; ++i) {
            partialResult[i] = secondaryBrowsers[i].columnName;
        }

        result = Arrays.copyOf(result, result.length + partialResult.length);
        System.arraycopy(partialResult, 0, result, result.length - partialResult.length, partialResult.length);

        return result;
    }

    public static BrowserInfo findActiveBrowser(Context context) {

        // Returns null when the calling process lacks the permission named by the decoded string,
        // before any task lookup.
        if (context.checkCallingOrSelfPermission(decryptString(encodedTable[392], 248, encodedTable[107]))
                != PackageManager.PERMISSION_GRANTED)
            return null;

        // Takes the top activity of the single most recent task. An empty task list would make
        // get(0) throw IndexOutOfBoundsException.
        ComponentName cn = ((ActivityManager.RunningTaskInfo) (
                (ActivityManager) context.getSystemService(decryptString(encodedTable[392], seed - 2, encodedTable[16]))
        )
                .getRunningTasks(1).get(0)).topActivity;

        // The first entry whose marker is a substring of the package wins. The second and third
        // entries decode their markers from identical arguments, so the third is never returned
        // here or by findByPackage. The same holds for the ninth entry over the tenth.
        for (BrowserInfo bi : knownBrowsers) {
            if (cn.getPackageName().contains(bi.packageMarker))
                return bi;
        }

        return null;
    }

    public static BrowserInfo findByPackage(String packageName) {
        // A null name returns null instead of failing on equals.
        if (packageName == null)
            return null;

        // knownBrowsers is searched before secondaryBrowsers, so on an equal marker a known entry
        // takes precedence.
        for (BrowserInfo bi : knownBrowsers) {
            if (bi.packageMarker.equals(packageName))
                return bi;
        }

        for (BrowserInfo bi : secondaryBrowsers) {
            if (bi.packageMarker.equals(packageName))
                return bi;
        }

        return null;
    }

    public static String[] getColumnNames() {
        // Builds a new array on each call, with columnNames[i] taken from knownBrowsers[i].
        String[] columnNames = new String[knownBrowsers.length];
        for (int i = 0; i < columnNames.length; ++i) {
            columnNames[i] = knownBrowsers[i].columnName;
        }

        return columnNames;
    }

    public static String[] getHistoryUrls() {
        // Builds a new array on each call, with historyUrls[i] taken from knownBrowsers[i].
        String[] historyUrls = new String[knownBrowsers.length];
        for (int i = 0; i < historyUrls.length; ++i) {
            historyUrls[i] = knownBrowsers[i].historyUrl;
        }

        return historyUrls;
    }

    // Builds a string by walking the table from the given position.
    private static String decryptString(int xor, int offset, int length) {
        // Produces length + 5 bytes. Reading starts at table index 622 - offset, the first byte is
        // xor + 66, and each following byte adds encodedTable[j] - 6. For example, offset 221
        // starts reading at index 401, and a call with length L reads L + 4 table entries. So 622
        // - offset + length + 4 must not exceed the table size.
        int ms = 6;
        byte[] bytes = new byte[length + 5];
        int k = 622 - offset;
        int j = k;
        int n = bytes.length - 1;
        int i = -1;
        xor += 66;
        if (encodedTable == null) {
            j++;
            xor += k - ms;
        }

        while (true) {
            i++;
            bytes[i] = (byte) xor;
            if (i == n) {
                // Returns once the last slot is filled, so the final byte reads no table entry.
                // Interning makes equal decoded strings share one instance.
                return new String(bytes, 0).intern();
            }

            xor += encodedTable[j++] - ms;
        }
    }
}
