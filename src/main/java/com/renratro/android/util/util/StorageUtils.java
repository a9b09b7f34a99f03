package com.renratro.android.util.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import com.renratro.android.verizon.api.CarrierSdCardFinder;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Utility methods for storage handling at the Android Operating System level.
 * @see com.renratro.android.verizon.api.CarrierSdCardFinder
 */
public class StorageUtils {

    private static final Logger LOG = LoggerFactory.a(StorageUtils.class);

    /**
     * Gets the home for stored files.
     * @return Device external storage or SD Card.
     */
    public static File getStorageDirectory() {
        // A card found by CarrierSdCardFinder takes precedence. Primary external storage is used
        // only when the finder returns null.
        File sdCard = CarrierSdCardFinder.getExternalSdCard();
        if (sdCard == null) {
            sdCard = Environment.getExternalStorageDirectory();
        }
        return sdCard;
    }

    /**
     * Check whether the external storage of the device is available
     * @return <code>true</code> if the SDCard exists and is mounted
     */
    public static boolean isSdCardAvailable() {

        boolean haveSdCard = false;
        File sdCard = CarrierSdCardFinder.getExternalSdCard();
        if (sdCard != null) {
            // When a card path is found, availability means only that the path exists. The mount
            // state is checked only in the fallback branch.
            haveSdCard =  sdCard.exists();
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                haveSdCard = true;
            } else {
                LOG.b("SD Card is not mounted or no SD Card present");
            }
        }
        return haveSdCard;
    }

    /**
     * Checks the amount of available root space on the device.
     *
     * @return the available amount of space in bytes
     */
    public static long getRootAvailableBytes() {
        StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        return getAvailableBytes(statFs);
    }

    /**
     * Uses a threshold of 1 KB
     * @return whether enough space exists on the device
     */
    public static boolean hasRootSpace() {
        // The comparison is strict, so exactly 1024 free bytes counts as not enough space.
        return getRootAvailableBytes() > 1024 ;
    }

    @SuppressLint("NewApi")
    public static long getTotalBytes(StatFs statFs) {
        long totalBytes;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 only the int getters exist. Casting to long before multiplying keeps
            // the product from overflowing: 2,000,000 blocks of 4096 bytes is about 8.2e9, beyond
            // int range.
            totalBytes = ((long) statFs.getBlockCount() * statFs.getBlockSize());
        } else {
            totalBytes = (statFs.getBlockCountLong() * statFs.getBlockSizeLong());
        }
        return totalBytes;
    }

    @SuppressLint("NewApi")
    public static long getAvailableBytes(StatFs statFs) {
        long availableBytes;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The count is cast to long before the multiply, for the same overflow reason as in
            // getTotalBytes.
            availableBytes = ((long) statFs.getAvailableBlocks()) * statFs.getBlockSize();
        } else {
            availableBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        }
        return availableBytes;
    }
}
