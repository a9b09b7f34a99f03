/*
 * Measures free and total space on the /data partition and on external storage, and decides
 * whether external storage counts as a separate card or as phone space. It also totals per-package
 * sizes by calling PackageManager's size query through reflection. scanAppSizes issues one query
 * per package and waits on a shared lock between calls. The binder callback counts answers, writes
 * the split sizes onto the cached PackageData and adds them to running totals. It posts a progress
 * broadcast after every fifth success and a completion broadcast once the count reaches the
 * package count. Media totals come from MediaStore file paths, filtered by mount prefix and summed
 * with File.length.
 */
package com.renratro.android.mts.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.mts.util.ProgressListener;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.StorageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * StorageCalculator computes how much space is used by applications on the device. Progress and results of the app size scan are reported
 * through local broadcasts.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class StorageCalculator
{
	private static final Logger LOG = LoggerFactory.a(StorageCalculator.class);

	private static StorageCalculator instance;

	/**
	 * Resolved once when the class loads; every StatFs and media lookup on external storage uses
	 * this path.
	 */
	private static final String externalPath = StorageUtils.getStorageDirectory().getAbsolutePath();

	/**
	 * Number of packages in the current scan; the callback compares completedCount against it to
	 * decide when to send the completion broadcast.
	 */
	private int pendingCount;
	/**
	 * Incremented by the callback rather than by the loop in scanAppSizes; reset to zero at the
	 * start of each scan.
	 */
	private volatile int completedCount;
	/**
	 * Running byte sums built by computeProgress; bytes of system packages are added to both
	 * fields.
	 */
	private long totalBytes;
	private long systemBytes;

	/**
	 * Size in KB that maps to 100 percent in toPercent; read from preferences at the start of each
	 * scan.
	 */
	private int criticalLevel;

	/**
	 * The scan loop waits on this lock and each callback notifies it. The next query starts as
	 * soon as the previous answer arrives, or after at most 250 ms.
	 */
	private final Object lock = new Object();

	private final PackageManager packageManager;
	private final PackageCache appInfoManager;
	private final Context appContext;

	public static class StorageSizeException extends RuntimeException
	{
		private StorageSizeException(String package_, Exception root)
		{
			super("Unable to calculate app size for " + package_, root);
		}
	}

	/**
	 * Lazily creates one shared instance under the class lock; contexts passed to later calls are
	 * ignored.
	 */
	public static StorageCalculator getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (StorageCalculator.class)
			{
				if (instance == null)
				{
					instance = new StorageCalculator(context);
				}
			}
		}
		return instance;
	}

	private StorageCalculator(Context context)
	{
		appContext = context.getApplicationContext();
		packageManager = context.getPackageManager();
		appInfoManager = PackageCache.getInstance();
	}

	public StorageSizes getStorageSizes()
	{
		StorageSizes sizes = new StorageSizes();
		boolean hasSdCard = StorageUtils.isSdCardAvailable();

		StatFs sdStats = createAppStatFs();
		// The card values stay 0 when no card is available, even though its StatFs is still built
		// above.
		long freeSd = hasSdCard ? freeBytesOf(sdStats) : 0L;
		long totalSd = hasSdCard ? totalBytesOf(sdStats) : 0L;

		StatFs phoneStats = createDataStatFs();
		long freePhone = freeBytesOf(phoneStats);
		long totalPhone = totalBytesOf(phoneStats);

		// if data partition is the same as sdcard partition, the sdcard is just an alias
		// of the data partition and is not counted separately
		if (isSameStorage(totalPhone, freePhone, totalSd, freeSd))
		{
			sizes.totalSd = 0L;
			sizes.freeSd = 0L;
			sizes.totalPhone = totalPhone;
			sizes.freePhone = freePhone;
			return sizes;
		}

		// non-removable external storage is counted as phone storage
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && 
				!Environment.isExternalStorageRemovable())
		{
			sizes.totalPhone = totalPhone + totalSd;
			sizes.freePhone = freePhone + freeSd;
			sizes.totalSd = 0L;
			sizes.freeSd = 0L;
		}
		else
		{
			// try to get the external sdcard storage
			String path = MtsUtils.getStoragePath(appContext);
			if (path == null || path.trim().isEmpty())
			{
				// not available, keep the measured values
				sizes.totalPhone = totalPhone;
				sizes.freePhone = freePhone;
				sizes.totalSd = totalSd;
				sizes.freeSd = freeSd;
			}
			else
			{
				// we got an external storage
				sizes.totalPhone = totalPhone + totalSd;
				sizes.freePhone = freePhone + freeSd;
				long extTotal = totalBytesAt(path);
				long extFree = freeBytesAt(path);
				// lastModified returns 0 for a missing path. A path that exists and has the same
				// total as the primary external volume is taken to be the volume already added to
				// phone space; otherwise its own sizes are reported as the card.
				if (extTotal == totalSd && new File(path).lastModified() != 0L)
				{
					// external storage is still counted as data storage, not real "sdcard"
					sizes.totalSd = 0L;
					sizes.freeSd = 0L;
				}
				else
				{
					// external storage is a sdcard
					sizes.totalSd = extTotal;
					sizes.freeSd = extFree;
				}
			}
		}

		return sizes;
	}

	public void scanAppSizes(ProgressListener listener)
	{
		// With a null filter, the list's size becomes both the first value given to the listener
		// and the target count for the completion broadcast.
		List<PackageData> apps = appInfoManager.getPackages((PackageFilter) null);

		completedCount = 0;
		totalBytes = 0L;
		systemBytes = 0L;
		pendingCount = apps.size();
		int progress = 0;
		if (listener != null)
		{
			// The first call gives the listener the package count; each later onProgressWithData
			// carries how many queries have been issued.
			listener.onProgress(apps.size());
		}

		AppPrefs prefs = AppPrefs.getInstance(appContext);
		// The default of 51200 KB means a package of 50 MB or more shows as 100 percent.
		criticalLevel = prefs.getIntString("mts-critical-storage-level", 51200);

		IPackageStatsObserver observer = new IPackageStatsObserver.Stub()
		{
			@Override
			public void onGetStatsCompleted(PackageStats pStats,
					boolean succeeded) throws RemoteException
			{
				// Counted for every callback, including failed ones, so the completion check can
				// still be reached when some packages fail.
				completedCount++;
				if (succeeded)
				{
					PackageData app = appInfoManager
							.getPackage(pStats.packageName);
					// Packages missing from the cache are skipped, so their sizes stay out of the
					// totals.
					if (app != null)
					{
						applyStats(app, pStats);
						app.storagePercent = computeProgress(app,
								criticalLevel);
					}
					// Checked only on success. With 12 packages that all succeed, progress
					// broadcasts go out after the 5th and 10th callbacks, and the 12th sends the
					// completion broadcast below.
					if (completedCount % 5 == 0)
					{
						Intent intent = new Intent(
								AppConstants.STORAGE_SCAN_PROGRESS_ACTION);
						intent.putExtra("com.renratro.android.extra.intent.storage.scan.total", totalBytes);
						intent.putExtra("com.renratro.android.extra.intent.storage.scan.system", systemBytes);
						LocalBroadcastManager.getInstance(appContext)
								.sendBroadcast(intent);
					}
				}
				if (completedCount == pendingCount)
				{
					Intent intent = new Intent(
							AppConstants.STORAGE_SCAN_COMPLETE_ACTION);
					intent.putExtra("com.renratro.android.extra.intent.storage.scan.total", totalBytes);
					intent.putExtra("com.renratro.android.extra.intent.storage.scan.system", systemBytes);
					LocalBroadcastManager.getInstance(appContext)
							.sendBroadcast(intent);
				}
				// Wakes the loop in scanAppSizes so it can issue the next query.
				synchronized (lock)
				{
					lock.notify();
				}
			}
		};

		for (PackageData app : apps)
		{
			requestAppSize(app.packageName, observer);
			if (listener != null)
			{
				progress++;
				listener.onProgressWithData(progress, null);
			}
			synchronized (lock)
			{
				try
				{
					// Waits at most 250 ms for the callback's notify. A notify sent before the
					// wait starts is not remembered, so that package costs the full 250 ms.
					lock.wait(250);
				}
				catch (InterruptedException e)
				{
					// ignored, continue with the next package
				}
			}
		}
		// Completion here means every query has been issued, not that every callback has arrived.
		if (listener != null)
		{
			listener.onComplete();
		}
	}

	/**
	 * Besides returning the percentage, adds the package's size to the scan totals, so calling it
	 * twice for one package counts that package twice.
	 */
	public int computeProgress(PackageData app, int criticalKB)
	{
		long size = app.storageTotal;
		totalBytes += size;
		if (app.isSystemApp())
		{
			systemBytes += size;
		}
		return toPercent(size, criticalKB);
	}

	public static long sumStats(PackageStats stats)
	{
		// Passing null makes applyStats compute the total without writing to any PackageData.
		return applyStats(null, stats);
	}

	public static long applyStats(PackageData app, PackageStats stats)
	{
		long cacheSize = getCacheSize(stats);
		long codeSize = getCodeSize(stats);
		long dataSize = getDataSize(stats);
		if (app != null)
		{
			app.cacheSize = cacheSize;
			app.codeSize = codeSize;
			app.dataSize = dataSize;
		}
		// Example: cache 1, code 10 and data 4 give 15; from Honeycomb on, adding OBB 2 and
		// external media 3 makes 20.
		long size = cacheSize + codeSize + dataSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			size += stats.externalObbSize + stats.externalMediaSize;
		}
		if (app != null)
		{
			app.storageTotal = size;
		}
		return size;
	}

	public static long getCacheSize(PackageStats stats)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			return stats.cacheSize + stats.externalCacheSize;
		}
		else
		{
			return stats.cacheSize;
		}
	}

	public static long getCodeSize(PackageStats stats)
	{
		// External code size is added only from Ice Cream Sandwich on, one API level later than
		// the cache and data sums.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			return stats.codeSize + stats.externalCodeSize;
		}
		else
		{
			return stats.codeSize;
		}
	}

	public static long getDataSize(PackageStats stats)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			return stats.dataSize + stats.externalDataSize;
		}
		else
		{
			return stats.dataSize;
		}
	}

	private static int toPercent(long bytes, int criticalKB)
	{
		// Shifting right by 10 turns bytes into KB. Capping at criticalKB keeps the result within
		// 0 to 100; for example, 25600 KB against 51200 gives 50. criticalKB must be nonzero.
		int size = (int)(bytes >> 10);
		if (size > criticalKB)
		{
			size = criticalKB;
		}
		return (100 * size) / criticalKB;
	}

	private StatFs createDataStatFs()
	{
		StatFs stats = new StatFs("/data");
		stats.restat("/data");
		return stats;
	}

	private StatFs createAppStatFs()
	{
		StatFs stats = new StatFs(externalPath);
		stats.restat(externalPath);
		return stats;
	}

	private long totalBytesOf(StatFs stats)
	{
		try
		{
			return StorageUtils.getTotalBytes(stats);
		}
		catch (IllegalArgumentException e)
		{
			// On an IllegalArgumentException this returns 0, which getStorageSizes then treats as
			// an empty volume.
			LOG.d("Failed to retrieve storage size.", e, new Object[0]);
		}
		return 0L;
	}

	private long freeBytesOf(StatFs stats)
	{
		try
		{
			return StorageUtils.getAvailableBytes(stats);
		}
		catch (IllegalArgumentException e)
		{
			LOG.d("Failed to retrieve storage size.", e, new Object[0]);
		}
		return 0L;
	}

	public long getImagesBytes()
	{
		// Sums files under /data from the internal table and files under the external path from
		// the external table.
		return sumMediaBytes("/data", MediaStore.Images.Media.INTERNAL_CONTENT_URI, appContext) +
				sumMediaBytes(externalPath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, appContext);
	}

	public long getVideoBytes()
	{
		return sumMediaBytes("/data", MediaStore.Video.Media.INTERNAL_CONTENT_URI, appContext) +
				sumMediaBytes(externalPath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, appContext);
	}

	public long getAudioBytes()
	{
		return sumMediaBytes("/data", MediaStore.Audio.Media.INTERNAL_CONTENT_URI, appContext) +
				sumMediaBytes(externalPath, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, appContext);
	}

	public long sumMediaBytes(String mountPath, Uri baseUri, Context appContext)
	{
		Cursor c = null;
		long size = 0L;
		try
		{
			String[] columns = new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA };
			c = appContext.getContentResolver().query(baseUri, columns, null, null, null);
			// Counts only rows whose path starts with mountPath and whose file still exists. Any
			// exception, including one from a null cursor, ends the loop and returns what was
			// summed so far.
			while (c.moveToNext() && c.getColumnCount() != 0)
			{
				String path = c.getString(1);
				if (path != null && path.startsWith(mountPath))
				{
					File file = new File(path);
					if (file.exists())
					{
						size += file.length();
					}
				}
			}
		}
		catch (Exception e)
		{
			LOG.c("Error occurred while getting size for URI " +
					baseUri, e, new Object[0]);
		}
		finally
		{
			IoUtils.closeQuietly(c);
		}
		return size;
	}

	public void requestAppSize(String package_, IPackageStatsObserver observer)
	{
		// Query failures are logged and not rethrown, so the scan loop moves on to the next
		// package.
		try
		{
			invokePackageSizeQuery(packageManager, package_, observer);
		}
		catch (StorageSizeException e)
		{
			LOG.c("Unable to calculate app size for: " + package_, e, new Object[0]);
		}
	}

	/**
	 * Calls PackageManager.getPackageSizeInfo by reflection; from API 17 the extra int argument is
	 * passed as 0, and from API 24 the method is named getPackageSizeInfoAsUser. Any failure is
	 * wrapped in StorageSizeException.
	 */
	public static void invokePackageSizeQuery(PackageManager packageManager,
			String package_, IPackageStatsObserver observer)
	{
		Method getPackageSizeInfoMethod;
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				// getDeclaredMethod searches only the runtime class of packageManager, not its
				// superclasses.
				getPackageSizeInfoMethod = packageManager.getClass().getDeclaredMethod(
						"getPackageSizeInfoAsUser", String.class, int.class, IPackageStatsObserver.class);
				getPackageSizeInfoMethod.invoke(packageManager, package_, 0, observer);
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				getPackageSizeInfoMethod = packageManager.getClass().getDeclaredMethod(
						"getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
				getPackageSizeInfoMethod.invoke(packageManager, package_, 0, observer);
			}
			else
			{
				getPackageSizeInfoMethod = packageManager.getClass().getDeclaredMethod(
						"getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				getPackageSizeInfoMethod.invoke(packageManager, package_, observer);
			}
		}
		catch (Exception cause)
		{
			throw new StorageSizeException(package_, cause);
		}
	}

	public boolean isSizeQuerySupported()
	{
		// The observer ignores its result; success only means the reflective call for this app's
		// own package did not throw.
		IPackageStatsObserver observer = new IPackageStatsObserver.Stub()
		{
			@Override
			public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException
			{
			}
		};
		try
		{
			invokePackageSizeQuery(packageManager, appContext.getPackageName(), observer);
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	private long totalBytesAt(String path)
	{
		long result = 0L;
		try
		{
			// Unlike totalBytesOf, a failure here returns 0 without logging.
			result = StorageUtils.getTotalBytes(new StatFs(path));
		}
		catch (IllegalArgumentException e)
		{
		}
		return result;
	}

	private long freeBytesAt(String path)
	{
		long result = 0L;
		try
		{
			result = StorageUtils.getAvailableBytes(new StatFs(path));
		}
		catch (IllegalArgumentException e)
		{
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean isSameStorage(long totalPhone, long freePhone, long totalSd, long freeSd)
	{
		// Any one of three tests marks the volumes as the same: emulated external storage, equal
		// total and free, or equal used space. For example, phone 32 total and 20 free against
		// card 16 total and 4 free both show 12 used, so they match.
		return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && Environment.isExternalStorageEmulated()) ||
 (totalPhone == totalSd && freePhone == freeSd) ||
				((totalPhone - totalSd) == (freePhone - freeSd));
	}

	/** Checks if the device has external storage (SDCard) **/
	public boolean hasExternalStorage()
	{
		// Runs the full measurement on each call; true only when a card total is still nonzero
		// after getStorageSizes applies its merging rules.
		return getStorageSizes().totalSd > 0L;
	}
}
