/*
 * Calls StorageManager's getVolumeList through reflection and wraps each returned volume object as
 * a StorageVolumeReflected, so callers get typed accessors instead of raw objects.
 */
package com.renratro.android.pss.utils.reflectionproxies;

import android.os.storage.StorageManager;

import com.renratro.android.pss.utils.ReflectedProxy;

public class StorageManagerReflected extends ReflectedProxy<StorageManager> {

    public StorageVolumeReflected[] getVolumeList() {
        Object[] volumeList = (Object[]) invokeMethod("getVolumeList");
        StorageVolumeReflected[] result = new StorageVolumeReflected[volumeList.length];
        for (int i=0; i<volumeList.length; i++) {
            result[i] = ReflectedProxy.wrap(StorageVolumeReflected.class, volumeList[i]);
        }
        return result;
    }

}
