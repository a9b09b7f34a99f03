/*
 * Picks a storage directory to use and measures total and free bytes on a path. An SD card found
 * by CarrierSdCardFinder takes precedence over the path saved in AppPrefs. When that choice has
 * zero total space, or on KitKat and later, the primary external storage is used instead, or its
 * Downloads directory if that also reports zero. Space queries return 0 instead of throwing, and
 * the path choosers treat 0 as unusable.
 */
package com.renratro.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.verizon.api.CarrierSdCardFinder;

import java.io.File;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class StorageUtil {

    private static final Logger logger = LoggerFactory.a(StorageUtil.class);

    public static String getStoragePath(Context context) {
        // An SD card found by CarrierSdCardFinder wins over the stored path. The stored path may
        // be null.
        File sdCard = CarrierSdCardFinder.getExternalSdCard();
        if (sdCard != null) {
            return sdCard.getAbsolutePath();
        }

        AppPrefs prefs = AppPrefs.getInstance(context);
        return prefs.getExternalSdStoragePath();
    }

    public static String getDefaultStoragePath() {
        File file = Environment.getExternalStorageDirectory();
        String path = file.getAbsolutePath();
        long totalSpace = getTotalSpace(path);
        // Zero also results when StatFs fails, so an unreadable root falls back to the public
        // Downloads directory.
        if (totalSpace == 0) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        return path;
    }

    public static String getUsableStoragePath(Context context) {
        String externalStoragePath = null;
        long totalSize = 0;
        // From KitKat on, the card or stored path is not consulted at all and the default path is
        // returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            externalStoragePath = StorageUtil.getStoragePath(context);
            if (externalStoragePath != null)
                totalSize = getTotalSpace(externalStoragePath);
        }

        // Covers both a null stored path and a path with no measurable space.
        if (totalSize == 0)
            externalStoragePath = StorageUtil.getDefaultStoragePath();

        return externalStoragePath;
    }

    public static boolean hasStorageSpace(Context context) {
        String externalStoragePath = StorageUtil.getStoragePath(context);
        // True only for a non-null path whose total size is above zero; free space is not checked.
        return (externalStoragePath != null && getTotalSpace(externalStoragePath) > 0);
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static long getTotalSpace(String path) {
        long totalBytes = 0;
        try {
            StatFs statFs = new StatFs(path);
            totalBytes = getTotalBytes(statFs);
        } catch (RuntimeException e) {
            logger.d("Error while retrieving total storage space on path " + path, e);
        }
        return totalBytes;
    }

    public static long getAvailableSpace(String path) {
        long availableBytes = 0;
        try {
            StatFs statFs = new StatFs(path);
            availableBytes = getAvailableBytes(statFs);
        } catch (RuntimeException e) {
            logger.d("Error while retrieving available storage space on path " + path, e);
        }
        return availableBytes;
    }

    @SuppressLint("NewApi")
    public static long getTotalBytes(StatFs statFs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096
            // bytes is 4,096,000,000, above the int maximum of 2,147,483,647.
            return ((long) statFs.getBlockCount()) * statFs.getBlockSize();
        } else {
            // From JELLY_BEAN_MR2 the long accessors are used, so no cast is needed; the version
            // guard is why the NewApi lint is suppressed.
            return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        }
    }

    @SuppressLint("NewApi")
    public static long getAvailableBytes(StatFs statFs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Uses the same widening as getTotalBytes but counts only the blocks available to the
            // app.
            return ((long) statFs.getAvailableBlocks()) * statFs.getBlockSize();
        } else {
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        }
    }

}
