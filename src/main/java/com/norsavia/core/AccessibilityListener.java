package com.norsavia.core;

import android.view.accessibility.AccessibilityEvent;

/**
 * Called when an accessibility event happens.
 */
public interface AccessibilityListener {
	/**
	 * Processes any event that reaches this interface.
	 *
	 * @param event Any event that has taken place.
	 */
	public void onAccessibilityEvent(AccessibilityEvent event);
}
