/*
 * Read-only on or off state, handed out by ToggleSource under string keys.
 */
package com.norsavia.core;

public interface Toggle {

    public boolean isEnabled();
}
