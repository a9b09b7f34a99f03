/*
 * Callback that takes an EngineResult and an EngineCallback per event.
 */
package com.norsavia.core;

public interface EventHandler {
	void onEvent(EngineResult result, EngineCallback callback);
}
