/*
 * Waits for the antivirus instance to finish initializing, runs root detection, and sends a
 * firmware statistic with the root result and Build strings to the native handle. `startRootCheck`
 * launches `RootCheckThread` only when the licence has the trial flag. That thread calls
 * `checkRootAndReport`, which returns false without sending anything if initialization is still
 * incomplete after the wait. A licence violation during detection is swallowed and reported as not
 * rooted.
 */
package com.norsavia.core;

import android.os.Build;

import com.dorrarex.components.statistics.firmware.FirmwareStatistic;
import com.dorrarex.components.statistics.firmware.FirmwareStatisticsSender;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.rootdetector.RootDetector;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public final class RootCheckReporter {

	final static String TAG = RootCheckReporter.class.getSimpleName();
	private static int seed=140;
	private static final byte[] encodedData=new byte[]{0x70, 0x57, 8, -94, 6, -7, -18, 0x12};

	/**
	 * Length of each wait step, in milliseconds (10 s).
	 */
	private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

	private RootCheckReporter() {
	}

	/**
	 * Returns true only when a statistic was sent. `RootCheckThread` relies on this to decide
	 * whether to record the check time.
	 */
	static boolean checkRootAndReport() {
		if (waitForAntivirusInit()) {
			boolean isRooted = false;

			try {
				RootDetector detector = RootDetector.getInstance();
				isRooted = detector.checkRoot();
			} catch (SdkLicenseViolationException ignored) {
			}

			FirmwareStatistic stat = buildStatistic(isRooted);
			FirmwareStatisticsSender.send(stat, ServiceLocator.getInstance().getNativeHandle());
			return true;
		}
		return false;
	}

	/**
	 * Waits at most six 10 s steps, 60 s in total. An interrupt ends the waiting early, but the
	 * final `isInitialized` check still decides the result.
	 */
	private static boolean waitForAntivirusInit() {
		if (!AntivirusInstance.getInstance().isInitialized()) {
			for (int i = 0; i < 6; ++i) {
				try {
					Thread.sleep(TIMEOUT_MS);
				} catch (InterruptedException e) {
					break;
				}
				if (AntivirusInstance.getInstance().isInitialized())
					return true;
			}
			return AntivirusInstance.getInstance().isInitialized();
		}
		return true;
	}

	/**
	 * Each Build string is converted to bytes with the same charset name. If that charset is
	 * unsupported, the fields after the failing one are left unassigned and the statistic is still
	 * returned.
	 */
	private static FirmwareStatistic buildStatistic(boolean isRooted) {
		FirmwareStatistic res = new FirmwareStatistic();
		res.mIsRooted = isRooted;
		try {
			res.mDeviceName = Build.DEVICE.getBytes(decodeString(0,0,0).intern());
			res.mDisplay = Build.DISPLAY.getBytes(decodeString(0,0,0).intern());
			res.mFingerprint = Build.FINGERPRINT.getBytes(decodeString(0,0,0).intern());
			res.mId = Build.ID.getBytes(decodeString(0,0,0).intern());
			res.mManufacturer = Build.MANUFACTURER.getBytes(decodeString(0,0,0).intern());
			res.mModel = Build.MODEL.getBytes(decodeString(0,0,0).intern());
			res.mProduct = Build.PRODUCT.getBytes(decodeString(0,0,0).intern());
			res.mType = Build.TYPE.getBytes(decodeString(0,0,0).intern());
			res.mCodename = Build.VERSION.CODENAME.getBytes(decodeString(0,0,0).intern());
			res.mIncremental = Build.VERSION.INCREMENTAL.getBytes(decodeString(0,0,0).intern());
			res.mRelease = Build.VERSION.RELEASE.getBytes(decodeString(0,0,0).intern());
		} catch (UnsupportedEncodingException ignored) {
		}
		return res;
	}

	/**
	 * Produces a string of `5 - offset*2` bytes. It starts at `85 - size*2`, and each later byte
	 * adds the next table entry, read from just after `3 - additional*2`, minus 7.
	 */
	private static String decodeString(int size, int offset, int additional) {
		int length = 5 - offset * 2;
		int index = 3 - additional * 2;
		byte table[] = encodedData;
		int last = 85 - size * 2;
		byte result[] = new byte[length];
		int end = length - 1;
		int off;
		if(table == null)
		{
			last = end + last - 7;
			off = 0;
		}
		else
		{
			off = 0;
		}
		while(true)
		{
			result[off] = (byte) last;
			int next = off + 1;
			if(off == end)
				return new String(result, 0);
			index++;
			last = table[index] + last - 7;
			off = next;
		}
	}

	public static void startRootCheck() {

		if (LicenseSettings.getInstance().hasTrialFlag()) {
			new RootCheckThread().start();
		}
	}
}
