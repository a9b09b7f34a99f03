/*
 * Runs one emulator scan at a time and blocks the calling thread until the scan ends, is stopped,
 * or times out. scan fills the shared FileScanner settings; runScan creates the Emulator on first
 * use, registers this object as a broadcast receiver, and calls startScan, which marks the state
 * Running before asking the emulator to configure. Incoming broadcasts are handed to
 * EmulatorEventHandler on one background thread. postState records a new state, queues a message
 * and wakes the waiter on this object's monitor. Peer messages and statistics records go to a
 * separate single-thread pool.
 */
package com.norsavia.antivirus.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.components.statistics.oas.OasStatisticsSender.OasStatisticsDetectType;
import com.dorrarex.components.statistics.raw.RawStatisticsSender.RawStatisticsRecordType;
import com.dorrarex.emulator.client.Emulator;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.core.EmulatorEventHandler;
import com.norsavia.core.EmulatorStorage;
import com.norsavia.core.FileScanner;
import com.norsavia.core.OasStatisticsTask;
import com.norsavia.core.P2PSendTask;
import com.norsavia.core.RawStatisticsTask;
import com.norsavia.core.SdkContext;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Emulator manager class.
 * Implements functionality to reset and use emulator.
 */
public final class EmulatorManager extends BroadcastReceiver {
	
	/**
	 * Lazily created singleton, volatile so the unlocked first read in getInstance sees a fully
	 * constructed manager.
	 */
	private static volatile EmulatorManager instance;
	public static String getTag() {
		return TAG;
	}

	private final Context context;
	
