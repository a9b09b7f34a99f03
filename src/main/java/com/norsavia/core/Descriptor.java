/*
 * Exposes a LicenseState payload, an expiry time and a label.
 */
package com.norsavia.core;

public interface Descriptor {
    LicenseState getPayload();
    long getExpiry();
    String getLabel();
}
