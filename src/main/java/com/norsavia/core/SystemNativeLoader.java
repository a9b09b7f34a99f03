package com.norsavia.core;

/**
 * Load the library by using System.loadLibrary method
 *
 */
public class SystemNativeLoader implements NativeLoader {
    /**
     * Has no fixed name; callers pass the name to loadLibrary instead.
     */
    @Override
    public String getLibraryName() {
        return null;
    }

    @Override
    public void loadLibrary(String libraryName) {
        System.loadLibrary(libraryName);
    }
}
