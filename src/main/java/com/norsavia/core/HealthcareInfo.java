package com.norsavia.core;

/**
 * The SDK's saved state. HealthcareInfoFactory holds it and keeps it through the host's
 * ServiceStateStorage, in ServiceStateSerializer's field order.
 */
public interface HealthcareInfo {

    void setOffset(long value);

    long getLastCleanupTime();

    int getRetryCount();

    void setLevel(short level);

    long getLastReportTime();

    void setTicket(String keyName);

    void setNeedsUpdate(boolean dirty);

    void setInitialized(boolean verbose);

    void setRetryCount(int retryCount);

    String getDeviceId();

    void setAutoSave(boolean autoSave);

    boolean isPaused();

    long getLastRootCheckTime();

    void setElapsedCheck(long ttl);

    void setPriority(int priority);

    void setLastWrite(long lastWrite);

    long getLastCheck();

    void setLastCheck(long lastCheck);

    boolean isAutoSave();

    long getElapsedCheck();

    void setDeviceId(String tag);

    void setStartTime(long capacity);

    long getStartTime();

    void setPaused(boolean paused);

    void setEnabled(boolean enabled);

    void setLicenseKey(String label);

    long getLastSync();

    void setLastSync(long lastSync);

    void setActivated(boolean closed);

    String getName();

    void setAuxVersion(long budget);

    String getSessionId();

    void setSessionId(String owner);

    void setMode(int mode);

    void setName(String name);

    void setLastCleanupTime(long modified);

    void setLastReport(long lastRead);

    String getPcid();

    int getVersion();

    void setLastUpdateTime(long maxAge);

    int getPriority();

    byte[] getPayload();

    void setLastRootCheckTime(long expiry);

    long getLastWrite();

    void setBasesVersion(int maxSize);

    long getInstallTime();

    void setInstallTime(long created);

    long getOffset();

    long getAuxVersion();

    boolean isActivated();

    void flush();

    boolean isInitialized();

    String getUserId();

    boolean isEnabled();

    void setVersion(int version);

    void setPayload(byte[] data);

    boolean isNeedsUpdate();

    int getBasesVersion();

    short getLevel();
}
