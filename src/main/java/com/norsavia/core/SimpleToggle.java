/*
 * Mutable Toggle backed by a plain boolean, false until setEnabled is called.
 */
package com.norsavia.core;

public class SimpleToggle implements Toggle {

    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
