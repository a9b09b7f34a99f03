/*
 * Background thread that waits 10 s and then sends at most one root report per day. It reports
 * only once the time since the stored start time exceeds the licence check interval. It logs the
 * elapsed time first, and after a successful report it stores the check time and flushes storage.
 */
package com.norsavia.core;

import android.util.Log;

import java.util.concurrent.TimeUnit;

final class RootCheckThread extends Thread {

	private static int seed=0xb;
	private static final byte[] encodedData=new byte[]{0x69, 0x28, -96, 0x2d, 0x15, 4, -8, -69, 0x53, -10, 5, -11, 2, -69, 0x54, -12, -3, -69, 0x46, 3, 9, 1, 1, -84, 0x53, 1, -19, 0x11, 2, -84, 0x4f, -9, -70, 0x33, -15, 7, -43, 0x49, 0xa, -83, 5, 0x3f};

	@Override
	public void run() {

		try {
			// An interrupt only shortens the delay; the check still runs.
			Thread.sleep(10000);
		} catch (InterruptedException ignored) {
		}

		HealthcareInfo storage = HealthcareInfoFactory.getInstance();

		long lastRootCheck = storage.getLastRootCheckTime();
		long timeFromScanStarted = System.currentTimeMillis() - storage.getStartTime();
		int index=encodedData[21]-1;
		Log.i(RootCheckReporter.TAG, String.format(decodeString(index,index,index).intern(), timeFromScanStarted));
		final long currentTime = System.currentTimeMillis();

		long dayMillis = TimeUnit.DAYS.toMillis(1);

		// Zero means no check has been recorded yet. Otherwise more than a day must have passed: a
		// check 25 h ago allows another report, one 23 h ago does not.
		final boolean canSendOneMoreUpdate = lastRootCheck == 0 ||  currentTime - lastRootCheck > dayMillis;

		if (canSendOneMoreUpdate && timeFromScanStarted > LicenseSettings.getInstance().getCheckInterval()) {
			if (RootCheckReporter.checkRootAndReport()) {
				// The time is stored only after a report was sent, so a failed initialization wait
				// leaves the next thread free to try again.
				storage.setLastRootCheckTime(System.currentTimeMillis());
				storage.flush();
			}
		}
	}

	/**
	 * Produces a string of `39 - size*4` bytes. It starts at `additional*2 + 84`. The index,
	 * starting at `3 - offset*2`, advances before the end check, so each later byte adds the next
	 * table entry.
	 */
	private static String decodeString(int size, int offset, int additional) {
		byte table[] = encodedData;
		int last = additional * 2 + 84;
		int length = 39 - size * 4;
		int index = 3 - offset * 2;
		byte result[] = new byte[length];
		int end = length - 1;
		int off;
		if(table == null)
		{
			last = end + last;
			off = 0;
		}
		else
		{
			off = 0;
		}
		while(true)
		{
			result[off] = (byte) last;
			int next = off + 1;
			index++;
			if(off == end)
				return new String(result, 0);
			last += table[index];
			off = next;
		}

	}
}
