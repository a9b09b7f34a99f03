/*
 * Reports whether the accessibility service component named by AccessibilityServiceManager is
 * enabled, opens the system accessibility settings, and passes service state changes on to a
 * single registered listener. The constructor registers this object with the manager singleton, so
 * state callbacks can arrive as soon as construction finishes. Callbacks that arrive before a
 * listener is set are dropped.
 */
package com.norsavia.core;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.norsavia.accessibility.Accessibility;
import com.norsavia.accessibility.AccessibilityStateListener;
import com.norsavia.accessibility.OpenAccessibilitySettingsException;

/**
 * Provides access to settings & reported information about Accessibility
 * Service components status.
 */
public class AccessibilityControllerImpl implements Accessibility,
        ProxyChangeListener
{
    /**
     * State listener.
     */
    private AccessibilityStateListener stateListener;

    /**
     * Application context.
     */
    private Context context;

    /**
     * Constructor.
     * 
     * @param context
     *            Application context.
     */
    public AccessibilityControllerImpl(Context context)
    {
        this.context = context;
        // Registration happens here and nothing in this class removes it, so the manager keeps a
        // reference to this controller.
        AccessibilityServiceManager.getInstance(this.context).addListener(this);
    }

    @Override
    public boolean isSettingsOn()
    {
        // Checked again on every call and never cached, so the answer follows changes the user
        // makes in system settings.
        return AccessibilityUtils.isAccessibilityServiceEnabled(context,
                AccessibilityServiceManager.getInstance(context)
                        .getComponentName());
    }

    @Override
    public void openSettings() throws OpenAccessibilitySettingsException
    {
        try
        {
            AccessibilityUtils.openAccessibilitySettings(context);
        } catch (ActivityNotFoundException e)
        {
            // Converts the platform exception into the SDK's checked exception; the original
            // exception is not attached as its cause.
            throw new OpenAccessibilitySettingsException();
        }
    }

    @Override
    public void setStateListener(AccessibilityStateListener listener)
    {
        // Replaces any earlier listener; passing null stops notifications.
        this.stateListener = listener;
    }

    /**
     * Calls when Accessibility Service changed its state.
     * 
     * @param enabled
     *            is accessibility service enabled.
     */
    @Override
    public void onStateChanged(boolean enabled)
    {
        // With no listener the event is dropped, not queued for a later listener.
        if (stateListener != null)
        {
            stateListener.onAccessibilityStateChanged(enabled);
        }
    }
}
