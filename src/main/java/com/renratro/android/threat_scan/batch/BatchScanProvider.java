/*
 * Base for scan sources tied to a BatchScan. Subclasses supply nextScan and call setItemCount,
 * which tells the BatchScan how many items to expect and caches that number for getCount.
 */
package com.renratro.android.threat_scan.batch;

import com.renratro.android.threat_scan.scan.BatchScan;

public abstract class BatchScanProvider implements FunctionalScanSource {

    private BatchScan batchScan;
    private int count;

    public BatchScanProvider(BatchScan batchScan) {
        setBatchScan(batchScan);
    }

    protected final void setItemCount(int count) {
        batchScan.setNumberOfItemsToScan(count);
        this.count = count;
    }

    protected final BatchScan getBatchScan() {
        return batchScan;
    }

    public final void setBatchScan(BatchScan batchScan) {
        this.batchScan = batchScan;
    }

    public int getCount() {
        return count;
    }
}
