/*
 * Contract for a configurable feature: its configuration name, the triggers it answers, and a
 * typed value handler.
 */
package com.renratro.android.common.features;

import android.content.Context;

import java.util.List;

public interface Feature<T> {
    String getConfigurationName();

    List<Trigger> triggers();

    void onTrigger(T configurationValue, Context context, Trigger trigger);

    Class<?> getConfigurationValueType();
}
