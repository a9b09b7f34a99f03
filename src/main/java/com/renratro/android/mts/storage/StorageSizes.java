/*
 * Holds phone and card byte counts and offers their sums and a formatted free total.
 */
package com.renratro.android.mts.storage;

import com.renratro.android.util.util.SizeUtils;

public class StorageSizes
{
    public long totalPhone;
    public long freePhone;
    public long totalSd;
    public long freeSd;

    public StorageSizes()
    {
    }

    @Override
	public String toString()
    {
        return "storage: freePhone=" + freePhone + " totalPhone=" + totalPhone
                   + " freeSd=" + freeSd + " totalSd=" + totalSd;
    }

    public long getTotalSize()
    {
        // getStorageSizes zeroes the card fields whenever it folds the card into phone space, so
        // these sums never count the same volume twice.
        return totalPhone + totalSd;
    }

    public long getFreeSize()
    {
        return freePhone + freeSd;
    }

    public String formatFreeSize(int precision)
    {
        return SizeUtils.formatBytes(getFreeSize(), "", precision);
    }
}
