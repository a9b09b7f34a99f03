/*
 * Scores every cached package for likely battery drain and sets its running flag, updating the
 * PackageData objects in place. First it computes a raw score from receivers, services and
 * permission weights. It then saves the scanner's percentages to the battery database and reloads
 * them. Raw score, stored usage and a device-wide range are combined into final points and a
 * percent. Finally ActivityManager's process list sets the running flags.
 */
package com.renratro.android.mts.battery;

import android.app.ActivityManager;
import android.content.Context;

import com.renratro.android.battery.scanner.BatteryScanner;
import com.renratro.android.battery.scanner.ScanEntry;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.ProgressListener;

import java.util.HashMap;
import java.util.List;

/**
 *collect information about problems with the battery
 */
public class LegacyBatteryUsageCollector
        implements BatteryUsageCollector
{
    private Context context;
    private BatteryWeights weights;

    /**
     * @param context
     */
    protected LegacyBatteryUsageCollector(Context context)
    {
        this.context = context;
        weights = BatteryWeights.getInstance(context);
    }

    ///collect all problems
    @Override
    public void collectUsage(List<ScanEntry> diskUsage,
                             ProgressListener progressListener)
    {
        List<PackageData> problemList = PackageCache.getInstance()
                .getPackages((PackageFilter)null);
        // The announced total covers only the two passes over the packages.
        if (progressListener != null)
            progressListener.onProgress(problemList.size() * 2);

        BatteryScanner scanner = new BatteryScanner(context);
        // The scan entries are given to the scanner before its percentages are computed below.
        scanner.getUidUsage(diskUsage);
        int maxRawScore = 0;
        int changeCount = 0;
        for (PackageData problem : problemList)
        {
            int rawScore = computeProcessScore(problem);
            // batteryPoints holds the raw score only until the second pass overwrites it.
            problem.batteryPoints = rawScore;
            maxRawScore = rawScore > maxRawScore ? rawScore : maxRawScore;
            if (progressListener != null)
                progressListener.onProgressWithData(++changeCount, null);
        }

        // Store and reload the power usage per package.
        BatteryDatabase batteryDatabase =
                ServiceRegistry.getInstance(context).getBatteryDatabase();
        batteryDatabase.saveUsages(scanner.computePercentages());
        // Usages are reloaded after saving, so a package missing from this scan still gets its
        // last stored value. A package that was never stored counts as 0.
        HashMap<String, Double> packageUsages = batteryDatabase.loadUsages();

        // Determine in-device score range.
        int range = 0;
        // A maximum raw score of 12 gives a range of 120, 45 gives 15, and 0 gives 0.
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
            // With a range of 0 the percent stays 0. With range 120 and a score of 30, the percent
            // is 3000 / 120 = 25.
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
        HashMap<String, LegacyProcessEntry> running = new HashMap<>();
        ActivityManager activityManager =
                (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                activityManager.getRunningAppProcesses();
        for (int i = 0, max = processes.size(); i < max; i++)
        {
            addProcessInfo(running, processes.get(i));
            if (progressListener != null)
                progressListener.onProgressWithData(++changeCount, null);
        }

        for (PackageData problem : problemList)
        {
            LegacyProcessEntry processInfo = running.get(problem.packageName);
            // A package counts as running when any running process lists it in its package list.
            problem.running = (processInfo != null);
        }

        if (progressListener != null)
            progressListener.onComplete();
    }

    private static void addProcessInfo(
            HashMap<String, LegacyProcessEntry> runningMap,
            ActivityManager.RunningAppProcessInfo apr)
    {
        // Packages can share a process. A package already in the map keeps the pid of the first
        // process that listed it.
        for (int j = 0, jmax = apr.pkgList.length; j < jmax; j++)
        {
            String packageName = apr.pkgList[j];
            LegacyProcessEntry processEntry = runningMap.get(packageName);
            if (processEntry == null)
            {
                processEntry = new LegacyProcessEntry();
                processEntry.pid = apr.pid;
                runningMap.put(packageName, processEntry);
            }
        }
    }

    private int computeUsageLevel(double usage, int rawScore, int range)
    {
        // Usage 50 with range 120 gives 30, minus 10 is 20, plus 10 is 30. Levels 1 to 10 are not
        // reduced. A level of 0 uses the raw score instead, so raw 8 gives 18. The result is
        // capped at range.
        int usageLevel = (int)((usage / 200) * range);
        if (usageLevel > 10)
        {
            usageLevel -= 10;
        }
        int usageAndRaw = usageLevel;
        if (usageAndRaw == 0)
        {
            usageAndRaw = rawScore;
        }
        usageAndRaw += 10;
        if (usageAndRaw > range)
            usageAndRaw = range;
        return usageAndRaw;
    }

    ///compute package score
    private int computeProcessScore(PackageData problem)
    {
        // Declare score components
        int rb = problem.receiverCount;
        // The score is receivers, plus services capped at 5, plus permission weights. For example,
        // 3 receivers, 7 services and weights 4 and 2 give 3 + 5 + 6 = 14.
        int serviceCount = problem.serviceCount;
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

    private static class LegacyProcessEntry
    {

        public int pid;

        public LegacyProcessEntry()
        {
            // empty
        }
    }
}
