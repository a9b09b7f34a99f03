/*
 * Reads AndroidRuntime errors from logcat, splits them into one text per crash and parses each,
 * keeping only crashes newer than the time stored in PssReportAppPrefs. Crashes with equal
 * signatures are merged: the first becomes the report, and later ones only add their time to its
 * Recurrences. App label, version and device details are filled in, the stored time is advanced,
 * and the unique reports are returned.
 */
package com.renratro.android.pss.report.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.PssReportAppPrefs;
import com.renratro.android.util.date.DateUtils;
import com.renratro.android.util.util.Md5Util;
import com.renratro.android.util.util.PackageUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReportDataCollector extends LogcatDataCollectorBase {

	private static final String LOGCAT_COMMAND = "logcat -d -b system -v long AndroidRuntime:E *:S";
	/**
	 * From Lollipop on, logcat reads its default buffers instead of being pointed at the system
	 * buffer.
	 */
	private static final String LOGCAT_COMMAND_ANDROID_L = "logcat -d -v long AndroidRuntime:E *:S";

	private static final int MAX_CRASH_REPORTS_ALLOWED = 30;
	private static final int MAX_CRASH_RECURRENCES_ALLOWED = 30;

	private CrashParser mCrashParser;

	public CrashReportDataCollector(Context context, CrashParser crashParser) {
		super(context, getLogcatCommand());
		mCrashParser = crashParser;
	}

	public static String getLogcatCommand() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return LOGCAT_COMMAND_ANDROID_L;
		} else {
			return LOGCAT_COMMAND;
		}
	}

	@Override
	protected List<SharedEntity> collectEntities(BufferedReader reader) throws IOException,
			NoSuchAlgorithmException {
		// There is a limitation on the number of crash reports sent
		// Max MAX_CRASH_REPORTS_ALLOWED crash reports (duplicates are excluded) can be
		// sent, each crash can be recurred no more than MAX_CRASH_RECURRENCES_ALLOWED times

		List<String> crashes = parseCrashes(reader);
		// The map is keyed by signature, and since it is a HashMap the returned reports are not in
		// log order.
		Map<String, CrashReport> crashesWithoutDuplicates = new HashMap<String, CrashReport>();
		// Holds the time of the report most recently added to the map, which is stored at the end
		// as the new cut-off.
		String lastCrashTime = null;

		// Preferences holding the last reported crash time
		PssReportAppPrefs reportPrefs = PssReportAppPrefs.getInstance(mContext);

		for (String crash : crashes) {
			CrashReport crashReport = mCrashParser.parse(crash);
			if (crashReport == null) {
				continue;
			}

			long lastCrashTimeInCrashReport = reportPrefs.getLastCrashTimeInCrashReport();
			// Zero means no cut-off is stored yet, so nothing is filtered. Otherwise a crash at or
			// before the stored time is skipped.
			if (lastCrashTimeInCrashReport != 0) {
				long currentCrashTime = DateUtils.parseToMillis(crashReport.Time, CrashReportDataCollector.DATE_FORMAT);
				if (crashReport.Time != null && currentCrashTime <= lastCrashTimeInCrashReport) {
					continue;
				}
			}

			if (crashReport.Process != null) {
				// Falls back to the process name when no label is found, and to an empty string
				// when no version is found.
				String appName = PackageUtil.getAppLabel(mContext, crashReport.Process);
				if (appName == null || appName.isEmpty()) {
					appName = crashReport.Process;
				}
				crashReport.AppName = appName;

				String appVersion = PackageUtil.getAppVersionName(mContext, crashReport.Process);
				if (appVersion == null) {
					appVersion = "";
				}
				crashReport.AppVersion = appVersion;
			}

			// A repeat only adds its time, and once 30 times are stored, further repeats are
			// dropped.
			if (crashesWithoutDuplicates.containsKey(crashReport.Signature)) {
				// Count only recurrence of crashes which has been included in crash reports
				List<String> recurrences = crashesWithoutDuplicates.get(crashReport.Signature).Recurrences;
				if (recurrences.size() < MAX_CRASH_RECURRENCES_ALLOWED) {
					recurrences.add(crashReport.Time);
				}
			} else {
				// Save the device model and OS info only once per unique crash
				crashReport.Make = Build.MANUFACTURER;
				crashReport.Model = Build.MODEL;
				crashReport.OsVer = Build.VERSION.RELEASE;

				// Hash the dynamic data
				for (DynamicDataAndCallStack dynamicDataAndCallStack : crashReport.CallStacks) {
					// The signature was computed in the parser from the plain text before this
					// hashing, so duplicates still match by signature.
					dynamicDataAndCallStack.DynamicData = Md5Util.digestText(dynamicDataAndCallStack.DynamicData);
				}

				// After 30 unique crashes, new signatures are ignored, and their repeats are
				// dropped too because they never enter the map.
				if (crashesWithoutDuplicates.size() < MAX_CRASH_REPORTS_ALLOWED) {
					crashesWithoutDuplicates.put(crashReport.Signature, crashReport);
					lastCrashTime = crashReport.Time;
				}
			}
		}

		// Remember the time of the last crash included
		if (!TextUtils.isEmpty(lastCrashTime)) {
			// When no report was added, the stored cut-off stays as it was.
			reportPrefs.setLastCrashTimeInCrashReport(DateUtils.parseToMillis(lastCrashTime,
					CrashReportDataCollector.DATE_FORMAT));
		}

		Collection<CrashReport> crashReports = crashesWithoutDuplicates.values();
		List<SharedEntity> result = new ArrayList<SharedEntity>(1);
		result.addAll(crashReports);
		return result;
	}

	private List<String> parseCrashes(BufferedReader reader) throws IOException {
		List<String> crashes = new ArrayList<String>();

		StringBuilder crash = new StringBuilder();
		String nextLine = reader.readLine();
		// Lines before the first AndroidRuntime error are skipped.
		while (nextLine != null && !nextLine.contains("E/AndroidRuntime")) {
			nextLine = reader.readLine();
		}

		// Each crash starts at an AndroidRuntime line and collects the following non-empty lines
		// until the next AndroidRuntime line. For example, lines A1, x, A2 give two crashes: A1
		// with x, and A2.
		while (nextLine != null) {
			do {
				// skip empty line
				if (!nextLine.isEmpty()) {
					appendLine(crash, nextLine);
				}
				nextLine = reader.readLine();
			} while (nextLine != null && !nextLine.contains("E/AndroidRuntime"));

			crashes.add(crash.toString());
			crash.setLength(0);
		}

		return crashes;
	}
}
