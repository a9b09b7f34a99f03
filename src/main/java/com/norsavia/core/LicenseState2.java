/*
 * Derives a license verdict from a parsed JsonConfig once, in the constructor, and exposes it
 * through the LicenseState getters. A null config or a nonzero version only produces a LicenseInfo
 * built from that version (997 for null) and leaves the state inactive and invalid. Otherwise the
 * current time, taken in a zone named by decodeString, is compared with the body's validity window
 * or a trial schedule to set valid. A server-eligible header then forces valid to false.
 */
package com.norsavia.core;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class LicenseState2 implements LicenseState {
    private final HealthcareInfo settings;
    private long expiryTime;
    private boolean valid;
    private boolean initialized;
    private LicenseDetails license;
    private boolean serverEligible;
    private boolean legacyMode;
    private boolean trialLicense;
    private int licenseType = -1;
    private int lastType = 0;

    private static final byte[] ENCODED_KEY = new byte[]{100, 113, -127, -54, 0, -1};
    private static int loadCount = 201;

    // Decodes an obfuscated string from ENCODED_KEY
    private static String decodeString(int offset, int seed, int length) {
        int pos = 3 - offset * 4;
        int value = seed * 2 + 71;
        int size = length * 2 + 3;
        byte[] source = ENCODED_KEY;
        byte[] result = new byte[size];
        int idx = 0;
        if (source == null) {
            value = -pos + size + 6;
        }
        while (true) {
            int next = idx + 1;
            result[idx] = (byte) value;
            pos++;
            if (next == size) {
                return new String(result, 0);
            }
            value = -source[pos] + value + 6;
            idx = next;
        }
    }

    public LicenseState2(HealthcareInfo settings, JsonConfig config) {
        this.settings = settings;
        handleResponse(config);
    }

    private void handleResponse(JsonConfig config) {
        if (config == null || config.version != 0) {
            legacyMode = true;
            if (config != null) {
                license = new LicenseInfo(config.version);
            } else {
                license = new LicenseInfo(997);
            }
        } else {
            serverEligible = config.getHeader().port == 1;
            GregorianCalendar current = new GregorianCalendar(
                    TimeZone.getTimeZone(decodeString(ENCODED_KEY[4], ENCODED_KEY[4], ENCODED_KEY[4]).intern()));
            GregorianCalendar serverTime = new GregorianCalendar(
                    TimeZone.getTimeZone(decodeString(ENCODED_KEY[4], ENCODED_KEY[4], ENCODED_KEY[4]).intern()));
            serverTime.setTimeInMillis(config.getBody().notBefore);
            // A clock earlier than notBefore sets legacy mode and rewrites version to 1024 in the
            // caller's config, but evaluation still continues below.
            if (current.getTimeInMillis() < serverTime.getTimeInMillis()) {
                legacyMode = true;
                config.version = 1024;
            }
            ProtectionConfig protection = config.getBody().extension;
            // Extension versions 6 and 7 take the trial path. Its expiry is a day offset added to
            // either the header start or the body's notAfter.
            trialLicense = protection.version == 6 || protection.version == 7;
            if (trialLicense) {
                long extra = 0;
                ScheduleConfig sched = protection.scheduleConfig;
                if (sched != null) {
                    // startHour is counted as days: with startHour 3 and endHour 0, the expiry is
                    // startedAt plus 259,200,000 ms.
                    extra = TimeUnit.DAYS.toMillis(sched.startHour);
                    licenseType = sched.endHour;
                    lastType = sched.retries;
                    if (licenseType == 0)
                        expiryTime = extra + config.getHeader().startedAt;
                    else
                        expiryTime = extra + config.getBody().notAfter;
                } else {
                    // Without a schedule, extra stays 0, so the expiry is just the header start
                    // time.
                    licenseType = 0;
                    expiryTime = extra + config.getHeader().startedAt;
                }
                valid = current.getTimeInMillis() < expiryTime;
                if (!valid) {
                    // An expired trial still counts as valid when the body's level is 2.
                    valid = 2 == config.getBody().level;
                }
            } else {
                expiryTime = config.getBody().notAfter;
                // Non-trial licenses expire at notAfter unless the body's kind is 2.
                valid = current.getTimeInMillis() < expiryTime || 2 == config.getBody().kind;
            }
            // A server-eligible header (port 1) overrides every earlier result with invalid.
            valid = valid && !serverEligible;
            license = new LicenseInfo(config);
            // isActive() is false only when the config was null or had a nonzero version.
            initialized = true;
        }
    }

    @Override
    public boolean isActive() {
        return initialized;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public LicenseDetails getStatus() {
        return license;
    }
}
