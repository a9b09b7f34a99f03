package com.renratro.android.mts.battery;

import com.renratro.android.battery.scanner.ScanEntry;
import com.renratro.android.mts.util.ProgressListener;

import java.util.List;

/**
 * Collects battery usage scores for the installed packages.
 */
public interface BatteryUsageCollector
{

    /**
     * Both implementations accept a null progress listener.
     */
    void collectUsage(List<ScanEntry> waakelocks, ProgressListener progressListener);

}
