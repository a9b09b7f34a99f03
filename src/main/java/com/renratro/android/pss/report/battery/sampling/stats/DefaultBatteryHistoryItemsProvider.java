/*
 * Turns the platform battery history into a list of status items, one for each change in battery
 * level. getBatteryHistoryItems loads battery stats through the injected creator and walks the
 * history entries with one reused proxy item. It hands each kept update to
 * createBatteryStatusItemFromHistoryItem, which converts the entry's timestamp to wall-clock time
 * and may drop entries older than the last unplug. The method is synchronized, so concurrent calls
 * on one provider run one at a time.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.SystemClock;

import com.renratro.android.pss.utils.ReflectedProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DefaultBatteryHistoryItemsProvider implements BatteryHistoryItemsProvider {
    private static final Logger logger = LoggerFactory.a(DefaultBatteryHistoryItemsProvider.class);

    private BatteryStatsCreator mBatteryStatsCreator;

    public DefaultBatteryHistoryItemsProvider(BatteryStatsCreator batteryStatsCreator) {
        mBatteryStatsCreator = batteryStatsCreator;
    }

    public synchronized List<BatteryStatusItem> getBatteryHistoryItems(int statsType) throws Exception {
        List<BatteryStatusItem> batteryHistoryItems = new ArrayList<BatteryStatusItem>();

        // Counts every history entry, not only updates, so the == 1 test below matches an update
        // only when it is the very first entry.
        int currentSentryIndex = 0;
        // Starts at -1 so the first update with a real level differs from it; for example, levels
        // 80, 80, 79 yield items for 80 and 79.
        byte lastBatteryLevel = -1;

        BatteryStatsImplReflected batteryStats = mBatteryStatsCreator.createLoadedBatteryStats(BatteryStatsType.getInnerStatsTypeFromSolutoStatsType(statsType));
        if (batteryStats.startIteratingHistoryLocked()) {
            // The same proxy item is passed to every getNextHistoryLocked call, so its fields are
            // read into a new BatteryStatusItem before the loop moves on.
            BatteryStatsReflected.HistoryItemReflected historyItem = ReflectedProxy.create(BatteryStatsReflected.HistoryItemReflected.class);

            while (batteryStats.getNextHistoryLocked(historyItem)) {
                currentSentryIndex++;
                if (historyItem.getCmd() == BatteryStatsReflected.HistoryItemReflected.CMD_UPDATE) {
                    if (historyItem.getBatteryLevel() != lastBatteryLevel || currentSentryIndex == 1) {
                        BatteryStatusItem item = createBatteryStatusItemFromHistoryItem(batteryStats, historyItem, statsType);
                        if (item != null) {
                            batteryHistoryItems.add(item);
                        }

                        // Updated even when the item was dropped as pre-unplug, so later entries
                        // at that same level are not added either.
                        lastBatteryLevel = historyItem.getBatteryLevel();
                    }
                }
            }
        }

        return batteryHistoryItems;
    }

    private long convertBaseTimeMillisToRealTimeMillis(long historyBaseTimeMillis, long batteryHistoryItemTimeInMillis) {
        // The item's offset from the history base is treated as its elapsed-realtime stamp; with
        // elapsed 10000, base 0 and item 4000 the age is 6000 ms, so the result is now minus 6000.
        long batteryHistoryItemAgeInMillis = SystemClock.elapsedRealtime() + historyBaseTimeMillis - batteryHistoryItemTimeInMillis;

        return System.currentTimeMillis() - batteryHistoryItemAgeInMillis;
    }

    private BatteryStatusItem createBatteryStatusItemFromHistoryItem(BatteryStatsImplReflected batteryStats, BatteryStatsReflected.HistoryItemReflected historyItem, int statsType) {
        long batteryHistoryItemTime = convertBaseTimeMillisToRealTimeMillis(batteryStats.getHistoryBaseTime(), historyItem.getTime());
        long unplugTime = getUnplugTimeMillis(batteryStats);

        // Entries before the computed unplug moment are dropped only for the since-unplugged type;
        // null tells the caller to skip the entry.
        if (BatteryStatsType.getInnerStatsTypeFromSolutoStatsType(statsType) == BatteryStatsReflected.STATS_SINCE_UNPLUGGED &&
                batteryHistoryItemTime < unplugTime) {
            logger.a(String.format("createBatteryStatusItemFromHistoryItem BatteryHistoryItemTime %d < UnplugTime %d", batteryHistoryItemTime, unplugTime), new Object[0]);
            return null;
        } else {
            BatteryStatusItem item = new BatteryStatusItem();

            item.Time = new Date(batteryHistoryItemTime);
            item.BatteryLevel = historyItem.getBatteryLevel();
            item.BatteryStatus = historyItem.getBatteryStatus();
            item.BatteryHealth = historyItem.getBatteryHealth();
            item.BatteryPlugType = historyItem.getBatteryPlugType();
            item.BatteryTemperatureInDc = historyItem.getBatteryTemperature();
            item.BatteryVoltageInMv = historyItem.getBatteryVoltage();
            item.StatesData = historyItem.getStates();

            return item;
        }
    }

    private long getUnplugTimeMillis(BatteryStatsImplReflected batteryStats) {
        // computeRealtime takes and returns microseconds, so a result of 3,600,000,000 becomes
        // 3,600,000 ms and places the unplug one hour before now.
        long computedBatteryRealTime = batteryStats.computeRealtime(SystemClock.elapsedRealtime() * 1000, BatteryStatsReflected.STATS_SINCE_UNPLUGGED);
        return System.currentTimeMillis() - (computedBatteryRealTime / 1000);
    }
}
