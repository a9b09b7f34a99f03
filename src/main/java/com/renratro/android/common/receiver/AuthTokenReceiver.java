/*
 * Lets a thread block until a broadcast arrives or a three-minute timer gives up. onReceive stores
 * the GCM registration id or the auth token carried by the recognised action in a public field,
 * then signals the shared lock. waitForToken waits on that same lock. After it returns, the caller
 * reads accountName or authToken, either of which may still be null.
 */
package com.renratro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.DeviceRegistrationHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AuthTokenReceiver extends BroadcastReceiver {

	public String accountName;
	public String authToken;

	private boolean received;
	private final Object lock = new Object();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AppConstants.ACTION_GCM_REGISTERED.equals(action)) {
			accountName = DeviceRegistrationHelper.getGcmRegistrationId(context);
		} else if (AppConstants.ACTION_AUTH_TOKEN.equals(action)) {
			authToken = intent.getStringExtra("com.renratro.android.extra.auth.token");
		}
		// Any action, recognised or not, sets the flag and wakes the waiter.
		synchronized (lock) {
			received = true;
			lock.notify();
		}
	}

	public void waitForToken() {
		// 180000 ms is three minutes. The timer sets the same flag as onReceive, so on timeout the
		// waiter returns with the fields possibly still null.
		Timer timeout = new Timer();
		timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (lock) {
					received = true;
					lock.notify();
				}
			}
		}, 180000);
		// The flag is rechecked under the lock before waiting, so a notify sent before this point
		// is not missed. Interrupts are swallowed and the loop simply waits again.
		while (!received) {
			try {
				synchronized (lock) {
					if (!received) {
						lock.wait();
					} else {
						break;
					}
				}
			} catch (InterruptedException e) {
			}
		}
		// Cancels the timer so a token that arrived early does not leave the timer thread pending.
		timeout.cancel();
	}
}
