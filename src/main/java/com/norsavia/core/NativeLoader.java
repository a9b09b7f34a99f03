package com.norsavia.core;

/**
 * Loads native library
 */
public interface NativeLoader {
    /**
     * May return null, as SystemNativeLoader does, when the loader has no fixed library name.
     */
    String getLibraryName();

    void loadLibrary(String libraryName);
}
