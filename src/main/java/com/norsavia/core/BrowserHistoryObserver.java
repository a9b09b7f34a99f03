/*
 * Watches a browser content provider and, when protection is on, finds the URL the browser most
 * recently touched and passes it to the owning filter's performUrlScan together with this
 * browser's BrowserInfo. onChange first tries the filter's current-URL reader, but only when the
 * changed URI equals the search URI. Otherwise, or when that read yields nothing, it falls back to
 * queryLastUrl, which reads the last row of the browser's bookmarks URI. lastUrl carries state
 * between callbacks, so an unchanged last row produces no new URL.
 */
package com.norsavia.core;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

class BrowserHistoryObserver extends ContentObserver {
    /**
     * Owning filter; supplies the Context, the protection switch and the scan entry point used
     * below.
     */
    final BrowserWebFilter owner;

    private final BrowserInfo browserInfo;
    /**
     * Second-column value of the last row already reported; queryLastUrl compares against it so
     * the same row is not returned twice.
     */
    private String lastUrl = decryptString(69, 1, 0);

    public BrowserHistoryObserver(BrowserWebFilter bwf, BrowserInfo info) {
        super(null);
        owner = bwf;
        browserInfo = info;
    }

    /**
     * Returns column 0 of the cursor's last row only when its column 1 differs from lastUrl, and
     * then stores that column 1 value. It returns null for a null cursor, an empty cursor or an
     * unchanged row. The selection string ends with the current time in milliseconds, so it
     * differs on every call.
     */
    private String queryLastUrl() {
        Cursor cr = null;
        String targetUrl = null;

        try {
            cr = owner.context.getContentResolver().query(browserInfo.bookmarksUri,
                    new String[] {
                            decryptString(0, -1, -encodedKey[22]),
                            decryptString(offset - 1, (offset - 1) & 7, -encodedKey[8]),
                    },
                    decryptString(offset - 1, (offset - 1) >>> 2, ((offset - 1) >>> 2) + 3) + System.currentTimeMillis(),
                    null,
                    decryptString(offset - 1, encodedKey[15], encodedKey[15] - 4));

            // moveToLast is false for an empty result, which is treated the same as a null cursor.
            if (cr == null || !cr.moveToLast())
                return null;

            if (!lastUrl.equals(cr.getString(1))) {
                targetUrl = cr.getString(0);
                lastUrl = cr.getString(1);
            }
        } finally {
            // Runs on the early return and on exceptions too, so the cursor is closed on every
            // path.
            if (cr != null) {
                cr.close();
             }
        }

        return targetUrl;
    }

    /**
     * Maps its arguments onto decodeString: reading starts at table index index + 4, the result
     * has count + 1 bytes, and the first byte is 117 - seed.
     */
    private static String decryptString(int seed, int index, int count) {
        return decodeString(encodedKey, index + 4, count + 1, (117 - seed));
    }

    private static final byte[] encodedKey = {
            102, 101, 97, 124, -15, -12, -15, -37, -3, -15, -37, -3, 51, -46, -19, 11, -15, -37, -3, 51, -51, -36, -2
    };

    /**
     * Subtracted at every step of decodeString on top of the table byte, so changing it changes
     * every string decoded in this class.
     */
    private static int offset = 18;

    // Builds a string by walking the key table from the given position.
    private static String decodeString(byte[] encsource, int sidx, int count, int seed) {
        // Each output byte is the running seed. After a byte is written, sidx advances and the
        // table byte at the new sidx, plus offset, is subtracted. count must be at least 1,
        // because count 0 makes ms[0] throw ArrayIndexOutOfBoundsException.
        byte[] ms = new byte[count];
        if (encsource == null) {
            seed += (-count) - (offset);
            for (int i = 0;;) {
                ms[i] = (byte)seed;
                if (++i == count) break;
                sidx++;
                seed += (-encsource[sidx]) - (offset);
            }
        } else {
            for (int i = 0;;) {
                ms[i] = (byte)seed;
                if (++i == count) break;
                sidx++;
                seed += (-encsource[sidx]) - (offset);
            }
        }

        // The hibyte constructor with 0 turns each byte into the char of its unsigned value, 0 to
        // 255. intern returns the shared instance for equal strings.
        return new String(ms, 0).intern();
    }

    @Override
    public void onChange(boolean selfChange) {
        // Forwards with a null URI, so the search-URI branch is skipped and the row query is used.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Ignores changes caused by this observer itself, and does nothing while the owner's
        // protection is off.
        if (selfChange || !owner.isProtectionEnabled()) {
            return;
        }

        String targetUrl = null;
        // Below KITKAT the current-URL read is skipped entirely, and only the row query is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (uri != null && uri.equals(BrowserWebFilter.searchUri))
                targetUrl = BrowserWebFilter.readCurrentUrl(owner.context);
        }

        // A null or empty result from the reader falls back to the provider query.
        if (TextUtils.isEmpty(targetUrl))
            targetUrl = queryLastUrl();

        // Parsing or scan failures from TargetUrl or performUrlScan are swallowed, so an
        // unparsable URL simply goes unscanned.
        try {
            owner.performUrlScan(new TargetUrl(targetUrl), browserInfo, false);
        } catch (URISyntaxException | MalformedURLException ignored) { }
    }
}
