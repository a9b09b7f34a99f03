/*
 * Builds at most one battery usage report per call from battery history samples, battery
 * properties and a stats analyzer chosen by SDK level. History items are read first. If they are
 * missing, empty or all at one battery level, no report is made and collect returns null.
 * Otherwise properties are loaded, and then the analyzer loads the same stats type and fills the
 * power totals and per-process entries. A constructor flag decides whether the history samples are
 * attached, and the permission check tests BATTERY_STATS for the app's own package.
 */
package com.renratro.android.pss.report.battery.usage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.battery.sampling.stats.BatteryHistoryItemsProvider;
import com.renratro.android.pss.report.battery.sampling.stats.BatteryPropertiesProvider;
import com.renratro.android.pss.report.battery.sampling.stats.BatteryStatsAnalyzer;
import com.renratro.android.pss.report.battery.sampling.stats.BatteryStatusItem;
import com.renratro.android.pss.report.battery.sampling.stats.DefaultBatteryHistoryItemsProvider;
import com.renratro.android.pss.report.battery.sampling.stats.DefaultBatteryPropertiesProvider;
import com.renratro.android.pss.report.battery.sampling.stats.DefaultBatteryStatsCreator;
import com.renratro.android.pss.report.battery.sampling.stats.LollipopBatteryStatsAnalyzer;
import com.renratro.android.pss.report.battery.sampling.stats.MarshMallowBatteryStatsAnalyzer;
import com.renratro.android.pss.report.battery.sampling.stats.PreLollipopBatteryStatsAnalyzer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class BatteryUsageDataCollector extends DataCollectorBase {

	private static final Logger logger = LoggerFactory.getLogger(BatteryUsageDataCollector.class);

	/**
	 * Defaults to true. Only the two-argument constructor can turn off attaching history samples
	 * to the report.
	 */
	private boolean mShouldCollectBatterySamples = true;

	public BatteryUsageDataCollector(Context context) {
		super(context);
	}

	public BatteryUsageDataCollector(Context context, boolean shouldCollectBatterySamples) {
		this(context);
		this.mShouldCollectBatterySamples = shouldCollectBatterySamples;
	}

	@Override
	public List<SharedEntity> collect() {
		List<SharedEntity> results = null;
		// mIsFirstTimeReport comes from the base class. A first report uses stats type 1 and any
		// later one uses 0, and that same value goes to the history provider, the properties
		// provider and the analyzer.
		int statsType = mIsFirstTimeReport ? 1 : 0;

		// One creator instance is shared by the history provider and the properties provider.
		DefaultBatteryStatsCreator batteryStatsCreator = new DefaultBatteryStatsCreator();

		List<BatteryStatusItem> batteryHistoryItems = null;
		BatteryHistoryItemsProvider batteryHistoryItemsProvider = new DefaultBatteryHistoryItemsProvider(batteryStatsCreator);

		try {
			// On failure the exception is only logged and batteryHistoryItems stays null. The
			// check below treats null as nothing to report, so collect then returns null.
			batteryHistoryItems = batteryHistoryItemsProvider.getBatteryHistoryItems(statsType);
		} catch (Exception ex) {
			logger.d("Failed to get battery history items", ex);
		}

		// see if all battery levels are the same,
		// and if they are, we don't want to report.
		boolean allBatteryLevelsTheSame = allBatteryLevelsAreTheSame(batteryHistoryItems);

		if (!allBatteryLevelsTheSame) {
			BatteryUsageReport batteryUsageReport = new BatteryUsageReport();
			batteryUsageReport.StatsType = statsType;
			batteryUsageReport.IsFirstReport = mIsFirstTimeReport;
			// The list is non-null and non-empty here, because both of those cases count as
			// all-the-same. The first item's time marks the start, and the end is the moment of
			// collection.
			batteryUsageReport.ReportStartTime = batteryHistoryItems.get(0).Time;
			batteryUsageReport.ReportEndTime = new Date();

			try {
				// A failure here is only logged. The report is still built, and any of the
				// duration or capacity fields not yet set stay at 0.
				BatteryPropertiesProvider properties = new DefaultBatteryPropertiesProvider(mContext, batteryStatsCreator);
				properties.load(statsType);
				batteryUsageReport.DurationOnBatteryInMs = properties.getOnBatteryDuration(statsType);
				batteryUsageReport.BatteryCapacityInMAh = properties.getBatteryCapacity();
			} catch (Exception ex) {
				logger.d("Failed to get battery properties", ex);
			}

			BatteryStatsAnalyzer analyzer;
			// Analyzer choice: SDK 23 and up uses the Marshmallow analyzer, 21 and 22 use the
			// Lollipop one, and older levels use the pre-Lollipop one.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				analyzer = new MarshMallowBatteryStatsAnalyzer(mContext);
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				analyzer = new LollipopBatteryStatsAnalyzer(mContext);
			} else {
				analyzer = new PreLollipopBatteryStatsAnalyzer(mContext);
			}
			// Analyzer calls are not inside a try, so an exception here propagates out of collect.
			analyzer.load(statsType);
			batteryUsageReport.BatteryProcessInfoList = analyzer.getBatteryProcessInfoItems();
			batteryUsageReport.TotalPowerConsumedInMAs = analyzer.getTotalPowerConsumed();
			batteryUsageReport.ComputedPower = analyzer.getComputedPower();
			// When the flag is off, the report keeps the empty list created by its constructor.
			if (mShouldCollectBatterySamples) {
				batteryUsageReport.BatteryHistoryItemsList = batteryHistoryItems;
			}

			results = new ArrayList<SharedEntity>(1);
			results.add(batteryUsageReport);
		}

		// This is null rather than an empty list when no report was built.
		return results;
	}

	/**
	 * Returns true for null or empty input so that collect skips reporting. A single item returns
	 * false, so one sample still yields a report. For example, levels 80, 80, 80 give true, while
	 * 80, 80, 79 return false at the third item.
	 */
	private boolean allBatteryLevelsAreTheSame(List<BatteryStatusItem> batteryHistoryItems) {
		if (batteryHistoryItems == null) {
			return true;
		} else if (batteryHistoryItems.isEmpty()) {
			return true;
		} else if (batteryHistoryItems.size() == 1) {
			return false;
		}

		int firstPercentage = batteryHistoryItems.get(0).BatteryLevel;

		// see if the rest are the same
		for (BatteryStatusItem item : batteryHistoryItems) {
			if (item.BatteryLevel != firstPercentage) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean hasEnoughPermission() {
		PackageManager pm = mContext.getPackageManager();
		String permissionName = android.Manifest.permission.BATTERY_STATS;
		String packageName = mContext.getApplicationContext().getPackageName();
		// Checks the app's own package, obtained from the application context, against
		// BATTERY_STATS.
		int res = pm.checkPermission(permissionName, packageName);
		return res == PackageManager.PERMISSION_GRANTED;
	}
}
