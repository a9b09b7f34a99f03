/*
 * Holds one process-wide set of service state values and persists them through a
 * ServiceStateStorage. initialize creates the single instance under a class lock, and its
 * constructor at once asks the storage to read with a ServiceStateSerializer. That serializer
 * fills these package-visible fields directly. getInstance must come after initialize. Accessors
 * only read or write the volatile fields, and flush writes the whole set back through the same
 * serializer. Many accessor names differ from the field they touch, so follow the field, not the
 * method name, when changing the stored format.
 */
package com.norsavia.core;

import android.util.Log;

import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;

public final class HealthcareInfoFactory implements HealthcareInfo {
	/**
	 * Delta table for decode. Single entries of it are also read elsewhere in this class to build
	 * decode arguments.
	 */
	private static final byte[] decodeTable = new byte[]{(byte) 105, (byte) 40, (byte) -96, (byte) 45, (byte) 64, (byte) 12,
			(byte) -11, (byte) -69, (byte) 33, (byte) 0, (byte) 50, (byte) -18, (byte) 12, (byte) -83, (byte) 28,
			(byte) -30, (byte) 4, (byte) -6, (byte) 10, (byte) -85, (byte) 82, (byte) -12, (byte) 6, (byte) 5,
			(byte) -10, (byte) -9, (byte) -69, (byte) 65, (byte) 2, (byte) -70, (byte) 66, (byte) -3, (byte) 10,
			(byte) -1, (byte) -8, (byte) -2, (byte) -69, (byte) 65, (byte) 2, (byte) 0, (byte) 8, (byte) 2,
			(byte) -14, (byte) -70, (byte) 70, (byte) -3, (byte) 14, (byte) -34, (byte) 17, (byte) 14, (byte) -1,
			(byte) -12, (byte) 4, (byte) -8, (byte) 11, (byte) -76, (byte) 0, (byte) -11, (byte) 20, (byte) -4,
			(byte) -16, (byte) 6, (byte) 26, (byte) 7, (byte) 2, (byte) -8, (byte) -2, (byte) -69, (byte) 83,
			(byte) -6, (byte) -80, (byte) 81, (byte) -14, (byte) -5, (byte) 2, (byte) -69, (byte) 82, (byte) -15,
			(byte) 12, (byte) 3, (byte) -14, (byte) -7, (byte) 1, (byte) -70, (byte) 82, (byte) 0, (byte) -20,
			(byte) 18, (byte) -16, (byte) -70, (byte) 69, (byte) 8, (byte) 2, (byte) -83, (byte) 69, (byte) 2,
			(byte) 2, (byte) -8, (byte) -70, (byte) 66, (byte) 14, (byte) -14, (byte) -5, (byte) 18, (byte) -16,
			(byte) -2, (byte) -69, (byte) 86, (byte) -15, (byte) 10, (byte) -13, (byte) -73, (byte) 50, (byte) -16,
			(byte) 6, (byte) -44, (byte) 26, (byte) 7, (byte) 2, (byte) -8, (byte) -2, (byte) -69, (byte) 83,
			(byte) -6, (byte) -80, (byte) 82, (byte) -19, (byte) 20, (byte) -18, (byte) -70, (byte) 82, (byte) -15,
			(byte) 14, (byte) -1, (byte) -12, (byte) 4, (byte) -8, (byte) 11};

	/**
	 * Produces 6 + borderY bytes. The first byte is 105 - originY, and each next byte adds the
	 * table byte at a moving offset plus 1; the offset starts at 116 - thicknessB. The result is
	 * interned.
	 */
	private static final String decode(final int originY, final int thicknessB, final int borderY) {		
		final byte[] source = decodeTable;
		int value = 105 - originY;
		int offset = 116 - thicknessB;
		final byte[] result = new byte[6 + borderY];
		final int lastIndex = result.length - 1;
		int index = 0;
		if (source == null) {
			value = lastIndex + offset + 1;
			++offset;
		}

		for (;;) {
			result[index] = (byte)value;
			if (index == lastIndex) {
				return new String(result, 0).intern();
			}

			++index;
			value = source[offset] + value + 1;
			++offset;
		}
	}

	/**
	 * Volatile so that the unlocked test in initialize and getInstance sees a fully built instance
	 * from other threads.
	 */
	private static volatile HealthcareInfoFactory instance;
	

    /**
     * Only the first call creates the instance; later calls are ignored, even with a different
     * storage.
     */
    public static void initialize(ServiceStateStorage storage) {
        if (instance == null) {
            synchronized (HealthcareInfoFactory.class) {
                if (instance == null) {
                    instance = new HealthcareInfoFactory(storage);
                }
            }
        }        
    }

    /**
     * Throws IllegalStateException until initialize has run once.
     */
    public static HealthcareInfoFactory getInstance() {
        if (instance == null) {
            byte keyOrigin = decodeTable[9];
            int keyMix = keyOrigin | 0x64;
            throw new IllegalStateException(decode(keyOrigin, keyMix, keyMix & 0xbf));
        }

        return instance;
    }

    /**
     * The serializer parses this header before the fields; the constructor reads its version and
     * count only for the error log.
     */
    final StateHeader header;

    /**
     * These defaults stay in force for any field the stored data lacks, such as groups gated to a
     * newer format version, or for all fields when reading fails early.
     */
    volatile long created = 0;
    volatile long modified = 0;
    volatile long lastRead = 0;
    volatile long lastWrite = 0;
    volatile long lastSync = 0;
    volatile long lastCheck = 0;
    volatile long expiry = 0;
    /**
     * The starting values when nothing is loaded are -1 for ttl, maxAge and level, true for
     * autoSave and an empty name.
     */
    volatile long ttl = -1;
    volatile long maxAge = -1;
    volatile int version = 0;
    volatile int mode = 0;
    volatile long capacity = 0;
    volatile long budget = 0;

