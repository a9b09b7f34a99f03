/*
 * Wraps a native object scanner behind the Scanner API and also builds the ThreatDetection for
 * each event the native side reports. The scan entry points check their target, then call runScan,
 * which holds scanLock, stores the current listeners and options in fields, runs the native file,
 * folder or stream scan, and turns its result code into a return or an exception. While a scan
 * runs, createDetection reads those fields to route each event: to the suspicious-threat
 * collector, to the URL checker for URL scans, to the emulator for APK events, and finally to the
 * user's listener. Pausing sets a native flag, and scanInstalledApplication waits on pauseLock
 * until the scan is resumed or stopped.
 */
package com.norsavia.antivirus.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.UrlScanParams;
import com.norsavia.core.AntivirusInstanceImpl;
import com.norsavia.core.ScanResultHandler;
import com.norsavia.core.HttpScanParams;
import com.norsavia.core.ThreatEventCapture;
import com.norsavia.core.ScanEventTracker;
import com.norsavia.core.SuspiciousThreatCollector;
import com.norsavia.core.SuspiciousFinding;
import com.norsavia.core.SignatureVerifier;
import com.norsavia.core.ThreatRecord;
import com.norsavia.core.ThreatDetectionFactory;
import com.norsavia.core.ThreatDetection;
import com.norsavia.core.StringLookup;
import com.norsavia.core.ChannelFactory;
import com.norsavia.core.ProcessFileScanner;
import com.norsavia.core.PhishingEventSink;
import com.norsavia.core.StatisticsSenderImpl;
import com.norsavia.core.BasesInstaller;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ScannerImpl implements Scanner, ThreatDetectionFactory {

	/**
	 * Tag used for the error logs written by mapCode and mapIndex.
	 */
	private static final String logTag = ScannerImpl.class.getSimpleName();
	/**
	 * Byte table read by decodeString; the message texts passed to the exceptions and logs in this
	 * class are built from it at run time.
	 */
	private static final byte[] encodedStrings =  { 72,
			49, -109, -108, -16, -1, 16, -7, -9, -9, 8, 10, -20, 4, -4, 18,
			-22, 6, -4, -38, 10, -13, -4, -1, 12, 1, -18, 83, -84, 15, 1,
			-14, 32, -35, 10, -2, 68, -80, -4, 81, -68, -10, 6, 3, -14, 32,
			-35, 10, -2, 11, -73, -2, 4, -1, -2, -10, 51, 25, -44, -7, 12, 3,
			-4, -22, 88, -74, -6, 77, -86, 1, 13, -25, -9, -3, -4, -8, 11,
			-84, 15, 1, -14, 32, -35, 10, -2, 42, 25, -26, -6, -3, 4, -1, 0,
			-4, -3, 14, 0, 67, -83, 12, -15, -3, 8, -9, 83, -68, -13, 10, -2,
			11, -79, 12, -13, 7, 42, 25, -26, -6, -3, 4, -1, 0, -4, -3, 14, 0,
			67, -83, 12, -15, -3, 8, -9, 83, -68, -13, 10, -2, 56, 11, -70,
			-18, 16, -10, -7, 83, -30, 28, -6, -64, -78, -9, 1, -2, 83, -67,
			-4, 68, -66, 64, -71, -4, -4, 6, -28, -9, -4, 6, 0, 67, -85, 4, 78,
			-68, -16, 12, 3, -20, 14, 68, -34, -54, 38, -20, -9, 4, 1, -18, 32,
			-17, 1, -14, -1, 8, -14, -17, 1, -14, -1, 4, -6, 6, 70, -74, -11,
			82, -66, -12, -7, 12, 3, -4, -22, 88, -81, 14, -21, 1, 13, 0, -10,
			2, 7, -2, -14, 35, -20, -13, 7, 68, -68, 1, -14, 70, -78, 83, -67,
			-4, 68, -79, -8, 8, -1, -78, -9, 1, -2, 83, -67, -4, 68, -66, 64,
			-71, -10, 2, 7, -2, -14, -17, 1, -14, -1, 4, -6, 6, 70, -74, -11,
			82, -79, -2, -6, 83, -83, -4, 6, -1, 4, -6, 6, 15, 1, -14, 30, -20,
			-9, 4, 1, -18, 71, 11, -85, -6, 8, 10, 42, 25, -26, -6, -3, 4, -1,
			0, -4, -3, 14, 0, 67, -83, 12, -15, -3, 8, -9, 83, -68, -13, 10,
			-2, 56, 11, -70, -18, 16, -10, -7, 83, -30, 28, -6, -64, 55, 11,
			-81, 14, -18, 16, -13, 76, -30, 28, -6, -64, -36, -4, 6, 68, -80,
			-4, 81, -71, -10, 2, 7, -2, -14, 81, -79, 12, -13, 7, 68, -68, 1,
			-14, 70, -78, 83, -67, -4, 68, -79, -8, 8, -1, 75, -80, -4, 81,
			-70, -9, -4, -5, -6, 2, -11, -2, 14, -10, 8, -14, 81, -68, 1, -14,
			70, -78, 83, -67, -4, 68, -79, -8, 8, -1, -34, 18, -20, -2, 1, 82,
			-68, -13, 10, -2, 68, -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67,
			-70, -18, 16, -10, -7, 83, -68, -13, 10, -2, 6, -8, 10, -69, -7, 5,
			-2, 14, -9, 11, -68, -10, 6, 3, -14, 32, -35, 10, -2, 42, -28, 2, 0,
			6, 70, -52, -17, 1, -14, 30, -20, -9, 4, 1, -18, 31, -38, 8, 10,
			42, 25, -17, 1, -14, -1, 4, -6, 6, 70, -74, -11, 82, -79, -2, -6,
			83, -81, 14, -21, 1, 13, 0, -28, 2, 0, 6, 70, -68, -13, 1, 10, -8,
			-6, 12, -20, 10, -7, 0, 77, -80, 8, 69, -85, 11, 2, 68, -87, 16,
			-14, 13, -6, 5, -18, 83, -66, -14, 9, 67, -85, 11, 2, 68, -68, 1,
			-20, 14, -3, -9, -4, -8, 88, -74, -6, 77, -85, 11, 2, 68, -54, -30,
			5, 40, -38, 2, 1, -9, 5, -14, 81, -83, 12, -15, -3, 8, -9, 11, -71,
			-10, 2, 7, -2, -14, 55, 25, -18, -20, 11, 45, 25, 11, -70, -20, 14,
			-11, -2, 57, 25 };
	/**
	 * Mutable static that some decodeString call sites combine with constants to form their key
	 * argument.
	 */
	private static int seed = 198;
	/**
	 * One row per native event type, indexed by that type: column 0 is the code passed on to the
	 * user's listener, and column 1 set to 1 means the event argument is also remapped through
	 * indexMap. Rows of -1 mark event types that mapCode rejects.
	 */
	private static final int[][] codeMap = {
			{0, 0},
			{1, 1},
			{2, 1},
			{3, 1},
			{-1, -1},
			{5, 0},
			{-1, -1},
			{-1, -1},
			{-1, -1},
			{9, 1},
			{10, 1}
	};
	/**
	 * Maps a native event argument to the index passed to the listener; arguments 9, 10 and 11 map
	 * to -1 and are rejected by mapIndex.
	 */
	private static final int[] indexMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, -1, -1, -1, 9};

	/**
	 * Listener of the scan that is running; runScan sets it before the native call and clears it
	 * after, so createDetection sees it only during a scan.
	 */
	private ScannerEventListener eventListener;
	/**
	 * Suspicious-event listener of the running scan, with the same lifetime as eventListener; when
	 * null, createDetection skips the collector entirely.
	 */
	private ScannerSuspiciousEventListener suspiciousListener;
	/**
	 * Collects suspicious findings across events 2, 12, 13 and 14 and releases them to the
	 * suspicious listener on event 0.
	 */
	private final SuspiciousThreatCollector threatTracker = new SuspiciousThreatCollector();
	/**
	 * Set by event 1 and cleared by event 13 during URL-origin scans; while it is set, event 0
	 * skips the URL reputation check.
	 */
	private boolean urlCheckSuspended;
	private final Context appContext;
	private final String tempDirPath;
	private final String filesDirPath;
	private final AvObjectScanner nativeScanner;
	private final Signature[] signatures;
	private final UrlChecker urlChecker;
	private final Object pauseLock = new Object();
	/**
	 * Volatile because isPaused and the pre-check in scanInstalledApplication read it without
	 * holding pauseLock.
	 */
	private volatile boolean paused;
	private final int maxParallelism = 8;
	/**
	 * Options and engine of the last runScan call, kept so createDetection can start emulator
	 * scans with the same settings.
	 */
	private int scanOptions;
	private int scanMode;
	/**
	 * Per-thread diagnostic text; runScan clears it on entry and fills it only when the native
	 * result is -151.
	 */
	private final ThreadLocal<String> errorContext = new ThreadLocal<String>();

	/**
	 * 20 seconds, which is 20000 ms.
	 */
	private static final int scanTimeoutMs = (int) TimeUnit.SECONDS.toMillis(20);

	/**
	 * Serializes all scans; isScanInProgress treats a held lock as a running scan. Because the
	 * lock is reentrant, scanInstalledApplication can hold it and still call runScan.
	 */
	private final ReentrantLock scanLock = new ReentrantLock();

	/**
	 * Chooses a working directory for the native scanner and falls back to envPath when
	 * findScanDirectory returns null. The URL checker reports phishing events only when a
	 * statistics plugin instance is found.
	 */
	public ScannerImpl(final Context appContext, final ChannelFactory channelFactory, final String envPath, final String trustedZone, final StringLookup stringLoader, final Signature[] signatures, final AvObjectScanner.ScannerType scannerType) {
		String scanDirectory = findScanDirectory(appContext);
		// A null result from create is treated as fatal, so no instance exists without a native
		// scanner.
		nativeScanner = AvObjectScanner.create(channelFactory, envPath, (null == scanDirectory) ? envPath : scanDirectory, trustedZone, stringLoader, scannerType);
		if (null == nativeScanner) {
			throw new RuntimeException(decodeString(0x1a7, encodedStrings[0xb6], encodedStrings[0x55]));
		}
		// Temporary directory for stream scans: a subdirectory of the private app directory, while
		// filesDirPath is that directory itself.
		this.tempDirPath = appContext.getDir("", Context.MODE_PRIVATE).getAbsolutePath() +
				File.separatorChar + decodeString(0x95, -encodedStrings[0x25], encodedStrings[0xca]);
		this.filesDirPath = appContext.getDir("", Context.MODE_PRIVATE).getAbsolutePath();
		this.appContext = appContext;
		this.signatures = signatures;
		KfpStatisticPluginImpl urlCheckerHelper = KfpStatisticPluginImpl.findInstance();
		if (null != urlCheckerHelper) {
			urlChecker = new UrlChecker(StatisticsSenderImpl.getInstance(appContext),
					ServiceLocator.getInstance().getNativeHandle(), new PhishingEventSink(urlCheckerHelper));
		} else {
			urlChecker = new UrlChecker(StatisticsSenderImpl.getInstance(appContext),
					ServiceLocator.getInstance().getNativeHandle());
		}
	}

	/**
	 * Turns a native event type into the listener code. For example, type 2 gives codeMap[2][0] =
	 * 2, type 4 hits a -1 row and throws, and types above 10 fall outside the array.
	 */
	private int mapCode(final int code) {
		int target = codeMap[code][0000000000];
		if (-1 == target) {
			Log.e(logTag, String.format(decodeString(seed | 0x111, 0x35, encodedStrings[0x227] - 1), code));
			throw new RuntimeException(decodeString(0x0aa, 0x35, -encodedStrings[0x1cf]));
		}
		return target;
	}

	/**
	 * Ignores code and accepts only engines 2 and 5; runScan rejects every other engine.
	 */
	private boolean isExcludedType(final int code, final int type) {
		return ((2 == type) || (5 == type));
	}

	public static int getScanTimeoutMs()
	{
		return scanTimeoutMs;
	}

	/**
	 * Remaps the event argument only when the type's row has column 1 set to 1. For example, type
	 * 2 with argument 12 gives indexMap[12] = 9 and argument 10 throws, while type 5 (column 0)
	 * passes argument 7 through unchanged.
	 */
	private int mapIndex(final int code, final int index) {
		int target = codeMap[code][1];
		if (1 == target) {
			target = indexMap[index];
			if (-1 == target) {
				Log.e(logTag, String.format(decodeString(0x121, 0x35, encodedStrings[0x93] - 1), code, index));
				throw new RuntimeException(decodeString(0x1f4, 0x35, encodedStrings[0x38]));
			}
		} else {
			target = index;
		}
		return target;
	}

	/**
	 * Rebuilds a string from the byte table. The output is 0x4a - size bytes long, so size 0x3e
	 * gives 12 bytes. Reading starts at table index 0x24a - key. The first byte is offset + 0x20,
	 * and each following byte is the previous one minus the next table entry minus 1, wrapped to a
	 * byte. The result is interned.
	 */
	private static String decodeString(final int key, final int offset, final int size) {
		byte b = (byte)(offset + 0x20);
		final byte[] input = encodedStrings;
		final byte[] output = new byte[0x4a - size];
		int indexIn = 0x24a - key;
		int indexOut = 0;
		if (null == input) {
			b = (byte)(indexIn - b - 1);
		}
		while (true) {
			output[indexOut++] = b;
			if (indexOut == output.length) {
				break;
			}
			indexIn++;
			b = (byte)(b - input[indexIn] - 1);
		}
		return new String(output, 0x00).intern();
	}

	/**
	 * Picks, among the internal files directory and external directories that are neither emulated
	 * nor removable, the one with the most free space. It then appends a separator and a
	 * subdirectory name and creates that directory, returning null when the path is empty or
	 * creation fails.
	 */
	private static String findScanDirectory(final Context appContext) {
		File targetDirectory = appContext.getFilesDir();
		long freeSpace = 0;
		if (null != targetDirectory) {
			freeSpace = targetDirectory.getFreeSpace();
		}
		// API 21+ reports every external files directory, and each one is checked separately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			File[] externalDirs = null;
			try {
				externalDirs = appContext.getExternalFilesDirs(null);
			} catch (final NullPointerException e) {
				// ignored, keep the internal directory
			}
			if (null != externalDirs) {
				for (final File externalDir : externalDirs) {
					// skip null to be able get path without checking against null
					if (null != externalDir) {
						try {
							if (!Environment.isExternalStorageEmulated(externalDir) && !Environment.isExternalStorageRemovable(externalDir)) {
								final long externalDirFreeSpace = externalDir.getFreeSpace();
								// Only a strictly larger free space replaces the current choice,
								// so the internal directory wins ties.
								if (externalDirFreeSpace > freeSpace) {
									targetDirectory = externalDir;
									freeSpace = externalDirFreeSpace;
								}
							}
						}
						catch (final IllegalArgumentException e) {
							// file is not on a known storage device
							// just skip it
						}
					}
				}
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			File externalFilesDir = null;
			try {
				externalFilesDir = appContext.getExternalFilesDir(null);
			} catch (final NullPointerException e) {
				// ignored, keep the internal directory
			}
			try {
				if ((null != externalFilesDir) && !Environment.isExternalStorageEmulated() && !Environment.isExternalStorageRemovable()) {
					final long externalDirFreeSpace = externalFilesDir.getFreeSpace();
					if (externalDirFreeSpace > freeSpace) {
						targetDirectory = externalFilesDir;
					}
				}
			}
			catch (final IllegalArgumentException e) {
				// file is not on a known storage device
				// just skip it
			}
		} else {
			File externalDir = Environment.getExternalStorageDirectory();
			if ((null != externalDir) && (externalDir.getFreeSpace() > freeSpace)) {
				targetDirectory = externalDir;
			}
		}

		String scanDirectoryPath = null;
		if (null != targetDirectory) {
			String externalDirPath = targetDirectory.getAbsolutePath();
			if (!externalDirPath.isEmpty()) {
				// if the path already contains a trailing slash - we don't need to add it once again
				boolean pathHasSlash = (externalDirPath.charAt(externalDirPath.length() - 1) == '/');
				// The separator is added only when the path lacks a trailing slash, so no double
				// separator appears.
				scanDirectoryPath = externalDirPath + (pathHasSlash ? "" : decodeString(344, encodedStrings[0x1d], -encodedStrings[0x32])) + decodeString(583, 0x41, encodedStrings[0x251] + 1);

				final File scanDirectory = new File(scanDirectoryPath);
				if (scanDirectory.exists()) {
					// all ok for now
				} else {
					if (!scanDirectory.mkdir()) {
						// skip external dir
						scanDirectoryPath = null;
					}
				}
			}
		}
		return scanDirectoryPath;
	}

	/**
	 * Any status other than 200 aborts a URL scan with an IOException that names the code.
	 */
	private void checkResponseCode(final int responseCode) throws IOException {
		if (HttpURLConnection.HTTP_OK != responseCode) {
			throw new IOException(decodeString(0x0b5, encodedStrings[0x38], 0x3e) + responseCode);
		}
	}

	/**
	 * Fails early: a file target must not be a directory and a folder target must be one. Streams
	 * are not checked, and any other object type throws IllegalStateException.
	 */
	private void validateScanTarget(final ScanObjectType objectType, final String target) {
		File targetObject = new File(target);
		switch (objectType) {
		case File:
			if (targetObject.isDirectory()) {
				throw new IllegalArgumentException(decodeString(encodedStrings[0x1bb], encodedStrings[0x01] - 1, encodedStrings[0x24]) + target +
						decodeString(0x1b5, encodedStrings[0x5c], encodedStrings[0x5c] | 0x3b));
			}
			break;

		case Folder:
			if (!targetObject.isDirectory()) {
				throw new IllegalArgumentException(decodeString(encodedStrings[0x1bb], encodedStrings[0x01] - 1, encodedStrings[0x24]) + target +
						decodeString(0x158, encodedStrings[0x5c], encodedStrings[0x251]));
			}
			break;

		case Stream:
			break;

		default:
			throw new IllegalStateException(decodeString(0x81, encodedStrings[0x14c], -encodedStrings[0x1cf]) +
					objectType.toString());
		}
	}

	/**
	 * Stream scans always use engine 2, and each one gets a new result handler for the given
	 * origin.
	 */
	private void scanStream(final String sourceName, final InputStream istream, final int scanOptions, final ScannerEventListener listener, final ScannerSuspiciousEventListener susListener, final boolean synchronous, final boolean isUrlStream, final ScanOrigin origin) {
		runScan(sourceName, istream, listener, susListener, null, scanOptions, 2, ScanObjectType.Stream, synchronous, isUrlStream, new ScanResultHandler(this, scanOptions, origin));
	}

	/**
	 * Checks run in this order: listener non-null, target non-empty, engine 2 or 5. After that, a
	 * synchronous call waits for scanLock and an asynchronous call throws if another scan holds
	 * it. The finally block releases the lock only once it has been taken.
	 */
	private void runScan(
			final String target, final InputStream istream, final ScannerEventListener eventListener0,
			final ScannerSuspiciousEventListener susListener, final String[] excludedPaths,
			final int scanOptions, final int scannerEngine, final ScanObjectType objectType,
			final boolean synchronous, final boolean isUrlStream, final ScanResultHandler resultHandler) {
		errorContext.set(null);

		if (null == eventListener0) {
			throw new IllegalArgumentException(decodeString(seed + 0x4, encodedStrings[0x153], -encodedStrings[0x1cf]));
		}
		else if (TextUtils.isEmpty(target)) {
			throw new IllegalArgumentException(decodeString(0x0f3, encodedStrings[0xb6], encodedStrings[0x20]));
		}
		else if (!isExcludedType(scanOptions, scannerEngine)) {
			throw new IllegalArgumentException(decodeString(0x238, encodedStrings[0x55] - 1, encodedStrings[0x55] + 1));
		}
		else if (synchronous) {
			scanLock.lock();
		} else {
			if (!scanLock.tryLock()) {
				throw new IllegalStateException(decodeString(0x209, encodedStrings[0x20] + 1, 0x3c));
			}
		}

		try {
			// The extended flag of the global instance switches detection on or off for this
			// option set in the native scanner.
			boolean enableDetection = (((AntivirusInstanceImpl) AntivirusInstance.getInstance()).isExtended());

			this.eventListener = eventListener0;
			this.suspiciousListener = susListener;

			this.nativeScanner.setOption(scanOptions, enableDetection ? 1 : 0);

			// Stays -6 only if the object type matches no case.
			int scanResult = -6;

			this.scanOptions = scanOptions;
			this.scanMode = scannerEngine;

			switch (objectType) {
			case File:
				scanResult = this.nativeScanner.checkFile(target, scannerEngine, resultHandler);
				break;

			case Folder:
				String[] augmentedExcludedPaths = mergeExcludedPaths(target, excludedPaths);
				scanResult = this.nativeScanner.scanFileList(target, scannerEngine, augmentedExcludedPaths, resultHandler);
				break;

			case Stream:
				scanResult = this.nativeScanner.scanStream(istream, target, tempDirPath, filesDirPath, resultHandler, isUrlStream);
				break;

			default:
				break;
			}

			// Listeners are cleared after the native call returns, so events arriving later find
			// no listener.
			this.eventListener = null;
			this.suspiciousListener = null;

			// A result of 0 clears the bases through BasesInstaller before the result code is
			// checked.
			if (0 == scanResult) {
				BasesInstaller.clearBases();
			}
			switch (scanResult) {
			// Records the object type, target, file existence, directory and hidden flags, options
			// and engine in errorContext, then falls through to the non-throwing cases.
			case -151:
				File objectInformation = new File(target);
				errorContext.set(decodeString(0x132, encodedStrings[0x1b], encodedStrings[0x8a]) + objectType +
					decodeString(seed | 0x118, encodedStrings[0x18], -encodedStrings[0x9e]) + target +
					decodeString(encodedStrings[0x5c], encodedStrings[0x18], encodedStrings[0x9f] + 1) + objectInformation.exists() +
					decodeString(encodedStrings[0x5f], encodedStrings[0x18], encodedStrings[0x9f]) + objectInformation.isDirectory() +
					decodeString(0x21a, encodedStrings[0x18], encodedStrings[0x9f]) + objectInformation.isHidden()  +
					decodeString(seed | 0x139, encodedStrings[0x18], encodedStrings[0x18] | 0x32) + scanOptions +
					decodeString(0x08c, encodedStrings[0x18], encodedStrings[0x18] | 0x32) + scannerEngine);
			// Results 0, 12, -3, -12 and -21 (and -151 through fall-through) return normally; any
			// other code throws ScannerRuntimeException.
			case 0x000:
			case 0x00c:
			case -3:
			case -12:
			case -21:
				break;

			default:
				throw new ScannerRuntimeException(scanResult);
			}

		} finally {
			scanLock.unlock();
		}
	}

	/**
	 * When ProcessFileScanner reports duplicate files, returns their union with the caller's
	 * exclusions, minus the scanned folder itself, in HashSet order. Otherwise it returns the
	 * caller's array unchanged, which may be null.
	 */
	private String[] mergeExcludedPaths(final String targePath, final String[] excludedPaths) {
		final Collection<String> duplicateFiles = ProcessFileScanner.findDuplicateFiles();

		if (!duplicateFiles.isEmpty()) {
			Set<String> excludedPathsSet = new HashSet<>(duplicateFiles);
			excludedPathsSet.remove(targePath);
			if (null != excludedPaths) {
				excludedPathsSet.addAll(Arrays.asList(excludedPaths));
			}
			return excludedPathsSet.toArray(new String[0]);
		}
		return excludedPaths;
	}

	@Override
	public int getFilesCount(final String path, final String[] excludedPaths) {
		if(path==null)
			throw new IllegalArgumentException(decodeString(0x16f, encodedStrings[0xca], encodedStrings[0x38] - 1));
		Vector<String> excluded = new Vector<String>(Arrays.asList(excludedPaths));
		synchronized(nativeScanner){
			return this.nativeScanner.scanPaths(path, excluded);
		}

	}

	@Override
	public boolean isDirectory(final String path) {
		return this.nativeScanner.isTrusted(path);
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
    public boolean isScanInProgress() {
        return scanLock.isLocked();
    }

	@Override
	public void pauseScan() {
		if (!isScanInProgress()) {
			throw new IllegalStateException(decodeString(328, encodedStrings[0x38], encodedStrings[0x38]));
		}
		synchronized (pauseLock) {
			if (paused) {
				throw new IllegalStateException(decodeString(0x188, encodedStrings[0x38], encodedStrings[0x38] - 3));
			}

			nativeScanner.setFlag(true);
			paused = true;
		}
	}

	@Override
	public void resumeScan() {
		if (!isScanInProgress()) {
			throw new IllegalStateException(decodeString(328, encodedStrings[0x38], encodedStrings[0x38]));
		}
		synchronized (pauseLock) {
			if (!paused) {
				throw new IllegalStateException(decodeString(-encodedStrings[0x03], encodedStrings[0x38], -encodedStrings[0x1cf]));
			}

			nativeScanner.setFlag(false);
			paused = false;
			pauseLock.notify();
		}
	}

	@Override
	public void scanFile(final String filePath, final int scanOptions, final int scannerEngine, final ScannerEventListener listener, final ScannerSuspiciousEventListener susListener, final boolean synchronous) {
		validateScanTarget(ScanObjectType.File, filePath);
		runScan(filePath, null, listener, susListener, null, scanOptions, scannerEngine, ScanObjectType.File, synchronous, false, new ScanResultHandler(this, scanOptions, ScanOrigin.File));
	}

	@Override
	public void scanFile(final String filePath, final int scanOptions, final int scannerEngine, final ScannerEventListener listener, final boolean synchronous) {
		scanFile(filePath, scanOptions, scannerEngine, listener, null, synchronous);
	}

	@Override
	public void scanFolder(final String folderName, final int scanOptions, final int scannerEngine, final ScannerEventListener listener, final ScannerSuspiciousEventListener susListener, final String[] excludedPaths, final boolean synchronous) {
		validateScanTarget(ScanObjectType.Folder, folderName);
		runScan(folderName, null, listener, susListener, excludedPaths, scanOptions, scannerEngine, ScanObjectType.Folder, synchronous, false, new ScanResultHandler(this, scanOptions, ScanOrigin.Folder));
	}

	@Override
	public void scanFolder(final String folderName, final int scanOptions, final int scannerEngine, final ScannerEventListener listener, final String[] excludedPaths, final boolean synchronous) {
		scanFolder(folderName, scanOptions, scannerEngine, listener, null, excludedPaths, synchronous);
	}

	@Override
	public void scanInstalledApplication(final ApplicationInfo applicationInfo, final int engine, final ScannerEventListener listener, final ScannerSuspiciousEventListener susListener, final boolean synchronous) {
		this.scanInstalledApplication(applicationInfo, engine, listener, susListener, synchronous, 512);
	}

	@Override
	public void scanInstalledApplication(final ApplicationInfo applicationInfo, final int engine, final ScannerEventListener listener, final ScannerSuspiciousEventListener susListener, final boolean synchronous, final int extendedOptions) {
		// Wraps the user's listener so later stages can see whether a stop was requested or a
		// threat was found.
		ScanEventTracker scanEventTracker = new ScanEventTracker(listener);
		int scanOptions = extendedOptions | 2;
		if (null != susListener ) {
			scanOptions |= 0x1000;
		}
		final ScanResultHandler resultHandler = new ScanResultHandler(this, applicationInfo.packageName, scanOptions, ScanOrigin.InstalledApplication);
		if (synchronous) {
			scanLock.lock();
		} else {
			if (!scanLock.tryLock()) {
				throw new IllegalStateException(decodeString(0x209, encodedStrings[0x20] + 1, 0x3c));
			}
		}
		try {
			runScan(applicationInfo.publicSourceDir, null, scanEventTracker, susListener, null, (scanOptions & ~0x4000), engine, isDirectory(applicationInfo.publicSourceDir) ? ScanObjectType.Folder : ScanObjectType.File, synchronous, false, resultHandler);
			// A stop request, or a detection named for the source path itself, ends the work
			// before the library and emulator stages.
			if (scanEventTracker.isStopRequested() || scanEventTracker.isNameDetected(applicationInfo.publicSourceDir)) {
				return;
			}

			// The library folder is scanned only if it exists, is readable and no threat was found
			// yet.
			if ((null != applicationInfo.nativeLibraryDir) && !scanEventTracker.isThreatDetected()) {
				final File libDir = new File(applicationInfo.nativeLibraryDir);
				if (libDir.exists() && libDir.canRead()) {
					runScan(applicationInfo.nativeLibraryDir, null, scanEventTracker, susListener, null, (scanOptions & ~0x4000), engine, ScanObjectType.Folder, synchronous, false, resultHandler);
				}
			}

			if (0 != (extendedOptions & 0x4000)) {
				if (!scanEventTracker.isThreatDetected()) {
					EmulatorManager.getInstance().scan(applicationInfo.packageName, (String)null, scanEventTracker, null, extendedOptions, engine);
				}
			}

			// Waits here until resumeScan or stopScan clears paused; an interrupt only restarts
			// the wait, and the lock is released in finally afterwards.
			if (paused) {
				synchronized (pauseLock) {
					while (paused) {
						try {
							pauseLock.wait();
						} catch (final InterruptedException e) {
							// just restart waiting
						}
					}
				}
			}
		} finally {
			scanLock.unlock();
		}
	}

	@Override
	public void scanInstalledApplication(final ApplicationInfo applicationInfo, final int engine, final ScannerEventListener listener, final ScannerSuspiciousEventListener susListener, final boolean synchronous, final boolean copyToTemp) {
		// Delegates with extended options 512.
		this.scanInstalledApplication(applicationInfo, engine, listener, susListener, synchronous, 512);
	}

	@Override
	public void scanInstalledApplication(final ApplicationInfo applicationInfo, final int engine, final ScannerEventListener listener, final boolean synchronous) {
		// Delegates without a suspicious listener and with extended options 512.
		this.scanInstalledApplication(applicationInfo, engine, listener, null, synchronous, 512);
	}

	@Override
	public void scanMemory(final InputStream memoryStream, final int fileTypes, final ScannerEventListener listener, final ScannerSuspiciousEventListener susListener, final boolean synchronous) {
		scanStream(decodeString(0x204, encodedStrings[0x249], encodedStrings[0x24]), memoryStream, fileTypes, listener, susListener, synchronous, false, ScanOrigin.Memory);
	}

	@Override
	public void scanMemory(final InputStream memoryStream, final int fileTypes, final ScannerEventListener listener, final boolean synchronous) {
		scanMemory(memoryStream, fileTypes, listener, null, synchronous);
	}

	@Override
	public void scanUrl(final URL url, final int fileTypes, final ScannerEventListener listener, final boolean synchronous) throws IOException, URISyntaxException {
		scanUrl(url, new HttpScanParams(this), fileTypes, listener, synchronous);
	}

	@Override
	public void stopScan() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
		nativeScanner.shutdown();
		EmulatorManager.getInstance().stopScan();
	}

	@Override
	public ThreatDetection createDetection(final int eventType, final int notifyArg, final ThreatRecord threatRecord, final ThreatType defaultThreatType, final int scanOptions, final ScanOrigin scanOrigin) {
		ThreatDetection result = new ThreatDetection(0);
		String path = threatRecord.getObjectName();
		String name = threatRecord.getVirusName();
		String apkName = threatRecord.getFileFullPath();
		// for APK emulation
		if (eventType == 15 && null != appContext.getPackageManager().getPackageArchiveInfo(apkName, 0)) {
			ThreatEventCapture threatCapture = new ThreatEventCapture(name);
			EmulatorManager.getInstance().scan(apkName, (path == apkName) ? null : path, threatCapture, eventListener, this.scanOptions, this.scanMode);
			if (threatCapture.isThreatFound()) {
				result = new ThreatDetection(8, threatCapture.getThreat());
			}
		} else {
			// allow the user to get the list of suspicious objects
			if (suspiciousListener != null) {
				switch (eventType) {
				case 0: {
					SignatureVerifier signatureVerifier = new SignatureVerifier(threatRecord);
					// Findings are released only when some were collected and the collector did
					// not flag an APK.
					if (!threatTracker.isEmpty() && !threatTracker.isApkFound()) {
						boolean hasExcludedPrefix = threatRecord.getFileFullPath().startsWith(decodeString(146, encodedStrings[0x1d], encodedStrings[0x61]));
						boolean isApkWithSignatures = signatureVerifier.verifySignatures(appContext, signatures);
						// Findings are withheld when the path has the decoded prefix or the APK
						// signatures match the ones given to the constructor.
						if (!hasExcludedPrefix && !isApkWithSignatures) {
							for (SuspiciousFinding finding : threatTracker.getFindings()) {
								// After event 14 has marked the collector as checked, each
								// released threat is flagged as failing the cloud check.
								if (threatTracker.isChecked()) {
									finding.threat.markCloudCheckFailed();
								}
								suspiciousListener.onScanEvent(finding.threat, finding.type);
							} // for all threats detected
						}
					}
					break;
				}
				case 2:
					threatTracker.inspectApk(threatRecord, notifyArg);
					break;
				case 12:
					threatTracker.checkSuspicious(threatRecord, name);
					break;
				case 13:
					threatTracker.reset();
					break;
				case 14:
					threatTracker.markChecked();
					break;
				default:
					break;
				}
			} // if suspiciousListener defined

			boolean urlNotificationSuppressed = false;
			if (scanOrigin == ScanOrigin.Url) {
				switch (eventType) {
				case 1:
					urlCheckSuspended = true;
					break;
				case 13:
					urlCheckSuspended = false;
					break;
				case 0:
					if (!urlCheckSuspended) {
						UrlInfo checked = urlChecker.checkUrl(threatRecord.getFileFullPath(), UrlCheckerClientEnum.WebClient);
						// Only verdict 2 raises a detection; its category mask must contain
						// Malware, or Phishing, or the method throws.
						if (checked.mVerdict == 2) {
							final List<UrlCategory> categories = UrlCategory.getCategoriesByMask(checked.mCategories);
							ThreatType threatType = ThreatType.None;
							if (categories.contains(UrlCategory.Malware)) {
								threatType = ThreatType.UdsMalware;
							} else if (categories.contains(UrlCategory.Phishing)) {
								threatType = ThreatType.UdsPhishing;
							} else {
								throw new RuntimeException(decodeString(-encodedStrings[0x20c], encodedStrings[0x14c], encodedStrings[0x5c]));
							}

							// The URL verdict is reported with listener code 1 and index 1; a
							// non-zero answer later stops the generic listener call from
							// overriding it.
							result = new ThreatDetection(eventListener.onScanEvent(1, 1, threatRecord, threatType));
							if (result.detectionType != 0) {
								// keep the URL verdict instead of the listener's answer
								urlNotificationSuppressed = true;
							}
						}
					}
					break;
				default:
					break;
				}
			}
			// events 12 to 15 are not passed to the user's listener
			if (eventType != 13 && eventType != 12 && eventType != 14 && eventType != 15) {
				if (eventListener != null) {
					final ThreatDetection listenerResult = new ThreatDetection(eventListener.onScanEvent(mapCode(eventType), mapIndex(eventType, notifyArg),
							threatRecord, defaultThreatType));
					if (!urlNotificationSuppressed) {
						result = listenerResult;
					}
				}

				// Answers 0 and 1 are kept, 2 also resumes a paused scan, and any other value
				// falls back to 0.
				switch (result.detectionType) {
				case 0:
				case 1:
					break;
				case 2:
					if (isPaused()) {
						resumeScan();
					}
					break;
				default:
					result = new ThreatDetection(0);
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void scanUrl(URL url, UrlScanParams params, int fileTypes, ScannerEventListener listener, boolean synchronous) throws IOException, URISyntaxException {

		URI uri = new URI(url.toString());
		HttpClient httpClient = new DefaultHttpClient(params.getHttpParams());
		HttpResponse response = null;

		try {
			response = httpClient.execute(new HttpGet(uri));
		} catch (IllegalArgumentException e) {
			throw new URISyntaxException(url.toExternalForm(), e.getMessage());
		} catch (IllegalStateException e) {
			throw new URISyntaxException(url.toExternalForm(), e.getMessage());
		}
		HttpEntity entity = response.getEntity();
		if (null == entity) {
			// response has no body
			throw new IOException();
		}
		checkResponseCode(response.getStatusLine().getStatusCode());
		InputStream istream = entity.getContent();

		scanStream(url.toString(), istream, fileTypes, listener, null, synchronous, true, ScanOrigin.Url);
	}

}
