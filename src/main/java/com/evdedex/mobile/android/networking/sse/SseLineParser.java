/*
 * Parses SSE line by line. Data lines collect in a buffer, a blank line turns the buffer into one
 * SseInputEvent for the listener, id sets the event id, and a numeric retry goes to the connection
 * listener. Comment lines and event fields are dropped. For example, "data: a", "data: b", ""
 * yields data "a\nb".
 */
package com.evdedex.mobile.android.networking.sse;

import com.evdedex.mobile.android.networking.CallEventListener;

import java.util.regex.Pattern;

public class SseLineParser {
	private StringBuilder dataBuffer = new StringBuilder(500);
	/**
	 * Not cleared after dispatch, so later events without an id line carry the last id seen.
	 */
	private String lastEventId;
	private final EventListener listener;
	private static final Pattern DIGITS = Pattern.compile("^[\\d]+$");
	private final CallEventListener chatConnection;

	public SseLineParser(EventListener listener, CallEventListener chatConnection) {
		super();
		this.listener = listener;
		this.chatConnection = chatConnection;
	}

	public void feedLine(String line) {
		// Because of trim, a line of only whitespace also counts as blank.
		if(line.trim().isEmpty()) {
			dispatchEvent();
		} else if(line.startsWith(":")) {
			// comment. skip
		} else {
			// handle field line
			int colonIndex = line.indexOf(":");
			if(colonIndex != -1) {
				String field = line.substring(0, colonIndex);
				// replaceFirst removes only a single leading space from the value: "data: a b"
				// gives "a b".
				String value = line.substring(colonIndex + 1).replaceFirst("^ ", "");
				dispatchField(field, value);
			} else {
				// line has no value. field name is entire line
				String field = line.trim();
				dispatchField(field, "");
			}
		}
	}

	private void dispatchField(String field, String value) {
		if("data".equals(field)) {
			dataBuffer.append(value).append("\n");
		} else if("id".equals(field)) {
			lastEventId = value;
		} else if("event".equals(field)) {
			// ignore
		} else if("retry".equals(field)) {
			// Only all-digit values are accepted, so "retry: 3000" passes 3000, while "retry: -1"
			// or "retry: 3s" is ignored.
			if(isDigits(value)) {
				chatConnection.onDurationReceived(Long.parseLong(value));
			}
		}
	}

	private boolean isDigits(String value) {
		return DIGITS.matcher(value).matches();
	}
	
	private void dispatchEvent() {
		// A blank line with no data lines before it dispatches nothing.
		if(dataBuffer.length() == 0) {
			return;
		}
		
		String data = dataBuffer.toString();
		if(data.endsWith("\n")) {
			data = data.substring(0, data.length() - 1);
		}
		
		SseInputEvent event = new SseInputEvent(data, lastEventId);
		chatConnection.onMessageReceived(lastEventId);
		
		try {
			listener.onMessage(event);
		} catch(Exception err) {
			listener.onError(err);
		}
		
		// The buffer is replaced whether the listener returned or threw, because exceptions are
		// caught above.
		dataBuffer = new StringBuilder(500);
	}
}
