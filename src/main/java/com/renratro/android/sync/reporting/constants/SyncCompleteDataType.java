package com.renratro.android.sync.reporting.constants;

import java.util.Locale;

/**
 * Enum containing constants which holds the data_type values.
 * 
 */
public enum SyncCompleteDataType {
    CONTACTS, FILES;

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The lower-case name is the data_type value, so CONTACTS is reported as "contacts".
        return name().toLowerCase(Locale.ROOT);
    }
}
