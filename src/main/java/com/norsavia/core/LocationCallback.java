/*
 * Hooks a LocationUpdateThread calls: onStarted once updates are requested, and isAsync to decide
 * whether the thread parks after its loop ends.
 */
package com.norsavia.core;

public interface LocationCallback {
	boolean isAsync();

	void onStarted();
}
