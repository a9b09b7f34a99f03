/*
 * Wraps a native URL checker. The constructor starts the native side with init() and refuses to
 * build the object if init() returns a nonzero status, and finalize releases it with free(). Each
 * public checkUrl call sanitizes the URL, queries the native checker with checkerId and an SMS
 * flag, then stores the URL and its time in a short history. When the result carries the phishing
 * or malware category bit, the store is called unless the history shows a recent repeat, and an
 * optional reporter is notified.
 */
package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.core.TimedEntry;
import com.norsavia.core.UrlCheckCallback;
import com.norsavia.core.StatisticsSender;
import com.norsavia.core.UrlUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@NotObfuscated
public class UrlChecker {
    public static final String URL_LIST_FILENAME = "payment_urls.txt";
    /**
     * Age limit in milliseconds, compared against differences of System.currentTimeMillis values
     * in recordUrl and hasRecentDuplicate.
     */
    public static final long LIFE_TIME_TEMP_URLS = 2000;

    @NotObfuscated
    private int mUrlChecker;

    private final Collection<String> recentUrls = new ArrayList<String>();

    /**
     * 10 is only an initial capacity: the deque grows as needed and is trimmed by age in
     * recordUrl, not by count.
     */
    private final ArrayDeque<TimedEntry> recentChecks = new ArrayDeque<TimedEntry>(10);

    private final StatisticsSender urlStore;
    private final UrlCheckCallback reporter;

    /**
     * Passed to the native checkUrl as its first argument on every call.
     */
    private final int checkerId;


    public UrlChecker(StatisticsSender urlStore, int checkerId) {
        this(urlStore, checkerId, null);
    }


    public UrlChecker(StatisticsSender urlStore, int checkerId, UrlCheckCallback reporter) {
        initState();

        // Fields are assigned only after the native init succeeds; a nonzero status aborts
        // construction with a RuntimeException whose message comes from decodeString.
        if (init() != 0) {
            throw new RuntimeException(decodeString(obfuscatedBytes[21], obfuscatedBytes[17], obfuscatedBytes[21]).intern());
        }

        this.urlStore = urlStore;
        this.checkerId = checkerId;
        this.reporter = reporter;
    }


    private native int init();
    private native void free();
    private native UrlInfo checkUrl(int wrapper, String url, boolean checkSms);

    private void initState() {
    }

    // Drops entries older than LIFE_TIME_TEMP_URLS and remembers the given URL.
    private void recordUrl(String pageUrl) {
        Iterator<TimedEntry> itr = recentChecks.iterator();
        long now = System.currentTimeMillis();

        while (itr.hasNext()) {
            TimedEntry entry = itr.next();
            // The test is strictly greater: with now at 5000, an entry stamped 3000 (age 2000) is
            // kept and one stamped 2900 (age 2100) is dropped.
            if ((now - entry.timestamp) > LIFE_TIME_TEMP_URLS) {
                recentChecks.remove(entry);
            }
        }

        // The new entry goes at the tail, so the deque stays ordered by time, oldest first.
        recentChecks.offer(new TimedEntry(pageUrl, now));
    }

    // True if two neighbouring remembered entries share the same URL within the time window.
    private boolean hasRecentDuplicate() {
        Iterator<TimedEntry> itr = recentChecks.iterator();
        // Must be called only after recordUrl has added an entry; on an empty deque next() throws
        // NoSuchElementException.
        TimedEntry last = itr.next();
        while (itr.hasNext()) {
            TimedEntry curr = itr.next();
            // last is the older neighbour, so for entries added in order the difference is zero or
            // negative. For example, (x,1000) followed by (x,1500) gives -500, and with equal keys
            // the method returns true.
            if ((last.timestamp - curr.timestamp) <= LIFE_TIME_TEMP_URLS) {
                if (last.key.equals(curr.key)) {
                    return true;
                }
            }
            last = curr;
        }

        return false;
    }


    public UrlInfo checkUrl(final String url, final UrlCheckerClientEnum checkerClient) {
        final String normUrl = UrlUtil.sanitizeUrl(url);
        final UrlInfo res = this.checkUrl(checkerId, normUrl, checkerClient == UrlCheckerClientEnum.SmsClient);

        recordUrl(normUrl);

        final long cats = res.mCategories;

        // Each category bit is tested separately, so a URL carrying both bits makes both store
        // calls. The duplicate test runs after recordUrl, so the current URL is already part of
        // the history.
        if ((cats & UrlCategory.Phishing.getMask()) != 0 && !hasRecentDuplicate()) {
            urlStore.isBlacklisted(normUrl);
        }
        if ((cats & UrlCategory.Malware.getMask()) != 0 && !hasRecentDuplicate()) {
            urlStore.isWhitelisted(normUrl);
        }

        if (reporter != null) {
            // onCheckStarted fires after the check has already finished and receives the raw URL,
            // not the sanitized one. onCheckResult fires only when the verdict is exactly 2.
            reporter.onCheckStarted(url);
            if (res.mVerdict == 2)
                reporter.onCheckResult(url, checkerClient, res);
        }

        return res;
    }


    @Override
    protected void finalize() throws Throwable {
        try {
            // free() runs inside try, so super.finalize still runs if the native release throws.
            free();
        }
        finally {
            super.finalize();
        }
    }

    
    // Decodes an obfuscated string constant from the byte table.
    private static String decodeString(int scaleSize, int srcPos, int iterCount) {
        byte[] byteArray = obfuscatedBytes;
        int seed = (scaleSize * 42) + 70;
        int arraySize = 32 - (iterCount << 4);
        int bytePos = (srcPos * 15) + 4;
        byte[] innerArray = new byte[arraySize];
        int arrayPos = 0;
        if (byteArray == null) {
            seed += bytePos + 3;
            bytePos++;
        }
        while (true) {
            innerArray[arrayPos] = (byte)seed;
            if (++arrayPos == arraySize) {
                // The String(byte[], int hibyte) constructor with 0 maps each byte to a char whose
                // high byte is zero.
                return new String(innerArray, 0);
            }

            int delta = byteArray[bytePos++];
            seed += delta + 3;
        }
    }

    private static int spareValue = 135;
    private static final byte[] obfuscatedBytes = { 121, 99, 112, 112, -18, 21, -15, -11, 6, 3, -24, 19, -6, -9, 4, -72, 67, 1, -7, 24, 5, 0, -10, -4, -71, 81, -8, -82, 70, 2, -8, 8, -14, -11, 8, -6, 14, -24, -72, 82, -6, -9, -16, 1, 2, -6, -5, 5, -9, 10 };
}
