/*
 * Receives parsed server events, and receives errors thrown while handling them.
 */
package com.evdedex.mobile.android.networking.sse;

public interface EventListener {
	public void onMessage(SseInputEvent event) throws Exception;
	public void onError(Throwable err);
}
