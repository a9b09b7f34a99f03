/*
 * Phone-state callback that turns each ringing call into a CallSilencerAction dispatched through
 * CallMonitor, and restores ringer modes once the phone goes idle or off-hook. It also stores the
 * latest ServiceState and drops each registered ServiceStateMatcher that matches it.
 */
package com.norsavia.core;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Call listener dispatcher
 */
class CallStateListener extends PhoneStateListener {
	private static final byte[] STRING_DATA = {18, 120, -62, -106, 0};
	private static int decodeSeed = 223;
	final CallMonitor callMonitor;
	/**
	 * Actions for calls that rang since the last idle or off-hook state, kept apart from
	 * CallMonitor's own queue.
	 */
	private final Vector<CallSilencerAction> callEvents = new Vector<CallSilencerAction>();

	private final Set<ServiceStateMatcher> listeners = new HashSet<ServiceStateMatcher>();
	private volatile ServiceState serviceState = null;

	CallStateListener(CallMonitor callMonitor) {
		super();
		this.callMonitor = callMonitor;
	}

	private static String decode(int count, int base, int position) {
		int start = position * 3 + 4;
		byte[] table = STRING_DATA;
		int value = base * 4 + 45;
		int length = count * 3 + 2;
		byte[] out = new byte[length];
		int index;
		int written;
		if (table == null) {
			index = start;
			index++;
			value = start + value + 5;
			written = 0;
		} else {
			index = start;
			written = 0;
		}
		while (true) {
			int next = written + 1;
			out[written] = (byte) value;
			if (next == length) {
				return new String(out, 0);
			}
			byte delta = table[index];
			index++;
			value = delta + value + 5;
			written = next;
		}
	}

	@Override
	public void onCallStateChanged(int state, String phoneNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			CallSilencerAction event = new CallSilencerAction(this.callMonitor.context,
					CallFilterEventOrigin.CallArrived);
			// Only the first ringing call since the list was last cleared asks to mute the ringer.
			if (callEvents.size() == 0) {
				event.muteRinger = true;
			} else {
				event.muteRinger = false;
			}

			event.mode = 0;
			event.phoneNumber = phoneNumber;
			// A null or empty number is replaced with a fixed string built by decode.
			if (TextUtils.isEmpty(event.phoneNumber)) {
				byte index = STRING_DATA[4];
				event.phoneNumber = decode(index, index, index).intern();
			}

			callEvents.add(event);
			this.callMonitor.dispatchEvent(event);
			break;
		case TelephonyManager.CALL_STATE_IDLE:
		case TelephonyManager.CALL_STATE_OFFHOOK: {
			if (callEvents.size() > 0) {
				// Walks from the end so removing by index never shifts an unvisited entry; ringer
				// modes are restored newest first.
				for (int idx = callEvents.size() - 1; idx >= 0; idx--) {
					CallSilencerAction action = callEvents.get(idx);
					action.restoreRingerMode();
					callEvents.remove(idx);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		this.serviceState = serviceState;
		// Iterator.remove drops each matcher that accepts the new state without a
		// ConcurrentModificationException, while the set's lock keeps other threads out.
		synchronized (this.listeners) {
			Iterator<ServiceStateMatcher> iterator = this.listeners.iterator();
			while (iterator.hasNext()) {
				ServiceStateMatcher listener = iterator.next();
				if (listener.matches(serviceState)) {
					iterator.remove();
				}
			}
		}
	}
}
