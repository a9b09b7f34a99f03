package com.renratro.android.common.activity.flow;

import android.content.Context;

/**
 * Lets a Context be supplied to an object after it is built.
 */
public interface ContextAttachable {
    /**
     * Attaches to the given context.
     *
     * @param newContext the context to attach to
     */
    public void attachContext(Context newContext);
}
