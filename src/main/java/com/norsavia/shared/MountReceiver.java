/*
 * Keeps one process-wide receiver for storage mount broadcasts and forwards them to
 * MountEventReceiver, which holds the MountListener list. Nothing is delivered until setAppContext
 * is called: it registers the dispatcher and replays any sticky broadcast that registration
 * returns. Adding and removing listeners go straight to the dispatcher and need no context.
 */
package com.norsavia.shared;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.PatternMatcher;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.core.MountEventReceiver;

@NotObfuscated
public final class MountReceiver {

	private final MountEventReceiver eventDispatcher = new MountEventReceiver(this, null);
	private static MountReceiver instance;
	private Context appContext = null;

	private static final byte[] encodedActions = {
			121, 42, 84, -92, -18, 5, -19, -2, 1, 0,
			49, -64, -10, -11, 10, -14, -11, 65, -56, -7,
			-22, 6, -11, -4, 59, -36, 3, -4, -10, 3,
			-35, 21, -10, 0, -3, -22, -8, -8, 2, -18,
			5, -19, -2, 1, 0, 49, -64, -10, -11, 10,
			-14, -11, 65, -56, -7, -22, 6, -11, -4, 59,
			-36, 3, -4, -10, 3, -35, 13, -7, -11, 2,
			-11, 10, -4, -18, 5, -19, -2, 1, 0, 49,
			-64, -10, -11, 10, -14, -11, 65, -56, -7, -22,
			6, -11, -4, 59, -36, 3, -4, -10, 3, -35,
			8, 8, -13, -7, -12, 12, -4, -18, 5, -19,
			-2, 1, 0, 49, -64, -10, -11, 10, -14, -11,
			65, -56, -7, -22, 6, -11, -4, 59, -36, 3,
			-4, -10, 3, -35, 24, -4, -8, -32, 8, 8,
			-13, -7, -12, 16, -16, -18, 5, -19, -2, 1,
			0, 49, -64, -10, -11, 10, -14, -11, 65, -56,
			-7, -22, 6, -11, -4, 59, -42, 11, -20, 8,
			-5, -14, -22, 11, -4
	};
	private static int seedValue = 169;


	private MountReceiver() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MountReceiver getInstance() {
		if (instance == null) {
			instance = new MountReceiver();
		}
		return instance;
	}

	/**
	 * Builds a string of 39 minus sizeComplement bytes. The first byte is 5 times seed plus 42.
	 * Each later byte is the previous one minus the next table byte minus 5, reading from index
	 * 145 minus offset.
	 */
	private static String decodeString(int offset, int sizeComplement, int seed) {
		final byte[] data = encodedActions;
		final int size = 39 - sizeComplement;
		final int start = 145 - offset;
		int value = seed * 5 + 42;
		byte[] result = new byte[size];
		int pos;
		int i;
		if (data == null) {
			pos = start;
			pos++;
			value = -start + value - 5;
			i = 0;
		} else {
			pos = start;
			i = 0;
		}
		while (true) {
			final int next = i + 1;
			result[i] = (byte) value;
			if (next == size) {
				return new String(result, 0).intern();
			}
			final byte delta = data[pos];
			pos++;
			value = -delta + value - 5;
			i = next;
		}
	}

	@Override
	protected void finalize() {
		if (appContext != null) {
			appContext.unregisterReceiver(eventDispatcher);
		}
	}

	public void registerListener(MountListener listener) {
		eventDispatcher.addListener(listener);
	}

	/**
	 * Only the first call takes effect; later calls, even with another context, are ignored, so
	 * the receiver stays on the first context.
	 */
	public synchronized void setAppContext(Context appContext) {
		if (this.appContext == null) {
			this.appContext = appContext;
			IntentFilter filter = new IntentFilter(decodeString(141, encodedActions[21], encodedActions[167]));
			filter.addAction(decodeString(38, encodedActions[9], encodedActions[167]));
			filter.addAction(decodeString(72, -encodedActions[23], encodedActions[167]));
			filter.addAction(decodeString(106, -encodedActions[23], encodedActions[167]));
			// With a data scheme, an authority and a literal path, this filter matches only
			// intents whose data carries that scheme and the exact external storage directory
			// path.
			filter.addDataScheme(decodeString(109, -encodedActions[30], encodedActions[105]));
			filter.addDataAuthority(decodeString(106, 38, encodedActions[9]), null);
			filter.addDataPath(Environment.getExternalStorageDirectory().getAbsolutePath(), PatternMatcher.PATTERN_LITERAL);
			Intent intent = appContext.registerReceiver(eventDispatcher, filter);
			// A second filter without data rules is needed, because a filter that lists a data
			// scheme never matches an intent that has no data.
			filter = new IntentFilter(decodeString(encodedActions[9], encodedActions[100], encodedActions[167]));
			appContext.registerReceiver(eventDispatcher, filter);
			// registerReceiver returns the latest sticky broadcast matching the first filter, or
			// null. Handing it on gives listeners the current state at once instead of only on the
			// next change.
			if (intent != null) {
				eventDispatcher.handleIntent(intent);
			}
		}
	}

	public void unregisterListener(MountListener listener) {
		eventDispatcher.removeListener(listener);
	}
}
