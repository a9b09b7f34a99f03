/*
 * Single shared collector that passes each call to one delegate chosen when the instance is built.
 * The modern collector is used on Lollipop and later, the legacy one before that. Only the context
 * from the first getInstance call is used.
 */
package com.renratro.android.mts.battery;

import android.content.Context;
import android.os.Build;

import com.renratro.android.battery.scanner.ScanEntry;
import com.renratro.android.mts.util.ProgressListener;

import java.util.List;

public class BatteryUsageManager implements BatteryUsageCollector
{
	private static BatteryUsageManager instance;
	private BatteryUsageCollector delegate;

	/**
	 * Get instance (and instantiate it first, if needed).
	 *
	 * @param context Context from current activity
	 * @return BatteryUsageManager singleton
	 */
	public synchronized static BatteryUsageManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new BatteryUsageManager(context);
		}
		return instance;
	}

	private BatteryUsageManager(Context context)
	{
		if (delegate == null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				delegate = new ModernBatteryUsageCollector(context);
			else
				delegate = new LegacyBatteryUsageCollector(context);
		}
	}

	@Override
	public void collectUsage(List<ScanEntry> waakelocks, ProgressListener progressListener)
	{
		// Arguments pass through unchanged. The delegate does all the scoring and progress
		// reporting.
		delegate.collectUsage(waakelocks, progressListener);
	}
}
