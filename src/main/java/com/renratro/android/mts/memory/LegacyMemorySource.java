/*
 * Gathers memory figures for running app processes from ActivityManager's running-process list and
 * per-pid PSS queries. snapshotOf returns a one-off MemoryInfo for the whole system. refresh
 * instead writes into the shared PackageCache: it sums PSS per package name, stamps those names in
 * LastUsedStore, then sets each cached PackageData's running state, pid, raw PSS, percent of the
 * critical memory level and last-used time. When a ProgressListener is given, it receives a total,
 * per-item steps and a final onComplete. getTotalMemory reads MemTotal from /proc/meminfo instead.
 */
package com.renratro.android.mts.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mts.lastused.LastUsedStore;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.ProgressListener;
import com.renratro.android.util.util.IoUtils;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Utility functions for obtaining information about current processes in the system.
 * This also accounts for critical memory level
 */
public class LegacyMemorySource implements MemorySource
{
    private final static Logger LOG = LoggerFactory.a(LegacyMemorySource.class);
    /**
     * Application context for obtaining system information
     */
    private final Context appContext;

    // shared package cache, updated in place on each refresh
    private final PackageCache registry = createRegistry();

    private ActivityManager activityManager;

    /**
     * Keeps the application context for later preference and registry lookups, while
     * ActivityManager is taken from the context passed in.
     */
    protected LegacyMemorySource(Context context)
    {
        appContext = context.getApplicationContext();
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public MemoryInfo getSnapshot()
    {
        return snapshotOf(activityManager);
    }

    /**
     * Static, so it uses no instance state. freeMem is availMem converted from bytes to kB by the
     * shift, so 1073741824 bytes gives 1048576 kB. totalMem starts from that figure and then grows
     * by each process's total PSS in kB.
     */
    public static MemoryInfo snapshotOf(ActivityManager activityManager)
    {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        MemoryInfo info = new MemoryInfo();
        info.isLowMem = memInfo.lowMemory;
        info.freeMem = memInfo.availMem >> 10;
        info.totalMem = info.freeMem;

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        int[] pids = pidsOf(processes);

        if (pids != null)
        {
            HashMap<String, ProcessUsage> usageMap = new HashMap<String, ProcessUsage>();
            // getProcessMemoryInfo answers in the order of the pid array, which pidsOf filled in
            // list order, so pssUsage[i] belongs to processes.get(i).
            Debug.MemoryInfo[] pssUsage = activityManager.getProcessMemoryInfo(pids);
            int size = processes.size();
            for (int i = 0; i < size; i++)
            {
                // this is the number of kB used by this process
                int used = accumulatePss(usageMap, processes.get(i), pssUsage[i]);
                // totalMem counts each process's PSS once, even though accumulatePss credits it to
                // every package in that process.
                info.totalMem += used;
            }
        }

        return info;
    }

    /**
     * Load the usage for all processes currently active.
     */
    @Override
    public void refresh(ProgressListener listener)
    {
        // The package list is read before any process data, because its size is part of the
        // progress total announced below.
        List<PackageData> packages = registry.getPackages(null);

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        // totalSize is availMem in kB. usedSize starts at that same figure and grows by every
        // process's PSS. availableSize is reset to 0 and ends as the largest single-process PSS
        // seen in this pass.
        registry.totalSize = memInfo.availMem >> 10;
        registry.usedSize = registry.totalSize;
        registry.availableSize = 0;

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        int[] pids = pidsOf(processes);
        // A null process list skips all per-package work and the last-used update, but onComplete
        // below still fires.
        if (pids != null)
        {
            Debug.MemoryInfo[] pssUsage = activityManager.getProcessMemoryInfo(pids);
            if (listener != null)
            {
                // The total counts every process plus every package. count only advances for
                // processes with non-null PSS data, so the last step number can fall short of this
                // total.
                listener.onProgress(processes.size() + packages.size());
            }

            int count = 0;
            HashMap<String, ProcessUsage> usageMap = new HashMap<String, ProcessUsage>();

            if (pssUsage != null)
            {
                int size = processes.size();
                for (int i = 0; i < size; i++)
                {
                    ActivityManager.RunningAppProcessInfo process = processes.get(i);
                    Debug.MemoryInfo usage = pssUsage[i];
                    if (usage != null)
                    {
                        // this is the number of kB used by this process
                        int used = accumulatePss(usageMap, process, usage);
                        registry.usedSize += used;
                        if (used > registry.availableSize)
                        {
                            registry.availableSize = used;
                        }

                        if (listener != null)
                        {
                            listener.onProgressWithData(++count, null);
                        }
                    }
                }
            }

            ServiceRegistry svcRegistry = ServiceRegistry.getInstance(appContext);
            LastUsedStore lastUsedStore = svcRegistry.queryLastUsed();
            // Every package seen in a running process is stamped with the current time before the
            // map is read back, so running packages get a lastUsed equal to this refresh.
            lastUsedStore.recordUsage(usageMap.keySet());
            HashMap<String, Long> lastUsedMap = lastUsedStore.loadLastUsedMap();

            // The level is read from a string preference, defaulting to 26, and is compared in MB
            // inside toCriticalPercent, where it is also the divisor.
            int criticalLevel = AppPrefs.getInstance(appContext).getIntString("mts-critical-memory-level", 26);

            for (PackageData app : packages)
            {
                ProcessUsage usage = usageMap.get(app.packageName);
                // Packages with no running process are reset so that pid and percent from an
                // earlier refresh do not linger. memoryPoints is left as it was in this case.
                if (usage == null)
                {
                    app.running = false;
                    app.pid = 0;
                    app.memoryPercent = 0;
                } else
                {
                    app.running = true;
                    app.pid = usage.pid;
                    //save the raw memory usage for insight purposes
                    app.memoryPoints = usage.pss;
                    app.memoryPercent = toCriticalPercent(usage.pss, criticalLevel);
                }

                Long value = lastUsedMap.get(app.packageName);
                if (value == null)
                {
                    // 0 means no last-used time has ever been recorded for this package.
                    app.lastUsed = 0;
                } else
                {
                    app.lastUsed = value.longValue();
                }

                if (listener != null)
                {
                    listener.onProgressWithData(++count, null);
                }
            }
        }

        // signal that the refresh has finished
        if (listener != null)
        {
            listener.onComplete();
        }
    }

    /**
     * Returns null only for a null list. An empty list gives an empty array, and refresh then runs
     * through every package with no usage.
     */
    private static int[] pidsOf(List<ActivityManager.RunningAppProcessInfo> processes)
    {
        int[] pids;
        if (processes == null)
        {
            pids = null;
        } else
        {
            pids = new int[processes.size()];
            int i = 0;
            for (ActivityManager.RunningAppProcessInfo process : processes)
            {
                pids[i++] = process.pid;
            }
        }
        return pids;
    }

    /**
     * Protected so a subclass can supply a different cache. It runs during field initialisation,
     * before the constructor body.
     */
    protected PackageCache createRegistry()
    {
        return  PackageCache.getInstance();
    }

    /**
     * Turns PSS in kB into a percent of the critical level in MB. With a level of 26: 10240 kB
     * becomes 10 MB, plus 2 is 12, and 12*100/26 gives 46. 40000 kB becomes 39, plus 2 is 41,
     * capped at 26, giving 100. 0 kB gives 2*100/26 = 7. The level must be positive, since 0 makes
     * the division throw.
     */
    private int toCriticalPercent(int usage, int criticalMemoryLevel)
    {
        if (usage > 0)
        {
            // memoryPoints is Kb, then remove by 1024 to make into Mb
            usage = usage >> 10; // usage = usage / 1024
        }
        // add 2 Mb, then cap at the critical level
        usage += 2;
        if (usage > criticalMemoryLevel)
        {
            usage = criticalMemoryLevel;
        }

        return usage * 100 / criticalMemoryLevel;
    }

    /**
     * Credits the process's total PSS to every package in pkgList, so packages that share one
     * process each receive the full amount. A package spread over several processes gets their
     * sum. The pid kept is that of the first process seen for the package. The process PSS is
     * returned so callers add it to totals only once.
     */
    private static int accumulatePss(HashMap<String, ProcessUsage> usageMap,
            ActivityManager.RunningAppProcessInfo process, Debug.MemoryInfo usage)
    {
        int totalPssInKB = usage != null ? usage.getTotalPss() : 0;
        int pkgListSize = process.pkgList.length;
        for (int i = 0; i < pkgListSize; i++)
        {
            String packageName = process.pkgList[i];
            ProcessUsage value = usageMap.get(packageName);
            if (value == null)
            {
                value = new ProcessUsage();
                value.pid = process.pid;
                usageMap.put(packageName, value);
            }
            value.pss += totalPssInKB;
        }
        return totalPssInKB;
    }

    @Override
    public long getTotalMemory()
    {
        DataInputStream is = null;
        try
        {
            try
            {
                is = new DataInputStream(Runtime.getRuntime().exec("cat /proc/meminfo").getInputStream());
                // Expects a first line shaped like "MemTotal:   2048000 kB" and parses the text
                // between the label and "kB", here 2048000. Any failure, such as no line, no "kB"
                // or a non-numeric value, is logged and falls through to -1.
                String firstLine = is.readLine();
                // this is the number of Kb 
                long result = Long.parseLong(firstLine.substring("MemTotal:".length(),
                        firstLine.indexOf("kB")).trim());
                return result;
            } catch (Exception e)
            {
                LOG.d("Failed to parse total memory!", e);
            }
        } finally
        {
            IoUtils.closeQuietly(is);
        }
        return -1;
    }

    /**
     * Accumulator for one package name: the pid of the first matching process and the summed PSS
     * in kB.
     */
    private static class ProcessUsage
    {
        public int pid;
        public int pss;
    }
}
