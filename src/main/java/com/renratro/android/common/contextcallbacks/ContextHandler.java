package com.renratro.android.common.contextcallbacks;

import android.content.Context;

/**
 * Callback that receives the application context; the interface sets no contract beyond that
 * single call.
 */
public interface ContextHandler {
    /**
     * Applies this handler to the given context.
     *
     * @param applicationContext the application context
     */
    void apply(Context applicationContext);
}
