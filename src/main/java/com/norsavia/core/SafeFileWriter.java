/*
 * Writes a ticket's raw bytes to a path: it deletes any existing file, creates a new one and
 * writes with FileIoUtils while the file is unreadable. It then sets the modification time and
 * restores readability in finally, and any exception is ignored.
 */
package com.norsavia.core;

import java.io.File;

public final class SafeFileWriter {

	@SuppressWarnings("unused")
	private static final String TAG = SafeFileWriter.class.getSimpleName();
	
	private SafeFileWriter() {
	}

	public static void writeFile(final TicketData data, final String path) {
		try{
			final File file = new File(path);
	
			if(file.exists()) {
				file.delete();
			}
			
			file.createNewFile();
			file.setReadable(false);
			try {
				FileIoUtils.writeBytes(data.getRawBytes(), file);
				file.setLastModified(System.currentTimeMillis());
			} finally {
				file.setReadable(true);
			}
		} catch (Exception ignored) {
		}
	}
}
