/*
 * Static helpers for comparing app signatures and turning them into public keys, listing installed
 * apps with retries, judging phone or tablet from the screen, decoding byte buffers, and starting
 * and stopping the native loggers. The signature helpers share one path: getSignatures reads
 * signatures from an installed package or an APK file, and the trust checks and key helpers build
 * on its result. initLoggers sets up the native logging that freeLoggers tears down.
 */
package com.norsavia.shared;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.antivirus.ThreatInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

@NotObfuscated
public final class SdkUtils {
	public static final boolean DEBUG_MODE = false;
	public static final boolean TEST_KSN_MODE = false;

	public static final String LOG_HEADER = "NORSAVIA";
	private static final byte[] encodedStrings = {
			80, -61, -46, -48, -1, -18, 40, -40, -8, -4,
			16, -14, -3, 4, -2, 32, -50, -3, 1, 0,
			3, -1, -22, 8, -9, -2, -8, 7, -24, 0,
			12, -10, 39, -10, 2, -12, -63, -5, -9, 66,
			-65, -6, 5, -1, -18, 40, -40, -8, -4, 16,
			-14, -3, 4, -2, 17, -20, -5, -11, 7, -9,
			-1, -17, -63, -5, -9, 17, -65, -6, 5
	};
	private static int seedValue = 211;

	private SdkUtils() {

	}

	/**
	 * Returns false when the package or archive yields no signatures; otherwise it returns true
	 * only when both arrays hold the same set of signatures.
	 */
	public static boolean checkApkCertificateTrusted(final Context context, final ThreatInfo threat, final Signature[] trustedSignature) {
		final Signature[] packageSignatures = getSignatures(context, threat);
		return packageSignatures != null && (compareSignatures(trustedSignature, packageSignatures) == 0);
	}

	public static boolean checkApkSignaturesTrusted(final Signature[] packageSignatures, final Signature[] trustedSignature) {
		return packageSignatures != null && (compareSignatures(trustedSignature, packageSignatures) == 0);
	}

	/**
	 * Compares the two arrays as sets, so order and duplicates are ignored: {S1, S2} and {S2, S1,
	 * S1} give 0. Both null gives 1, only a null gives -1, only b null gives -2, and differing
	 * sets give -3. Callers here test only for 0.
	 */
	private static int compareSignatures(final Signature[] a, final Signature[] b) {
		if (a == null) {
			return (b == null ? 1 : -1);
		} else if (b == null) {
			return -2;
		} else {
			final HashSet<Signature> aSet = new HashSet<Signature>();
			for (final Signature sig : a) {
				aSet.add(sig);
			}
			final HashSet<Signature> bSet = new HashSet<Signature>();
			for (final Signature sig : b) {
				bSet.add(sig);
			}
			return aSet.equals(bSet) ? 0 : -3;
		}
	}

