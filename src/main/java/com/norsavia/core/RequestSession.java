package com.norsavia.core;

/**
 * What a licence request works in: the saved SDK state it reads and updates.
 */
public interface RequestSession {
    HealthcareInfo getHealthcareInfo();
}
