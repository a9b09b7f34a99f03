package com.norsavia.core;

/**
 * Receives state change notifications.
 */
public interface ProxyChangeListener {

	/**
	 * Called with the new state whenever the state changes.
	 */
	void onStateChanged(boolean state);
}
