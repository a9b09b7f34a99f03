package com.norsavia.core;

import java.io.File;

public final class PluginRecord {
    private final String packageName;
    private final PluginVersion version;

    private final File file;
    private final String path;
    private final boolean builtIn;

    private boolean loaded;

    PluginRecord(String packageName, PluginVersion version, File file, String path, boolean builtIn) {
        this.packageName = packageName;
        this.version = version;
        this.file = file;
        this.path = path;
        this.builtIn = builtIn;
    }

    public File getFile() {
        return file;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public PluginVersion getVersion() {
        return version;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Flipped by PluginEventHandler when it sees a load or unload event for this plugin's class.
     */
    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /*
    Check the plugin version is newer than another
     */
    public boolean isNewerThan(PluginRecord other) {
        // Compares major, then minor, then patch; equal versions return false, so neither of two
        // identical records counts as newer.
        return this.version.major > other.version.major ||
                (this.version.major == other.version.major &&
                        (this.version.minor > other.version.minor ||
                                this.version.minor == other.version.minor &&
                                        this.version.patch > other.version.patch));
    }

    public String getPath() {
        return this.path;
    }

    private static final byte[] encodedTable = {109, 119, -18, -92, -36, 34, 35};
    private static int salt = 107;

    /**
     * The output length is 4 - 2 * lengthArg, so the call with 0 yields 4 characters; a negative
     * length would throw.
     */
    private static String decode(int valueArg, int indexArg, int lengthArg) {
        int value = valueArg * 3 + 46;
        byte[] table = encodedTable;
        int length = 4 - lengthArg * 2;
        int index = 3 - indexArg * 4;
        byte[] buf = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value = -index + value + 30;
        } else {
            pos = 0;
        }
        while (true) {
            buf[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(buf, 0);
            }
            byte delta = table[index];
            pos++;
            value = -delta + value + 30;
        }
    }

    /**
     * Generates the plugin key for the cache
     * @return key
     */
    public String cacheKey() {
        // Key is package, version and a fixed suffix, e.g. package "a.b" at 1.2.3 gives
        // "a.b.1_2_3" plus the suffix. Records with the same package and version share one key,
        // whatever their file, path or built-in flag.
        StringBuilder stringBuilder = new StringBuilder(this.packageName).append('.');
        stringBuilder.append(this.version.major).append('_');
        stringBuilder.append(this.version.minor).append('_');
        stringBuilder.append(this.version.patch);
        stringBuilder.append(decode(0, 0, 0).intern());
        return stringBuilder.toString();
    }
}
