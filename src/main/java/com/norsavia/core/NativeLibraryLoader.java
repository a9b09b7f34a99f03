package com.norsavia.core;

import java.io.File;

/**
 * Loads the SDK's native libraries from the directory the host application names (its native
 * library directory).
 */
public class NativeLibraryLoader implements NativeLoader {

    private final String path;

    public NativeLibraryLoader(String path) {
        this.path = path;
    }

    /** The directory the libraries are loaded from. */
    @Override
    public String getLibraryName() {
        return path;
    }

    @Override
    public void loadLibrary(String libraryName) {
        System.load(new File(path, System.mapLibraryName(libraryName)).getAbsolutePath());
    }
}
