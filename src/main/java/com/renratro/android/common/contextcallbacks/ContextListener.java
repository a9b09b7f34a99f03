package com.renratro.android.common.contextcallbacks;

import android.content.Context;

/**
 * Same shape as ContextHandler: one callback that receives the application context.
 */
public interface ContextListener {
    /**
     * Applies this listener to the given context.
     *
     * @param applicationContext the application context
     */
    void apply(Context applicationContext);
}
