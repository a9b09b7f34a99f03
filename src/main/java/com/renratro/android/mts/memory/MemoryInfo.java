/*
 * Mutable holder of free and total memory plus a low-memory flag, printable for logging.
 */
package com.renratro.android.mts.memory;

public class MemoryInfo {
	public long freeMem;
	public long totalMem;
	public boolean isLowMem;

	@Override
	public String toString() {
		return "freeMem: = " + freeMem + " totalMem: =" + totalMem + " isLowMem = " + isLowMem;
	}
}
