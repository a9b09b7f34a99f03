package com.renratro.android.common.storage;

import android.content.Context;

/**
 * Objects that can provide storage paths as strings
 */
public interface PathProvider {

    /**
     *
     * Returns the path to the first non-emulated storage mount point the OS finds
     *
     * @param context the context to use for getting the path
     * @return path or null if it can't find one
     */
    String getExternalStoragePath(Context context);
}