	private static final String TAG = EmulatorManager.class.getSimpleName();
	/**
	 * awaitFinish waits up to the long timeout for a scan to leave Running, then, after asking it
	 * to stop, up to the short one, then drains queued events with the one-second interval.
	 */
	private static final long LONG_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(8);
	private static final long SHORT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5);
	private static final long POLL_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);
	/**
	 * A static single thread, so broadcast events are handled one at a time in the order onReceive
	 * submitted them.
	 */
	private static final Executor sharedExecutor = Executors.newSingleThreadExecutor();
	/**
	 * A separate single thread for the peer and statistics tasks: they run one after another in
	 * submit order and never queue behind event handling on sharedExecutor.
	 */
	private final ExecutorService workerPool = Executors.newSingleThreadExecutor();
	/**
	 * The same object is passed to every Emulator this manager creates, so values set by scan also
	 * reach an emulator rebuilt by reset.
	 */
	private final FileScanner settings = new FileScanner();
	private ScannerEventListener listener;
	/**
	 * Written under the lock in startScan but read through the static getters without it, hence
	 * volatile.
	 */
	private volatile String inputText;
	private volatile int scanFlags;
	private volatile String scanName;

	/**
	 * Running from startScan until postState stores another value; runScan forces Finished when it
	 * returns.
	 */
	private volatile State state;
	/**
	 * Static getters and forwarders like this one let code holding a manager reference reach its
	 * private fields and methods.
	 */
	public static State getState(EmulatorManager manager) {
		return manager.state;
	}

	private volatile Emulator emulator;

	/**
	 * Holds messages from postState; runScan clears it before each scan so messages from an
	 * earlier run are not counted by waitForEvents.
	 */
	private final Queue<String> pendingEvents = new ConcurrentLinkedQueue<>();
	
	private EmulatorManager(Context context) {
		this.context = context;
}

	/**
	 * Synchronized so concurrent first callers build and register only one Emulator. An
	 * unavailable emulator is still cached, so later calls return it without retrying and without
	 * a registered receiver.
	 */
	private synchronized Emulator getEmulator() {
		Emulator localEmulator = emulator;
		if (localEmulator == null) {
			localEmulator = new Emulator(EmulatorStorage.getInstance().getDirectory(), context, settings);
			if (localEmulator.isAvailable()) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(decodeString(-lookupBytes[207], lookupBytes[23], 169));
				intentFilter.addAction(decodeString(-lookupBytes[207], lookupBytes[127], (lookupBytes[127] | 0x22)));
				intentFilter.addAction(decodeString(-lookupBytes[207], lookupBytes[127], (mask + 5)));
				intentFilter.addAction(decodeString(-lookupBytes[207], lookupBytes[10], (0x0 | lookupBytes[10] | 0x0)));
				context.registerReceiver(this, intentFilter);
			}
			emulator = localEmulator;
		}

		return localEmulator;
	}

	public static int getScanFlags(EmulatorManager emulatorManager) {
		return emulatorManager.scanFlags;
	}

	public static String getInputText(EmulatorManager emulatorManager) {
		return emulatorManager.inputText;
	}

	public static ScannerEventListener getListener(EmulatorManager emulatorManager) {
		return emulatorManager.listener;
	}

	/**
	 * Waits for the scan in up to three phases: one wait of up to 8 minutes for the state to leave
	 * Running; if it is still Running, a stop is requested and then one wait of up to 5 seconds
	 * follows; finally, only if the state has left Running, queued messages are drained with
	 * 1-second waits.
	 */
	private void awaitFinish() {
		waitForState(State.Running, LONG_TIMEOUT_MS);

		boolean isTimeout = false;
		if (state == State.Running)
		{
			synchronized (this)
			{
				// The recheck under the lock skips the stop when postState changed the state
				// between the first check and taking the lock.
				if (state == State.Running)
				{
					stopScan();
					isTimeout = true;
				}
			}
		}

		if (isTimeout)
			waitForState(State.Running, SHORT_TIMEOUT_MS);

		if (state != State.Running)
			waitForEvents(POLL_INTERVAL_MS);
	}

		/**
	 * Returns the shared instance of EmulatorManager.
	 * @return instance of EmulatorManager
	 */
	public static EmulatorManager getInstance() {
		// Double-checked locking: the second read inside the lock keeps two threads from both
		// constructing. If SdkContext has no context yet, nothing is stored and the exception is
		// thrown, so a later call tries again.
		EmulatorManager localInstance = instance;
		if (localInstance == null) {
			synchronized (EmulatorManager.class) {
				localInstance = instance;
				if (localInstance == null) {
					Context context = SdkContext.getInstance().getContext();
					if (null != context) {						
						instance = new EmulatorManager(context);
					}
					else {
						throw new RuntimeException(decodeString(mask & 0xa5, -lookupBytes[4], mask & 0x1e1));
					}
					localInstance = instance;
				}
			}
		}
		return localInstance;
	}
    
	/**
	 * Drains pending events; waits for new ones at most three times
	 * and stops after three events have been taken.
	 * @param timeout waiting time.
	 */
	private void waitForEvents(long timeout) {
		int waits = 0;
		int events = 0;
		outer:
		do {
			synchronized (this)
			{
				try
				{
					do {
						if (pendingEvents.poll() == null)
						{
							wait(timeout);
							continue outer;
						}
					} while (++events != 3);
					return;
				}
				catch (InterruptedException ignored)
				{
				}
			}
		} while (++waits != 3);
	}
	
	/**
	 * Waiting for the state.
	 * @param expected state.
	 * @param timeout waiting time.
	 */
	private void waitForState(State expected, long timeout) {
		// Returns at once unless the state equals expected, then makes a single wait of at most
		// timeout. The recheck under the lock means a postState between the first check and the
		// wait cannot be missed. Any notify ends the wait whatever the new state is, so callers
		// read state again.
		if (state == expected)
		{
			synchronized (this)
			{
				try
				{
					if (state == expected)
					{
						wait(timeout);
					}
				}
				catch (InterruptedException ignored)
				{
				}
			}
		}
	}
	
	public static void postState(EmulatorManager emulatorManager, String eventMessage, State state) {
		emulatorManager.postState(eventMessage, state);
	}

	public static void submitJob(EmulatorManager emulatorManager, String peerId, String message) {
		emulatorManager.submitJob(peerId, message);
	}

	public static void submitRawRecord(EmulatorManager emulatorManager, String category, String action, String payload,
									   boolean forceSend, int priority, RawStatisticsRecordType rawStatisticsRecordType, int sessionCount) {
		emulatorManager.submitRawRecord(category, action, payload, forceSend, priority, rawStatisticsRecordType, sessionCount);
	}

	public static void submitOasRecord(EmulatorManager emulatorManager, String packageName, String threatName, boolean isTrusted, int verdictId, int statisticsId,
									   int cachedVerdict, OasStatisticsDetectType objectType) {
		emulatorManager.submitOasRecord(packageName, threatName, isTrusted, verdictId, statisticsId, cachedVerdict, objectType);
	}

	/**
	 * Sets state of the result of the scanning and gives signal to operation "waitForState" to continue.
	 * @param msg event message added to the pending queue.
	 * @param state will be set.
	 */
	private void postState(String msg, State state) {
		// State and message are updated in one locked step, so a waiter woken by notify sees both;
		// notify wakes just one thread waiting on this manager.
		synchronized (this)
		{
			this.state = state;
			pendingEvents.add(msg);
			notify();
		}
	}
	
	/**
	 * Submits a task for the given strings to the worker pool.
	 */
	private void submitJob(String peerId, String message) {
		// Returns immediately; the task runs later on workerPool and the returned Future is
		// discarded.
		workerPool.submit(new P2PSendTask(this, peerId, message));
	}

	/**
	 * Runs a scan on the emulator and waits for it to finish.
	 */
	private void runScan(String scanName, String inputText, ScannerEventListener emulatorEventListener, int scanFlags) {
		// Unlocked read of the volatile field; the synchronized getEmulator is needed only on
		// first use.
		Emulator localEmulator = emulator;
		if (localEmulator == null) {
			localEmulator = getEmulator();
		}

		// With an unavailable emulator nothing runs, and neither state nor listener is changed.
		if (localEmulator.isAvailable()) {
			listener = emulatorEventListener;
			try {
				pendingEvents.clear();
				// When configure reports failure there is no waiting, but the finally block still
				// sets Finished.
				boolean started = startScan(scanName, inputText, scanFlags);
				if (started) {
					awaitFinish();
				}
			} finally {
				// Runs even if startScan or the waits throw, so the state is Finished and the
				// listener cleared whenever runScan returns.
				state = State.Finished;
				listener = null;
			}
		}
	}

	private void submitRawRecord(String category, String action, String payload, boolean forceSend,
								 int priority, RawStatisticsRecordType rawStatisticsRecordType, int sessionCount) {
		workerPool.submit(new RawStatisticsTask(this, category, action, payload, forceSend, priority, rawStatisticsRecordType, sessionCount));
	}

	private void submitOasRecord(String packageName, String threatName, boolean isTrusted, int verdictId, int statisticsId, int cachedVerdict, OasStatisticsDetectType objectType) {
		workerPool.submit(new OasStatisticsTask(this, packageName, threatName, isTrusted, verdictId, statisticsId, cachedVerdict, objectType));
	}

	/**
	 * configure runs inside the lock, so a postState called meanwhile blocks until this returns
	 * and its state is not overwritten by Running afterwards. It uses the field that getEmulator
	 * has set by now.
	 */
	private boolean startScan(String scanName, String inputText, int scanFlags) {
		synchronized (this)
		{
			state = State.Running;
			this.scanName = scanName;
			this.inputText = inputText;
			this.scanFlags = scanFlags;

			return emulator.configure(scanName);
		}
	}
	
	public static String getScanName(EmulatorManager emulatorManager) {
		return emulatorManager.scanName;
	}

	public static Context getContext(EmulatorManager emulatorManager) {
		return emulatorManager.context;
	}

	/**
	 * Receives emulator events and handles them on the shared executor.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver was registered without a handler, so this runs on the main thread; the
		// handler gets the manager, one string extra, the action and the whole intent, and runs on
		// sharedExecutor.
		sharedExecutor.execute(new EmulatorEventHandler(this, intent.getStringExtra(decodeString(-lookupBytes[207], lookupBytes[127], mask & 454)), intent.getAction(), intent));
	}
	
	/**
	 * Asks the emulator, if any, to stop the current run.
	 */
	public void stopScan() {
		// A no-op before the first emulator exists; awaitFinish calls it under the lock when the
		// long timeout expires.
		Emulator localEmulator = emulator;
		if (localEmulator != null) {
			localEmulator.tryRun();
		}
	}
		
	/**
	 * Read by decodeString both as call arguments and as the per-character deltas, so editing any
	 * entry changes every string derived from it.
	 */
	private static final byte[] lookupBytes = { 80, -110, 78, 88, -15,
		-1, 60, -64, 7, -21, 0, 8, -16, -4, 5, -17, 72,
		-58, -11, -11, 6, 8, -22, 2, -6, 65, -22, -5, -20,
		8, -9, -2, -20, 9, -4, 16, -20, -5, 8, -4, -22,
		-15, -1, 60, -64, 7, -21, 0, 8, -16, -4, 5, -17,
		72, -58, -11, -11, 6, 8, -22, 2, -6, 65, -22,
		-5, -20, 8, -9, -2, -20, 24, -4, -18, 12, -1,
		-20, -25, -24, 32, -20, -10, 72, -81, -4, -8, 81,
		-76, -8, 2, -14, 8, 5, -14, 0, -20, 18, -2, 9,
		-12, 60, -57, -4, -22, -15, -1, 60, -64, 7, -21,
		0, 8, -16, -4, 5, -17, 72, -58, -11, -11, 6, 8,
		-22, 2, -6, 65, -26, -22, 1, -1, 14, -33, 12, 12,
		-5, -11, 7, -9, -1, -15, -1, 60, -64, 7, -21, 0,
		8, -16, -4, 5, -17, 72, -58, -11, -11, 6, 8, -22,
		2, -6, 65, -22, -5, -20, 8, -9, -2, -20, 10, 10,
		-17, -5, 6, -11, -15, -1, 60, -64, 7, -21, 0, 8,
		-16, -4, 5, -17, 72, -58, -11, -11, 6, 8, -22, 2,
		-6, 65, -22, -5, -20, 8, -9, -2, -20, 8, -1, 0,
		-9, 16, -13, 4 };
	
	/**
	 * Configures the scanner settings and runs a scan.
	 */
	public void scan(String scanName, String inputText, ScannerEventListener emulatorEventListener,
					 ScannerEventListener fileScannerListener, int scanMode, int scanPolicy) {
		// -16385 is ~0x4000, which clears bit 14 of the mode, e.g. 0x4001 becomes 0x0001. The
		// policy is also the flags value given to runScan.
		settings.setScanMode(scanMode & -16385);
		settings.setScanPolicy(scanPolicy);
		settings.setListener(fileScannerListener);
		// runScan blocks, so scan returns only after the scan finishes, is stopped or times out.
		runScan(scanName, inputText, emulatorEventListener, scanPolicy);
	}

	/**
	 * Recreates the emulator after deleting a file in its private directory.
	 * @return 0 on success, 6 on failure.
	 */
	public synchronized int reset() {
		// Synchronized like getEmulator, so no other thread creates an emulator midway. Any
		// Throwable, including one from getEmulator, gives 6; the result of File.delete is
		// ignored, so a missing file still gives 0.
		int result = 0;
		try {
			if (emulator != null) {
				// Asks the current emulator to stop before it is dropped.
				emulator.tryRun();
				if (emulator.isAvailable()) {
					// Unregistering only when available mirrors getEmulator, which registers only
					// then; Android throws IllegalArgumentException for a receiver that was never
					// registered.
					context.unregisterReceiver(this);
				}
				emulator = null;
			}

			// getDir with mode 0 (MODE_PRIVATE) returns the app-private directory of that name,
			// creating it when absent.
			File file = context.getDir(decodeString(lookupBytes[127], -lookupBytes[130], 135), 0);
			new File(file, decodeString(lookupBytes[10], lookupBytes[10] | 0x1e, -lookupBytes[86])).delete();

			// Builds a fresh emulator and registers the receiver again if that emulator is
			// available.
			getEmulator();
		} catch (Throwable ignored) {
			result = 6;
		}

		return result;
	}

	/**
	 * The arguments of several decodeString calls are computed from this value, so changing it
	 * changes the strings they produce.
	 */
	private static int mask = 0x7F;

	/**
	 * Decodes a string stored in lookupBytes.
	 */
	private static String decodeString(int firstIndex, int reverseIndex, int shift) {
		// Builds 37 - reverseIndex bytes. The first is 112 - firstIndex, and each later one is the
		// previous value minus the next table byte minus 3, reading from index 173 - shift on; for
		// example, a previous value of 100 and a table byte of 5 give 92.
		int length = 37 - reverseIndex;
		byte src[] = lookupBytes;
		int value = 112 - firstIndex;
		int start = 173 - shift;
		byte origin[] = new byte[length];

		int offset = length - 1;

		int index;
		int position;
		if (src == null) {
			index = 0;
			position = start;
			position++;
			value = -value + start - 3;
		} else {
			index = 0;
			position = start;
		}

		while (true) {
			origin[index] = (byte) value;
			if (index == offset) {
				// String(byte[], int) with high byte 0 maps each byte to one char from 0 to 255;
				// intern returns the pooled instance for equal text.
				return new String(origin, 0).intern();
			}
			++index;
			byte next = src[position];
			position++;
			value = -next + value - 3;
		}
	}

		/**
		 * postState may store any of these; the waits in this class only tell Running from the
		 * other three.
		 */
		public static enum State {
		  Running, Finished, Result, Trouble;
		}
}
