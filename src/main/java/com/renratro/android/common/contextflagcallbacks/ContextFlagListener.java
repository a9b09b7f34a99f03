package com.renratro.android.common.contextflagcallbacks;

import android.content.Context;

/**
 * Like ContextListener, but the callback also receives whether the user is present.
 */
public interface ContextFlagListener {
	/**
	 * Applies this listener to the given context.
	 * @param applicationContext the application context
	 * @param isUserPresent whether the user is present
	 */
	void applyFlag(Context applicationContext, boolean isUserPresent);
}
