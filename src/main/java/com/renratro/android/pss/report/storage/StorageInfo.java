/*
 * Serializable holder for the paths and byte totals of primary storage and optional secondary
 * storage, plus the summed capacity of the system directories, all filled in by StorageInfoHelper.
 */
package com.renratro.android.pss.report.storage;

import java.io.Serializable;

public class StorageInfo implements Serializable
{
    private static final long serialVersionUID = -6765785374179692773L;

    public long InternalStorageAvailableBytes;
    public String InternalStoragePath;
    public long InternalStorageTotalBytes;
    public String ExternalStoragePath;
    public long ExternalStorageAvailableBytes;
    public long ExternalStorageTotalBytes;
    public long SystemStorageTotaldBytes;
}
