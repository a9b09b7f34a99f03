package com.norsavia.core;

import android.telephony.ServiceState;

/**
 * Waits for a service state; it is dropped once it matches.
 */
public interface ServiceStateMatcher {
    boolean matches(ServiceState serviceState);
}
