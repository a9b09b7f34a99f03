/*
 * Refreshes the shared PackageCache from the installed package list, then drives the battery,
 * memory and storage collectors over it, reporting progress through a ScanCallback. Every scan
 * entry point runs scanPackages first under one lock, so the collectors see a pruned, current
 * cache and the locked stages of two scans never interleave. runFullScan chains all stages,
 * optionally hashes each package file, then starts a settings snapshot. A background RefreshThread
 * repeats the silent resetScanData at most once a minute, using lastRefreshTime, which each scan
 * stamps when it ends.
 */
package com.renratro.android.mts.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.battery.scanner.ScanEntry;
import com.renratro.android.mts.battery.BatteryUsageManager;
import com.renratro.android.mts.memory.MemorySourceFactory;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.mts.util.ProgressListener;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.Md5Util;
import com.renratro.android.util.util.PackageUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PackageScanner
{
	private static Logger logger = LoggerFactory.a(PackageScanner.class);
	private static PackageScanner instance;

	private ScanCallback scanCallback;

	private final Context context;
	private final PackageCache packageCache;
	private final Object lock = new Object();
	private RefreshThread refreshThread;

	// time of the most recent scan data update
	private volatile long lastRefreshTime;

	/**
	 * Only the first call creates the instance and attaches ScanProgressTracker as its callback;
	 * later calls return it unchanged and ignore their context.
	 */
	public static PackageScanner getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PackageScanner(context);
            instance.scanCallback = ScanProgressTracker.getInstance(context);
		}

		return instance;
	}

	private PackageScanner(Context context)
	{
		this.context = context;
		packageCache = PackageCache.getInstance();
	}

	/**
	 * The cache refresh must precede building the battery list, which reads uids from the cache.
	 * finishPackageUpdate and the time stamp come after the lock is released.
	 */
	public void scanBatteryUsage(boolean fullScan)
	{
		synchronized (lock)
		{
			scanPackages(scanCallback.getScanProgress());
			List<ScanEntry> entries = buildBatteryList();
			BatteryUsageManager.getInstance(context).collectUsage(entries, scanCallback.getBatteryProgress());
		}
		scanCallback.finishPackageUpdate();
        lastRefreshTime = System.currentTimeMillis();
	}

	public void scanMemoryUsage(boolean fullScan)
	{
		synchronized (lock)
		{
			scanPackages(scanCallback.getScanProgress());
			MemorySourceFactory.getInstance(context).refresh(scanCallback.getMemoryProgress());
		}
		scanCallback.finishPackageUpdate();
        lastRefreshTime = System.currentTimeMillis();
	}

	public void scanStorageUsage(boolean fullScan)
	{
		synchronized (lock)
		{
			scanPackages(scanCallback.getScanProgress());
			StorageCalculator.getInstance(context).scanAppSizes(scanCallback.getStorageProgress());
		}
		scanCallback.finishPackageUpdate();
        lastRefreshTime = System.currentTimeMillis();
	}

	/**
	 * Stages run in a fixed order inside the lock: package scan, battery, memory, storage, then
	 * beginCacheScan. Hashing happens outside the lock and only when fullScan is false, using the
	 * source paths that scanPackages returned. completeScan and the time stamp precede the
	 * snapshot, and endScan is the last callback.
	 */
	public void runFullScan(InputStream istr, String pkgFile, boolean fullScan)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_SCAN_STARTED"));

		scanCallback.setFullScan(fullScan);

		Map<String, ScanMessage> results;
		synchronized (lock)
		{
			// Kept for computeHashes; it maps each accepted package name to its APK source path.
			results = scanPackages(scanCallback.getScanProgress());

			scanCallback.beginBatteryScan();
			BatteryUsageManager.getInstance(context).collectUsage(buildBatteryList(), scanCallback.getBatteryProgress());

			scanCallback.beginMemoryScan();
			MemorySourceFactory.getInstance(context).refresh(scanCallback.getMemoryProgress());

			scanCallback.beginStorageScan();
			StorageCalculator.getInstance(context).scanAppSizes(scanCallback.getStorageProgress());
            scanCallback.beginCacheScan();
		}

		if (!fullScan)
		{
			computeHashes(results, scanCallback.getFileProgress());
		}

		scanCallback.completeScan();
        lastRefreshTime = System.currentTimeMillis();

		notifyScanComplete(pkgFile);

		scanCallback.endScan();
	}

	private void notifyScanComplete(String pkgFile)
	{
		MtsUtils.startSettingSnapshot(context, pkgFile, false);
	}
	
	/**
	 * Built from a snapshot of the whole cache, so it must follow scanPackages to include new
	 * packages and exclude removed ones.
	 */
	private List<ScanEntry> buildBatteryList()
	{
		List<ScanEntry> entries = new ArrayList<ScanEntry>();
		for (PackageData pd : packageCache.getPackages(null))
		{
			entries.add(new ScanEntry(pd.packageName, pd.uid));
		}
		return entries;
	}

	// just collect most up-to-date data without updating the progress bar
	public void resetScanData()
	{
		// Passes null listeners, which scanPackages treats as no progress reporting. The shared
		// lock keeps this refresh from overlapping the locked stages of another scan.
		synchronized (lock)
		{
			scanPackages(null);
			BatteryUsageManager.getInstance(context).collectUsage(buildBatteryList(), null);
			MemorySourceFactory.getInstance(context).refresh(null);
			StorageCalculator.getInstance(context).scanAppSizes(null);
		}
        lastRefreshTime = System.currentTimeMillis();
	}

	public void startRefreshThread()
	{
		refreshThread = new RefreshThread();
		refreshThread.start();
	}

	/**
	 * running is cleared before interrupt, so the woken thread sees false and exits instead of
	 * refreshing.
	 */
	public void stopRefreshThread()
	{
		if (refreshThread != null)
		{
			refreshThread.running = false;
			refreshThread.interrupt();
		}
		refreshThread = null;
	}

    private class RefreshThread extends Thread
    {
        /**
         * Volatile so the loop sees the write made by stopRefreshThread on another thread.
         */
        private volatile boolean running = true;

        public void run()
        {
            while (running)
            {
                // Example: if the last scan ended 15000 ms ago, the thread sleeps 45000 ms. While
                // lastRefreshTime is still 0 the gap is huge, so the first pass refreshes at once.
                long timeSinceRefresh = System.currentTimeMillis() - lastRefreshTime;
                if (timeSinceRefresh < 60000L)
                {
                    try
                    {
                        Thread.sleep(60000L - timeSinceRefresh);
                    }
                    catch (InterruptedException ex)
                    {
                        // if stopRefreshThread was called from the application, running will be false
                        // if the thread was interrupted for some other reason, running will be true
                        // so, keep going
                    }
                }
                // Rechecked after the sleep because stopRefreshThread may have cleared it
                // meanwhile. An interrupt with running still true falls through to a refresh.
                if (running)
                {
                    resetScanData();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_RESULTS_UPDATED"));
                }
            }
        }
    }

	/**
	 * Makes four separate lookups per package, one per field type, and accepts the package only if
	 * all four succeed and it isn't this app. Accepted packages are added to the cache if new,
	 * then updated field by field. Progress gets the total first, then one tick per listed
	 * package, accepted or not, then onComplete after pruning. Example: with 50 listed and 2
	 * rejected, ticks run 1 to 50 and 48 results are returned.
	 */
	public Map<String, ScanMessage> scanPackages(ProgressListener progress)
	{
		Map<String, ScanMessage> results = new HashMap<String, ScanMessage>(0);

		// make sure we use the same package manager throughout this method
		List<PackageInfo> packages = PackageUtil.getOtherInstalledPackages(context);
		if (progress != null)
		{
			progress.onProgress(packages.size());
		}
		PackageManager pm = context.getPackageManager();
		
		// save the name here so we don't have to look it up over and over
		String ownPackageName = context.getPackageName();

		// keep track of which packages still exist. Any other packages in the cache will be removed.
		Set<String> packageNames = new HashSet<String>();
		int count = 0;
		for (PackageInfo info : packages)
		{
			String packageName = info.packageName;

			PackageInfo permInfo = PackageUtil.getPackageInfoOrNull(pm, packageName, PackageManager.GET_PERMISSIONS);
			PackageInfo receiverInfo = PackageUtil.getPackageInfoOrNull(pm, packageName, PackageManager.GET_RECEIVERS);
			PackageInfo serviceInfo = PackageUtil.getPackageInfoOrNull(pm, packageName, PackageManager.GET_SERVICES);
			PackageInfo metaInfo = PackageUtil.getPackageInfoOrNull(pm, packageName, PackageManager.GET_META_DATA);
			// A package removed since the listing gives null lookups and is left out like a removed one.
			if (!packageName.equals(ownPackageName) && permInfo != null && receiverInfo != null
					&& serviceInfo != null && metaInfo != null)
			{
				PackageData pi = packageCache.getPackage(packageName);
				// A new PackageData fills itself in its constructor; the applyPackageField calls
				// below then overwrite those values, including permissionNames.
				if (pi == null)
				{
					pi = new PackageData(context, packageName);
					packageCache.addPackage(pi);
				}
				pi.applyPackageField(permInfo, pm, PackageManager.GET_PERMISSIONS);
				pi.applyPackageField(receiverInfo, pm, PackageManager.GET_RECEIVERS);
				pi.applyPackageField(serviceInfo, pm, PackageManager.GET_SERVICES);
				pi.applyPackageField(metaInfo, pm, PackageManager.GET_META_DATA);
				packageNames.add(packageName);

				// do this here because we already have the source directory available
				ScanMessage result = new ScanMessage();
				result.text = metaInfo.applicationInfo.sourceDir;
				results.put(packageName, result);
			}
			if (progress != null)
			{
				count++;
				progress.onProgressWithData(count, null);
			}
		}
		
		// Runs after the loop so the set holds every package accepted in this pass; cached
		// packages missing from it, including rejected ones, are dropped.
		removeStalePackages(packageNames);
		
		if (progress != null)
		{
			progress.onComplete();
		}
		
		return results;
	}
	
	/**
	 * Iterates a copied list from getPackages, so removing from the cache inside the loop is
	 * allowed.
	 */
	private void removeStalePackages(Set<String> packageNames)
	{
		for (PackageData pi : packageCache.getPackages(null))
		{
			String packageName = pi.packageName;
			if (!packageNames.contains(packageName))
			{
				packageCache.removePackage(packageName);
			}
		}
	}
	
	/**
	 * Walks the cache rather than results, so a package with no recorded path still ticks progress
	 * with an empty message and keeps its old hash. Each package with a path reports its file name
	 * as progress text and gets a fresh MD5 hex hash, or null if reading fails.
	 */
	private void computeHashes(Map<String, ScanMessage> results, ProgressListener progress)
	{
		List<PackageData> packages = packageCache.getPackages(null);
		if (progress != null)
		{
			progress.onProgress(packages.size());
		}
		int count = 0;
		for (PackageData pd : packages)
		{
			ScanMessage result = results.get(pd.packageName);
			String progressMsg = "";
			if (result != null && result.text != null)
			{
				progressMsg = extractFileName(result.text);
				pd.hash = computeFileHash(result.text);
			}
			if (progress != null)
			{
				count++;
				progress.onProgressWithData(count, progressMsg);
			}
		}
		
		if (progress != null)
		{
			progress.onComplete();
		}
	}
	
	/**
	 * Examples: "/a/b.apk" gives "b.apk", a string ending in "/" gives "", and a string with no
	 * slash is returned unchanged.
	 */
	private String extractFileName(String fileName)
	{
		int index = fileName.lastIndexOf("/");
		if (index != -1)
        {
			index++;
            if (index >= fileName.length())
            {
            	fileName = "";
            }
            else
            {
            	fileName = fileName.substring(index, fileName.length());
            }
        }
        return fileName;
	}

	/**
	 * Returns null when the file can't be opened or read. The finally block passes the stream to
	 * IoUtils.closeQuietly on every path, including when opening fails and the stream is still
	 * null.
	 */
	private String computeFileHash(String packagePath)
	{
		FileInputStream istr = null;
		try
		{
			istr = new FileInputStream(packagePath);
			return (istr != null ? Md5Util.hexDigest(istr) : null);
		}
		catch (IOException e)
		{
			logger.d("Error while generating hash for " + packagePath + ": " + e.getClass().getName() + ": " + e.getMessage());
			return null;
		}
		finally
		{
			IoUtils.closeQuietly(istr);
		}
	}
}
