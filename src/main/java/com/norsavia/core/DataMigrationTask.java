/*
 * Scan task wrapping a FileMoveTask that moves three named data files from a subdirectory of
 * fsDataDir into the settings data directory. Its own scan step only refreshes the ServiceLocator
 * settings.
 */
package com.norsavia.core;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;

/**
 * Task that moves data files into the service data directory.
 */
public final class DataMigrationTask extends BaseScanTask {
	private static final byte[] STRING_DATA = {23, 5, 115, -35, 7, -6, -2};
	private static int decodeSeed = 241;

	public DataMigrationTask(File fsDataDir, String hashDatabaseFileName,
			String basesFileName, String metaFileName) {
		// The same decoded name serves as the source subdirectory and as the single entry of the
		// string array.
		super(
				new FileMoveTask(new File(fsDataDir,
						decode(STRING_DATA[6] + 1, STRING_DATA[6] + 2, STRING_DATA[6] + 2).intern()),
						new File(ServiceLocator.getInstance().getSettings()
								.getDataDir()), ServiceLocator.getInstance(),
						hashDatabaseFileName, basesFileName, metaFileName),
				new String[] { decode(STRING_DATA[6] + 1, STRING_DATA[6] + 2, STRING_DATA[6] + 2).intern() });
	}

	/**
	 * Moves the data files at once, without the locks and toggle checks of a scheduled run.
	 */
	public boolean prepareDirectories(File sourceDir, File targetDir) {
		// Runs FileMoveTask.moveFiles, which renames each file that exists and returns false at
		// the first failed rename.
		return ((FileMoveTask) group).moveFiles(sourceDir, targetDir);
	}

	private static String decode(int position, int count, int base) {
		int index = position + 4;
		int length = count * 3 + 4;
		int value = 75 - base * 3;
		byte[] table = STRING_DATA;
		byte[] out = new byte[length];
		int written;
		if (table == null) {
			value = length + index + 1;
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
			value = table[index] + value + 1;
			written = next;
		}
	}

	@Override
	int scan() {
		try {
			ServiceLocator.getInstance().refreshSettings();
			return 0;
		} catch (Exception e) {
			return 6;
		}
	}

	/**
	 * Package-private twin of prepareDirectories.
	 */
	boolean moveFiles(File sourceDir, File targetDir) {
		return ((FileMoveTask)group).moveFiles(sourceDir, targetDir);
	}
}
