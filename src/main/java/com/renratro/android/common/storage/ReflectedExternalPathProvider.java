/*
 * Finds an external storage path by wrapping the StorageManager system service in a
 * StorageManagerReflected proxy and returning the path of the first volume that reports it is not
 * emulated.
 */
package com.renratro.android.common.storage;

import android.content.Context;
import android.os.storage.StorageManager;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.reflectionproxies.StorageManagerReflected;
import com.renratro.android.pss.utils.reflectionproxies.StorageVolumeReflected;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Finds the external storage path through reflected StorageManager volume calls.
 */
public class ReflectedExternalPathProvider implements PathProvider {

    private static final Logger logger = LoggerFactory.a(ReflectedExternalPathProvider.class);

    @Override
    public String getExternalStoragePath(Context context) {

        try {
            StorageManagerReflected proxy = ReflectedProxy.wrap(StorageManagerReflected.class,
                    (StorageManager) context.getSystemService(Context.STORAGE_SERVICE));

            // Volumes are checked in list order; null results when every volume is emulated or the
            // list is empty.
            for (StorageVolumeReflected storageVolume : proxy.getVolumeList()) {
                if (!storageVolume.isEmulated()) {
                    return storageVolume.getPath();
                }
            }
        }
        catch (Exception e) {
            // Any exception from the proxy or its calls is logged and turned into a null result
            // instead of reaching the caller.
            logger.d("Failed to get external storage path by reflection");
        }

        return null;
    }
}
