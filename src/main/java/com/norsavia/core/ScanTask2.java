package com.norsavia.core;

/**
 * session must be assigned before initialize() runs, because it reads both session and the
 * inherited delegate.
 */
public class ScanTask2 extends AbstractTask {
    private HealthcareInfo session;

    public ScanTask2(HealthcareInfo stateStore, JsonConfig jsonConfig) {
        session = stateStore;
        delegate = new LicenseState2(stateStore, jsonConfig);
        initialize();
    }

    public ScanTask2(HealthcareInfo stateStore, LicenseState2 licenseState2) {
        session = stateStore;
        delegate = licenseState2;
        initialize();
    }

    private void initialize() {
        if (delegate.isValid()) {
            // The start time is recorded only on the first valid construction; later constructions
            // keep the saved value.
            if (!session.isInitialized()) {
                session.setInitialized(true);
                session.setStartTime(System.currentTimeMillis());
                session.flush();
            }
        } else {
            // Clearing the flag means the next valid construction records a fresh start time.
            session.setInitialized(false);
            session.flush();
        }
    }

    @Override
    public long getDuration() {
        return delegate.getStatus().getExpireTime();
    }

    @Override
    public LicenseState getDelegate() {
        return delegate;
    }

    @Override
    public boolean isEnabled() {
        return delegate.isActive();
    }

    @Override
    public String getLabel() {
        return delegate.getStatus().getKey();
    }
}
