/*
 * Holds one event's info text, its name and the processor that will send it, plus a retry counter.
 * It is Serializable, and so is its processor, because the persistent retry queue stores whole
 * Event objects.
 */
package com.renratro.android.security.event;

import java.io.Serializable;

public class Event implements Serializable {
	private static final long serialVersionUID = -1709771462039908492L;
	private EventProcessor mEventProcessor;
	private String mEventInfo;
	private String mEventName;
	
	/**
	 * With a limit of 3, shouldRetry is true while retryCount is 0, 1 or 2.
	 */
	private static int RETRY_COUNT = 3;
	private int retryCount = 0;	

	public Event(String name, EventProcessor eventProcessor, String eventInfo) {
		mEventProcessor = eventProcessor;
		mEventInfo = eventInfo;
		setEventName(name);
	}

	public EventProcessor getEventProcessor() {
		return mEventProcessor;
	}

	public String getEventInfo() {
		return mEventInfo;
	}

	public boolean shouldRetry() {
		return retryCount < RETRY_COUNT;
	}

	protected void bumpRetryCount() {
		retryCount++;
	}

	public void setEventName(String eventName) {
		this.mEventName = eventName;
	}

	public String getEventName() {
		return mEventName;
	}

	/**
	 * <p>Appends the given data to this event's info and returns the combined info.</p>
	 * 
	 * @param data
	 */
	public String appendEvent(String data) {
		// Changes this event in place; when events are merged, other events' info is appended to
		// the first event this way.
		mEventInfo += data;
		return mEventInfo;
	}
}
