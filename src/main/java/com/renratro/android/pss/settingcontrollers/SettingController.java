package com.renratro.android.pss.settingcontrollers;

import android.content.Intent;
import android.content.IntentFilter;

import java.io.Closeable;

/**
 * A device setting that can be read, written and watched through broadcasts.
 */
public interface SettingController extends Closeable
{
    String getSettingName();
    
    /**
     * Returns whether the setting is available on this device.
     */
    boolean isAvailable();
    
    IntentFilter getIntentFilter();
    Object getState();
    /**
     * Builds a state object from a broadcast that matches getIntentFilter().
     */
    Object getStateFromIntent(Intent intent);
    boolean setState(Object state);
}
