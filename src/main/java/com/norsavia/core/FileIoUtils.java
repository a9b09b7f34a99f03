/*
 * File helpers that stand alone: creating a file after a free-space check, recursive deletion,
 * copying, syncing on close, and writing bytes. copyFile hands the byte transfer to StreamUtils
 * and the closing of both streams to IoUtils.
 */
package com.norsavia.core;

import com.dorrarex.components.io.NotEnoughDiskSpaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileIoUtils {
	public static File createFile(File rootDir, String filePath, long requiredSpace, boolean recreateExisting) throws IOException {
		File targetFile = null;
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		long freeSpace = rootDir.getUsableSpace();
		// keep a 5 MB reserve on top of the requested size
		if (freeSpace < 5242880 + requiredSpace) {
			throw new NotEnoughDiskSpaceException();
		}
		File file = new File(rootDir, filePath);
		if (recreateExisting) {
			if (file.exists()) {
				file.delete();
			}
			targetFile = file;
		} else {
			targetFile = file;
		}
		// When recreateExisting is false, createNewFile leaves an existing file as it is, so the
		// returned file may still hold old content.
		targetFile.createNewFile();
		return targetFile;
	}
	
	public static void deleteRecursively(File file) {
		if (file.exists()) {
			File[] files = file.isDirectory() ? file.listFiles() : new File[0];
			for (File child : files) {
				if (child.isDirectory()) {
					deleteRecursively(child);
				} else {
					child.delete();
				}
			}
			// The directory itself goes last, once its children are gone, because File.delete does
			// not remove a non-empty directory.
			file.delete();
		}
	}
	
	public static void copyFile(File src, File dst) throws IOException {
		FileInputStream fr = null;
		FileOutputStream fw = null;
		try {
			fr = new FileInputStream(src);
			fw = new FileOutputStream(dst);
			StreamUtils.copy(fr, fw);
		} finally {
			IoUtils.closeQuietly(fr);
			IoUtils.closeQuietly(fw);
		}
	}
	
	public static void syncAndClose(FileOutputStream fos) {
		if (fos != null) {
			try {
				// sync forces the written data to the storage device before the stream is closed;
				// any IOException from either step is dropped.
				fos.getFD().sync();
				fos.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	public static void writeBytes(byte[] bytes, File file) throws IOException {
		// Opening with append false truncates any existing content before the write.
		FileOutputStream fileOutputStream = new FileOutputStream(file, false);
		try {
			fileOutputStream.write(bytes);
			fileOutputStream.flush();
		} finally {
			fileOutputStream.close();
		}
	}
}
