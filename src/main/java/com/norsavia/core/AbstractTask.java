package com.norsavia.core;

/**
 * A licence state taken from a ticket pair: its validity (delegate), expire time and key.
 */
public abstract class AbstractTask {
    protected LicenseState2 delegate;

    public abstract long getDuration();

    public abstract LicenseState getDelegate();

    public abstract boolean isEnabled();

    public abstract String getLabel();
}
