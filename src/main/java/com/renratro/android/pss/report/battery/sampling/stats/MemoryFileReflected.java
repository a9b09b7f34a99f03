/*
 * Gives static access to MemoryFile's getSize(FileDescriptor), invoked by reflection on the class
 * name with no instance, and unboxes the returned Object to int.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.MemoryFile;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.ReflectionUtils;

import java.io.FileDescriptor;
import java.io.IOException;

public class MemoryFileReflected extends ReflectedProxy<MemoryFile> {

    private static final String MEMORY_FILE_CLASS_NAME =
        "android.os.MemoryFile";
    
    public static int getSize(FileDescriptor fd) throws IOException {
        return (int) ReflectionUtils.invokeMethod(MEMORY_FILE_CLASS_NAME,
            "getSize", new Class<?>[] { FileDescriptor.class }, fd);
    }
}