	/**
	 * Decodes in place, and each byte depends on the one decoded before it. The value 256 minus 5
	 * times the previous output minus 7, cut to a byte, is added, with the previous output
	 * starting at 0. For example {10, 30} becomes {3, 8}: 10 - 7 = 3, then 30 + (byte) 234 = 30 -
	 * 22 = 8.
	 */
	public static void decryptBuffer(byte[] data) {
		byte key = 0;
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] = (byte) ((byte) (256 - key * 5 - 7) + data[i]);
			data[i] = (byte) (data[i] % 256);
			key = data[i];
		}
	}

	/**
	 * Teardown starts with the file logger and ends with the debug trace, which initLoggers sets
	 * up first.
	 */
	public static void freeLoggers() {
		releaseFileLogger();
		releaseConsoleLogger();
		releaseAndroidLogger();
		releaseDebugTraceJni();
	}

	public static native long getDebugTimeline();

	/**
	 * A null context gives Unknown. A screen under 440 pixels on its short side or 760 on its long
	 * side counts as a phone. A larger one is sized by its diagonal in inches, using pixels over
	 * dpi on each axis, and a rounded diagonal of 7 or more means Tablet. For example, 1200x1920
	 * at 224 dpi gives a diagonal of about 10.1 inches, so Tablet.
	 */
	public static DeviceType getDeviceType(final Context context) {
		DeviceType dType = DeviceType.Unknown;
		if (context != null) {
			final DisplayMetrics dm = context.getResources().getDisplayMetrics();

			final float screenWidth = dm.widthPixels;
			final float screenHeight = dm.heightPixels;
			final int shortSize = Math.min((int) screenWidth, (int) screenHeight);
			final int longSize = Math.max((int) screenWidth, (int) screenHeight);

			if (shortSize >= 440 && longSize >= 760) {
				final double x = (screenWidth / dm.xdpi);
				final double y = (screenHeight / dm.ydpi);
				final double screenInches = Math.sqrt(y * y + x * x);
				dType = Math.round(screenInches) >= 7L ? DeviceType.Tablet : DeviceType.Phone;
			} else {
				dType = DeviceType.Phone;
			}
		}
		return dType;
	}

	/**
	 * Returns a file INode.
	 *
	 * @param filePath Path of the file.
	 */
	public static native long getFileINode(final String filePath);

	/**
	 * Makes up to five attempts, and an exception or a null list counts as a failed try. After
	 * each failure it sleeps 500 ms times the attempt number, so full failure blocks for 7.5
	 * seconds in total and then returns an empty list, never null.
	 */
	public static List<ApplicationInfo> getInstalledApplications(final Context context, final int flags) {
		List<ApplicationInfo> list = null;
		for (int i = 1; i <= 5; ++i) {
			try {
				list = context.getPackageManager().getInstalledApplications(flags);
			} catch (Exception e) {
				Log.w(decodeString(encodedStrings[42], encodedStrings[32], 28), decodeString(23, 62, encodedStrings[19]), e);
			}
			if (list != null) {
				break;
			}
			SystemClock.sleep(i * 500L);
		}
		return list == null ? Collections.<ApplicationInfo>emptyList() : list;
	}

	public static List<PackageInfo> getInstalledPackages(final Context context, final int flags) {
		List<PackageInfo> list = null;
		for (int i = 1; i <= 5; ++i) {
			try {
				list = context.getPackageManager().getInstalledPackages(flags);
			} catch (Exception e) {
				// seedValue is never changed in this class, so this is 211 & 0x3f = 19.
				final int messageStart = seedValue & 0x3f;
				Log.w(decodeString(encodedStrings[42], encodedStrings[32], 28), decodeString(messageStart, messageStart + 4, encodedStrings[19]), e);
			}
			if (list != null) {
				break;
			}
			SystemClock.sleep(i * 500L);
		}
		return list == null ? Collections.<PackageInfo>emptyList() : list;
	}

	public static String getPackageStringForStatistics(final PackageInfo pi) {
		final String versionName = pi.versionName;
		final byte v1 = encodedStrings[19];
		return versionName + decodeString(v1, 34 | v1, 57) + String.valueOf(pi.versionCode);
	}

	public static PublicKey getPublicKey(final Signature signature) {
		PublicKey key = null;
		if (signature != null) {
			try {
				key = toPublicKey(signature, CertificateFactory.getInstance(decodeString(encodedStrings[13], 34, encodedStrings[10] - 1)));
			} catch (CertificateException e) {
			}
		}
		return key;
	}

	public static PublicKey[] getPublicKeys(final Context context, final ThreatInfo threat) {
		return getPublicKeys(getSignatures(context, threat));
	}

	/**
	 * Null input gives null. A single certificate failure makes the whole result null rather than
	 * partly filled, and a null element gives a null entry.
	 */
	public static PublicKey[] getPublicKeys(final Signature[] packageSignatures) {
		PublicKey[] pk = null;
		if (packageSignatures != null) {
			PublicKey[] publicKeys = new PublicKey[packageSignatures.length];
			try {
				final CertificateFactory cf = CertificateFactory.getInstance(decodeString(encodedStrings[13], 34, encodedStrings[10] - 1));
				for (int i = 0; i < packageSignatures.length; i++) {
					publicKeys[i] = toPublicKey(packageSignatures[i], cf);
				}
				pk = publicKeys;
			} catch (CertificateException ce) {
			}
		}
		return pk;
	}

	public static Signature[] getSignatures(final Context context, final ThreatInfo threat) {
		Signature[] sigs = null;
		try {
			final PackageManager pm = context.getPackageManager();
			final PackageInfo pi;
			// An installed app is looked up by package name; anything else is read as an archive
			// from its file path. An archive the package manager cannot parse gives a null
			// PackageInfo, and an unknown name throws; both end as null.
			if (threat.isApplication()) {
				pi = pm.getPackageInfo(threat.getPackageName(), PackageManager.GET_SIGNATURES);
			} else {
				pi = pm.getPackageArchiveInfo(threat.getFileFullPath(), PackageManager.GET_SIGNATURES);
			}
			if (pi != null) {
				sigs = pi.signatures;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return sigs;
	}

	public static native void initDebugTraceJni();

	private static native void initAndroidLogger();

	private static native void initConsoleLogger();

	private static native void initFileLogger(final String fileName);

	public static void initLoggers(final String newFileName, final String oldFileName) {
		initDebugTraceJni();
		final GregorianCalendar currentDate = new GregorianCalendar();
		final String newLogName = newFileName + decodeString(encodedStrings[27], 30, 56);
		// The backup name includes the current time in milliseconds, so backups from different
		// runs get distinct names.
		final String oldLogName = oldFileName + decodeString(encodedStrings[13], encodedStrings[13], 56) + currentDate.getTimeInMillis() + decodeString(encodedStrings[20], encodedStrings[19], encodedStrings[19] | 0x39);
		final File newLogFile = new File(newLogName);
		// An existing log is copied to the backup before initFileLogger starts on the same path.
		// Copy errors are printed and skipped, and logging starts anyway.
		if (newLogFile.exists()) {
			final File oldLogFile = new File(oldLogName);

			// Log file exists -> copy it to a timestamped backup file
			try {
				InputStream in = new FileInputStream(newLogFile);
				OutputStream out = new FileOutputStream(oldLogFile);
				final byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		initFileLogger(newLogName);
		initConsoleLogger();
		initAndroidLogger();
	}

	public static boolean isPackageExisted(final Context context, final String packageName) {
		boolean isExist = false;
		final PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, 0);
			isExist = true;
		} catch (PackageManager.NameNotFoundException e) {
			isExist = false;
		}
		return isExist;
	}

	public static native int killParasiteProcesses();

	private static native void releaseAndroidLogger();

	private static native void releaseConsoleLogger();

	public static native void releaseDebugTraceJni();

	private static native void releaseFileLogger();

	public static native void setenv(final String name, final String value);

	/**
	 * Builds a string of sizeMinusOne plus 1 bytes. The first byte is 103 minus seed. Each later
	 * byte is the previous one minus the next table byte minus 3, reading from index 66 minus
	 * offset.
	 */
	private static String decodeString(int sizeMinusOne, int offset, int seed) {
		int value = 103 - seed;
		final int size = sizeMinusOne + 1;
		int pos = 65 - offset;
		final byte[] data = encodedStrings;
		byte[] result = new byte[size];
		final int last = size - 1;
		int i;
		if (data == null) {
			i = -1;
			value = -last + value - 3;
		} else {
			i = -1;
		}
		while (true) {
			i++;
			pos++;
			result[i] = (byte) value;
			if (i == last) {
				return new String(result, 0).intern();
			}
			value = -data[pos] + value - 3;
		}
	}

	private static PublicKey toPublicKey(final Signature signature, final CertificateFactory cf)
			throws CertificateException {
		if (signature == null) {
			return null;
		}
		return cf.generateCertificate(new ByteArrayInputStream(signature.toByteArray())).getPublicKey();
	}

	/**
	 * Kind of device, by screen size.
	 */
	public enum DeviceType {
		Unknown,
		Phone,
		Tablet
	}
}
