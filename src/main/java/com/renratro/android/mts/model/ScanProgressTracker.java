/*
 * Maps the stages of a device scan onto four listener groups: a main group taken from the service
 * registry's task runner, plus cache, data and media groups created here. Each begin method sets
 * the main group to a fixed value. Each get...Progress method returns a new group of
 * ProgressReporter entries that tie that stage to bounds on the main group and on a sub-group. The
 * main value moves through 16, 17, 18, 19 and 20, then 20 to 95. The flag stored by setFullScan
 * decides how the data group's range is split between the memory and storage stages, so it must be
 * set before those stages run.
 */
package com.renratro.android.mts.model;

import android.content.Context;

import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.ListenerGroup;
import com.renratro.android.mts.util.ProgressListener;
import com.renratro.android.mts.util.ProgressReporter;

public class ScanProgressTracker implements ScanCallback
{
	private final com.renratro.android.mts.reporting.ListenerGroup mainReporter;
	private com.renratro.android.mts.reporting.ListenerGroup cacheReporter;
	private com.renratro.android.mts.reporting.ListenerGroup dataReporter;
	private com.renratro.android.mts.reporting.ListenerGroup mediaReporter;
	/**
	 * Set only by setFullScan. When false, the memory stage covers 0 to 75 of the data group and
	 * the storage stage covers 75 to 100; when true, the memory stage covers 0 to 100.
	 */
	private boolean sdCardPresent;

	private static ScanProgressTracker instance;

	/**
	 * Creates the instance on the first call only; a context passed to any later call is ignored.
	 */
	public static ScanProgressTracker getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ScanProgressTracker(context);
		}
		return instance;
	}

	private ScanProgressTracker(Context context)
	{
		ServiceRegistry serviceRegistry = ServiceRegistry.getInstance(context);
		mainReporter = serviceRegistry.getTaskRunner();
		cacheReporter = new com.renratro.android.mts.reporting.ListenerGroup();
		dataReporter = new com.renratro.android.mts.reporting.ListenerGroup();
		mediaReporter = new com.renratro.android.mts.reporting.ListenerGroup();
	}

	@Override
	public void setFullScan(boolean state)
	{
		sdCardPresent = state;
	}

	public com.renratro.android.mts.reporting.ListenerGroup getMainReporter()
	{
		return mainReporter;
	}

	public com.renratro.android.mts.reporting.ListenerGroup getCacheReporter()
	{
		return cacheReporter;
	}

	public com.renratro.android.mts.reporting.ListenerGroup getDataReporter()
	{
		return dataReporter;
	}

	public com.renratro.android.mts.reporting.ListenerGroup getMediaReporter()
	{
		return mediaReporter;
	}

	@Override
	public void endScan()
	{
		// Drives the main group to 100 before calling its onComplete.
		mainReporter.onProgressWithData(100, null);
		mainReporter.onComplete();
	}

	@Override
	public ProgressListener getScanProgress()
	{
		ListenerGroup group = new ListenerGroup();
        group.addListener(new ProgressReporter(mainReporter, 16, 17));
        return group;
    }

	@Override
	public void beginBatteryScan()
	{
		mainReporter.onProgressWithData(17, null);
	}

	@Override
	public ProgressListener getBatteryProgress()
	{
		ListenerGroup group = new ListenerGroup();
        group.addListener(new ProgressReporter(mainReporter, 17, 18));
        // Besides its one-point slice of the main group, the battery stage drives the cache group
        // across its whole 0 to 100 range.
        group.addListener(new ProgressReporter(cacheReporter, 0, 100));
        return group;
    }

	@Override
	public void beginMemoryScan()
	{
		mainReporter.onProgressWithData(18, null);
	}

	@Override
	public ProgressListener getMemoryProgress()
	{
		ListenerGroup group = new ListenerGroup();
        group.addListener(new ProgressReporter(mainReporter, 18, 19));
        if (!sdCardPresent)
		{
            group.addListener(new ProgressReporter(dataReporter, 0, 75));
		}
		else
		{
            group.addListener(new ProgressReporter(dataReporter, 0, 100));
		}
        return group;
    }

	@Override
	public void beginStorageScan()
	{
		// Snaps the data group to the upper bound the memory stage gave it, 75 or 100, depending
		// on the flag.
		mainReporter.onProgressWithData(19, null);
        if (!sdCardPresent)
		{
            dataReporter.onProgressWithData(75, null);
        } 
        else 
        {
            dataReporter.onProgressWithData(100, null);
        }
	}

	@Override
	public ProgressListener getStorageProgress()
	{
		ListenerGroup group = new ListenerGroup();
        group.addListener(new ProgressReporter(mainReporter, 19, 20));
        group.addListener(new ProgressReporter(mediaReporter, 0, 100));
        if (!sdCardPresent)
		{
            // the data reporter's remaining 25 % is covered by this step
            group.addListener(new ProgressReporter(dataReporter, 75, 100));
		}
        return group;
    }

	@Override
	public void beginCacheScan()
	{
		mainReporter.onProgressWithData(20, null);
        // With the flag set, the data group is pinned at 100 again here. Without it, the storage
        // stage's 75 to 100 reporter moves it instead.
        if (sdCardPresent) {
            dataReporter.onProgressWithData(100, null);
        }
	}

	@Override
	public ProgressListener getFileProgress()
	{
		ListenerGroup group = new ListenerGroup();
        // The file stage gets the largest slice of the main range, 20 to 95.
        group.addListener(new ProgressReporter(mainReporter, 20, 95));

        return group;
    }

	@Override
	public void completeScan()
	{
        if (sdCardPresent) 
        {
        	dataReporter.onProgressWithData(100, null);
        }
        // Sets the main group to 80 and completes only the three sub-groups. The main group's
        // onComplete comes from endScan or finishPackageUpdate.
        mainReporter.onProgressWithData(80, null);
        cacheReporter.onComplete();
        dataReporter.onComplete();
        mediaReporter.onComplete();
	}

	@Override
	public void finishPackageUpdate()
	{
        // Completes all four groups without setting a progress value first.
        mainReporter.onComplete();
        cacheReporter.onComplete();
        dataReporter.onComplete();
        mediaReporter.onComplete();
	}
}
