/*
 * Exposes a license's expiry time and its key string.
 */
package com.norsavia.core;

public interface LicenseDetails {
    long getExpireTime();

    String getKey();
}
