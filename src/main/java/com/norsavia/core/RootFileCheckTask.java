/*
 * Update component that reports an update is needed when the version in a file's jar manifest
 * exceeds the version stored in HealthcareInfo. The file name comes from the RootDetector's
 * internal state, read through RootFileTask's reflection helpers.
 */
package com.norsavia.core;

import com.norsavia.rootdetector.RootDetector;

import java.io.File;

/**
 * Update component that compares a file's version with the stored one.
 */
class RootFileCheckTask extends BaseUpdateComponent {
	private static final byte[] STRING_DATA = {109, -77, -90, -105, -7, 2, 6};
	private static int decodeSeed = 1;
	private static final String TAG = RootFileCheckTask.class.getSimpleName();
	private final File file;

	public RootFileCheckTask(File organizationDir, File dataDir, RootDetector detector) {
		// decodeSeed is 1, so every decode argument is 0 and the name has four bytes.
		super(decode(decodeSeed - 1, decodeSeed - 1, decodeSeed - 1).intern(), organizationDir, dataDir);
		String stateString = RootFileTask.readStateString(RootFileTask.readDetectorState(detector));
		file = new File(organizationDir, stateString);
	}

	private static String decode(int count, int base, int position) {
		int index = 4 - position * 4;
		int value = 75 - base * 2;
		byte[] table = STRING_DATA;
		int length = 4 - count * 4;
		byte[] out = new byte[length];
		int last = length - 1;
		int written;
		if (table == null) {
			written = -1;
			index++;
			value = -value + last + 1;
		} else {
			written = -1;
		}
		while (true) {
			written++;
			out[written] = (byte) value;
			if (written == last) {
				return new String(out, 0);
			}
			byte delta = table[index];
			index++;
			value = -delta + value + 1;
		}
	}

	@Override
	public boolean isNeeded() {
		int version = JarManifestReader.readManifestInt(file);
		// Strictly greater only: an equal manifest version means no update is needed.
		return HealthcareInfoFactory.getInstance().getVersion() < version;
	}
}
