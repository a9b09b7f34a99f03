/*
 * Reads and writes whole text files in the platform default charset and closes streams quietly.
 */
package com.norsavia.core;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class TextFiles {
	private static String readStream(InputStream stream) throws IOException {
		try {
			// The buffer is sized from available(), which for a FileInputStream is the number of
			// bytes left in the file.
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			return new String(bytes, Charset.defaultCharset());
		} finally {
			closeQuietly(stream);
		}
	}
	
	public static String readFile(String fileName) throws IOException {
		return readStream(new FileInputStream(fileName));
	}
	
	public static void writeFile(String text, String fileName) throws IOException {
		BufferedWriter bufferedWriter = null;
		try {
			File file = new File(fileName);
			// Deleting first makes the append-mode stream below start on an empty file, so the
			// call replaces the content rather than extending it.
			if (file.exists()) {
				file.delete();
			}
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(fileName), true), Charset.defaultCharset()));
			bufferedWriter.write(text);
			bufferedWriter.flush();
		} finally {
			closeQuietly(bufferedWriter);
		}
	}
	
	/**
	 * Returns false only when close throws an IOException; a null argument counts as success.
	 */
	public static boolean closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
}
