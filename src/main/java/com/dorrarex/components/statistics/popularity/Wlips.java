/*
 * Gathers applications into a native batch and sends it for one owner id. The constructor opens
 * the batch with prepareToSend, and the register methods add entries. flush sends the batch,
 * releases the handle and sets it to 0, so each instance sends once and any later call throws
 * IllegalStateException.
 */
package com.dorrarex.components.statistics.popularity;

public final class Wlips {

	private static final byte[] ENCODED = {45, -42, -78, 112, 33, 16, -68, 80, -81, 68, 6, 3, -65, 68, 18, 3,
			-1, 0, -3, 1, 22, -8, 9, 2, -49, -23, 54, 36, -16, 22, -8, 13, 4, -8, -3, 19, -80, 75, -4, 21, -80, 68, 14,
			9, -10, -1, 6, 24, -86, 69, 6, 3, 12, -75, 86, -11, 12, 9, 36, -16, 22, -8, 13, 4, -8, -3, 19, -80, 75, -4,
			21, -80, 81, 4, 8, -81, 69, 6, 3, 12, -75, 86, -11, 12, 9, 36, -16, 22, -8, 13, 4, -8, -3, 19, -80, 75, -4,
			21, -80, 68, 14, 9, -10, -1, 6, 24, -86, 69, 6, 3, 12, -75, 86, -11, 12, 9};

	private static int seed = 119;

	public static native byte[] getApkMd5(String packageSourceDir);

	public static native byte[] getDexMd5(String packageSourceDir);

	private static native boolean addApplication(int handle, String packageName);

	private static native boolean addApplicationByMd5(int handle, byte[] apkMd5, byte[] dexMd5);

	private static native int prepareToSend();

	private static native boolean send(int handle, int userId);

	private static native void release(int handle);

	private int ownerId;
	private int handle;

	/**
	 * Decodes a string stored in {@link #ENCODED}.
	 */
	private static String decode(int lengthKey, int offsetKey, int valueKey) {
		// Builds lengthKey + 28 bytes. The first byte is valueKey * 16 + 67, and each next byte
		// adds ENCODED[index] - 3, reading from offsetKey * 27 + 4. The register methods pass
		// lengthKey 27, which gives 55 bytes.
		int size = lengthKey + 28;
		byte[] source = ENCODED;
		int value = valueKey * 16 + 67;
		int start = offsetKey * 27 + 4;
		byte[] result = new byte[size];
		int last = size - 1;
		int index;
		int pos;
		if (source == null) {
			index = start;
			index++;
			value = start + value - 3;
			pos = 0;
		} else {
			index = start;
			pos = 0;
		}
		while (true) {
			result[pos] = (byte) value;
			int next = pos + 1;
			if (pos == last) {
				return new String(result, 0);
			}
			byte delta = source[index];
			index++;
			value = delta + value - 3;
			pos = next;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// A handle still open here means flush was never called; it is released before the throw,
		// which also skips super.finalize.
		if (handle != 0) {
			release(handle);
			throw new IllegalStateException(decode(ENCODED[17], ENCODED[23], ENCODED[19]).intern());
		}
		super.finalize();
	}

	public boolean flush() {
	    if (handle == 0) {
			throw new IllegalStateException(decode(ENCODED[32], ENCODED[11], ENCODED[19]).intern());
		}
		boolean result = send(handle, ownerId);
		// The handle is released and reset whatever send returns, so a failed send cannot be
		// retried on this instance.
		release(handle);
		handle = 0;

		return result;
	}

	public Wlips(int ownerId) {
		this.ownerId = ownerId;
		handle = prepareToSend();
	}

	public boolean registerApplication(String packageName) {
	    if (handle == 0) {
			byte key;
			throw new IllegalStateException(decode(27, key = ENCODED[17], key).intern());
		}
		return addApplication(handle, packageName);
	}

	public boolean registerApplicationByMd5(byte[] apkMd5, byte[] dexMd5) {
	    if (handle == 0) {
			byte key;
			throw new IllegalStateException(decode(27, key = ENCODED[17], key).intern());
		}
		return addApplicationByMd5(handle, apkMd5, dexMd5);
	}
}
