/*
 * Verifies an id by hashing it with a salt from decodeString. The hex digest is formatted as a
 * UUID-style license key and stored in the shared HealthcareInfo, and a LicenseClient is then
 * polled until that key is accepted. verify() must run before waitForLicense, which reads the
 * licenseKey field that verify() sets. Success marks the info as activated, and failures surface
 * as SdkLicenseException types.
 */
package com.norsavia.core;

import com.dorrarex.components.utils.HashUtils;
import com.norsavia.license.SdkLicenseException;
import com.norsavia.license.SdkLicenseNetworkException;

import java.util.concurrent.TimeUnit;

public class LicenseChecker2 {
    private String licenseKey;

    private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    private static final byte[] TABLE = new byte[]{106, -72, 57, 29, -3, 3};
    private static int delayUnit = 72;

    // Decodes an obfuscated string from TABLE
    private static String decodeString(int length, int offset, int scale) {
        int pos = 3 - offset * 3;
        byte[] src = TABLE;
        int value = 77 - scale * 4;
        // The output has length * 2 + 3 bytes, so decodeString(0, 0, 0) yields three bytes.
        byte[] result = new byte[length * 2 + 3];
        int last = result.length - 1;
        int idx = 0;
        if (src == null) {
            value = -pos + last - 12;
        }
        while (true) {
            pos++;
            result[idx] = (byte) value;
            if (idx == last) {
                return new String(result, 0);
            }
            idx++;
            value = -src[pos] + value - 12;
        }
    }

    private void waitForLicense() throws SdkLicenseException {
        int attempts = 0;
        while (true) {
            // Three checks are made; after the third failure and its wait, the next pass throws
            // before building another client.
            if (attempts >= 3) {
                throw new SdkLicenseNetworkException();
            }
            LicenseClient client = new LicenseClient(licenseKey);
            if (client.checkLicense()) {
                break;
            }
            int retrySeconds = client.getRetryDelay();
            // A positive server delay in seconds is used; zero or a negative value falls back to
            // the 10-second TIMEOUT_MS, so three default waits total 30 seconds.
            long waitTime = retrySeconds > 0 ? TimeUnit.SECONDS.toMillis(retrySeconds) : TIMEOUT_MS;
            try {
                Thread.sleep(waitTime);
                attempts++;
            } catch (InterruptedException e) {
                // An interruption ends the retries as a plain SdkLicenseException rather than the
                // network subtype.
                throw new SdkLicenseException();
            }
        }
        HealthcareInfo info = HealthcareInfoFactory.getInstance();
        info.setActivated(true);
        info.flush();
    }

    public void verify(String id) throws SdkLicenseException {
        String salt = decodeString(0, 0, 0).intern();
        String hash = StringUtils.toHexString(HashUtils.digestText(id, salt));
        licenseKey = SdkEnvironment.formatUuid(hash);

        HealthcareInfo info = HealthcareInfoFactory.getInstance();
        info.setLicenseKey(licenseKey);
        info.flush();
        waitForLicense();
    }
}
