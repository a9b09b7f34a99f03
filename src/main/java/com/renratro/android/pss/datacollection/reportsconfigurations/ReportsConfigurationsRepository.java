/*
 * Builds a ReportConfiguration for one report key by reading named values from the
 * ConfigurationManager singleton, each with a fallback. Every name is a format string with the key
 * substituted, e.g. "bluetooth" gives "Mobile_ReportFrequency_bluetooth"; a new object is built on
 * every call, so nothing is cached here.
 */
package com.renratro.android.pss.datacollection.reportsconfigurations;

import com.renratro.android.pss.utils.ConfigurationManager;

public class ReportsConfigurationsRepository {
	private static final String SHOULD_PERSIST_MOBILE_REPORT_FORMAT = "Mobile_PersistReport_%s";
	private static final String MOBILE_REPORT_FREQUENCY_FORMAT = "Mobile_ReportFrequency_%s";
	private static final String MAX_REPORTS_TO_PERSIST_FORMAT = "Mobile_PersistReportMaxCount_%s";
	private static final String MAX_DATA_SIZE_IN_BYTES_FORMAT = "Mobile_MaxDataSizeInBytes_%s";
	private static final String MIN_INTERVAL_BETWEEN_COLLECTIONS_IN_MINUTES_FORMAT = "Mobile_MinIntervalBetweenCollectionsInMinutes_%s";
	private static final String ENABLE_MOBILE_REPORT_FORMAT = "Mobile_Report_IsEnabled_%s";

	public static ReportConfiguration get(final String reportKey) {
		ReportConfiguration rc = new ReportConfiguration();

		// 8 hours in milliseconds as default
		long defaultFrequency = getDefaultFrequency();
		String frequencyName = String.format(MOBILE_REPORT_FREQUENCY_FORMAT, reportKey);
		rc.Frequency = ConfigurationManager.getInstance().get(frequencyName, Long.class, defaultFrequency);

		String shouldPersistName = String.format(SHOULD_PERSIST_MOBILE_REPORT_FORMAT, reportKey);
		rc.ShouldPersist = ConfigurationManager.getInstance().get(shouldPersistName, Boolean.class, true);

		String maxReportsToPersistName = String.format(MAX_REPORTS_TO_PERSIST_FORMAT, reportKey);
		// Falls back to -1 when no count is configured.
		rc.MaxReportsToPersist = ConfigurationManager.getInstance().get(maxReportsToPersistName, Integer.class, -1);

		// 60KB as default
		String maxDataSizeInBytes = String.format(MAX_DATA_SIZE_IN_BYTES_FORMAT, reportKey);
		// 60 * 1000 is 60,000 bytes, the decimal 60KB of the comment above.
		rc.MaxDataSizeInBytes = ConfigurationManager.getInstance().get(maxDataSizeInBytes, Long.class, 60 * 1000l);

		// enabled
		Boolean isEnabledDefault = ConfigurationManager.getInstance().get(String.format(ENABLE_MOBILE_REPORT_FORMAT, "Default"), Boolean.class, true);
		String isEnabledName = String.format(ENABLE_MOBILE_REPORT_FORMAT, reportKey);
		rc.isEnabled = ConfigurationManager.getInstance().get(isEnabledName, Boolean.class, isEnabledDefault);

		// MinIntervalBetweenCollectionsInMinutes
		String minInterval = String.format(MIN_INTERVAL_BETWEEN_COLLECTIONS_IN_MINUTES_FORMAT, reportKey);
		rc.MinIntervalBetweenCollectionsInMinutes = ConfigurationManager.getInstance().get(minInterval, Long.class, 0l);

		return rc;
	}

	protected static long getDefaultFrequency() {
		// 8 * 3600 * 1000 = 28,800,000 ms; the long suffix on 1000 makes the product long.
		long frequency = 8 * 3600 * 1000l;

		return frequency;
	}
}
