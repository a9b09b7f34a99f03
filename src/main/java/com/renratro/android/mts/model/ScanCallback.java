/*
 * Stage callbacks and per-stage progress listeners that PackageScanner drives. A full scan calls
 * setFullScan, the begin methods, completeScan and endScan in order; single-stage scans end with
 * finishPackageUpdate.
 */
package com.renratro.android.mts.model;

import com.renratro.android.mts.util.ProgressListener;

public interface ScanCallback
{
    void setFullScan(boolean fullScan);

    void beginBatteryScan();

    void beginMemoryScan();

    void beginStorageScan();

    void beginCacheScan();

    void completeScan();

    void finishPackageUpdate();

    void endScan();

    ProgressListener getScanProgress();

    ProgressListener getBatteryProgress();

    ProgressListener getMemoryProgress();

    ProgressListener getStorageProgress();

    ProgressListener getFileProgress();
}
