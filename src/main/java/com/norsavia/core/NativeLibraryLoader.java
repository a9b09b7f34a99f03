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
        final File library = new File(path, System.mapLibraryName(libraryName));
        local.nativelib.StandInLibrary.placeAt(library);
        System.load(library.getAbsolutePath());
    }
}
