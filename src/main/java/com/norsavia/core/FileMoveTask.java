package com.norsavia.core;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;

/**
 * Update component that moves data files into the data directory.
 */
class FileMoveTask extends BaseUpdateComponent {
	private static final byte[] STRING_DATA = {102, -109, 76, 119, -6, 7, 3, -6, 7, 13, -7, 5, -12,
			16, -3, 61, 3, -55, 8, -18, 8, 71, -52, 5, -17, -6, 7, 17, -7, 5, -5, -2, 13, -11, 70, -72, 13, -4, -6, 7,
			17, -2, -7, 5, 6, -7, -4, 68, 6, -72, 13, -4};
	private static int decodeSeed = 244;
	private final ServiceLocator locator;
	private final String firstFileName;
	private final String secondFileName;
	private final String thirdFileName;

	/**
	 * 
	 * @param externalStoragePath
	 *            - source directory
	 * @param dataPath
	 *            - root path to data dir
	 * @param locator
	 *            - service locator
	 * @param firstFileName
	 *            - name of file to move
	 * @param secondFileName
	 *            - name of file to move
	 * @param thirdFileName
	 *            - name of file to move
	 */
	FileMoveTask(File externalStoragePath, File dataPath, ServiceLocator locator, String firstFileName,
			String secondFileName, String thirdFileName) {
		// The component name is decoded at construction. The source and data directories go to the
		// base component unchanged.
		super(decode(0, 15, 34).intern(), externalStoragePath, dataPath);
		this.locator = locator;
		this.firstFileName = firstFileName;
		this.secondFileName = secondFileName;
		this.thirdFileName = thirdFileName;
	}

	private static String decode(int base, int count, int position) {
		int index = 37 - position;
		int length = 19 - count;
		byte[] table = STRING_DATA;
		int value = base * 32 + 75;
		byte[] out = new byte[length];
		int written;
		if (table == null) {
			value = -value + index + 2;
			written = 0;
		} else {
			written = 0;
		}
		while (true) {
			int next = written + 1;
			out[written] = (byte) value;
			if (next == length) {
				return new String(out, 0);
			}
			index++;
			value = -table[index] + value + 2;
			written = next;
		}
	}

	/**
	 * 
	 * @return true if data files folder was processed otherwise false.
	 */
	@Override
	public boolean isReady() {
		// Files are first renamed inside organizationDir itself. If any rename fails, or the
		// config lock cannot be taken, the result is false and base readiness is never checked.
		boolean result = false;
		if (moveFiles(sourceDir, sourceDir)) {
			if (!locator.lockConfigs()) {
				return result;
			}

			// Base readiness is evaluated only while holding the config lock, and the finally
			// block always releases it.
			try {
				result = super.isReady();
			} finally {
				locator.unlockConfigs();
			}
		}

		return result;
	}

	@Override
	public void run(ToggleSource toggleSource) {
		if (!locator.lockConfigs()) {
			return;
		}
		try {
			super.run(toggleSource);
		} finally {
			locator.unlockConfigs();
		}
	}

	/**
	 * Moves the data files immediately without any locks or toggle source
	 * checks.
	 * 
	 */
	public boolean moveFiles(File sourceDir, File targetDir) {
		File file = new File(sourceDir, firstFileName);
		if (file.exists()) {
			int index = -STRING_DATA[37];
			File firstTarget = new File(targetDir, decode(1, index, index - 4).intern());
			if (!file.renameTo(firstTarget)) {
				return false;
			}
		}
		file = new File(sourceDir, secondFileName);
		if (file.exists()) {
			File secondTarget = new File(targetDir, decode(1, STRING_DATA[11], STRING_DATA[9]).intern());
			if (!file.renameTo(secondTarget)) {
				return false;
			}
		}
		file = new File(sourceDir, thirdFileName);
		if (file.exists()) {
			File thirdTarget = new File(targetDir, decode(1, 0, 31).intern());
			if (!file.renameTo(thirdTarget)) {
				return false;
			}
		}

		return true;
	}
}
