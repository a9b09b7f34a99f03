package com.renratro.android.pss.report.battery.sampling;

import com.renratro.android.pss.report.battery.sampling.stats.BatteryStatusItem;

import java.util.List;

/**
 * Battery samples kept until the battery status report takes them.
 */
public interface BatterySamplesRepository {
    void persistStatus(BatteryStatusItem item);

    List<BatteryStatusItem> getAndDeleteAllPersistedStatuses();
}
