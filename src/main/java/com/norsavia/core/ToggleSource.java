/*
 * Maps string keys to toggles; the wildcard lets implementations return maps of any Toggle
 * subtype.
 */
package com.norsavia.core;

import java.util.Map;

public interface ToggleSource {

    public Map<String, ? extends Toggle> getToggles();
}