    volatile String owner;
    volatile String keyName;
    volatile String tag;
    volatile String label;
    volatile String name = "";

    volatile boolean dirty;
    volatile boolean closed;
    volatile boolean verbose;
    /**
     * Not volatile: the serializer writes it during construction on the constructing thread, and
     * only the constructor's catch block reads it.
     */
    boolean loaded;
    volatile boolean autoSave = true;
    volatile boolean enabled;
    volatile boolean paused;

    volatile long offset;
    volatile int maxSize;
    volatile int priority;
    volatile short level = -1;
    volatile int retryCount;

    volatile byte[] payload;


    private final ServiceStateStorage storage;
    /**
     * Takes a reference back to this object and reads and writes its fields without going through
     * the accessors.
     */
    private final ServiceStateSerializer serializer = new ServiceStateSerializer(this);

    private HealthcareInfoFactory(ServiceStateStorage storage) {
        this.storage = storage;
        header = new StateHeader();
        // Cleared before reading so the catch block can tell whether the serializer got past the
        // header.
        loaded = false;
        try {
            storage.read(serializer);            
        } catch (IOException ex) {
            // loaded becomes true only after the header is parsed, so only failures inside the
            // field body are logged. An earlier failure silently leaves the defaults.
            if (loaded) {
                Log.e(decode(-decodeTable[15], 0x3b, decodeTable[9]),
                        decode(0x23, 0x36, 0x31) + header.getVersion() +
                                decode(-decodeTable[0x6f], 0x70, decodeTable[0x3f]) + header.getCount());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setOffset(long value) {
        this.offset = value;
    }

    /**
     * getLastCleanupTime and setLastCleanupTime share the modified field.
     */
    @Override
    public long getLastCleanupTime() {
        return modified;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setLevel(short level) {
        // Values above 255 become 0, while negatives, including the default -1, pass unchanged.
        // For example, 300 is stored as 0 and -5 stays -5.
        if (level > 255) level = 0;

        this.level = level;
    }

    @Override
    public long getLastReportTime() {
        return lastRead;
    }

    /**
     * setTicket and getUserId share the keyName field.
     */
    @Override
    public void setTicket(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public void setNeedsUpdate(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * setInitialized and isInitialized share the verbose field.
     */
    @Override
    public void setInitialized(boolean verbose) {
        this.verbose = verbose;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * getDeviceId and setDeviceId share the tag field.
     */
    @Override
    public String getDeviceId() {
        return tag;
    }

    @Override
    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public long getLastRootCheckTime() {
        return expiry;
    }

    /**
     * setElapsedCheck and getElapsedCheck share the ttl field.
     */
    @Override
    public void setElapsedCheck(long ttl) {
        this.ttl = ttl;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void setLastWrite(long lastWrite) {
        this.lastWrite = lastWrite;
    }

    @Override
    public long getLastCheck() {
        return lastCheck;
    }

    @Override
    public void setLastCheck(long lastCheck) {
        this.lastCheck = lastCheck;
    }

    @Override
    public boolean isAutoSave() {
        return autoSave;
    }

    @Override
    public long getElapsedCheck() {
        return ttl;
    }

    @Override
    public void setDeviceId(String tag) {
        this.tag = tag;
    }

    /**
     * setStartTime and getStartTime share the capacity field.
     */
    @Override
    public void setStartTime(long capacity) {
        this.capacity = capacity;
    }

    @Override
    public long getStartTime() {
        return capacity;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * setLicenseKey writes label, and getPcid returns it.
     */
    @Override
    public void setLicenseKey(String label) {
        this.label = label;
    }

    @Override
    public long getLastSync() {
        return lastSync;
    }

    @Override
    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    /**
     * setActivated and isActivated share the closed field.
     */
    @Override
    public void setActivated(boolean closed) {
        this.closed = closed;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setAuxVersion(long budget) {
        this.budget = budget;
    }

    @Override
    public String getSessionId() {
        return owner;
    }

    @Override
    public void setSessionId(String owner) {
        this.owner = owner;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setLastCleanupTime(long modified) {
        this.modified = modified;
    }

    @Override
    public void setLastReport(long lastRead) {
        this.lastRead = lastRead;
    }

    @Override
    public String getPcid() {
        return label;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setLastUpdateTime(long maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public void setLastRootCheckTime(long expiry) {
        this.expiry = expiry;
    }

    @Override
    public long getLastWrite() {
        return lastWrite;
    }

    @Override
    public void setBasesVersion(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public long getInstallTime() {
        return created;
    }

    @Override
    public void setInstallTime(long created) {
        this.created = created;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public long getAuxVersion() {
        return budget;
    }

    @Override
    public boolean isActivated() {
        return closed;
    }

    /**
     * Synchronized so two flushes never write through the shared serializer at once. The setters
     * take no lock, so a flush may capture a mix of old and new values.
     */
    @Override
    public synchronized void flush() {
        try {
            storage.write(serializer);
        } catch (IOException e) {
            // The IOException is logged and not rethrown, so callers get no signal that the state
            // was not written.
            Log.e(decode(-decodeTable[15], 0x3b, decodeTable[9]), decode(35, decodeTable[9], decodeTable[48]));
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInitialized() {
        return verbose;
    }

    @Override
    public String getUserId() {
        return keyName;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Stores the caller's array reference as given, so later changes to that array appear in the
     * next flush.
     */
    @Override
    public void setPayload(byte[] data) {
        this.payload = data;
    }

    @Override
    public boolean isNeedsUpdate() {
        return dirty;
    }

    @Override
    public int getBasesVersion() {
        return maxSize;
    }

    @Override
    public short getLevel() {
        return level;
    }
}
