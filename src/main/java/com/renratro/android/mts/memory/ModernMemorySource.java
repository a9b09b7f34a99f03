/*
 * Gathers memory figures for running processes, taking the process list from AndroidProcesses.a
 * rather than from ActivityManager, but still asking ActivityManager for PSS per pid. snapshotOf
 * returns a one-off MemoryInfo. refresh fills the shared PackageCache: it sums PSS per process
 * name, stamps those names in LastUsedStore, then sets each cached PackageData's running state,
 * pid, raw PSS, percent of the critical level and last-used time. An optional ProgressListener
 * receives a total, per-item steps and onComplete. getTotalMemory parses /proc/meminfo.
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
import com.jaredrummler.android.processes.AndroidProcesses;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Utility functions for obtaining information about current processes in the system.
 * This also accounts for critical memory level
 */
public class ModernMemorySource implements MemorySource
{
    private final static Logger LOG = LoggerFactory.a(ModernMemorySource.class);
    /**
     * Application context for obtaining system information
     */
    private final Context appContext;

    // shared package cache, updated in place on each refresh
    private final PackageCache registry = createRegistry();

    private ActivityManager activityManager;

    /**
     * The application context is kept because both snapshotOf and refresh pass it to
     * AndroidProcesses.a and to the registry lookups.
     */
    protected ModernMemorySource(Context context)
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
     * Not static, because the process list needs this instance's appContext. The ActivityManager
     * argument is used only for the memory figures.
     */
    public MemoryInfo snapshotOf(ActivityManager activityManager)
    {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        MemoryInfo info = new MemoryInfo();
        info.isLowMem = memInfo.lowMemory;
        // availMem is in bytes, and the shift by 10 gives kB. totalMem starts from that value and
        // grows by each process's PSS.
        info.freeMem = memInfo.availMem >> 10;
        info.totalMem = info.freeMem;

        // The process list comes from AndroidProcesses.a. pids and PSS results are matched to it by index.
        List<ActivityManager.RunningAppProcessInfo> processes = AndroidProcesses.a(appContext);
        int[] pids = pidsOf(processes);

        if (pids != null)
        {
            HashMap<String, ProcessUsage> usageMap = new HashMap<String, ProcessUsage>();
            // pssUsage entries line up with pids, and so with processes, by position.
            Debug.MemoryInfo[] pssUsage = activityManager.getProcessMemoryInfo(pids);
            int size = processes.size();
            for (int i = 0; i < size; i++)
            {
                // this is the number of kB used by this process
                int used = accumulatePss(usageMap, processes.get(i), pssUsage[i]);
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
        // The package list is read first, because its size is part of the progress total sent
        // below.
        List<PackageData> packages = registry.getPackages(null);

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        // usedSize starts at the available figure in kB and grows by every process's PSS.
        // availableSize ends as the largest single-process PSS seen in this pass.
        registry.totalSize = memInfo.availMem >> 10;
        registry.usedSize = registry.totalSize;
        registry.availableSize = 0;

        List<ActivityManager.RunningAppProcessInfo> processes = AndroidProcesses.a(appContext);
        int[] pids = pidsOf(processes);
        // With a null process list nothing is recorded and no package is touched, but onComplete
        // still fires.
        if (pids != null)
        {
            Debug.MemoryInfo[] pssUsage = activityManager.getProcessMemoryInfo(pids);
            if (listener != null)
            {
                // The total is processes plus packages. count skips processes whose PSS entry is
                // null, so the final step can be lower than this total.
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
            // Keys here are process names, so the names stamped with the current time are process
            // names rather than pkgList entries.
            lastUsedStore.recordUsage(usageMap.keySet());
            HashMap<String, Long> lastUsedMap = lastUsedStore.loadLastUsedMap();

            // The default of 26 is a level in MB, and it becomes the divisor in toCriticalPercent.
            int criticalLevel = AppPrefs.getInstance(appContext).getIntString("mts-critical-memory-level", 26);

            for (PackageData app : packages)
            {
                ProcessUsage usage = usageMap.get(app.packageName);
                // A package counts as running only if some process name equals its packageName
                // exactly. Otherwise pid and percent drop to 0, and memoryPoints keeps its earlier
                // value.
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
                    // No stored row means the package has never been seen running.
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
     * Null in gives null out. An empty list gives an empty array and a refresh with no process
     * usage.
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
     * Runs as a field initialiser before the constructor body, so an override must not rely on
     * subclass fields.
     */
    protected PackageCache createRegistry()
    {
        return  PackageCache.getInstance();
    }

    /**
     * Example with a level of 26: 10240 kB shifts to 10 MB, plus 2 is 12, and 12*100/26 gives 46.
     * Any usage of 24 MB or more reaches the cap and gives 100. The level must be above 0, or the
     * division throws.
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

    private int accumulatePss(HashMap<String, ProcessUsage> usageMap, ActivityManager.RunningAppProcessInfo process, Debug.MemoryInfo usage)
    {
        int totalPssInKB = usage != null ? usage.getTotalPss() : 0;
        // Usage is keyed by processName, not by pkgList, so each distinct process name gets one
        // entry and several processes with the same name sum their PSS. A process whose name
        // differs from its package name is stored under that name and is not found by the
        // packageName lookup in refresh.
        String packageName = process.processName;
        ProcessUsage value = usageMap.get(packageName);
        if (value == null)
        {
            value = new ProcessUsage();
            value.pid = process.pid;
            usageMap.put(packageName, value);
        }
        value.pss += totalPssInKB;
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
                // Parses the number between "MemTotal:" and "kB" on the first line; "MemTotal:
                // 2048000 kB" yields 2048000. A missing line, a missing "kB" or a non-numeric
                // value ends in the catch and returns -1.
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
     * Per-name accumulator: the pid of the first process seen and the PSS summed in kB.
     */
    private static class ProcessUsage
    {
        public int pid;
        public int pss;
    }
}
