/*
 * Scores one PackageData per entry of the AndroidProcesses.a() list for battery drain, then marks
 * which ones are running. It uses the same raw-score, stored-usage and range arithmetic as the
 * legacy collector. A cached PackageData is reused when there is one; otherwise a new one is
 * built. Running state comes from a second AndroidProcesses call, matched by process name.
 */
package com.renratro.android.mts.battery;

import android.app.ActivityManager;
import android.content.Context;

import com.renratro.android.battery.scanner.BatteryScanner;
import com.renratro.android.battery.scanner.ScanEntry;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.ProgressListener;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *collect information about problems with the battery
 */
public class ModernBatteryUsageCollector implements BatteryUsageCollector
{
	private Context context;
	private BatteryWeights weights;

	/**
	 * @param context
	 */
	protected ModernBatteryUsageCollector(Context context)
	{
		super();
		this.context = context;
		weights = BatteryWeights.getInstance(context);
	}

	///collect all problems
	@Override
	public void collectUsage(List<ScanEntry> diskUsage, ProgressListener progressListener)
	{
		List<AndroidAppProcess> appProcesses = com.jaredrummler.android.processes.AndroidProcesses.a();
		List<PackageData> problemList = new ArrayList<>(appProcesses.size());
		for (AndroidAppProcess appProcess : appProcesses)
		{
			// The scan's cached entry takes the scores, so the results screens and reports see them.
			PackageData cached = PackageCache.getInstance().getPackage(appProcess.a());
			problemList.add(cached != null ? cached : new PackageData(context, appProcess.a()));
		}
		if (progressListener != null)
			progressListener.onProgress(appProcesses.size() * 2);

		BatteryScanner scanner = new BatteryScanner(context);
		scanner.getUidUsage(diskUsage);
		int maxRawScore = 0;
		int changeCount = 0;
		for (PackageData problem : problemList)
		{
			// The raw score is receivers, plus services capped at 5, plus permission weights.
			// Permissions that BatteryWeights doesn't know add 0.
			int rawScore = computeProcessScore(problem);
			problem.batteryPoints = rawScore;
			maxRawScore = rawScore > maxRawScore ? rawScore : maxRawScore;
			if (progressListener != null)
				progressListener.onProgressWithData(++changeCount, null);
		}

		// Store and reload the power usage per package.
		BatteryDatabase batteryDatabase = ServiceRegistry.getInstance(context).getBatteryDatabase();
		batteryDatabase.saveUsages(scanner.computePercentages());
		// Packages with no stored usage count as 0 below. Values saved by earlier scans are still
		// used.
		HashMap<String, Double> packageUsages = batteryDatabase.loadUsages();

		// Determine in-device score range.
		int range = 0;
		// A maximum of 12 gives a range of 120, and 45 gives 15.
		if (maxRawScore > 30)
		{
			range = maxRawScore - 30;
		}
		else
		{
			range = maxRawScore * 10;
		}

		for (PackageData problem : problemList)
		{
			Double usage = packageUsages.get(problem.packageName);
			if (usage == null)
			{
				usage = (double) 0;
			}
			int rawScore = problem.batteryPoints;
			int packageScore = computeUsageLevel(usage, rawScore, range);
			int packagePercent = 0;
			// With a range of 0 the percent stays 0. Score 30 in range 120 gives 25.
			if (range != 0)
			{
				packagePercent = (packageScore * 100) / range;
			}
			problem.batteryPoints = packageScore;
			problem.batteryPercent = packagePercent;
			if (progressListener != null)
				progressListener.onProgressWithData(++changeCount, null);
		}

		// Add whether the package is running.
		HashMap<String, ModernProcessEntry> running = new HashMap<>();
		List<ActivityManager.RunningAppProcessInfo> processes = com.jaredrummler.android.processes.AndroidProcesses.a(context);
		for (int i = 0, max = processes.size(); i < max; i++)
		{
			addProcessInfo(running, processes.get(i));
			if (progressListener != null)
				progressListener.onProgressWithData(++changeCount, null);
		}

		for (PackageData problem : problemList)
		{
			ModernProcessEntry processInfo = running.get(problem.packageName);
			// Keys are process names, so a package counts as running only when a process name
			// equals its package name exactly.
			problem.running = (processInfo != null);
		}

		if (progressListener != null)
			progressListener.onComplete();
	}

	private static void addProcessInfo(
			HashMap<String, ModernProcessEntry> runningMap,
			ActivityManager.RunningAppProcessInfo apr)
	{
		// When a process name appears more than once, the first entry's pid is kept.
		ModernProcessEntry processEntry = runningMap.get(apr.processName);
		if (processEntry == null)
		{
			processEntry = new ModernProcessEntry();
			processEntry.pid = apr.pid;
			runningMap.put(apr.processName, processEntry);
		}
	}


	private int computeUsageLevel(double usage, int rawScore, int range)
	{
		// Usage 50 with range 120 gives 30, then 20, then 30. A level of 0 uses the raw score
		// instead, so raw 8 gives 18. The result is capped at range.
		int usageLevel = (int) ((usage / 200) * range);
		if (usageLevel > 10)
		{
			usageLevel = usageLevel - 10;
		}
		int usageAndRaw = usageLevel;
		if (usageAndRaw == 0)
		{
			usageAndRaw = rawScore;
		}
		usageAndRaw += 10;
		if (usageAndRaw > range)
		{
			usageAndRaw = range;
		}
		return usageAndRaw;
	}

	///compute package score
	private int computeProcessScore(PackageData problem)
	{
		// Declare score components
		int rb = problem.receiverCount;
		int serviceCount = problem.serviceCount;
		// For example, 7 services count as 5.
		int pb = serviceCount > 5 ? 5 : serviceCount; // Cap at 5
		int perm = 0; // permission weights

		// Compute score for permission sets
		if (problem.permissionNames != null)
		{
			for (String permission : problem.permissionNames)
			{
				perm += weights.getWeight(permission);
			}
		}
		return pb + perm + rb;
	}// end method: get score

	private static class ModernProcessEntry
	{

		public int pid;
	}
}
