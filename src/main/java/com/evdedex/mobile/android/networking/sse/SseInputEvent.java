/*
 * Immutable event handed to listeners, holding the joined data lines and the id in force. Two
 * events are equal when both fields match, with null equal only to null.
 */
package com.evdedex.mobile.android.networking.sse;

public class SseInputEvent {
	public final String data;
	public final String lastEventId;
	
	public SseInputEvent(String data, String lastEventId) {
		super();
		this.data = data;
		this.lastEventId = lastEventId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SseInputEvent event = (SseInputEvent) o;

		if (data != null ? !data.equals(event.data) : event.data != null) return false;
		if (lastEventId != null ? !lastEventId.equals(event.lastEventId) : event.lastEventId != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// A null field hashes as 0; the result is 31 times the data hash plus the id hash.
		int result = data != null ? data.hashCode() : 0;
		result = 31 * result + (lastEventId != null ? lastEventId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "SSEInputEvent{" +
				"data='" + data + '\'' +
				", lastEventId='" + lastEventId + '\'' +
				'}';
	}
}
