/*
 * Exposes a storage volume's emulated flag and path by calling them reflectively on the wrapped
 * object.
 */
package com.renratro.android.pss.utils.reflectionproxies;

import com.renratro.android.pss.utils.ReflectedProxy;

public class StorageVolumeReflected extends ReflectedProxy<Object> {

    public boolean isEmulated() {
        return (Boolean)invokeMethod("isEmulated");
    }

    public String getPath() {
        return (String)invokeMethod("getPath");
    }

}
