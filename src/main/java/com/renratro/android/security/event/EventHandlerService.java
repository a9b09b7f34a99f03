package com.renratro.android.security.event;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.security.http.ServerAction;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Sends queued events in one of two ways. Immediate and scheduled actions send each event on its
 * own. The push action first merges events by format and then sends them.
 */
public class EventHandlerService extends GlobalMessengerService {

	private static final Logger logger = LoggerFactory.a(EventHandlerService.class);

	public EventHandlerService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind. Work arrives only through intents.
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.getAction() != null) {
			try {

				// Read for every action but used only by the push branch. It may be null.
				ServerAction serverAction = (ServerAction) intent.getSerializableExtra("security.action.action_extra");

				// There are two conditions when this Service will get called for processing:
				// 1. Scheduled Post
				// 2. Immediate Post
				if (intent.getAction().equalsIgnoreCase("new_immediate_event_action")
						|| intent.getAction().equalsIgnoreCase("new_scheduled_event_action")) {
					// pull events from the queue and process them one by one using the right event processor.
					processQueuedEvents();
				}

				else if (intent.getAction().equalsIgnoreCase("push_scheduled_events_action")) {
					// The task keeps the ServerAction only when its command is "pushEvents". The
					// merging and sending run in doInBackground, off the calling thread.
					new PushEventsTask(serverAction).execute();
				}

			} catch (Exception e) {
				// Any failure here is only logged and the intent is dropped. This includes the
				// RuntimeExceptions that wrap queue IOExceptions. Failures inside the task's
				// background work are not caught here.
				logger.d("Error in EventHandlerService", e);
			}
		}
	}

	/**
	 * The result is the list of events that could not be sent. onPostExecute hands them to the
	 * queue's retry handling.
	 */
	private class PushEventsTask extends AsyncTask<Void, Integer, List<Event>> {

		private List<Event> pendingEvents = new ArrayList<Event>();

		public PushEventsTask(ServerAction serverAction) {
			if (serverAction != null && serverAction.getCommand().equals("pushEvents")) {
				this.serverAction = serverAction;
			}
		}

		private ServerAction serverAction;

		/**
		 * Sends the queued events to the server.
		 * 
		 * 1) Retrieve all queued events
		 * 2) Merge events that share the same format into one event
		 * 3) Check the network
		 * 4) Send them to the server
		 * 
		 * @param arg
		 * @return the events that could not be sent
		 */
		@Override
		protected List<Event> doInBackground(Void... arg) {
			return sendEvents(arg);
		}

		@Override
		protected void onPostExecute(List<Event> result) {
			handleResults(result);
		}

		/**
		 * Drains the whole queue first, then groups events by format. Each group's info is
		 * appended onto the first event of that format, keeping the original order. Example:
		 * formats A,B,A,C become three events: A (info of 1 and 3), B, C.
		 */
		private void mergeQueuedEvents() {
			List<Event> eventQueue = new ArrayList<Event>();
			try {
				Event queuedEvent;
				while ((queuedEvent = getEventQueue().nextEvent()) != null) {
					eventQueue.add(queuedEvent);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			while (eventQueue.size() > 0) {

				Event event = eventQueue.remove(0);
				String format = event.getEventProcessor().getFormat();
				List<Event> tempQueue = new ArrayList<Event>();
				while (eventQueue.size() > 0) {
					Event tmpEvent = eventQueue.remove(0);
					if (tmpEvent.getEventProcessor().getFormat().equals(format)) {
						// Mutates the first event in place. The merged event keeps that event's
						// name and processor.
						event.appendEvent(tmpEvent.getEventInfo());
					} else {
						tempQueue.add(tmpEvent);
					}
				}
				pendingEvents.add(event);
				// rebuild the queue with the events that need to be merged.
				for (Event tmpEvent : tempQueue) {
					eventQueue.add(tmpEvent);
				}
			}
		}

		/**
		 * Sending retrieved events to the server.
		 * 
		 * 1) Go through each event in the pendingEvents array and use its event processor
		 * 	  to post the data
		 * 2) Check the network
		 * 3) Send it to the server
		 * 4) Collect the events that could not be sent
		 * 
		 * @param params
		 * @return the events to mark for resending
		 */
		protected List<Event> sendEvents(Void... params) {
			List<Event> failedEvents = new ArrayList<Event>();

			// Must come first, because pendingEvents is empty until the merge fills it.
			mergeQueuedEvents();

			while (pendingEvents.size() > 0) {
				Event event = pendingEvents.remove(0);
				EventProcessor eventProcessor = event.getEventProcessor();
				// Check the connection
				NetworkUtil networkConnectivity = NetworkUtil
						.getNetworkConnectivity(EventHandlerService.this.getApplicationContext());
				// When offline, events are not attempted. They are collected as failed, so they go
				// back through retry.
				if (NetworkUtil.NOT_CONNECTED == networkConnectivity || NetworkUtil.AIRPLANE_MODE == networkConnectivity) {
					failedEvents.add(event);
					continue;
				}
				try {
					// send to server
					eventProcessor.processEvent(event, getServerUrl(), getDeviceKey(),
							EventHandlerService.this);
				} catch (Exception e) {
					// Mark for resending and continue
					logger.c("Failed to process event. Marking for retry", e);
					failedEvents.add(event);
				}
			}
			return failedEvents;
		}

		/**
		 * Hands the failed events back to the event queue for retry.
		 *
		 * @param results
		 */
		protected void handleResults(List<Event> results) {
			int failed = 0;
			int succeeded = 0;
			for (Event event : results) {
				boolean success;
				try {
					// Runs from onPostExecute on the main thread. The RuntimeException thrown
					// below is not caught by onHandleIntent.
					success = getEventQueue().retryEvent(event, getApplicationContext());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				if (success) {
					succeeded++;
				} else {
					failed++;
				}
			}
		}

	}

	/**
	 * Immediate path: no merging and no network check. A failing event is only logged here.
	 */
	private void processQueuedEvents() {
		Event event = null;

		while (true) {
			try {
				event = getEventQueue().nextEvent();
			} catch (IOException ioe) {
				throw new RuntimeException(ioe);
			}
			if (event == null) {
				break;
			}

			EventProcessor eventProcessor = event.getEventProcessor();
			try {
				eventProcessor.processEvent(event, getServerUrl(), getDeviceKey(), this);
			} catch (Exception e) {
				// Any retry is left to the processor. XMLEventProcessor stores its own failed
				// uploads for retry.
				logger.a("Marking event for retry", e);
			}
		}
	}

	private String getServerUrl() {
		return SecurityPrefs.getInstance(getApplicationContext()).getAmaSecurityUrl();
	}

	private String getDeviceKey() {
		return AppPrefs.getInstance(getApplicationContext()).getSecuritySessionId();
	}

	/**
	 * An IOException from opening the queue becomes a RuntimeException.
	 */
	protected EventQueue getEventQueue() {
		try {
			return EventQueue.getInstance(this);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
