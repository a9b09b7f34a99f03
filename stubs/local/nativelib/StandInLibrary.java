/*
 * Stand-in: places the SDK's native stand-in library (standin.c, which the build compiles with gcc
 * into this package's resources) at the path the SDK loads a native library from, under whatever
 * name it asks for. A library already there is left alone.
 */
package local.nativelib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public final class StandInLibrary {
    private StandInLibrary() {}

    public static void placeAt(File file) {
        if (file.exists()) return;
        try (InputStream in = StandInLibrary.class.getResourceAsStream("libstandin.so")) {
            if (in == null) return;
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("can't place the native stand-in at " + file, e);
        }
    }
}
