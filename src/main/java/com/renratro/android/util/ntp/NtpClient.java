package com.renratro.android.util.ntp;

import android.os.SystemClock;
import android.text.format.DateUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Performs NTP time queries.
 *
 * Provides a static method for retrieving the current network time that it acquired via NTP.
 *
 * This class is thread-safe.
 */
public class NtpClient {
    /**
     * Time servers, queried in order until one answers.
     */
    private static final String[] NTP_SERVERS = new String[] {
        "0.north-america.pool.ntp.org",
        "1.north-america.pool.ntp.org",
        "2.north-america.pool.ntp.org",
        "3.north-america.pool.ntp.org",
    };

    private static Logger log = LoggerFactory.a(NtpClient.class);
    /**
     * Null until the first successful refresh; a failed refresh leaves the previous value in
     * place.
     */
    private static CachedTime cachedTime;

    /**
     * The current network time in ms since epoch.
     *
     * @return -1 if time could not be synced ever; otherwise the synced time.
     */
    public static synchronized long getNetworkTime() {
        if (cachedTime == null) {
            return -1;
        }

        return cachedTime.getCurrentTime();
    }

    public static synchronized void refresh() {
        // At most one network query per hour; a fresh cache returns without I/O.
        if (cachedTime != null && !cachedTime.isStale()) {
            log.a("Using cached network time.");
            return;
        }

        SntpClient sntp = new SntpClient();
        if (queryServers(sntp)) {
            log.a("Successfully retrieved network time.");
            cachedTime = new CachedTime(sntp.getNetworkTime(), sntp.getElapsedAtSync());
        } else {
            log.c("Failed to retrieve network time.");
        }
    }

    /**
     * The system property "ntp.servers" (comma-separated, may be empty) replaces the list, so that a
     * run on a machine without these hosts points the client at its own servers or at none.
     */
    private static String[] servers() {
        String setting = System.getProperty("ntp.servers");
        if (setting == null) {
            return NTP_SERVERS;
        }
        return setting.trim().isEmpty() ? new String[0] : setting.trim().split("\\s*,\\s*");
    }

    private static boolean queryServers(SntpClient sntp) {
        boolean success = false;
        for (String server : servers()) {
            // 7000 ms per server, so four silent servers block for about 28 s while the class lock
            // is held, stalling getNetworkTime too.
            if (sntp.requestTime(server, 7000)) {
                success = true;
                break;
            }
        }
        return success;
    }

    private static class CachedTime {
        private long baseTime;
        private long elapsedAtSync;

        private CachedTime(long baseTime, long elapsedAtSync) {
            this.baseTime = baseTime;
            this.elapsedAtSync = elapsedAtSync;
        }

        public long getCurrentTime() {
            // The monotonic elapsed clock ignores device wall-clock changes. Example: synced at
            // 1,000,000 when elapsed was 50,000; at elapsed 80,000 this returns 1,030,000.
            return baseTime + SystemClock.elapsedRealtime() - elapsedAtSync;
        }

        public boolean isStale() {
            // Stale once more than one hour has passed since the sync.
            return SystemClock.elapsedRealtime() - elapsedAtSync > DateUtils.HOUR_IN_MILLIS;
        }
    }
}
