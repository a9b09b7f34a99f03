package com.renratro.android.pss.report.battery.sampling.stats;

import java.util.List;

public interface BatteryHistoryItemsProvider {
    List<BatteryStatusItem> getBatteryHistoryItems(int statsType) throws Exception;
}
