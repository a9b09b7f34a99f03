package com.norsavia.utils;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.StorageRootFinder;

import java.util.ArrayList;

/**
 * SDK utils class.
 */
@PublicAPI
public final class Utils {

    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private Utils() {
    }

    /**
     * <p>Return storage paths of a specified type.
     * </p>
     *
     * @param type storage root type.
     * @return list of storage paths.
     */
    public static ArrayList<String> getStoragePaths(int type) {
        return StorageRootFinder.findStorageRoots(type);
    }
}
