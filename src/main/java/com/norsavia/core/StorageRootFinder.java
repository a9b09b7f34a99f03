/*
 * Collects up to rootsNumToFind storage root paths from three sources in order. The first is the
 * primary external storage directory when its state equals a decoded value. The second is matching
 * lines of a file whose path is decoded at runtime, and the third is a list read from an
 * environment variable. Candidates from the last two sources are kept only if they are non-empty
 * directories not already listed. Each stage returns once the list reaches a positive requested
 * count; if the count is never reached, whatever was found is returned.
 */
package com.norsavia.core;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class StorageRootFinder {
	private static final byte[] encodedBytes = {94, -50, -124, -119, -46, -7, 25, 60, -63, 15, 11, 16, 62, -48, -5, 7, 27, 7, 7, -9, 31, -6, 6, 2, 15, 2, 6, 2, 15, 2, 23, 9, 22, 10, -4, 9, 18, 11, -9, 1, 2, 20, 7, 13, 5, 25, 2, 10};
	private static int seed = 118;
	
	/**
	 * Each output byte is the previous one minus a table byte plus 8; the result is interned.
	 */
	private static String decodeString(int offsetKey, int valueKey, int lengthKey) {
		int value = valueKey + 35;
		int length = lengthKey * 2 + 1;
		byte[] table = encodedBytes;
		int index = 32 - (offsetKey * 2);
		byte[] out = new byte[length];
		int last = length - 1;
		int pos = 0;
	
		if (table == null) {
			value = -last + index + 8;
			index++;
		}
	
		while (true) {
			out[pos] = ((byte) value);
			if (pos == last) {
				break;
			}
			pos++;
			value = -table[index] + value + 8;
			index++;
		}
	
		return new String(out, 0).intern();
	}
	
	public static ArrayList<String> findStorageRoots(int rootsNumToFind) {
		ArrayList<String> roots = new ArrayList<>();
		// Zero returns the empty list before any storage or file access.
		if (rootsNumToFind == 0) {
			return roots;
		}
		String state = Environment.getExternalStorageState();
		if (decodeString(encodedBytes[23] + 1, 74, encodedBytes[23] + 1).equals(state)) {
			// Only this primary root skips the non-empty directory check.
			roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		if (rootsNumToFind == roots.size()) {
			return roots;
		}
		File candidate = new File(decodeString(encodedBytes[9] - 1, encodedBytes[9] - 3, encodedBytes[15]));
		if (candidate.exists()) {
			BufferedReader bfr = null;
			try {
				bfr = new BufferedReader(new InputStreamReader(new FileInputStream(candidate), Charset.defaultCharset()));
				for (String line = bfr.readLine(); line != null; line = bfr.readLine()) {
					// A line must contain a decoded marker; the next check skips it when a second
					// decoded marker occurs at or before the first, for example second marker at
					// index 3 and first at 10.
					if (line.contains(decodeString(encodedBytes[15], 65, -encodedBytes[34]))) {
						if (line.contains(decodeString(encodedBytes[15], encodedBytes[39] - 1, encodedBytes[39] - 1)) && line.indexOf(decodeString(encodedBytes[15], encodedBytes[39] - 1, encodedBytes[39] - 1)) <= line.indexOf(decodeString(encodedBytes[15], 65, -encodedBytes[34]))) {
							continue;
						}
						StringTokenizer tok = new StringTokenizer(line);
						// The first whitespace token must equal the marker; the second token is
						// skipped and the third is taken as the path.
						if (tok.hasMoreTokens() && tok.nextToken().equals(decodeString(encodedBytes[15], 65, -encodedBytes[34]))) {
							tok.nextToken();
							String path = tok.nextToken();
							if (path.contains(decodeString(encodedBytes[23] + 1, encodedBytes[30], encodedBytes[39] - 1))) {
								// The path is cut at the first occurrence of the separator,
								// keeping only the part before it.
								path = path.substring(0, path.indexOf(decodeString(encodedBytes[23] + 1, encodedBytes[30], encodedBytes[39] - 1)));
							}
							// Blank and duplicate paths are ignored; duplicates are compared as
							// exact strings.
							if (!TextUtils.isEmpty(path.trim()) && !roots.contains(path)) {
								boolean isValidDir = isNonEmptyDirectory(path);
								if (isValidDir) {
									roots.add(path);
									// isValidDir is reused here to mean the target count is
									// reached, which triggers the early return.
									isValidDir = rootsNumToFind == roots.size();
								} else {
									isValidDir = false;
								}
								if (isValidDir) {
									if (bfr != null) {
										try {
											bfr.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									return roots;
								}
							}
						}
					}
				}
				if (bfr != null) {
					try {
						bfr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bfr != null) {
					try {
						bfr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		String s = System.getenv(decodeString(encodedBytes[39] - 1, encodedBytes.length, encodedBytes[31] - 1));
		// An unset or empty variable ends the search with the roots found so far.
		if (s == null || s.isEmpty()) {
			return roots;
		}
		// Split on the same separator used to cut mount paths; StringTokenizer treats each
		// character of it as a delimiter.
		StringTokenizer tok = new StringTokenizer(s, decodeString(encodedBytes[23] + 1, encodedBytes[30], encodedBytes[39] - 1));
		while (tok.hasMoreTokens()) {
			String nextToken = tok.nextToken();
			// Same filter as for mount paths: skip blanks and duplicates, keep non-empty
			// directories, and stop once the count is reached.
			if (!(TextUtils.isEmpty(nextToken.trim()) || roots.contains(nextToken))) {
				boolean isValidDir = isNonEmptyDirectory(nextToken);
				if (isValidDir) {
					roots.add(nextToken);
					isValidDir = rootsNumToFind == roots.size();
				} else {
					isValidDir = false;
				}
				if (isValidDir) {
					break;
				}
			}
		}
		return roots;
	}
	
	/**
	 * True only for an existing directory with at least one entry; a null from listFiles counts as
	 * empty.
	 */
	private static boolean isNonEmptyDirectory(String path) {
		File directory = new File(path);
		if (directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			return files != null && files.length > 0;
		}
		return false;
	}
}
