/*
 * Scan task that asks the detector's internal RootDetector2 to reload its library from dataDir. On
 * success it stores the version from the data file's jar manifest in HealthcareInfo. Detector
 * internals are reached by reflection: readDetectorState takes a RootDetector2 field from the
 * detector, and readStateString takes a String field from that. RootFileCheckTask uses the same
 * helpers to decide whether this scan is needed.
 */
package com.norsavia.core;

import com.norsavia.rootdetector.RootDetector;

import java.io.File;
import java.lang.reflect.Field;

public final class RootFileTask extends BaseScanTask {
	private static final byte[] STRING_DATA = {117, 73, 86, -89, 15, 6, 2, -20, 36, 7, 12, -41, 40, 22, -8, 5, 24, 2,
			10, 4, 0, 23, -10, 24, 14, 13, -10, -6, 19, -1};
	private static int decodeSeed = 138;
	private static final String TAG = RootFileTask.class.getSimpleName();
	private final RootDetector detector;
	private final File dataDir;

	public RootFileTask(File baseDir, File dataDir, RootDetector detector) {
		// The same decoded name names the subdirectory that RootFileCheckTask checks and forms the
		// single string entry.
		super(new RootFileCheckTask(new File(baseDir,
				decode(STRING_DATA[20], STRING_DATA[20] | 0x22, STRING_DATA[18] - 1).intern()),
				dataDir, detector), new String[] {
						decode(STRING_DATA[20], STRING_DATA[20] | 0x22, STRING_DATA[18] - 1).intern() });
		this.detector = detector;
		this.dataDir = dataDir;
	}

	/**
	 * getDeclaredField sees only fields declared on the runtime class, not inherited ones; any
	 * reflection or cast failure is rethrown as RuntimeException.
	 */
	static RootDetector2 readDetectorState(RootDetector detector) {
		Class<? extends RootDetector> clazz = detector.getClass();
		try {
			byte base = STRING_DATA[20];
			Field field = clazz.getDeclaredField(decode(-STRING_DATA[29], base, base).intern());
			field.setAccessible(true);
			return (RootDetector2) field.get(detector);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String readStateString(RootDetector2 detectorState) {
		Class<? extends RootDetector2> clazz = detectorState.getClass();
		try {
			Field field = clazz.getDeclaredField(decode(STRING_DATA[15], 33, -STRING_DATA[29]).intern());
			field.setAccessible(true);
			// The cast sits inside the try, so a field that is not a String also surfaces as
			// RuntimeException.
			return (String) field.get(detectorState);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String decode(int position, int base, int count) {
		int value = 109 - base;
		byte[] table = STRING_DATA;
		int start = position * 3 + 4;
		int length = 13 - count;
		byte[] out = new byte[length];
		int last = length - 1;
		int written;
		int index;
		if (table == null) {
			written = 0;
			index = start;
			index++;
			value = start + value - 7;
		} else {
			written = 0;
			index = start;
		}
		while (true) {
			out[written] = (byte) value;
			if (written == last) {
				return new String(out, 0);
			}
			written++;
			byte delta = table[index];
			index++;
			value = delta + value - 7;
		}
	}

	@Override
	int scan() {
		RootDetector2 detectorState = readDetectorState(detector);
		int result = detectorState.reloadLibrary(dataDir.getAbsolutePath());
		// A nonzero result is returned unchanged and leaves the stored version alone; on zero,
		// setVersion is followed by flush.
		if (result == 0) {
			HealthcareInfo healthcareInfo = HealthcareInfoFactory.getInstance();
			String stateString = readStateString(detectorState);
			healthcareInfo.setVersion(JarManifestReader.readManifestInt(new File(dataDir,
					stateString)));
			healthcareInfo.flush();
		}

		return result;
	}
}
