package com.norsavia.core;

/**
 * Read-only view of a license: active and valid flags plus its details.
 */
public interface LicenseState {
    boolean isActive();

    boolean isValid();

    LicenseDetails getStatus();
}
