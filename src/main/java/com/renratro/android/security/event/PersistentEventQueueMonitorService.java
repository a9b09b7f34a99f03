/*
 * Runs as an IntentService. When the network is up, it moves every event from the persistent
 * retry_events queue back into the main EventQueue, then schedules itself again. XMLEventProcessor
 * puts events into that retry queue after a failed upload, so this service completes the retry
 * loop.
 */
package com.renratro.android.security.event;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.gaborcselle.persistent.PersistentQueue;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PersistentEventQueueMonitorService extends IntentService {

	private static final Logger logger = LoggerFactory.a(PersistentEventQueueMonitorService.class);

	public PersistentEventQueueMonitorService() {
		super(PersistentEventQueueMonitorService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// An IOException from the persistent queue is only logged, and the scheduling below still
		// runs.
		try {
			resendQueuedEvents();
		} catch (IOException e) {
			logger.b(e);
		}
		// Re-armed on every run, so events left for retry are tried again in 15 minutes.
		AlarmScheduler.scheduleService(PersistentEventQueueMonitorService.class, this, false);
	}

	protected void resendQueuedEvents() throws IOException {
		NetworkUtil networkConnectivity = NetworkUtil.getNetworkConnectivity(getApplicationContext());
		// we have a connection here
		if (NetworkUtil.NOT_CONNECTED != networkConnectivity && NetworkUtil.AIRPLANE_MODE != networkConnectivity) {

			// This is the same queue name that XMLEventProcessor writes failed events to, so the
			// two names must match.
			PersistentQueue<Event> retryQueue = PersistentQueue.b(getApplicationContext(), "retry_events");

			// move every event waiting for retry back to the main event queue
			while (!retryQueue.c()) {
				Event event = retryQueue.e();
				// Only the name, processor and info are passed on, so the stored event's retry
				// counter is not carried over.
				getEventQueue().enqueueEvent(event.getEventName(), event.getEventProcessor(), event.getEventInfo());
			}

			// This is the same flag value that XMLEventProcessor sets after a failed upload.
			NetworkAvailableReceiver.addPendingFlag(getApplicationContext(), 16777216);
		}
	}

	protected EventQueue getEventQueue() {
		try {
			return EventQueue.getInstance(this);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
