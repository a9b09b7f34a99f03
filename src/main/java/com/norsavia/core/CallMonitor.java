/*
 * Process-wide hub for call and SMS filtering events. CallStateListener turns ringing calls into
 * CallSilencerAction events, and the report methods turn incoming messages into CallFilterRecord
 * events. Each event goes through dispatchEvent to a handler chain sorted by priority. Telephony
 * and content observers are registered when the first handler is added and dropped when the last
 * handler is removed. Events with mode or kind 0 are also queued, so consumers can iterate over
 * them and remove each one once handled.
 */
package com.norsavia.core;

import android.content.Context;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.shared.cellmon.RecentCallFilterCache;
import com.norsavia.shared.cellmon.SMSReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final public class CallMonitor {
	private static final byte[] STRING_DATA = {112, 87, 8, -94, 7, -8, 0, 8};
	private static int decodeSeed = 141;
	private static final String TAG = CallMonitor.class.getSimpleName();
	final Context context;
	/**
	 * Package-private so MonitorStarter can call loadKnownIds on it and on callLogObserver from
	 * its background thread.
	 */
	final InboxSmsObserver smsLogObserver = new InboxSmsObserver(this);
	private final SentSmsObserver settingsObserver = new SentSmsObserver(this);
	final CallLogObserver callLogObserver = new CallLogObserver(this);
	/**
	 * Kept in descending priority order by addHandler; dispatchEvent relies on that order.
	 */
	private final ArrayList<ProcessFilter> handlers = new ArrayList<ProcessFilter>();
	private final Vector<CallSilencerAction> callEvents = new Vector<CallSilencerAction>();
	private final Vector<CallFilterRecord> smsEvents = new Vector<CallFilterRecord>();
	private final CallStateListener phoneStateListener = new CallStateListener(CallMonitor.this);

	private static volatile CallMonitor instance;
	/**
	 * Maps each reported record to the isEnabled result of its first dispatch, so reportEvent can
	 * skip an equal record later; lookups depend on CallFilterRecord equality.
	 */
	private final Map<CallFilterRecord, Boolean> seenEvents = new RecentCallFilterCache(this, 3);

	private CallMonitor(Context context) {
		this.context = context;
	}

	/**
	 * Called only from addHandler when the list goes from empty to one handler; notifications for
	 * descendant URIs are requested on all three observers.
	 */
	private void registerObservers() {
		byte index = STRING_DATA[6];
		TelephonyManager telephonyManager = (TelephonyManager) this.context
				.getSystemService(decode(index, index, index - 1).intern());
		telephonyManager.listen(this.phoneStateListener,
				PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CALL_STATE);
		// Known ids load on their own thread, and the content observers are registered without
		// waiting for it.
		Thread t = new Thread(new MonitorStarter(CallMonitor.this));
		t.start();

		this.context.getContentResolver().registerContentObserver(BlockedCallsContract.contentUri, true,
				this.smsLogObserver);
		this.context.getContentResolver().registerContentObserver(BlockedCallsContract.alternateUri, true,
				this.settingsObserver);
		this.context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
				this.callLogObserver);
	}

	/**
	 * unregisterObservers builds the service name with the same decode arguments as
	 * registerObservers, so it reaches the same TelephonyManager.
	 */
	private void unregisterObservers() {
		byte index = STRING_DATA[6];
		TelephonyManager telephonyManager = (TelephonyManager) this.context
				.getSystemService(decode(index, index, index - 1).intern());
		telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		this.context.getContentResolver().unregisterContentObserver(this.smsLogObserver);
		this.context.getContentResolver().unregisterContentObserver(this.settingsObserver);
		this.context.getContentResolver().unregisterContentObserver(this.callLogObserver);
	}

	/**
	 * Double-checked locking on the volatile instance; the context from the first call is kept and
	 * later contexts are ignored.
	 */
	public static CallMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (CallMonitor.class) {
				if (instance == null) {
					instance = new CallMonitor(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Builds count*4+5 bytes: the first is 112 minus twice base, and each later byte subtracts the
	 * next STRING_DATA entry, read from position+5 on, plus 1 from the previous byte.
	 */
	private static String decode(int count, int base, int position) {
		int index = position + 4;
		int value = 112 - base * 2;
		byte[] table = STRING_DATA;
		int length = count * 4 + 5;
		byte[] out = new byte[length];
		int written;
		if (table == null) {
			value = -value + index - 1;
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
			value = -table[index] + value - 1;
			written = next;
		}
	}

	private SMSReceiver smsReceiver;
	private volatile boolean receiverRegistered;

	/**
	 * Queues the event first, so it is kept even with no handlers, then stops at the first handler
	 * whose accept returns true; lower-priority handlers never see that event.
	 */
	synchronized void dispatchEvent(BaseCallFilterEvent event) {
		if (event instanceof CallSilencerAction) {
			CallSilencerAction callEvent = (CallSilencerAction) event;
			if (callEvent.mode == 0) {
				callEvents.add(callEvent);
			}
		}
		if (event instanceof CallFilterRecord) {
			CallFilterRecord smsEvent = (CallFilterRecord) event;
			if (smsEvent.kind == 0) {
				smsEvents.add(smsEvent);
			}
		}

		for (int i = 0; i < handlers.size(); i++) {
			ProcessFilter handler = handlers.get(i);
			if (handler.accept(event))
				break;
		}
	}

	/**
	 * Errors are swallowed, so a receiver that was never registered does not stop finalization.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			this.context.unregisterReceiver(this.smsReceiver);
		} catch (Exception ignored) {
		}
		super.finalize();
	}

	/**
	 * This is the Vector's fail-fast iterator, so calls to removeSmsEvent belong after the loop
	 * ends.
	 */
	public Iterator<CallFilterRecord> getSmsEvents() {
		return smsEvents.iterator();
	}

	/**
	 * Unregisters whenever the list is empty afterwards, even if the handler was not in it.
	 */
	public synchronized void removeHandler(ProcessFilter handler) {
		handlers.remove(handler);
		if (handlers.size() == 0) {
			unregisterObservers();
		}
	}

	/**
	 * Get the pending call events
	 * 
	 * @return Iterator of the pending call events
	 */
	public Iterator<CallSilencerAction> getCallEvents() {
		return callEvents.iterator();
	}

	/**
	 * Register a sms receiver
	 */
	public void registerSmsReceiver(Context context, List<Integer> ports) {
		// The flag is set only after all registrations succeed; if one throws, the flag stays
		// false and a later call starts over with a new SMSReceiver.
		if (!receiverRegistered) {
			smsReceiver = new SMSReceiver();
			smsReceiver.setRegistered();
			try {
				context.registerReceiver(smsReceiver, SMSReceiver.createActionFilter());
				if (ports != null) {
					for (Integer port : ports) {
						// One extra registration per port; a null list registers only the action
						// filter.
						context.registerReceiver(smsReceiver, SMSReceiver.createDataFilter(port));
					}
				}

				receiverRegistered = true;
			} catch (Exception e) {
				// just skip
			}
		}
	}

	/**
	 * Removes the dispatched CallFilterRecord
	 * 
	 * @param event
	 */
	public void removeSmsEvent(CallFilterRecord event) {
		smsEvents.remove(event);
	}

	/**
	 * Removes the dispatched CallSilencerAction
	 * 
	 * @param event
	 */
	public void removeCallEvent(CallSilencerAction event) {
		callEvents.remove(event);
	}

	/**
	 * Inserts before the first handler with strictly lower priority, so equal priorities keep
	 * arrival order: with [5, 3], adding 4 gives [5, 4, 3], and another 3 goes to the end.
	 */
	public synchronized void addHandler(ProcessFilter handler) {
		boolean inserted = false;
		int priority = handler.getPriority();
		for (int i = 0; i < handlers.size(); i++) {
			if (priority > handlers.get(i).getPriority()) {
				inserted = true;
				handlers.add(i, handler);
				break;
			}
		}
		if (!inserted) {
			handlers.add(handler);
		}

		if (handlers.size() == 1) {
			registerObservers();
		}
	}

	/**
	 * The date argument is stored as phoneNumber2. A new record is dispatched and its isEnabled
	 * cached; a repeat is not dispatched and only gets handle(true) when the cached value is true.
	 */
	public boolean reportEvent(String from, String date, int kind) {
		CallFilterRecord event = new CallFilterRecord(CallMonitor.this.context,
				CallFilterEventOrigin.SMSBroadcastReceiver);
		event.timestamp = new Date().getTime();
		event.phoneNumber = from;
		event.kind = kind;
		event.phoneNumber2 = date;
		if (!seenEvents.containsKey(event)) {
			dispatchEvent(event);
			synchronized (seenEvents) {
				seenEvents.put(event, event.isEnabled());
			}
		} else if (seenEvents.get(event)) {
			event.handle(true);
		}

		return event.isEnabled();
	}

	/**
	 * Unlike reportEvent, bypasses seenEvents so every call is dispatched, and kind 0 always
	 * queues the record in smsEvents.
	 */
	public boolean reportEventWithBytes(String from, String date, byte[] payload) {
		CallFilterRecord event = new CallFilterRecord(CallMonitor.this.context,
				CallFilterEventOrigin.SMSBroadcastReceiver);
		event.timestamp = new Date().getTime();
		event.phoneNumber = from;
		event.kind = 0;
		event.phoneNumber2 = date;
		event.payload = payload;
		dispatchEvent(event);

		return event.isEnabled();
	}
}
