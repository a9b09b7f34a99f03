package com.renratro.android.pss.report.battery.sampling.stats;

import java.util.List;

/**
 * Per-process battery usage read from the system's battery statistics.
 */
public interface BatteryStatsAnalyzer {
    void load(int statsType);

    double getTotalPowerConsumed();

    double getComputedPower();

    List<BatteryProcessInfo> getBatteryProcessInfoItems();
}
