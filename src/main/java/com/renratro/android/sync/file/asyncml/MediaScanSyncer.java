/*
 * Runs a platform media scan of the storage path around a file sync. Before the sync it scans and
 * waits for the scan to finish; after the sync it scans again without waiting. createSession
 * builds a FileSyncModule for photos and/or videos, chosen by bits in syncFlags. runSync does the
 * waiting scan and then calls cancelIfNoScanOptions on the module. syncComponent runs the module's
 * sync and rescans in a finally block. On KitKat and later MediaScanHelper performs the scan.
 * Earlier versions send a mount broadcast and, when waiting, block on a shared lock until a
 * one-shot receiver sees the scanner-finished event.
 */
package com.renratro.android.sync.file.asyncml;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.task.FileSyncTask;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.results.SyncResultTally;
import com.renratro.android.sync.util.MediaScanHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class MediaScanSyncer implements FileSyncTask
{
	private static final Logger log = LoggerFactory.a(MediaScanSyncer.class);

	/**
	 * Bit flags: the bit value 4 selects photos and 8 selects videos. For example, 12 includes
	 * both and 4 includes photos only.
	 */
	private final int syncFlags;

	/**
	 * A monitor shared by scanSdCard, which waits on it, and MediaScanReceiver, which sets
	 * finished and notifies under it.
	 */
	private final Object lock = new Object();

	public MediaScanSyncer(int syncFlags)
	{
		super();
		this.syncFlags = syncFlags;
	}

	@Override
	public AbstractSyncTask createSession(Context context, boolean isLocalSync, SyncManagerCallback callback) throws SyncException
	{
		return new FileSyncModule(context, callback, includesPhotos(), includesVideos());
	}

	@Override
	public void runSync(Context context, AbstractSyncTask module, SyncDirection direction) throws SyncException, SyncCancelledException
	{
		try
		{
			scanSdCard(context, true);
		}
		catch (SecurityException e)
		{
			// A SecurityException only skips the scan; cancelIfNoScanOptions still runs
			// afterwards.
			log.d("SecurityException while scanning sdcard.Skipping the  scan process");
		}
		((FileSyncModule)module).cancelIfNoScanOptions();
	}

	@Override
	public void syncComponent(Context context, AbstractSyncTask module, SyncDirection direction, boolean ike, boolean generateBackupEntries, ComponentSyncResults results,
			boolean asyncMl) throws GeneralSecurityException, IOException, BaseException
	{

		try
		{
			((FileSyncModule)module).runSync(generateBackupEntries, direction, (SyncResultTally)results, asyncMl);
		}
		finally
		{
			// Runs whether or not the module sync threw, and this scan does not wait for the
			// scanner to finish.
			try
			{
				scanSdCard(context, false);
			}
			catch (SecurityException e)
			{
				log.d("SecurityException while scanning sdcard.Skipping the  scan process");
			}
		}
	}

	private boolean includesPhotos()
	{
		// Example: with syncFlags 12, 12 & 4 is 4, so photos are included; with syncFlags 8, 8 & 4
		// is 0, so they are not.
		return ((syncFlags & 4) == 4);
	}

	private boolean includesVideos()
	{
		return ((syncFlags & 8) == 8);
	}

	private void scanSdCard(Context context, boolean waitOnSdCardScanFinish)
	{
		String filePath = StorageUtil.getStoragePath(context);
		if (filePath == null)
		{
			log.a("No SD card found.");
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			log.a("Starting media scan by using MediaScannerConnection.");
			MediaScanHelper.scanMediaFolder(context, filePath, waitOnSdCardScanFinish);
		}
		else
		{
			log.a("Starting media scan by sending ACTION_MEDIA_MOUNTED broadcast.");
			MediaScanReceiver receiver = null;
			if (waitOnSdCardScanFinish)
			{
				// The receiver is registered before the broadcast is sent, so the finished event
				// cannot arrive before anything is listening.
				IntentFilter mediaIntentFilter = new IntentFilter(
						Intent.ACTION_MEDIA_SCANNER_FINISHED);
				mediaIntentFilter.addDataScheme("file");
				receiver = new MediaScanReceiver();
				context.registerReceiver(receiver, mediaIntentFilter);
			}
			// When waitOnSdCardScanFinish is false, no receiver exists and the method returns
			// right after sending.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + filePath)));
			if (receiver != null)
			{
				synchronized (lock)
				{
					// An interrupt is logged and the wait resumes, so the thread leaves only after
					// the finish event, and the interrupt is not passed on.
					while (!receiver.finished)
					{
						try
						{
							lock.wait();
						}
						catch (InterruptedException e)
						{
							log.c("Caught interruptedException while waiting for MediaScanner to finish scanning the sd card", e);
						}
					}
				}
			}
		}
	}

	private final class MediaScanReceiver extends BroadcastReceiver
	{
		/**
		 * Written in onReceive and read by the waiting loop, both while holding lock.
		 */
		private boolean finished;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// Unregistering first makes the receiver fire once. An IllegalArgumentException is
				// caught, so finished is still set and the waiter is still released.
				context.unregisterReceiver(this);
			}
			catch (IllegalArgumentException e)
			{
				String strDeviceModel = Build.DEVICE;
				int strDeviceApiLevel = Build.VERSION.SDK_INT;
				String strDeviceOSVersion = Build.VERSION.RELEASE;
				log.c("Unable to unregister media scanner receiver on device[" + strDeviceModel + "], api[" + strDeviceApiLevel + "], " +
						"os[" + strDeviceOSVersion + "]");
			}
			// Wakes the thread blocked in scanSdCard's wait loop.
			synchronized (lock)
			{
				finished = true;
				lock.notifyAll();
			}
		}
	}
}
